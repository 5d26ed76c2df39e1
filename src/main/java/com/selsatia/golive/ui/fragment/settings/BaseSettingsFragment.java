package com.selsatia.golive.ui.fragment.settings;

import android.view.View;

import dagger.android.support.DaggerFragment;

/**
 * Base of the settings screens: tracks whether the screen is resumed and guards buttons against
 * double taps.
 */
public abstract class BaseSettingsFragment extends DaggerFragment {

    private static final long BUTTON_DISABLE_DURATION_MS = 1000;

    /** True between onResume and onPause; callbacks posted later check it before showing UI. */
    protected boolean isActive;

    @Override
    public void onResume() {
        super.onResume();
        isActive = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isActive = false;
    }

    /**
     * Disables the view for a short time so a second tap does not open the same screen twice.
     */
    protected void disabledButtonTemporary(final View view) {
        view.setEnabled(false);
        view.postDelayed(() -> view.setEnabled(true), BUTTON_DISABLE_DURATION_MS);
    }
}
