/*
 * Shows connected apps in a RecyclerView, one row per app with only its name bound. A single click
 * listener supplied by the caller is attached to every row when its holder is created. The list is
 * read directly on each bind and count, so changes to it appear only after the caller notifies the
 * adapter.
 */
package com.selsatia.golive.adapter;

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

    public ConnectedAppsAdapter(Context context, List<ConnectedApp> appList, View.OnClickListener onClickListener) {
        this.context = context;
        this.appList = appList;
        this.onClickListener = onClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_connected_app, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the name is bound; the row carries no position or app tag for the shared click
        // listener.
        ConnectedApp app = appList.get(position);
        holder.tvAppName.setText(app.getName());
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvAppName;

        /**
         * The listener is attached once per holder, not per bind, so recycled rows keep the same
         * listener.
         */
        ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(onClickListener);
            tvAppName = itemView.findViewById(R.id.tv_app_name);
        }
    }
}
