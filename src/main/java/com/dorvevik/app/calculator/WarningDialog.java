/*
 * Shows one message in a dimmed full-screen dialog whose single OK button plays the click sound
 * and dismisses it. setDialogMessage stores the text and posts a handler message, so the TextView
 * is updated later on the handler's looper rather than during the call itself.
 */
package com.dorvevik.app.calculator;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class WarningDialog extends Dialog {

    MainActivity context;

    TextView dialogMessage;
    Button dialogCheck;
    String message;

    /**
     * Created without a Looper argument, so it is bound to the thread that builds the dialog; each
     * message copies the most recently stored text into the TextView.
     */
    Handler setMessageHandlrer = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            dialogMessage.setText(message);
        }
    };

    public WarningDialog(MainActivity context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.8f;
        getWindow().setAttributes(layoutParams);
        setContentView(R.layout.view_warning_message_dialog);

        dialogMessage = findViewById(R.id.warning_dialog_message);
        dialogCheck = findViewById(R.id.warning_dialog_ok);

        dialogCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.callSound("soundElse");
                dismiss();
            }
        });


    }

    /**
     * Each post reads the field only when it is handled, so several quick calls all display the
     * last message set.
     */
    public void setDialogMessage(String message){
        this.message = message;
        setMessageHandlrer.sendEmptyMessage(0);
    }
}
