/*
 * Maps each screen's presenter class to its contract interface with @Binds, so code asking for a
 * Contract.Presenter gets the concrete presenter without a hand-written factory. Being an
 * interface of abstract bindings it creates nothing itself: Dagger must be able to build each
 * parameter type on its own. No binding carries a scope annotation, so each injection of an
 * interface yields whatever the implementation's own scope gives.
 */
package com.selsatia.golive.di.module

import com.selsatia.golive.ui.dialog.connectedapps.ConnectedAppsContract
import com.selsatia.golive.ui.dialog.connectedapps.ConnectedAppsPresenter
import com.selsatia.golive.ui.fragment.search.SearchContract
import com.selsatia.golive.ui.fragment.search.SearchPresenter
import com.selsatia.golive.ui.fragment.settings.SettingsContract
import com.selsatia.golive.ui.fragment.settings.SettingsPresenter
import com.selsatia.golive.ui.fragment.settings.changelanguage.ChangeLanguageContract
import com.selsatia.golive.ui.fragment.settings.changelanguage.ChangeLanguagePresenter
import com.selsatia.golive.ui.fragment.settings.changepassword.ChangePasswordContract
import com.selsatia.golive.ui.fragment.settings.changepassword.ChangePasswordPresenter
import com.selsatia.golive.ui.fragment.settings.d2g.D2gSettingsContract
import com.selsatia.golive.ui.fragment.settings.d2g.D2gSettingsPresenter
import com.selsatia.golive.ui.fragment.settings.general.GeneralSettingsContract
import com.selsatia.golive.ui.fragment.settings.general.GeneralSettingsPresenter
import com.selsatia.golive.ui.fragment.tvguide.TvGuideContract
import com.selsatia.golive.ui.fragment.tvguide.TvGuidePresenter
import com.selsatia.golive.ui.fragment.vod.iteminfo.movie.MovieItemInfoContract
import com.selsatia.golive.ui.fragment.vod.iteminfo.movie.MovieItemInfoPresenter
import dagger.Binds
import dagger.Module

@Module
interface PresenterBindModule {

    @Binds
    fun bindSearchPresenter(searchPresenter: SearchPresenter): SearchContract.Presenter

    @Binds
    fun bindTvGuidePresenter(tvGuidePresenter: TvGuidePresenter): TvGuideContract.Presenter

    @Binds
    fun bindMovieItemInfoPresenter(tvGuidePresenter: MovieItemInfoPresenter): MovieItemInfoContract.Presenter

    @Binds
    fun bindSettingsPresenter(tvGuidePresenter: SettingsPresenter): SettingsContract.Presenter

    /**
     * Bindings here have no qualifier, so only one unqualified binding of each contract type may
     * exist in a graph that installs this module, or Dagger reports a duplicate binding.
     */
    @Binds
    fun bindGeneralSettingsPresenter(
            generalSettingsPresenter: GeneralSettingsPresenter
    ): GeneralSettingsContract.Presenter

    @Binds
    fun bindChangePasswordPresenter(
            connectedAppsPresenter: ChangePasswordPresenter
    ): ChangePasswordContract.Presenter

    @Binds
    fun bindChangeLanguagePresenter(
            connectedAppsPresenter: ChangeLanguagePresenter
    ): ChangeLanguageContract.Presenter

    @Binds
    fun bindD2gSettingsPresenter(
            connectedAppsPresenter: D2gSettingsPresenter
    ): D2gSettingsContract.Presenter

    /**
     * The parameter type must be constructible by Dagger in every graph that installs this module,
     * otherwise compilation fails for that graph.
     */
    @Binds
    fun bindConnectedAppsPresenter(
            connectedAppsPresenter: ConnectedAppsPresenter
    ): ConnectedAppsContract.Presenter
}
