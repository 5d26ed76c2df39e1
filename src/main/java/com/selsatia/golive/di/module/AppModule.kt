/*
 * Binds the application object as the Context that other modules request, scoped as a singleton.
 */
package com.selsatia.golive.di.module

import android.content.Context
import com.selsatia.golive.App
import dagger.Binds
import dagger.Module
import javax.inject.Singleton

@Module
internal abstract class AppModule {

    @Binds
    @Singleton
    abstract fun provideContext(app: App): Context
}
