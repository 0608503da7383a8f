/*
 * Keeps the chosen language as a stored code and turns that code into a Locale. The stored code is
 * matched against LANGUAGES to get a position, and applyLanguage uses that position to pick the
 * code again, so a stored code that is not in the list falls back to position 0. applyLanguage
 * then sets the default locale, both resource configurations and AppConfig's language fields.
 */
package com.king.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.king.common.config.AppConfig;
import com.king.common.prefs.PreferenceHelper;

import java.util.Locale;

/**
 * The app's language: its stored choice and the locale applied to the resources. Positions line
 * up with R.array.languages; position 0 follows the system.
 */
public class ServiceManager {
    private static final ServiceManager instance = new ServiceManager();
    /**
     * Codes are either a language alone, as en, or language_country, as zh_CN; applyLanguage
     * splits them on the underscore.
     */
    private static final String[] LANGUAGES = {"", "zh_CN", "zh_TW", "en", "ja", "de", "ru"};

    public static ServiceManager getInstance() {
        return instance;
    }

    public String getLanguage(int position) {
        // A position outside the array throws ArrayIndexOutOfBoundsException.
        return LANGUAGES[position];
    }

    public int getLanguageIndex(Context context) {
        String language = PreferenceHelper.getStringOrDefault(context, "KEY_LANGUAGE", "");
        for (int i = 0; i < LANGUAGES.length; i++) {
            if (LANGUAGES[i].equals(language)) {
                return i;
            }
        }
        // A missing or unknown code gives 0, which means the system language.
        return 0;
    }

    public void setLanguage(Context context, String language) {
        // Only stores the code; applyLanguage must run before the resources change.
        PreferenceHelper.setString(context, "KEY_LANGUAGE", language);
    }

    /**
     * Puts the stored language into the configuration of the context's and the application's
     * resources, and into AppConfig for the requests.
     */
    public void applyLanguage(Context context) {
        String language = LANGUAGES[getLanguageIndex(context)];
        Locale locale;
        if (TextUtils.isEmpty(language)) {
            locale = Resources.getSystem().getConfiguration().locale;
        } else {
            String[] parts = language.split("_");
            // For example, zh_TW gives Locale("zh", "TW") and en gives Locale("en").
            locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        }
        Locale.setDefault(locale);
        update(context.getResources(), locale);
        // Both resources are updated, because the context's resources and the application's can be
        // separate objects.
        update(context.getApplicationContext().getResources(), locale);
        AppConfig.language = locale.getLanguage();
        AppConfig.locale = locale.toString();
    }

    private void update(Resources resources, Locale locale) {
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
