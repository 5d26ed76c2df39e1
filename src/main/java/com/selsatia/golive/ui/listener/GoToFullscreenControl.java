/*
 * Callback for switching to fullscreen when the device is rotated.
 */
package com.selsatia.golive.ui.listener;

public interface GoToFullscreenControl {
    void gotoFullscreenByDeviceRotation();
}
