/*
 * Reads the saved language code and pushes it into both the JVM default locale and the given
 * context's resource configuration, so later string lookups on that context's resources use it.
 */
package com.ralrirex.iqra.utils.locale_files;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Applies the stored app language ("Language"/"Language_Type") to the context's resources.
 */
public class AppLocale {

    public static void changeLanguage(Context context) {
        String lang = context.getSharedPreferences("Language", Context.MODE_PRIVATE).getString("Language_Type", "");
        // An empty code means no language has been chosen yet, and the current configuration is
        // then left as it is.
        if (lang.equalsIgnoreCase(""))
            return;

        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }
}
