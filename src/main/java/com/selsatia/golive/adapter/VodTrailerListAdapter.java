/*
 * Shows one numbered row per trailer, labelled with the localized trailer string and a 1-based
 * index; only the list's size is used, not the Movie objects. A single click listener is shared by
 * every row and receives the clicked row view.
 */
package com.selsatia.golive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatia.golive.R;
import com.selsatia.golive.model.vod.Movie;
import com.selsatia.golive.ui.externalfont.ExternalFontTextView;

import java.util.List;
import java.util.Locale;

public class VodTrailerListAdapter extends RecyclerView.Adapter<VodTrailerListAdapter.ViewHolder> {

    private Context context;
    private List<Movie> trailerList;
    private View.OnClickListener onClickListener;

    public VodTrailerListAdapter(Context context, List<Movie> trailerList,
                                 View.OnClickListener onClickListener) {
        this.context = context;
        this.trailerList = trailerList;
        this.onClickListener = onClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.row_trailer, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Locale.US keeps the index in ASCII digits; position 0 becomes the trailer text followed
        // by 1.
        holder.tvTrailer.setText(String.format(Locale.US, "%s %d", context.getString(R.string
                .vod_info_trailer), position + 1));
    }

    @Override
    public int getItemCount() {
        return trailerList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ExternalFontTextView tvTrailer;

        ViewHolder(View itemView) {
            super(itemView);
            itemView.setFocusable(true);
            // Set once per holder at creation rather than on each bind, since the same listener
            // serves every position.
            itemView.setOnClickListener(onClickListener);
            tvTrailer = (ExternalFontTextView) itemView.findViewById(R.id.tv_trailer_name);
        }
    }
}
