package com.selsatia.golive.ui.dialog;

/**
 * Implement this interface in your Activity/Fragment which needs loading dialog management
 */
public interface LoadingDialogManager {
    /**
     * Shows the loading dialog when {@code show} is true, hides it otherwise.
     */
    void manageLoadingDialog(boolean show);

}
