/*
 * Declares the two sides of the language-selection screen: the presenter prepares the language
 * list and handles item clicks and back presses, while the view shows the list with a position,
 * applies a Locale or closes.
 */
package com.selsatia.golive.ui.fragment.settings.changelanguage

import com.selsatia.golive.ui.mvp.BaseContract
import java.util.Locale

interface ChangeLanguageContract : BaseContract {

    interface View : BaseContract.BaseView {

        fun setNewLanguage(langCode: Locale)

        fun showLanguageList(
            position: Int,
            languages: List<String>
        )

        fun closeScreen()
    }

    interface Presenter : BaseContract.BasePresenter {

        fun prepareLanguageList()

        fun onLanguageItemClick(position: Int)

        fun onBackPressed()
    }

}
