/*
 * Contract for an adapter that can swap two elements, given their positions.
 */
package com.selsatia.golive.ui.adapter;

public interface SwapableElementsAdapter {
    public void swapElements(int fromPosition, int toPosition);
}
