/*
 * Binds a list of VOD shortcuts to cover cells, each showing its first cover image, sized from
 * that cover's aspect ratio, and its title. On TV dongle devices running Lollipop or later, each
 * cell also gets a focus listener that animates it. It also gets focus links that let D-pad
 * navigation leave the horizontal row: up and down go to the two vertical neighbour ids, and the
 * row's first and last cells hand left and right focus to those same ids. The neighbour ids are
 * read at bind time, so they must be set before cells are bound.
 */
package com.selsatia.golive.adapter;

import android.os.Build;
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
import com.selsatia.golive.model.vod.Cover;
import com.selsatia.golive.model.vod.VodShortcut;
import com.selsatia.golive.utils.animation.AnimateUtil;
import com.selsatia.golive.utils.image.ImageDownloadManager;

import java.util.List;

public class VodCoversListAdapter extends RecyclerView.Adapter<VodCoversListAdapter.ViewHolder> {

    private List<VodShortcut> vods;
    private int coverHeight;
    private Settings.RemoteResources res;
    private int previousVerticalViewId;
    private int nextVerticalViewId;

    /**
     * used on TV dongle devices
     */
    private View.OnFocusChangeListener onVodFocusChangeListener = (view, hasFocus) -> {
        if (hasFocus) {
            ViewCompat.setElevation(view, 1.0F);
            AnimateUtil.animateVodListCellIn(view);
        } else {
            AnimateUtil.animateVodListCellOut(view);
            ViewCompat.setElevation(view, 0.0F);
        }
    };

    public VodCoversListAdapter(List<VodShortcut> vods, int coverHeight, Settings.RemoteResources res) {
        this.vods = vods;
        this.coverHeight = coverHeight;
        this.res = res;
    }

    public void setPreviousVerticalViewId(int previousVerticalViewId) {
        this.previousVerticalViewId = previousVerticalViewId;
    }

    public void setNextVerticalViewId(int nextVerticalViewId) {
        this.nextVerticalViewId = nextVerticalViewId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vod_cover, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(VodCoversListAdapter.ViewHolder holder, int position) {
        VodShortcut vod = vods.get(position);

        //will show first cover from the list
        Cover cover;
        // A VOD without covers gets a 1920x1080 placeholder cover, so the width calculation below
        // still has a resolution to work from.
        if (vod.getCovers().isEmpty()) {
            cover = new Cover("dummy_id", "dummy_url", new Cover.Resolution(1920, 1080));
        } else {
            cover = vod.getCovers().get(0);
        }
        if (cover != null) {
            // Width is coverHeight divided by height/width; for 1920x1080 the ratio is 0.5625, so
            // a coverHeight of 300 gives round(533.3) = 533 px.
            float ratio = (float)cover.getResolution().height / cover.getResolution().width;

            ImageDownloadManager.loadRemotePlaceholder(holder.ivCover, Math.round(coverHeight / ratio), coverHeight, res);
            ImageDownloadManager.showVodCover(holder.ivCover.getContext(), holder.ivCover,
                    cover.getUri(), coverHeight, -1);
        }

        holder.tvTitle.setText(vod.getTitle());

        if (App.isTvDongle() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.rootView.setOnFocusChangeListener(onVodFocusChangeListener);
            holder.rootView.setNextFocusUpId(previousVerticalViewId);
            holder.rootView.setNextFocusDownId(nextVerticalViewId);

            // Holders are recycled, so cells away from the edges must reset left and right focus
            // to NO_ID, or they would keep the edge links from a previous binding.
            if (position == 0) {
                holder.rootView.setNextFocusLeftId(previousVerticalViewId);
            } else {
                holder.rootView.setNextFocusLeftId(View.NO_ID);
            }
            if (position == getItemCount() - 1) {
                holder.rootView.setNextFocusRightId(nextVerticalViewId);
            } else {
                holder.rootView.setNextFocusRightId(View.NO_ID);
            }
        }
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
            this.rootView = itemView;
            // Cells must be focusable to receive D-pad focus and the focus listener.
            rootView.setFocusable(true);
            tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
            ivCover = (ImageView) rootView.findViewById(R.id.iv_cover);
        }
    }
}
