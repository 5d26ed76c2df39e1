/*
 * Generates a dagger.android injector subcomponent for each of three broadcast receivers, none
 * with extra modules, so each receiver can only be injected with bindings from the enclosing
 * graph.
 */
package com.selsatia.golive.di.module

import com.selsatia.golive.broadcast.BootCompletedReceiver
import com.selsatia.golive.broadcast.EpgEventReminderReceiver
import com.selsatia.golive.broadcast.PendingPlaybackBroadcast
import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
internal abstract class BroadcastReceiverModule {

    @ContributesAndroidInjector
    abstract fun contributeBootCompletedReceiver(): BootCompletedReceiver

    @ContributesAndroidInjector
    abstract fun contributeEpgEventReminderReceiver(): EpgEventReminderReceiver

    @ContributesAndroidInjector
    abstract fun contributePendingPlaybackBroadcast(): PendingPlaybackBroadcast
}
