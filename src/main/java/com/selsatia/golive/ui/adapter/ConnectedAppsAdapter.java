/*
 * Shows one row per connected app, with only its name filled in. Every row gets the single click
 * listener passed to the constructor, attached when the holder is created; the listener receives
 * only the clicked view and must work out which app that is.
 */
package com.selsatia.golive.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatia.golive.R;
import com.selsatia.golive.model.ConnectedApp;

import java.util.List;

public class ConnectedAppsAdapter extends RecyclerView.Adapter<ConnectedAppsAdapter.ViewHolder> {

    private Context context;
    private List<ConnectedApp> appList;
    private View.OnClickListener onClickListener;

    public ConnectedAppsAdapter(Context context, List<ConnectedApp> appList, View.OnClickListener listener) {
        this.context = context;
        this.appList = appList;
        this.onClickListener = listener;
    }

    @Override
    public ConnectedAppsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.row_connected_app, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ConnectedAppsAdapter.ViewHolder holder, int position) {
        // The list is read at bind time, so the caller must notify the adapter after changing it.
        ConnectedApp app = appList.get(position);

        holder.tvAppName.setText(app.getName());
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }


    /**
     * An inner class, so each holder reads the enclosing adapter's click listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvAppName;

        ViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(onClickListener);
            tvAppName = (TextView) itemView.findViewById(R.id.tv_app_name);
        }
    }
}
