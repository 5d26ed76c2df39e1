/*
 * Provides the app's storage, database-helper and cache objects as component-wide singletons. All
 * but one take the application Context bound in AppModule, and most delegate to the class's own
 * getInstance(context) factory; @Singleton additionally makes Dagger keep the first result for the
 * component's lifetime, so repeated injections share one object.
 */
package com.selsatia.golive.di.module

import android.content.Context
import com.selsatia.golive.data.Cache
import com.selsatia.golive.data.SecureStorage
import com.selsatia.golive.data.Settings
import com.selsatia.golive.data.ZoomThumbsCache
import com.selsatia.golive.data.db.epg.DbEpgHelper
import com.selsatia.golive.data.db.vod.offline.DbD2gHelper
import com.selsatia.golive.data.db.vod.tempcache.DbSeriesHelper
import com.selsatia.golive.data.db.vod.tempcache.DbVodHelper
import com.selsatia.golive.player.d2g.D2gFactory
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
internal class DataModule {

    @Provides
    @Singleton
    fun provideCache(context: Context): Cache = Cache.getInstance(context)

    @Provides
    @Singleton
    fun provideDbVodHelper(context: Context): DbVodHelper = DbVodHelper.getInstance(context)

    @Provides
    @Singleton
    fun provideDbSeriesHelper(context: Context): DbSeriesHelper = DbSeriesHelper.getInstance(context)

    @Provides
    @Singleton
    fun provideDbEpgHelper(context: Context): DbEpgHelper = DbEpgHelper.getInstance(context)

    @Provides
    @Singleton
    fun provideSecureStorage(context: Context): SecureStorage = SecureStorage.getInstance(context)

    @Provides
    @Singleton
    fun provideSettings(context: Context): Settings = Settings.getInstance(context)

    @Provides
    @Singleton
    fun provideZoomThumbsCache(): ZoomThumbsCache = ZoomThumbsCache()

    @Provides
    @Singleton
    fun provideDbD2gHelper(context: Context): DbD2gHelper = DbD2gHelper.getInstance(context)

    /**
     * Return type is inferred as D2gFactory; the series and downloaded-episode presenters in
     * PresenterProvideModule take this type as a constructor argument.
     */
    @Provides
    @Singleton
    fun provideD2gFactory(context: Context) = D2gFactory(context)
}
