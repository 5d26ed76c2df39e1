package com.selsatia.golive.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.model.vod.TvSeriesSeason;

import java.util.ArrayList;

/**
 * Horizontal season tabs. The selected season is drawn in full primary colour with a marker line
 * under it; the others are dimmed.
 */
public class TvSeriesSeasonsAdapter extends RecyclerView.Adapter<TvSeriesSeasonsAdapter.ViewHolder> {

    /** How many tabs share the container width at least. */
    private static final int MIN_VISIBLE_SEASONS = 4;

    private final ArrayList<TvSeriesSeason> seasons;
    private final Settings.RemoteResources res;
    private final int minItemWidth;
    /** The first season is shown first. */
    private int selectedPosition = 0;

    /**
     * @param containerWidth width of the screen content; 0 when not laid out yet, then tabs wrap
     *                       their titles
     */
    public TvSeriesSeasonsAdapter(ArrayList<TvSeriesSeason> seasons, Settings.RemoteResources res,
                                  int containerWidth) {
        this.seasons = seasons;
        this.res = res;
        this.minItemWidth = containerWidth / MIN_VISIBLE_SEASONS;
    }

    public void setSelectedPosition(int position) {
        if (position == selectedPosition) {
            return;
        }
        int previous = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(previous);
        notifyItemChanged(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tv_series_season, parent, false);
        view.setMinimumWidth(minItemWidth);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        boolean selected = position == selectedPosition;
        holder.tvTitle.setText(seasons.get(position).getTitle());
        holder.tvTitle.setTextColor(selected ? res.getPrimaryColor() : res.getPrimaryColorWithAlpha(154));
        holder.viewMarker.setBackgroundColor(res.getSecondaryColor());
        holder.viewMarker.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setSelected(selected);
    }

    @Override
    public int getItemCount() {
        return seasons.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView tvTitle;
        final View viewMarker;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            viewMarker = itemView.findViewById(R.id.view_marker);
        }
    }
}
