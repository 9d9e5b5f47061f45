/*
 * Builds a plain vertical white layout in code: a black message line, a settings button and a
 * close button, taken from the app's string resources. The settings button opens the system
 * wireless settings through AdBridge.safeStartActivity. Closing only dismisses this dialog.
 */
package com.galnetor.gamebridge;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lucky.party.xingyunpaidui.R;

/**
 * Blocking notice for users the A/B config refuses (all, or those behind a VPN or proxy): a
 * message, a button to the network settings and a close button. Touching outside does nothing.
 */
public class InterceptDialog extends Dialog {
    public InterceptDialog(Context context) {
        super(context);
        // Non-cancelable also means the back key cannot dismiss it; only the close button does.
        setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.WHITE);
        TextView message = new TextView(context);
        message.setText(R.string.intercept_msg);
        message.setTextColor(Color.BLACK);
        layout.addView(message);
        Button settings = new Button(context);
        settings.setText(R.string.intercept_settings);
        // The settings screen opens over the dialog, and the dialog stays up.
        settings.setOnClickListener(v -> AdBridge.safeStartActivity(context, new Intent(Settings.ACTION_WIRELESS_SETTINGS)));
        layout.addView(settings);
        Button close = new Button(context);
        close.setText(R.string.close);
        close.setOnClickListener(v -> dismiss());
        layout.addView(close);
        setContentView(layout);
    }
}
