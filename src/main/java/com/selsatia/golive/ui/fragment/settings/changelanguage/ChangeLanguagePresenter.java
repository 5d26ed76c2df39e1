/*
 * Builds the language choices from the app's locale manager, sorted by locale tag, picks the row
 * that matches the device locale and turns a tapped row back into a Locale for the view.
 * prepareLanguageList fills localeList and must run before onLanguageItemClick, which reads it by
 * position.
 */
package com.selsatia.golive.ui.fragment.settings.changelanguage;

import android.text.TextUtils;

import com.selsatia.golive.App;
import com.selsatia.golive.ui.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * @see ChangeLanguageFragment
 */
public class ChangeLanguagePresenter extends BasePresenter<ChangeLanguageContract.View> implements
        ChangeLanguageContract.Presenter {

    // List of available locales (e.g. es, en, en_GB, en_US, fr)
    private List<Locale> localeList;

    @Inject
    public ChangeLanguagePresenter(ChangeLanguageContract.View mvpView) {
        super(mvpView);
    }

    @Override
    public void prepareLanguageList() {
        // Initialize and sort list
        localeList = new ArrayList<>(App.getLocaleManager().getLocaleList());
        // Sorted by toString(), so en_US, fr, en_GB become en_GB, en_US, fr; the names are built
        // in this same order, so a row position indexes localeList directly.
        Collections.sort(localeList, (o1, o2) -> o1.toString().compareTo(o2.toString()));

        List<String> languagesList = new ArrayList<>(localeList.size());

        int checkedItemPosition = -1;
        Locale deviceLocale = Locale.getDefault();
        for (int i = 0; i < localeList.size(); i++) {
            Locale locale = localeList.get(i);
            // Find locale based on the device language
            if (deviceLocale.equals(locale)) {
                checkedItemPosition = i;
            }

            languagesList.add(getDisplayedLanguageName(locale));
        }
        // Select fallback language, match based on language code
        if (checkedItemPosition == -1) {
            for (int i = 0; i < localeList.size(); i++) {
                Locale locale = localeList.get(i);
                if (deviceLocale.getLanguage().equals(locale.getLanguage())) {
                    checkedItemPosition = i;
                    break;
                }
            }
        }

        getMvpView().showLanguageList(checkedItemPosition, languagesList);
    }

    private String getDisplayedLanguageName(Locale locale) {
        String languageTag = locale.toString();
        // The "my" tag gets a fixed name instead of the platform's display name; every other
        // locale is named in its own language and then capitalized.
        if (languageTag.equals("my"))
            return "\u1019\u103c\u1014\u103a\u1019\u102c";
        return capitalize(locale.getDisplayLanguage(locale));
    }

    // Upper-cases only the first character, the rest is kept as it is
    private String capitalize(String s) {
        // Null or empty input yields an empty string instead of throwing.
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        // Only the first character comes from the lower-cased string and the rest is copied from
        // s, so "français" becomes "Français" while "ENGLISH" stays "ENGLISH".
        char first = Character.toUpperCase(s.toLowerCase().charAt(0));
        StringBuilder language = new StringBuilder(s.length());
        language.append(first);
        if (s.length() > 1) {
            language.append(s.substring(1));
        }
        return language.toString();
    }

    @Override
    public void onLanguageItemClick(int position) {
        // A position outside the list throws IndexOutOfBoundsException, and a call before
        // prepareLanguageList throws NullPointerException, since localeList is still null.
        Locale locale = localeList.get(position);
        getMvpView().setNewLanguage(locale);
    }

    @Override
    public void onBackPressed() {
        // Back needs no state here; the view decides how to close.
        getMvpView().closeScreen();
    }
}
