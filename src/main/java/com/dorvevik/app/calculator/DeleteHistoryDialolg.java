package com.dorvevik.app.calculator;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

/**
 * Confirmation dialog that, when accepted, deletes all rows from the history table.
 */
public class DeleteHistoryDialolg extends Dialog {

    MainActivity context;

    TextView deleteCheckDialogMessage;
    Button deleteCheckDialogOk, deleteCheckDialogCancel;

    public DeleteHistoryDialolg(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        // Casting to MainActivity requires the dialog to be created from that activity; it uses
        // its db, sound and button.
        this.context = (MainActivity)context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        // Replacing the window attributes with fresh ones keeps only the dim flag, darkening the
        // screen behind at 0.8.
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);
        setContentView(R.layout.view_deleteall_check_dialog);

        deleteCheckDialogMessage = findViewById(R.id.delete_check_dialog_message);
        deleteCheckDialogOk = findViewById(R.id.delete_check_dialog_ok);
        deleteCheckDialogCancel = findViewById(R.id.delete_check_dialog_cancel);

        deleteCheckDialogMessage.setText(R.string.history_delete_all_message);

        deleteCheckDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons reset the delete-all icon to its normal image, since it stays in
                // another state while the dialog is open.
                context.btnCalculationHistoryDeleteAll.setImageResource(R.drawable.icon_history_delete_all_normal);
                context.callSound("soundElse");
                dismiss();
            }
        });

        deleteCheckDialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.btnCalculationHistoryDeleteAll.setImageResource(R.drawable.icon_history_delete_all_normal);
                // A null where clause removes every row in the table.
                context.db.delete("calculator_history", null, null);
                context.refreshHistoryList();
                context.callSound("soundDeleteAll");
                dismiss();
            }
        });
    }
}
