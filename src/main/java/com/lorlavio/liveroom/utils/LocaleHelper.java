package com.lorlavio.liveroom.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LocaleHelper {

    /**
     * Makes locale the default and returns a context whose resources use it. The given context's
     * own resources are left as they are; callers copy the configuration over themselves.
     */
    public static Context setLocale(Context context, Locale locale) {
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
