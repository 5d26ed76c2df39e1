/*
 * Shows devices as swipe-to-reveal rows, each with a delete action, and uses the swipe library's
 * item manager to track open rows. Each row view and its delete label carry tags holding the row's
 * SwipeLayout and its current position, so one shared click listener can find both. A delete first
 * notifies the callback with the position, then removes the item from the list passed to the
 * constructor and closes all open rows. The first row is marked checked and cannot be swiped right
 * when its device id matches this device's id.
 */
package com.selsatia.golive.adapter;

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

import com.selsatia.golive.App;
import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.model.ServiceDevice;
import com.selsatia.golive.player.PlayerFactory;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.List;

public class DevicesRecyclerViewAdapter extends RecyclerSwipeAdapter<DevicesRecyclerViewAdapter.ViewHolder> {

    /**
     * Static, so each new adapter overwrites the tint that focus handling uses in every holder,
     * including holders created by earlier adapters.
     */
    private static int secondaryColor;

    static class ViewHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayout;
        TextView tvDeleteDevice;
        CheckedTextView tvDeviceName;
        View itemView;
        View topLayer;
        public ViewHolder(View itemView, View.OnClickListener deleteDeviceClickListener) {
            super(itemView);
            this.itemView = itemView;
            swipeLayout = (SwipeLayout)itemView.findViewById(R.id.swipe);
            tvDeleteDevice = (TextView)itemView.findViewById(R.id.tv_delete);
            tvDeviceName = (CheckedTextView)itemView.findViewById(R.id.row_device_text);
            topLayer = itemView.findViewById(R.id.top_layer);

            // The swipe layout tags are set once here; the position tags are set again on every
            // bind.
            itemView.setTag(R.id.item_swipe_layout_view, swipeLayout);
            tvDeleteDevice.setTag(R.id.item_swipe_layout_view, swipeLayout);

            tvDeleteDevice.setOnClickListener(deleteDeviceClickListener);
            itemView.setOnClickListener(deleteDeviceClickListener);
            // On focus the background becomes a layered drawable whose second layer is tinted with
            // the secondary color; losing focus restores a plain color background.
            itemView.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    topLayer.setBackgroundResource(R.drawable.bg_focusable_swipe_device_list_item);
                    Drawable checkMark = ((LayerDrawable) topLayer.getBackground()).getDrawable(1);
                    DrawableCompat.setTint(checkMark, secondaryColor);
                } else {
                    topLayer.setBackgroundResource(R.color.background_user_guide_dialog);
                }
            });
        }
    }

    public interface DevicesAdapterCallback {
        void sendDeleteDeviceRequest(int position);
    }

    private List<ServiceDevice> items;

    private DevicesAdapterCallback callback;

    /**
     * The list is kept by reference, so deletions also remove items from the caller's list.
     */
    public DevicesRecyclerViewAdapter(List<ServiceDevice> items, Context ctx, DevicesAdapterCallback callback) {
        this.items = items;
        this.callback = callback;

        secondaryColor = Settings.getInstance(ctx).getRemoteResources().getSecondaryColor();
    }

    @Override
    public DevicesRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_device_swipe, parent, false);
        return new DevicesRecyclerViewAdapter.ViewHolder(v, deleteDeviceClickListener);
    }

    @Override
    public void onBindViewHolder(DevicesRecyclerViewAdapter.ViewHolder holder, int position) {
        String deviceId = PlayerFactory.getDeviceId(holder.tvDeviceName.getContext());

        // Only the first row is compared with this device's id, so a matching device at a later
        // position shows unchecked and stays swipeable.
        if (position == 0 && deviceId.equalsIgnoreCase(items.get(position).getCxDeviceId())) {
            holder.tvDeviceName.setChecked(true);
            holder.swipeLayout.setRightSwipeEnabled(false);
        } else {
            holder.tvDeviceName.setChecked(false);
            holder.swipeLayout.setRightSwipeEnabled(true);
        }
            holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
            holder.tvDeviceName.setText(items.get(position).getFriendlyName());

            // Lets the swipe library restore this row's open or closed state after recycling.
            mItemManger.bindView(holder.itemView, position);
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

    private View.OnClickListener deleteDeviceClickListener = (View view) -> {
        SwipeLayout swipeLayout = (SwipeLayout) view.getTag(R.id.item_swipe_layout_view);
        // A click on a LinearLayout goes on only on a TV dongle with the row's swipe not closed;
        // clicks on other views, such as the delete label, go straight to deletion.
        if (view instanceof LinearLayout) {
            boolean androidTvAndNotClosed = App.isTvDongle()
                    && swipeLayout.getOpenStatus() != SwipeLayout.Status.Close;
            if (!androidTvAndNotClosed) return;
        }

        // Reads the position stored at the last bind, which is why the rows after a deletion must
        // be rebound.
        int position = (int) view.getTag(R.id.item_view_position);

        if (callback != null) {
            callback.sendDeleteDeviceRequest(position);
        }

        mItemManger.removeShownLayouts(swipeLayout);
        items.remove(position);
        notifyItemRemoved(position);
        // Rebinds the shifted rows so their position tags match; deleting position 1 of four
        // leaves three items, and rows 1 and 2 get new tags.
        notifyItemRangeChanged(position, items.size());
        mItemManger.closeAllItems();
    };
}
