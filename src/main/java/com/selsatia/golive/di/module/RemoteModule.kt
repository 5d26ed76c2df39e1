/*
 * Supplies the three remote API interfaces, each created by ServiceBuilder.buildService from its
 * Class object and singleton-scoped, so the component builds each service once and shares it with
 * every injection site.
 */
package com.selsatia.golive.di.module

import com.selsatia.golive.data.remote.AuthApi
import com.selsatia.golive.data.remote.CheckAppVersionApi
import com.selsatia.golive.data.remote.MainApi
import com.selsatia.golive.data.remote.ServiceBuilder
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
internal class RemoteModule {

    @Provides
    @Singleton
    fun provideAuthApi(): AuthApi = ServiceBuilder.buildService(AuthApi::class.java)

    @Provides
    @Singleton
    fun provideMainApi(): MainApi = ServiceBuilder.buildService(MainApi::class.java)

    @Provides
    @Singleton
    fun provideCheckAppVersionApi(): CheckAppVersionApi = ServiceBuilder.buildService(CheckAppVersionApi::class.java)
}
