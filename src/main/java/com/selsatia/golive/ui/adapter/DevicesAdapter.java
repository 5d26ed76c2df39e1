/*
 * Shows a list of service devices in a RecyclerView below a single header row, and keeps one
 * device marked as selected. Adapter position 0 is always the header and device i sits at position
 * i + 1, so getItemViewType, getItemCount and onBindViewHolder all apply the same one-row offset.
 * A click on a device row goes from DeviceViewHolder to the private adapter-level listener built
 * in the constructor. That listener moves the check mark, remembers the device and then calls the
 * caller's OnItemClickListener. Header and device rows take their text colors from the remote
 * resources in Settings.
 */
package com.selsatia.golive.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatia.golive.App;
import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.model.ServiceDevice;
import com.selsatia.golive.ui.customview.externalfont.ExternalFontCheckedTextView;

import java.util.Collections;
import java.util.List;

public class DevicesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The ids double as the RecyclerView view type values returned by getItemViewType and tested
     * in onCreateViewHolder.
     */
    private static enum Type {
        HEADER(0), DEVICE(1);

        final int id;

        Type(int id) {
            this.id = id;
        }
    }

    /**
     * Starts as an empty list, so getItemCount returns 1 (the header only) until setDevices is
     * called.
     */
    private List<ServiceDevice> devices = Collections.emptyList();
    /**
     * Row view that currently shows the check mark. It is unchecked when another row is clicked,
     * and it is re-pointed in onBindViewHolder whenever the selected device's row is bound.
     */
    private ExternalFontCheckedTextView checkedTextView;
    /**
     * Selection is kept by device and compared with equals, so it survives the rebinding and
     * recycling of rows.
     */
    private ServiceDevice selectedDevice;
    private OnAdapterItemClickListener adapterItemClickListener;
    private final LayoutInflater inflater;

    public DevicesAdapter(Context context, OnItemClickListener listener) {
        // Wraps the caller's listener. The previous check is cleared before the new one is set, so
        // at most one tracked row is checked, and the selection is stored before the caller is
        // notified.
        adapterItemClickListener = (selectedCheckedTextView, selectedServiceDevice) -> {
            if (checkedTextView != null) {
                checkedTextView.setChecked(false);
            }
            checkedTextView = selectedCheckedTextView;
            checkedTextView.setChecked(true);
            selectedDevice = selectedServiceDevice;
            listener.onItemClick(selectedServiceDevice);
        };
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list by reference and redraws every row. selectedDevice is not reset, so a
     * device in the new list that equals it shows as checked again.
     */
    public void setDevices(List<ServiceDevice> devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the header id gets a device row.
        if (viewType == Type.HEADER.id) {
            return new HeaderViewHolder(inflater.inflate(R.layout.row_device_header, parent, false));
        }
        return new DeviceViewHolder(inflater.inflate(R.layout.row_device, parent, false), adapterItemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DeviceViewHolder) {
            DeviceViewHolder deviceHolder = (DeviceViewHolder) holder;
            // Subtracts the header row. With 3 devices there are 4 items, and position 2 binds
            // devices.get(1).
            ServiceDevice device = devices.get(position - 1);
            deviceHolder.bind(device);
            boolean selected = device.equals(selectedDevice);
            // Set on every bind, not only when the row is selected, so a recycled row that last
            // showed the check mark is cleared.
            deviceHolder.textView.setChecked(selected);
            if (selected) {
                checkedTextView = deviceHolder.textView;
            }
        } else {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // The header subtitle is filled from the current device count.
            headerViewHolder.bind(devices.size());
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return Type.HEADER.id;
        }
        return Type.DEVICE.id;
    }

    @Override
    public int getItemCount() {
        // One extra item for the header, so the header still shows when the device list is empty.
        return devices.size() + 1;
    }

    public interface OnItemClickListener {
        void onItemClick(@NonNull ServiceDevice item);
    }

    /**
     * Internal click path that also hands over the clicked row's text view, so the adapter can
     * move the check mark itself.
     */
    private interface OnAdapterItemClickListener {
        void onItemClick(@NonNull ExternalFontCheckedTextView checkedTextView, @NonNull ServiceDevice item);
    }

    private static class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ExternalFontCheckedTextView textView;
        private ServiceDevice device;
        private OnAdapterItemClickListener itemClickListener;

        private DeviceViewHolder(View view, OnAdapterItemClickListener listener) {
            super(view);
            this.itemClickListener = listener;
            textView = view.findViewById(R.id.row_device_text);
            view.setOnClickListener(this);
        }

        private void bind(@NonNull ServiceDevice device) {
            this.device = device;
            textView.setText(device.getFriendlyName());
            // The primary color is read from Settings through the application context on each
            // bind.
            int primaryColor = Settings.getInstance(App.getContext()).getRemoteResources().getPrimaryColor();
            textView.setTextColor(primaryColor);
        }

        @Override
        public void onClick(View v) {
            // Reports the device from the most recent bind of this holder.
            itemClickListener.onItemClick(textView, device);
        }
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;

        private TextView tvSubtitle;

        private TextView tvSubtitleSelect;

        private ImageView ivIcon;

        /**
         * Colors are applied once per header holder here because they don't depend on the bound
         * count; only the subtitle text changes in bind.
         */
        HeaderViewHolder(View itemView) {
            super(itemView);
            tvSubtitle = itemView.findViewById(R.id.devices_list_subtitle);
            tvSubtitleSelect = itemView.findViewById(R.id.devices_list_subtitle_select);
            tvTitle = itemView.findViewById(R.id.devices_list_title);
            ivIcon = itemView.findViewById(R.id.header_icon);

            Settings.RemoteResources remoteResources = Settings.getInstance(itemView.getContext()).getRemoteResources();
            int primaryColor = remoteResources.getPrimaryColor();

            tvTitle.setTextColor(primaryColor);
            tvSubtitle.setTextColor(primaryColor);
            tvSubtitleSelect.setTextColor(primaryColor);
            ViewCompat.setBackgroundTintList(ivIcon, ColorStateList.valueOf(primaryColor));
        }

        private void bind(int deviceAmount) {
            // The same count fills both format arguments of the string resource.
            tvSubtitle.setText(itemView.getContext().getString(R.string.subtitle_device_limit_reached, deviceAmount, deviceAmount));
        }
    }
}
