/*
 * Keeps one static Vibrator taken from the application context, so init must run before vibrate
 * can act. Until then every call is ignored because the field is null.
 */
package com.galnetor.gamebridge;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * One-shot vibration, cancelled by a zero length; silent on devices without a vibrator.
 */
final class VibrateHelper {
    private static Vibrator vibrator;

    static void init(Context context) {
        // The application context is used so the static field holds no activity.
        vibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    static void vibrate(Context context, int durationMs) {
        // A positive length vibrates only when the device reports a vibrator. A length of 0
        // cancels any running vibration, and a negative length does nothing.
        if (vibrator != null && vibrator.hasVibrator() && durationMs > 0) {
            vibrator.vibrate(VibrationEffect.createOneShot(durationMs, VibrationEffect.DEFAULT_AMPLITUDE));
        } else if (vibrator != null && durationMs == 0) {
            vibrator.cancel();
        }
    }
}
