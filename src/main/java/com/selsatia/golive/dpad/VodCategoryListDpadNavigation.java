/*
 * Remote-control handling for the VOD category list, where left and right open and close the side
 * menu through the fragment's menu manager. Left is consumed without action while the menu is
 * open, and opens the menu when the fragment allows it. Right closes an open menu. Up, down,
 * center and escape are always left unhandled.
 */
package com.selsatia.golive.dpad;

import android.view.KeyEvent;

import com.selsatia.golive.fragment.vod.categorylist.VodCategoryListFragment;

public class VodCategoryListDpadNavigation extends BaseDpadNavigation {

    private VodCategoryListFragment fragment;

    public VodCategoryListDpadNavigation(VodCategoryListFragment fragment) {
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
        if (fragment.getMenuManager().isOpen()) {
            return true;
        }

        // When canOpenMenu returns false and the menu is closed, left is reported as unhandled.
        if(fragment.canOpenMenu() && !fragment.getMenuManager().isOpen()) {
            fragment.getMenuManager().openMenu();
            return true;
        }

        return false;
    }

    @Override
    protected boolean onDpadRight(KeyEvent event) {
        // Right is consumed only when it actually closes the menu.
        if (fragment.getMenuManager().isOpen()) {
            fragment.getMenuManager().closeMenu();
            return true;
        }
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
}
