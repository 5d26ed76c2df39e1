/*
 * Binds a RecyclerView in which position 0 is a loading footer view and every later position shows
 * one VodShortcut's cover and title. Items are offset by one, so position p shows vods[p - 1] and
 * the count is the list size plus one. The list and the cover size come from the data provider at
 * construction, and each bound view is tagged with its absolute position, footer included.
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
import com.selsatia.golive.model.vod.VodShortcut;
import com.selsatia.golive.utils.image.ImageDownloadManager;
import com.selsatia.golive.utils.vod.VodLayoutManagerDataProvider;

import java.util.List;

public class VodAdapter extends RecyclerView.Adapter {

    private List<VodShortcut> vods;

    /**
     * Size limit passed to the cover loader, read from the provider once at construction.
     */
    private int maxCoverSize;

    private VodLayoutManagerDataProvider dataProvider;

    private Settings.RemoteResources res;

    /**
     * When false, the footer row is still created and counted, but it is set to GONE.
     */
    private boolean footerVisible;

    public VodAdapter(VodLayoutManagerDataProvider dataProvider, Settings.RemoteResources res) {
        this(dataProvider, res, true);
    }

    public VodAdapter(VodLayoutManagerDataProvider dataProvider, Settings.RemoteResources res, boolean footerVisible) {
        this.vods = dataProvider.getVodItems();
        this.maxCoverSize = dataProvider.getMaxCoverSize();
        this.dataProvider = dataProvider;
        this.footerVisible = footerVisible;
        this.res = res;
    }

    /**
     * Replaces the list without notifying, so nothing is redrawn until the adapter is notified.
     */
    public void setVods(List<VodShortcut> vods) {
        this.vods = vods;
    }

    /**
     * Empties the held list in place; afterwards only the footer remains, for a count of 1.
     */
    public void clean() {
        vods.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            // The footer type is only position 0. When footerVisible is false it is hidden with GONE
            // but still counted.
            case VodLayoutManagerDataProvider.VIEW_TYPE_FOOTER_LOADING: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vod_footer_view, parent, false);
                if(!footerVisible)
                    view.setVisibility(View.GONE);
                return new FooterViewHolder(view);
            }
            case VodLayoutManagerDataProvider.VIEW_TYPE_VOD_ITEM: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_vod, parent, false);
                return new VodViewHolder(view);
            }
            default:
                throw new IllegalArgumentException("Invalid viewType: " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Tagged before the footer check so the footer at position 0 carries the tag too.
        holder.itemView.setTag(R.id.lm_item_absolute_position, position);
        if (position == 0) {
            return;
        }
        VodViewHolder categoryVodHolder = (VodViewHolder) holder;
        // Cleared first so a reused holder doesn't keep showing the previous cover until the new
        // one is set.
        categoryVodHolder.ivCover.setImageDrawable(null);
        // Shifted by one for the footer: position 1 maps to index 0.
        VodShortcut vodShortcut = vods.get(position - 1);

        ImageDownloadManager.showVodCover(categoryVodHolder.ivCover.getContext(),
                categoryVodHolder.ivCover, vodShortcut.getCover().getUri(), maxCoverSize,
                holder.itemView.getResources().getDimensionPixelSize(R.dimen.picture_corner_radius));

        categoryVodHolder.tvTitle.setText(vodShortcut.getTitle());
    }

    @Override
    public int getItemCount() {
        // One extra for the footer at position 0; for example, 10 vods give 11 items.
        return vods.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position != 0) {
            return VodLayoutManagerDataProvider.VIEW_TYPE_VOD_ITEM;
        }
        return VodLayoutManagerDataProvider.VIEW_TYPE_FOOTER_LOADING;

    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class VodViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        ImageView ivCover;

        VodViewHolder(View itemView) {
            super(itemView);
            itemView.setFocusable(true);
            tvTitle = itemView.findViewById(R.id.tv_title);
            ivCover = itemView.findViewById(R.id.iv_cover);
        }

    }

}
