/*
 * Lists service devices as swipeable rows whose swipe menu offers a delete action, built on the
 * swipe library's RecyclerSwipeAdapter and its item manager. Each row stores its adapter position
 * and its SwipeLayout as view tags, set in onBindViewHolder and in the ViewHolder constructor. The
 * shared deleteDeviceClickListener reads those tags back to know what to remove. Deleting first
 * asks the DevicesAdapterCallback to send the request, then drops the item from the caller's list,
 * notifies RecyclerView and closes every open swipe menu. The focused-row background is tinted
 * with a secondary color read from Settings in the constructor.
 */
package com.selsatia.golive.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.model.ServiceDevice;
import com.selsatia.golive.player.PlayerFactory;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.List;

public class DevicesRecyclerViewAdapter extends RecyclerSwipeAdapter<DevicesRecyclerViewAdapter.ViewHolder> {

    @Override
    public DevicesRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.row_device_swipe, parent, false),
                deleteDeviceClickListener);
    }

    @Override
    public void onBindViewHolder(final DevicesRecyclerViewAdapter.ViewHolder holder, final int position) {

        String currentDeviceId = PlayerFactory.getDeviceId(holder.tvDeviceName.getContext());

        // Only the first row is compared with this device's id, ignoring case. On a match the row
        // is shown checked and its swipe is turned off. Every other row, and the first row when it
        // doesn't match, is unchecked and swipeable.
        if (position == 0 && currentDeviceId.equalsIgnoreCase(items.get(position).getCxDeviceId())) {
            holder.tvDeviceName.setChecked(true);
            holder.swipeLayout.setRightSwipeEnabled(false); // forbid swipe for current device
        } else {
            holder.tvDeviceName.setChecked(false);
            holder.swipeLayout.setRightSwipeEnabled(true);
        }

        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);

        holder.tvDeviceName.setText(items.get(position).getFriendlyName());

        // Lets the swipe library's item manager track this row's open or closed state by position.
        mItemManger.bindView(holder.itemView, position);

        // These position tags are what deleteDeviceClickListener reads. Rebinding after
        // notifyItemRangeChanged rewrites them once rows shift.
        holder.itemView.setTag(R.id.item_view_position, position);
        holder.tvDeleteDevice.setTag(R.id.item_view_position, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    /**
     * Shared by each row's itemView and its delete text view. It is initialized as a field, so it
     * exists before the first onCreateViewHolder call.
     */
    private View.OnClickListener deleteDeviceClickListener = v -> {

        SwipeLayout swipeLayout = (SwipeLayout) v.getTag(R.id.item_swipe_layout_view);

        if (v instanceof LinearLayout) { // meaning click on itemView, not swipe menu item

            return;
        }

        // The position comes from the tag written at bind time, not from the holder.
        int deviceIndex = (int) v.getTag(R.id.item_view_position);

        // The request is sent before the local list changes, so the callback receives the index
        // the device had when it was clicked.
        if (this.callback != null) {
            this.callback.sendDeleteDeviceRequest(deviceIndex);
        }

        // Takes this row's swipe layout out of the item manager's shown layouts before the item
        // itself is removed.
        mItemManger.removeShownLayouts(swipeLayout);

        this.items.remove(deviceIndex);

        notifyItemRemoved(deviceIndex);
        // Rebinds the rows from the removed index onward so their position tags shift down. For
        // example, deleting index 1 of 4 items leaves 3 items, and the rows now at 1 and 2 get
        // tags 1 and 2.
        notifyItemRangeChanged(deviceIndex, this.items.size());

        // Closes any swipe menu still open after the removal.
        mItemManger.closeAllItems();
    };

    static class ViewHolder extends RecyclerView.ViewHolder {

        View itemView;

        SwipeLayout swipeLayout;

        TextView tvDeleteDevice;

        CheckedTextView tvDeviceName;

        View topLayer;

        /**
         * Both clickable views carry the SwipeLayout as a tag, so the shared listener can reach it
         * from either view.
         */
        public ViewHolder(View itemView, View.OnClickListener deleteDeviceClickListener) {
            super(itemView);

            this.itemView = itemView;

            swipeLayout = itemView.findViewById(R.id.swipe);
            tvDeleteDevice = itemView.findViewById(R.id.tv_delete);
            tvDeviceName = itemView.findViewById(R.id.row_device_text);
            topLayer = itemView.findViewById(R.id.top_layer);

            itemView.setTag(R.id.item_swipe_layout_view, swipeLayout);
            tvDeleteDevice.setTag(R.id.item_swipe_layout_view, swipeLayout);

            tvDeleteDevice.setOnClickListener(deleteDeviceClickListener);
            itemView.setOnClickListener(deleteDeviceClickListener);

            // On focus, the top layer gets a layered background whose second layer is tinted with
            // the secondary color. Losing focus restores a plain color background.
            itemView.setOnFocusChangeListener((View v, boolean hasFocus) -> {
                if (hasFocus) {

                    topLayer.setBackgroundResource(R.drawable.bg_focusable_swipe_device_list_item);
                    // The cast requires bg_focusable_swipe_device_list_item to be a layer list
                    // with at least two layers, because layer 1 is read next.
                    LayerDrawable bgInFocus = (LayerDrawable) topLayer.getBackground();
                    Drawable bgSecondLayer = bgInFocus.getDrawable(1);
                    DrawableCompat.setTint(bgSecondLayer, secondaryColor);
                } else {
                    topLayer.setBackgroundResource(R.color.background_user_guide_dialog);
                }
            });
        }
    }

    /**
     * Held by reference, so deletions remove items from the same list object the caller passed in.
     */
    private List<ServiceDevice> items;

    private DevicesAdapterCallback callback;

    /**
     * Static and reassigned by each adapter construction, so every ViewHolder uses the color from
     * the most recently created adapter.
     */
    private static int secondaryColor;

    public DevicesRecyclerViewAdapter(List<ServiceDevice> items, Context context, DevicesAdapterCallback callback) {
        this.items = items;
        this.callback = callback;
        secondaryColor = Settings.getInstance(context).getRemoteResources().getSecondaryColor();
    }

    /**
     * sendDeleteDeviceRequest receives the adapter index of the row being deleted.
     */
    public interface DevicesAdapterCallback {

        void sendDeleteDeviceRequest(int deviceIndex);
    }
}
