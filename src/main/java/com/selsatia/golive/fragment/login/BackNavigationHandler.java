package com.selsatia.golive.fragment.login;

/**
 * Back navigation handling to intercept back event independently of include view.
 */
public interface BackNavigationHandler {

    /**
     * Returns true when the back event was consumed, false to let normal back handling continue.
     */
    boolean onBackPressed();
}
