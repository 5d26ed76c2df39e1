// Stand-in for the AndroidSwipeLayout library (not served here): only the members this app calls.
package com.daimajia.swipe.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Adapter whose rows hold a SwipeLayout; mItemManger keeps track of the bound layouts so they can
 * be closed together.
 */
public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final ItemManager mItemManger = new ItemManager();

    public abstract int getSwipeLayoutResourceId(int position);

    public void closeAllItems() {
        mItemManger.closeAllItems();
    }

    public class ItemManager {

        private final Map<SwipeLayout, Integer> positions = new WeakHashMap<>();

        /**
         * A layout bound to another position than before is closed, so a recycled open row does
         * not show up open elsewhere.
         */
        public void bindView(View view, int position) {
            SwipeLayout swipeLayout = view.findViewById(getSwipeLayoutResourceId(position));
            if (swipeLayout == null) {
                return;
            }
            Integer previous = positions.put(swipeLayout, position);
            if (previous == null || previous != position) {
                swipeLayout.close();
            }
        }

        public void removeShownLayouts(SwipeLayout layout) {
            positions.remove(layout);
        }

        public void closeAllItems() {
            for (SwipeLayout layout : positions.keySet()) {
                layout.close();
            }
        }
    }
}
