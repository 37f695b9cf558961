/*
 * Builds a context whose resources carry a given locale. wrap copies the base configuration, sets
 * the locale on the copy and creates a configuration context from it, and it also changes the JVM
 * default locale.
 */
package com.ralrirex.iqra.utils.locale_files;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Wraps a context in one whose resources use the given locale.
 */
public class LocaleContextWrapper extends ContextWrapper {

    public LocaleContextWrapper(Context base) {
        super(base);
    }

    public static Context wrap(Context context, Locale locale) {
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        // The base context's own configuration is not changed; only the returned context sees the
        // new locale.
        return new LocaleContextWrapper(context.createConfigurationContext(config));
    }
}
