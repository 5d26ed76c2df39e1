package com.selsatia.golive.ui.fragment.login;

/**
 * Returning false leaves the back press to the caller.
 */
public interface BackNavigationHandler {

    /**
     * Notifies if the user wants to go back.
     *
     * @return true if the event was consumed by the back navigation handler.
     */
    boolean onBackPressed();
}
