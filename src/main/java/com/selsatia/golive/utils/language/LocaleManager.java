/*
 * Builds the supported-locale list, resolves the locale to apply from the JVM default plus the
 * value Settings returns, and produces a context configured with it. Changing language saves the
 * new value through Settings and notifies registered listeners, which are held through soft
 * references and so can be reclaimed while still registered.
 */
package com.selsatia.golive.utils.language;

import android.content.Context;
import android.content.res.Configuration;

import com.selsatia.golive.data.Settings;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Handles changing locale from one to another in Application
 */
public class LocaleManager {

    private final List<Locale> localeList = new ArrayList<>();
    private List<SoftReference<OnLanguageChangeListener>> references = new ArrayList<>();
    private final Settings settings;

    public LocaleManager(Context context) {
        settings = Settings.getInstance(context);

        String supportedLanguages = "en";

        // Each comma-separated entry is split on underscore: "en" becomes Locale("en"), while a
        // two-part entry becomes language plus country.
        for (String languages : supportedLanguages.split(",")) {
            String[] c = languages.split("_");

            if (c.length == 1) {
                localeList.add(new Locale(c[0]));
            } else {
                localeList.add(new Locale(c[0], c[1]));
            }
        }
    }

    /**
     * Adding listener to language change
     */
    public void addListener(OnLanguageChangeListener listener) {
        // Duplicates are not checked, so registering the same listener twice makes it fire twice
        // per change.
        references.add(new SoftReference<>(listener));
    }

    /**
     * Removing listener
     */
    public void removeListener(OnLanguageChangeListener onLanguageChangeListener) {
        // Removes only the first match and returns at once, so the list is never changed while
        // iteration continues; cleared references are skipped but stay in the list.
        for (SoftReference<OnLanguageChangeListener> listener : references) {
            if (listener.get() != null && onLanguageChangeListener.equals(listener.get())) {
                references.remove(listener);
                return;
            }
        }
    }

    /**
     * Return list of supported locales
     *
     * @return list of supported locales
     */
    public List<Locale> getLocaleList() {
        return localeList;
    }

    /**
     * Updates locale of context
     *
     * @param context context which locale needs to set
     * @return context with new locale
     */
    public Context setLocale(Context context) {
        return updateResources(context);
    }

    private Context updateResources(Context context) {
        Locale locale = getLocale();
        // Works on a copy so the context's own configuration is untouched; Locale.setDefault also
        // changes the process-wide default that getLocale starts from on its next call.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        Locale.setDefault(locale);
        configuration.setLocale(locale);

        return context.createConfigurationContext(configuration);
    }

    /**
     * Getting the appropriate to set locale
     *
     * @return locale for render resources
     */
    public Locale getLocale() {
        // A Burmese default other than my_MM is reduced to plain "my", and a language failing the
        // "en" check falls back to the first supported locale; the result is only the argument to
        // settings.getCurrentLocale, whose returned string is what gets parsed.
        Locale locale = Locale.getDefault();
        String[] localeArray = locale.toString().split("_");
        if (localeArray[0].equalsIgnoreCase("my")) {
            if (!locale.toString().equalsIgnoreCase("my_MM")) {
                locale = new Locale("my");
            }
        } else if (!"en".contains(localeArray[0])) {
            locale = localeList.get(0);
        }

        String currentLocale = settings.getCurrentLocale(locale.toString());
        String[] newLocaleArray = currentLocale.split("_");

        // Only language and an optional country are read, e.g. "my_MM" gives Locale("my", "MM");
        // any third part is dropped.
        if (newLocaleArray.length == 1) {
            return new Locale(newLocaleArray[0]);
        } else {
            return new Locale(newLocaleArray[0], newLocaleArray[1]);
        }
    }

    /**
     * Setting new locale for render resources
     *
     * @param locale new locale
     */
    public void setNewLocale(Locale locale) {
        saveLocale(locale.toString());

        for (SoftReference<OnLanguageChangeListener> reference : references) {
            OnLanguageChangeListener listener = reference.get();
            if (listener != null) {
                listener.onLanguageChange();
            }
        }
    }

    private void saveLocale(String locale) {
        settings.saveCurrentLocale(locale);
    }

    public interface OnLanguageChangeListener {
        void onLanguageChange();
    }
}
