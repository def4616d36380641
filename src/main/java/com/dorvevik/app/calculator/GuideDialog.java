package com.dorvevik.app.calculator;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

/**
 * One-time guide overlay; tapping anywhere on it saves the checkbox choice and closes it.
 */
public class GuideDialog extends Dialog {

    MainActivity context;

    RelativeLayout layout;
    CheckBox checkBox;

    boolean dontSeeGuideAnymore;

    public GuideDialog(MainActivity context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);
        setContentView(R.layout.view_guide_dialog);

        layout = findViewById(R.id.guide_layout_parent);
        checkBox = findViewById(R.id.guide_dontseeanymore_checkbox);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkBox.isChecked()){
                    dontSeeGuideAnymore = true;
                }
                else{
                    dontSeeGuideAnymore = false;
                }

                // The choice is saved on every dismiss, so leaving the box unchecked stores false
                // and the guide keeps appearing.
                context.editor.putBoolean("dontSeeGuide", dontSeeGuideAnymore);
                // commit writes synchronously, so the flag is saved before the dialog closes.
                context.editor.commit();
                dismiss();
            }
        });
    }
}
