/*
 * Common contract for guide cells: a type tag plus a settable absolute position.
 */
package com.selsatia.golive.ui.customview.epg.model;

public interface EpgItem {
    EpgItemType getType();
    void setAbsolutePosition(int pos);
    int getAbsolutePosition();
}
