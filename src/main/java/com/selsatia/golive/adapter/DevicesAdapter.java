/*
 * Shows a header row followed by one selectable row per device, and keeps a single device checked.
 * Clicks from device rows go through a private listener built in the constructor. That listener
 * unchecks the previously checked row view, checks the clicked one, remembers the device and then
 * forwards it to the caller's listener. Because row views are recycled, onBindViewHolder works out
 * each row's checked state again from the remembered device. It also keeps the stored row view
 * pointing only at the view that currently shows that device. The header gets the device count on
 * each bind.
 */
package com.selsatia.golive.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatia.golive.App;
import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.model.ServiceDevice;
import com.selsatia.golive.ui.externalfont.ExternalFontCheckedTextView;

import java.util.Collections;
import java.util.List;

/**
 * Lists devices under a single header row. Position 0 is always the header, and position n shows
 * devices[n - 1]. The adapter tracks one checked device at a time.
 */
public class DevicesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private OnAdapterItemClickListener adapterItemClickListener;
    /**
     * Starts empty so the adapter reports only the header row before setDevices is first called.
     */
    private List<ServiceDevice> devices = Collections.emptyList();
    /**
     * The row view that currently shows the checked device, or null when that device is not bound
     * to any view; it is used only to uncheck that row on the next click.
     */
    private ExternalFontCheckedTextView checkedTextView;
    /**
     * The selected device, compared with equals on each bind; it is kept across setDevices calls,
     * so a matching device in a new list stays checked.
     */
    private ServiceDevice checkedDevice;

    private interface OnAdapterItemClickListener {
        void onItemClick(ExternalFontCheckedTextView checkedTextView, ServiceDevice device);
    }

    public DevicesAdapter(Context context, OnItemClickListener listener) {
        // The previous view is unchecked before the new one is checked, so at most one visible row
        // shows a check mark; the caller is notified last, after the internal state is updated.
        this.adapterItemClickListener = (checkedTextView, device) -> {
            if (this.checkedTextView != null) {
                this.checkedTextView.setChecked(false);
            }
            this.checkedTextView = checkedTextView;
            this.checkedTextView.setChecked(true);
            this.checkedDevice = device;
            listener.onItemClick(device);
        };
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the whole list and redraws every row, including the header, whose subtitle depends
     * on the size.
     */
    public void setDevices(List<ServiceDevice> devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        if (viewType == Type.HEADER.id) {
            View header = inflater.inflate(R.layout.row_device_header, parent, false);
            return new HeaderViewHolder(header);
        } else {
            View row = inflater.inflate(R.layout.row_device, parent, false);
            return new DeviceViewHolder(row, adapterItemClickListener);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DeviceViewHolder) {
            DeviceViewHolder deviceHolder = (DeviceViewHolder) holder;
            // Row positions are shifted by one for the header; with three devices the count is
            // four, and position 2 shows devices.get(1).
            ServiceDevice device = devices.get(position - 1);
            deviceHolder.bind(device);
            boolean checked = device.equals(checkedDevice);
            deviceHolder.textView.setChecked(checked);
            // When a recycled view that held the checked device is rebound to another device, the
            // stored reference is cleared so a later click does not uncheck an unrelated row.
            if (checked) {
                checkedTextView = deviceHolder.textView;
            } else if (checkedTextView == deviceHolder.textView) {
                checkedTextView = null;
            }
        } else {
            ((HeaderViewHolder) holder).bind(devices.size());
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return Type.HEADER.id;
        } else {
            return Type.DEVICE.id;
        }
    }

    @Override
    public int getItemCount() {
        // One extra item for the header, so an empty list still shows one row.
        return devices.size() + 1;
    }

    private static class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private OnAdapterItemClickListener itemClickListener;
        private ExternalFontCheckedTextView textView;
        private ServiceDevice device;

        private DeviceViewHolder(View itemView, OnAdapterItemClickListener itemClickListener) {
            super(itemView);
            this.itemClickListener = itemClickListener;
            this.textView = itemView.findViewById(R.id.row_device_text);
            itemView.setOnClickListener(this);
        }

        private void bind(ServiceDevice device) {
            this.device = device;
            textView.setText(device.getFriendlyName());
            // The primary color is read on every bind rather than once per holder.
            int primaryColor = Settings.getInstance(App.getContext()).getRemoteResources().getPrimaryColor();
            textView.setTextColor(primaryColor);
        }

        @Override
        public void onClick(View v) {
            // Passes this holder's text view along with the device so the adapter can check it and
            // uncheck the earlier one.
            itemClickListener.onItemClick(textView, device);
        }
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView tvSubtitle;
        private TextView tvSubtitleSelect;
        private TextView tvTitle;
        private ImageView ivIcon;

        HeaderViewHolder(View itemView) {
            super(itemView);
            this.tvSubtitle = itemView.findViewById(R.id.devices_list_subtitle);
            this.tvSubtitleSelect = itemView.findViewById(R.id.devices_list_subtitle_select);
            this.tvTitle = itemView.findViewById(R.id.devices_list_title);
            this.ivIcon = itemView.findViewById(R.id.header_icon);
            // Header colors are applied once when the header is created, not on each bind.
            int primaryColor = Settings.getInstance(itemView.getContext()).getRemoteResources().getPrimaryColor();
            tvTitle.setTextColor(primaryColor);
            tvSubtitle.setTextColor(primaryColor);
            tvSubtitleSelect.setTextColor(primaryColor);
            ViewCompat.setBackgroundTintList(ivIcon, ColorStateList.valueOf(primaryColor));
        }

        private void bind(int count) {
            tvSubtitle.setText(itemView.getContext().getString(R.string.subtitle_device_limit_reached, count, count));
        }

    }

    private enum Type {

        /**
         * These ids are what getItemViewType returns and what onCreateViewHolder compares against.
         */
        HEADER(0), DEVICE(1);

        final int id;

        Type(int id) {
            this.id = id;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ServiceDevice device);
    }

}
