package com.mivavan.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Locale;

public class LocaleUtil
{
    /**
     * Applies the display language chosen in the preferences (key "language") to the context's
     * resources; call it before inflating. The value is a language code such as "fr", optionally
     * with a country as "pt_BR" or "pt-rBR". Empty or "default" means the system locale.
     */
    public static void setLocale(Context context)
    {
        String language = PreferenceManager.getDefaultSharedPreferences(context).getString("language", "");
        Locale locale;
        if (TextUtils.isEmpty(language) || "default".equals(language))
        {
            locale = Resources.getSystem().getConfiguration().locale;
        }
        else
        {
            String[] parts = language.split("_|-r|-");
            locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        }

        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.locale = locale;
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
