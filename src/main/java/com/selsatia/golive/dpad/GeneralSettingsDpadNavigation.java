/*
 * Remote-control handling for the general settings screen, where left and right open and close the
 * swipe layout of the focused device list row. Up, down, center and escape are never handled here.
 */
package com.selsatia.golive.dpad;

import android.view.KeyEvent;
import android.view.View;

import com.selsatia.golive.R;
import com.selsatia.golive.fragment.settings.general.GeneralSettingsFragment;
import com.daimajia.swipe.SwipeLayout;

public class GeneralSettingsDpadNavigation extends BaseDpadNavigation {

    private GeneralSettingsFragment fragment;

    public GeneralSettingsDpadNavigation(GeneralSettingsFragment fragment) {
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
        // This acts only when a device row has focus; otherwise left is reported as unhandled.
        if(fragment.getFocusedDeviceListChild() != null) {
            View deviceItemView = fragment.getFocusedDeviceListChild();
            // The row position comes from a view tag that the list has to set, and the cast fails
            // if that tag is missing. The row at position 0 never opens but still consumes the
            // key.
            int position = (int) deviceItemView.getTag(R.id.item_view_position);
            if(position == 0) { //unswipable item
                return true;
            }
            SwipeLayout swipeLayout = deviceItemView.findViewById(R.id.swipe);
            // The row opens, with animation, only when it is fully closed. A row in any other
            // state is left as it is, and the key is consumed either way.
            if (swipeLayout.getOpenStatus() == SwipeLayout.Status.Close) {
                swipeLayout.open(true);
            }

            return true;
        }

        return false;
    }

    @Override
    protected boolean onDpadRight(KeyEvent event) {
        if(fragment.getFocusedDeviceListChild() != null) {
            SwipeLayout swipeLayout = fragment.getFocusedDeviceListChild().findViewById(R.id.swipe);
            // Right closes only a fully open row, and is consumed whenever a row has focus,
            // including the row at position 0.
            if (swipeLayout.getOpenStatus() == SwipeLayout.Status.Open) {
                swipeLayout.close(true);
            }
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
