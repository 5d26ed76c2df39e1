/*
 * Remote-control handling for the category VOD grid, where only back is acted on and every other
 * key is reported unhandled. While a grid item has focus, back moves focus to the back button and
 * is consumed. Once the grid no longer has focus, the next back press is left unhandled.
 */
package com.selsatia.golive.dpad;

import android.view.KeyEvent;

import com.selsatia.golive.fragment.vod.categoryvods.CategoryVodsFragment;

public class CategoryVodsDpadNavigation extends BaseDpadNavigation {

    private CategoryVodsFragment fragment;

    public CategoryVodsDpadNavigation(CategoryVodsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected boolean onDpadUp(KeyEvent event) {
        return false;
    }

    @Override
    protected boolean onDpadDown(KeyEvent event) {
        return false;
    }

    @Override
    protected boolean onDpadLeft(KeyEvent event) {
        return false;
    }

    @Override
    protected boolean onDpadRight(KeyEvent event) {
        return false;
    }

    @Override
    protected boolean onDpadCenter(KeyEvent event) {
        return false;
    }

    @Override
    protected boolean onEscape(KeyEvent event) {
        return false;
    }

    @Override
    protected boolean onBack(KeyEvent event) {
        if(fragment.isGridItemFocused()) {
            fragment.moveFocusToBtnBack();
            return true;
        }

        return false;
    }
}
