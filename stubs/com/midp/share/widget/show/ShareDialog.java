package com.midp.share.widget.show;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Stand-in for the maker's share widget dialog: one button per target and a cancel button.
 * Choosing a target starts its intent and reports it.
 */
public class ShareDialog extends Dialog {
    private Listener listener;

    public interface Listener {
        void onSelected(boolean needDowning, ShareTarget target);

        void onCancel();
    }

    public ShareDialog(Activity activity, List<ShareTarget> targets) {
        super(activity);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        for (ShareTarget target : targets) {
            Button item = new Button(activity);
            item.setText(target.label);
            item.setOnClickListener(v -> {
                dismiss();
                activity.startActivityForResult(target.intent, target.requestCode);
                if (listener != null) {
                    listener.onSelected(false, target);
                }
            });
            list.addView(item);
        }
        Button cancel = new Button(activity);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> cancel());
        list.addView(cancel);
        setOnCancelListener(d -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
        setContentView(list);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
