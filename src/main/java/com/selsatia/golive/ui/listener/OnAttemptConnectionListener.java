/*
 * Callback for a connection attempt; it takes no arguments and returns nothing.
 */
package com.selsatia.golive.ui.listener;

public interface OnAttemptConnectionListener {
    void onAttempt();
}
