package com.selsatia.golive.broadcast

import dagger.android.DaggerBroadcastReceiver

/**
 * Basic type for any BroadcastReceiver.
 *
 * @see [DaggerBroadcastReceiver]
 */
abstract class BaseBroadcastReceiver: DaggerBroadcastReceiver()
