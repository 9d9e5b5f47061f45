/*
 * Builds a vertical dialog in code: the copy text, a share button and a close button. setup fills
 * in the text and the content id used in the clip label. Share copies the text to the clipboard
 * and calls the listener. Close calls the listener, or dismisses the dialog when no listener is
 * set.
 */
package com.galnetor.gamebridge;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lucky.party.xingyunpaidui.R;

/**
 * Shows the share copy; "share" puts the copy on the clipboard and hands on to the listener,
 * "close" only tells the listener.
 */
public class ShareContentDialog extends Dialog {
    private final TextView copyView;
    /**
     * Null until setup, and share copies nothing while it is null.
     */
    private String copyText;
    private int contentId;
    private Listener listener;

    public interface Listener {
        void onShare();

        void onClose();
    }

    public ShareContentDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        copyView = new TextView(context);
        layout.addView(copyView);
        Button share = new Button(context);
        share.setText(R.string.share);
        share.setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null && copyText != null) {
                // The clip label carries the content id, for example "share_3".
                clipboard.setPrimaryClip(ClipData.newPlainText("share_" + contentId, copyText));
            }
            if (listener != null) {
                // Share never dismisses the dialog; closing is left to the listener.
                listener.onShare();
            }
        });
        layout.addView(share);
        Button close = new Button(context);
        close.setText(R.string.close);
        close.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClose();
            } else {
                dismiss();
            }
        });
        layout.addView(close);
        setContentView(layout);
    }

    /**
     * Must run before share, so there is text to show and copy. Each call replaces the previous
     * text and id.
     */
    public void setup(AdBridge bridge, int contentId, String copyText) {
        this.contentId = contentId;
        this.copyText = copyText;
        copyView.setText(copyText);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
