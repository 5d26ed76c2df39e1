/*
 * Turns raw key codes into named handler calls, so each screen reacts to remote-control keys by
 * overriding only the keys it needs. A caller forwards key-down events to processOnKeyDownEvent
 * and key-up events to processOnKeyUpEvent, and the boolean result reports whether the key was
 * consumed. Subclasses must supply the four arrow keys, center and escape. Back and the key-up
 * handlers default to not consuming, while menu and the media keys default to consuming.
 */
package com.selsatia.golive.dpad;

import android.view.KeyEvent;

public abstract class BaseDpadNavigation {

    /**
     * Maps each supported key code to its handler and returns that handler's result, where true
     * means consumed. Any code not listed, such as a number key, returns false without calling a
     * handler.
     */
    public boolean processOnKeyDownEvent(int keyCode, KeyEvent keyEvent) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP : {
                return onDpadUp(keyEvent);
            }
            case KeyEvent.KEYCODE_DPAD_DOWN : {
                return onDpadDown(keyEvent);
            }
            case KeyEvent.KEYCODE_DPAD_LEFT : {
                return onDpadLeft(keyEvent);
            }
            case KeyEvent.KEYCODE_DPAD_RIGHT : {
                return onDpadRight(keyEvent);
            }
            case KeyEvent.KEYCODE_DPAD_CENTER : {
                return onDpadCenter(keyEvent);
            }
            case KeyEvent.KEYCODE_BACK: {
                return onBack(keyEvent);
            }
            case KeyEvent.KEYCODE_MENU: {
                return onMenu(keyEvent);
            }
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE : {
                return onPlayPause(keyEvent);
            }
            case KeyEvent.KEYCODE_MEDIA_PLAY : {
                return onPlay(keyEvent);
            }
            case KeyEvent.KEYCODE_MEDIA_PAUSE : {
                return onPause(keyEvent);
            }

            case KeyEvent.KEYCODE_MEDIA_NEXT : {
                return onNextEvent(keyEvent);
            }
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS : {
                return onPreviousEvent(keyEvent);
            }
            case KeyEvent.KEYCODE_MEDIA_REWIND : {
                return onRewind(keyEvent);
            }
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD : {
                return onFastForward(keyEvent);
            }
            case KeyEvent.KEYCODE_ESCAPE : {
                return onEscape(keyEvent);
            }

            default:
                return false;
        }
    }

    /**
     * Key-up is dispatched only for left, right, rewind and fast-forward, the four keys whose
     * release the fullscreen player subclasses use to reset seeking. Every other release returns
     * false.
     */
    public boolean processOnKeyUpEvent(int keyCode, KeyEvent keyEvent) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT : {
                return onDpadLeftUp(keyEvent);
            }
            case KeyEvent.KEYCODE_DPAD_RIGHT : {
                return onDpadRightUp(keyEvent);
            }
            case KeyEvent.KEYCODE_MEDIA_REWIND : {
                return onRewindUp(keyEvent);
            }
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD : {
                return onFastForwardUp(keyEvent);
            }

            default:
                return false;
        }
    }

    /**
     * These six are required on every screen, and a screen that ignores one of them returns false.
     */
    protected abstract boolean onDpadUp(KeyEvent event);
    protected abstract boolean onDpadDown(KeyEvent event);
    protected abstract boolean onDpadLeft(KeyEvent event);
    protected abstract boolean onDpadRight(KeyEvent event);
    protected abstract boolean onDpadCenter(KeyEvent event);
    protected abstract boolean onEscape(KeyEvent event);

    /**
     * Back is not consumed by default, which leaves it to the caller unless a subclass overrides
     * this.
     */
    protected boolean onBack(KeyEvent event) {
        return false;
    }

    /**
     * Menu and the media keys are consumed by default, so they are swallowed on any screen that
     * does not override them.
     */
    protected boolean onMenu(KeyEvent event) {
        return true;
    }

    protected boolean onPlayPause(KeyEvent event) {
        return true;
    }

    protected boolean onPlay(KeyEvent event) {
        return true;
    }

    protected boolean onPause(KeyEvent event) {
        return true;
    }

    protected boolean onNextEvent(KeyEvent event) {
        return true;
    }

    protected boolean onPreviousEvent(KeyEvent event) {
        return true;
    }

    protected boolean onRewind(KeyEvent event) {
        return true;
    }

    protected boolean onFastForward(KeyEvent event) {
        return true;
    }

    /**
     * Key-up handlers default to not consuming, so releases fall through to the caller.
     */
    protected boolean onRewindUp(KeyEvent event) {
        return false;
    }

    protected boolean onFastForwardUp(KeyEvent event) {
        return false;
    }

    protected boolean onDpadLeftUp(KeyEvent event) {
        return false;
    }

    protected boolean onDpadRightUp(KeyEvent event) {
        return false;
    }
}
