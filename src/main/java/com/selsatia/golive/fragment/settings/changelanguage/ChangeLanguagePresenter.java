/*
 * Builds the sorted list of supported languages, picks the row matching the device locale, and
 * turns a row tap back into a Locale. prepareLanguageList fills localeList and onLanguageItemClick
 * indexes into it, so prepareLanguageList must run first and row positions must follow the same
 * order.
 */
package com.selsatia.golive.fragment.settings.changelanguage;

import android.content.Context;
import android.text.TextUtils;

import com.selsatia.golive.App;
import com.selsatia.golive.mvp.BasePresenter;
import com.selsatia.golive.utils.language.BurmeseLanguageDetector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ChangeLanguagePresenter extends BasePresenter<ChangeLanguageContract.View> {

    ChangeLanguagePresenter(ChangeLanguageContract.View view) {
        super(view);
    }

    private List<Locale> localeList;
    private BurmeseLanguageDetector burmeseLanguageDetector = new BurmeseLanguageDetector();

    public void prepareLanguageList(Context context) {
        burmeseLanguageDetector.init(context);
        localeList = new ArrayList<>(App.getLocaleManager().getLocaleList());
        // Sorting by toString gives, for example, en, en_US, my. Names are built in this same
        // order, so list positions map straight back to localeList.
        Collections.sort(localeList, (locale1, locale2) -> locale1.toString().compareTo(locale2.toString()));

        final List<String> list = new ArrayList<>(localeList.size());
        final Locale systemLocale = Locale.getDefault();
        int selectedItem = -1;
        for (int i = 0; i < localeList.size(); i++) {
            Locale locale = localeList.get(i);
            // There is no break here, so if the list held duplicates of the default locale, the
            // last one would be selected.
            if (systemLocale.equals(locale)) {
                selectedItem = i;
            }
            list.add(getDisplayedLanguageName(locale));
        }
        // no exact match: fall back to the first locale with the same language
        if (selectedItem == -1) {
            // For example, a default of en_GB against en, en_US, my selects index 0. When no
            // language matches either, selectedItem stays -1.
            for (int i = 0; i < localeList.size(); i++) {
                Locale locale = localeList.get(i);
                if (systemLocale.getLanguage().equals(locale.getLanguage())) {
                    selectedItem = i;
                    break;
                }
            }
        }
        getMvpView().showLanguageList(selectedItem, list);
    }

    private String getDisplayedLanguageName(Locale locale) {
        // getDisplayLanguage(locale) names the language in that language itself, such as español
        // for es, which becomes Español.
        return capitalize(locale.getDisplayLanguage(locale));
    }

    private String capitalize(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        // Only the first character is uppercased and the rest keeps its case, so ENGLISH stays
        // ENGLISH. A null or empty name gives an empty string.
        char firstLetter = Character.toUpperCase(value.toLowerCase().charAt(0));
        StringBuilder strBuilder = new StringBuilder(value.length());
        strBuilder.append(firstLetter);
        if (value.length() > 1) {
            strBuilder.append(value.substring(1));
        }
        return strBuilder.toString();
    }

    public void onLanguageItemClick(int position) {
        // Throws if position is outside localeList or if prepareLanguageList has not run yet.
        Locale locale = localeList.get(position);
        getMvpView().setNewLanguage(locale);
    }

    public void onBackPressed() {
        getMvpView().closeScreen();
    }

}
