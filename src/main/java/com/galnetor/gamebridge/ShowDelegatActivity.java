/*
 * Builds its whole screen in code as a single centred white-on-black text view, and schedules its
 * own finish on that view. No layout file is used, and no caller has to close it.
 */
package com.galnetor.gamebridge;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.lucky.party.xingyunpaidui.R;

/**
 * Opened in place of an ad in the debug "passShow" mode: a plain screen that closes itself after
 * a second.
 */
public class ShowDelegatActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.test_ad);
        text.setGravity(Gravity.CENTER);
        text.setBackgroundColor(Color.BLACK);
        text.setTextColor(Color.WHITE);
        setContentView(text);
        // postDelayed queues the finish on the view's main-thread queue, and the 1000 is in
        // milliseconds.
        text.postDelayed(this::finish, 1000);
    }
}
