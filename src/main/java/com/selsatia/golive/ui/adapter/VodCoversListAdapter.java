/*
 * Shows each VodShortcut cover at one fixed height, with its width scaled from the cover's own
 * resolution so the aspect ratio holds, and sets the title next to it.
 */
package com.selsatia.golive.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.model.vod.Cover;
import com.selsatia.golive.model.vod.VodShortcut;
import com.selsatia.golive.utils.image.ImageDownloadManager;

import java.util.List;

public class VodCoversListAdapter extends RecyclerView.Adapter<VodCoversListAdapter.ViewHolder> {

    private List<VodShortcut> vods;
    private int coverHeight;
    private Settings.RemoteResources res;

    public VodCoversListAdapter(List<VodShortcut> vods, int maxCoverSize, Settings.RemoteResources res) {
        this.vods = vods;
        // The maximum cover size becomes the fixed height of every cover.
        this.coverHeight = maxCoverSize;
        this.res = res;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vod_cover, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Cleared so a reused holder doesn't keep showing the previous cover.
        holder.ivCover.setImageDrawable(null);
        VodShortcut vodShortcut = vods.get(position);
        Cover cover = vodShortcut.getCover();

        // Cast to float before dividing so integer division doesn't truncate the ratio. Example: a
        // 1920 x 1080 cover gives 0.5625, and with coverHeight 300 the width is (int)(300 /
        // 0.5625) = 533.
        float ratio = (float) cover.getResolution().height / cover.getResolution().width;

        int width = (int) (coverHeight / ratio);
        ViewGroup.LayoutParams layoutParams = holder.ivCover.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = coverHeight;
        holder.ivCover.setLayoutParams(layoutParams);

        // Loaded with coverHeight as its size limit and the shared corner radius.
        ImageDownloadManager.showVodCover(holder.ivCover.getContext(), holder.ivCover, cover.getUri(),
                coverHeight, holder.itemView.getResources().getDimensionPixelSize(R.dimen.picture_corner_radius));

        holder.tvTitle.setText(vodShortcut.getTitle());
    }

    @Override
    public int getItemCount() {
        return vods.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        TextView tvTitle;
        ImageView ivCover;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            rootView.setFocusable(true);
            tvTitle = itemView.findViewById(R.id.tv_title);
            ivCover = itemView.findViewById(R.id.iv_cover);
        }

    }
}
