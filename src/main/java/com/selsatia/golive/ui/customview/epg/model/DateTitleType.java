/*
 * Four day categories for a date title, with OTHER for any remaining date.
 */
package com.selsatia.golive.ui.customview.epg.model;

public enum DateTitleType {
    TODAY,
    YESTERDAY,
    TOMORROW,
    OTHER
}
