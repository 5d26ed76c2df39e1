/*
 * Callback with a single no-argument method, onDialogExit.
 */
package com.selsatia.golive.ui.dialog;

public interface OnDialogExitListener {
    void onDialogExit();
}
