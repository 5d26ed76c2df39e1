/*
 * No-argument callback for reacting to an authorization error.
 */
package com.selsatia.golive.ui.listener;

public interface OnAuthErrorHandlerListener {
    void onAuthError();
}
