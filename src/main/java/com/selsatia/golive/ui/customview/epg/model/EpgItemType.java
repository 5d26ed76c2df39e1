/*
 * Tags an EpgItem as a channel cell or a program cell, as returned by getType.
 */
package com.selsatia.golive.ui.customview.epg.model;

public enum EpgItemType {
    CHANNEL,
    PROGRAM
}
