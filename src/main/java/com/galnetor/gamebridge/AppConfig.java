/*
 * Holds the app's fixed key names and reads the raw JSON configuration once into a static object
 * that all callers share.
 */
package com.galnetor.gamebridge;

import android.content.Context;

import com.lucky.party.xingyunpaidui.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The app's fixed configuration: the A/B keys it asks for and its links and mail address
 * (res/raw/app_config.json).
 */
public final class AppConfig {
    private static JSONObject config;

    /**
     * Names of the A/B settings the app asks for.
     */
    public static final class AbKeys {
        public static final String NORMAL = "normal";
        public static final String SLOT_MACHINE = "slot_machine_funid";
        public static final String SLOT_REWARD_FULL = "slot_machine_reward_full";
        public static final String SCRATCH_DOUBLE = "scratch_double";
        public static final String BIG_NUM_CONFIG = "big_num_config_version";
        public static final String FUN_RATE = "fun_rate_switch";
        public static final String SHARE_INSTALL = "share_install";
        public static final String CHECK_998 = "check_998";
        public static final String CHECK_997 = "check_997";
    }

    /**
     * Names of the link and mail entries in the configuration.
     */
    public static final class LinkKeys {
        public static final String FACEBOOK_PAGE = "facebook_page";
        public static final String FAQ = "faq";
        public static final String PRIVACY_POLICY = "privacy_policy";
        public static final String FEEDBACK_EMAIL = "feedback_email";
    }

    /**
     * Read once; an unreadable file gives an empty object, never null.
     */
    public static synchronized JSONObject getConfig(Context context) {
        // The method is synchronized, so two first calls from different threads read the file only
        // once.
        if (config == null) {
            try (InputStream in = context.getResources().openRawResource(R.raw.app_config)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                // Reads 1 KB at a time until read returns -1 at the end of the stream; a read that
                // returns 0 would also stop the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                config = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failed read or parse caches an empty object, so the file is not tried again
                // for the life of the process.
                config = new JSONObject();
            }
        }
        return config;
    }
}
