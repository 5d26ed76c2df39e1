/*
 * Shows one clickable row per trailer in a RecyclerView, labelling each row with a localized
 * trailer word and its one-based index. The trailer list only sets the item count, because binding
 * never reads the Movie objects. Every row shares the single click listener passed in, so that
 * listener receives only the clicked view and must work out which row it was.
 */
package com.selsatia.golive.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatia.golive.R;
import com.selsatia.golive.model.vod.Movie;
import com.selsatia.golive.ui.customview.externalfont.ExternalFontTextView;

import java.util.List;
import java.util.Locale;

public class VodTrailerListAdapter extends RecyclerView.Adapter<VodTrailerListAdapter.ViewHolder> {
    private Context context;

    private View.OnClickListener onClickListener;

    private List<Movie> trailerList;

    public VodTrailerListAdapter(Context context, List<Movie> trailerList, View.OnClickListener onClickListener) {
        this.context = context;
        this.trailerList = trailerList;
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public VodTrailerListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_trailer, parent, false);
        return new VodTrailerListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VodTrailerListAdapter.ViewHolder holder, int position) {
        // The label is the trailer string followed by position + 1, so the row at position 0 reads
        // "<trailer text> 1". Locale.US keeps the number formatting the same whatever the device
        // locale.
        holder.tvTrailer.setText(String.format(Locale.US, "%s %d",
                context.getString(R.string.vod_info_trailer), position + 1));
    }

    @Override
    public int getItemCount() {
        return trailerList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ExternalFontTextView tvTrailer;

        ViewHolder(View itemView) {
            super(itemView);
            // Rows are made focusable so focus navigation can land on them. The click listener is
            // attached once per holder rather than on every bind.
            itemView.setFocusable(true);
            itemView.setOnClickListener(onClickListener);
            this.tvTrailer = itemView.findViewById(R.id.tv_trailer_name);
        }
    }
}
