/*
 * Declares what the language presenter asks of its screen: show names with a checked index, apply
 * a locale, and close.
 */
package com.selsatia.golive.fragment.settings.changelanguage;

import com.selsatia.golive.mvp.MvpView;

import java.util.List;
import java.util.Locale;

public interface ChangeLanguageContract {

    interface View extends MvpView {

        void showLanguageList(int selectedItem, List<String> languageList);

        void setNewLanguage(Locale locale);

        void closeScreen();
    }
}
