/*
 * Feeds a RecyclerView of VOD titles in which adapter position 0 is a footer view and every later
 * position p shows vods[p - 1] as a cover image and a title. Covers load through
 * ImageDownloadManager, with a remote placeholder first, at the maximum size given by the
 * provider. On TV dongles, one shared focus listener reports the focused position back to the
 * layout data provider and raises the focused cell.
 */
package com.selsatia.golive.adapter;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatia.golive.App;
import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.model.vod.Cover;
import com.selsatia.golive.model.vod.VodShortcut;
import com.selsatia.golive.ui.vod.VodLayoutManagerDataProvider;
import com.selsatia.golive.utils.animation.AnimateUtil;
import com.selsatia.golive.utils.image.ImageDownloadManager;

import java.util.List;

public class VodAdapter extends RecyclerView.Adapter {
    private List<VodShortcut> vods;
    private int maxCoverSize;
    private VodLayoutManagerDataProvider dataProvider;
    /**
     * When false, the footer is still inflated but set to GONE, so it takes no space.
     */
    private boolean footerVisible;
    private Settings.RemoteResources res;

    public VodAdapter(VodLayoutManagerDataProvider provider, Settings.RemoteResources resources) {
        this(provider, resources, true);
    }

    public VodAdapter(VodLayoutManagerDataProvider provider, Settings.RemoteResources resources,
                      boolean visible) {
        vods = provider.getVodItems();
        maxCoverSize = provider.getMaxCoverSize();
        dataProvider = provider;
        footerVisible = visible;
        res = resources;
    }

    /**
     * Does not notify the adapter, so the caller has to request a redraw.
     */
    public void setVods(List<VodShortcut> vods) {
        this.vods = vods;
    }

    /**
     * Clears the current list object in place instead of replacing it, then redraws.
     */
    public void clean() {
        vods.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0: {
                View footer = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_vod_footer_view, parent, false);
                if (!footerVisible) {
                    footer.setVisibility(View.GONE);
                }
                return new FooterViewHolder(footer);
            }
            case 1: {
                View vod = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_category_vod, parent, false);
                return new VodViewHolder(vod);
            }
            default:
                throw new IllegalArgumentException("Invalid viewType: " + viewType);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always type 0, the footer, and every other position is type 1, an item;
        // these match the cases in onCreateViewHolder.
        return (position == 0 ? 0 : 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every row stores its absolute position so that the focus listener can report it.
        holder.itemView.setTag(R.id.lm_item_absolute_position, position);
        if (position != 0) {
            VodViewHolder vodHolder = (VodViewHolder) holder;
            // Indexes are offset by one for the footer at position 0; for example, position 3
            // shows vods[2].
            VodShortcut vod = vods.get(position - 1);
            Cover cover = null;

            if (!vod.getCovers().isEmpty()) {
                cover = (Cover) vod.getCovers().get(0);
            } else {
                cover = new Cover("dummy_id", "dummy_url", new Cover.Resolution(1920, 1080));
            }

            if (cover != null) {
                // Aspect is height over width; for example, 1080/1920 gives 0.5625, and a value
                // above 1 means a portrait cover.
                float aspect = (float) cover.getResolution().height / (float) cover.getResolution().width;
                ImageDownloadManager.loadRemotePlaceholder(vodHolder.ivCover, res);

                if (aspect > 1f) {
                    ImageDownloadManager.showVodCover(vodHolder.ivCover.getContext(),
                            vodHolder.ivCover, cover.getUri(), maxCoverSize, -1);
                } else {
                    ImageDownloadManager.showVodCover(vodHolder.ivCover.getContext(),
                            vodHolder.ivCover, cover.getUri(), maxCoverSize, -1);
                }
            }

            vodHolder.tvTitle.setText(vod.getTitle());
            // Focus handling calls setZ, which exists from Lollipop onward.
            if (App.isTvDongle()
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                vodHolder.itemView.setOnFocusChangeListener(onVodFocusChangeListener);
            }
        }
    }

    /**
     * One listener instance serves every row, so currentView is whichever row changed focus last,
     * and the posted layout request targets that row.
     */
    private View.OnFocusChangeListener onVodFocusChangeListener = new View.OnFocusChangeListener() {
        private View currentView;
        private Runnable requestLayoutCommand = () ->
                currentView.requestLayout();

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            currentView = v;
            if (hasFocus) {
                int position = (int) v.getTag(R.id.lm_item_absolute_position);
                dataProvider.setFocusedItemPosition(position);
                v.setZ(1f);
                // Removing the callback before posting keeps at most one pending layout request on
                // this view.
                v.removeCallbacks(requestLayoutCommand);
                v.post(requestLayoutCommand);
            } else {
                // A value of -1 tells the provider that no item is focused.
                dataProvider.setFocusedItemPosition(-1);
                v.removeCallbacks(requestLayoutCommand);
                v.post(requestLayoutCommand);
                AnimateUtil.animateVodGridCellOut(v);
                v.setZ(0f);
            }
        }
    };

    @Override
    public int getItemCount() {
        // One extra slot holds the footer, so an empty list still gives a count of 1.
        return vods.size() + 1;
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
            // Rows are made focusable so that the focus listener can fire on them.
            itemView.setFocusable(true);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            ivCover = (ImageView) itemView.findViewById(R.id.iv_cover);
        }
    }
}
