/*
 * Exposes Firebase Analytics for injection, obtained from the library's getInstance with the
 * injected application Context, singleton-scoped.
 */
package com.selsatia.golive.di.module

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class FirebaseModule {

    @Provides
    @Singleton
    fun provideFirebaseAnalytics(context: Context): FirebaseAnalytics =
            FirebaseAnalytics.getInstance(context)
}
