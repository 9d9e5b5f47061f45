/*
 * A single shared instance keeps the SharedPreferences handle: init fills it and getSavedLocale
 * reads it. setLanguage saves a choice and at once applies it to the default Locale and to the
 * resources of both the given context and the application. Nothing in this class reapplies a saved
 * choice on its own.
 */
package com.galnetor.gamebridge.multilan;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The app language: the system's, or one the user chose, saved in SharedPreferences and applied
 * to the app's resources. A choice equal to the system language is saved as "follow system".
 */
public class MultiLanguage {
    private static final MultiLanguage INSTANCE = new MultiLanguage();
    private static final String PREFS = "multi_language";
    private SharedPreferences prefs;

    public static class LocaleSetting {
        private final boolean followSystem;
        private final Locale locale;

        LocaleSetting(boolean followSystem, Locale locale) {
            this.followSystem = followSystem;
            this.locale = locale;
        }

        public boolean isFollowSystem() {
            return followSystem;
        }

        public Locale getLocale() {
            return locale;
        }
    }

    public static MultiLanguage getInstance() {
        return INSTANCE;
    }

    public static String getSystemLanguage(Context context) {
        // Read from the system resources rather than the app's, so a language applied by
        // setLanguage does not change this answer.
        return Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
    }

    // where the choice is saved; the host calls this before anything reads the saved language
    public void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public LocaleSetting getSavedLocale() {
        // Returns null both before init and when no choice has ever been saved.
        if (prefs == null || !prefs.contains("language")) {
            return null;
        }
        return new LocaleSetting(prefs.getBoolean("follow_system", true), new Locale(prefs.getString("language", "")));
    }

    public void setLanguage(Context context, String languageCode) {
        if (prefs == null) {
            // A missing handle is filled on demand, so setLanguage works without an earlier init.
            init(context);
        }
        // Only the language code is compared. On a device set to en-GB, choosing en counts as
        // following the system and keeps the GB region, while fr gives a locale with no region.
        boolean followSystem = languageCode.equals(getSystemLanguage(context));
        prefs.edit()
                .putString("language", languageCode)
                .putBoolean("follow_system", followSystem)
                .apply();
        // following the system keeps its region too
        Locale locale = followSystem ? Resources.getSystem().getConfiguration().getLocales().get(0) : new Locale(languageCode);
        Locale.setDefault(locale);
        apply(context.getResources(), locale);
        // Both the passed context's resources and the application's resources are updated, since
        // an activity and the application can hold separate Resources objects.
        apply(context.getApplicationContext().getResources(), locale);
    }

    private static void apply(Resources resources, Locale locale) {
        // A copy is changed and handed to updateConfiguration, rather than editing the live
        // configuration object.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
