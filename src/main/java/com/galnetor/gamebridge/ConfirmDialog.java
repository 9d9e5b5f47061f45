/*
 * Builds a non-cancelable Android dialog with a message and OK and Cancel buttons; both buttons
 * pass their answer through one shared guard to the callback.
 */
package com.galnetor.gamebridge;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lucky.party.xingyunpaidui.R;

/**
 * A yes/no question; either button reports its answer once and closes the dialog.
 */
public class ConfirmDialog extends Dialog {
    private final Callback callback;
    private boolean answered;

    public interface Callback {
        void onResult(boolean confirmed);
    }

    public ConfirmDialog(Context context, Callback callback) {
        super(context);
        this.callback = callback;
        // Not cancelable, so the back key and a tap outside do nothing; only a button closes it.
        setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(context);
        message.setText(R.string.confirm_msg);
        layout.addView(message);
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> answer(true));
        layout.addView(ok);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> answer(false));
        layout.addView(cancel);
        setContentView(layout);
    }

    private void answer(boolean confirmed) {
        // A second tap before the dialog is gone is ignored, so the callback runs at most once.
        if (answered) {
            return;
        }
        answered = true;
        // The dialog is dismissed before the callback runs, and with a null callback it is only
        // dismissed.
        dismiss();
        if (callback != null) {
            callback.onResult(confirmed);
        }
    }
}
