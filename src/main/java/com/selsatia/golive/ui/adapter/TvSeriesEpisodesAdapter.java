/*
 * Binds each episode of the shared list to a row and forwards row taps, action-button taps and
 * delete taps to the delegate, always by the row's current position. The download side pushes
 * state and progress in through setD2gUiState and setDownloadProgress, passing the row's holder
 * when it is on screen and null otherwise. Each state decides which of the action icon, progress
 * wheel, delete button and bold subtitle a row shows. d2gUiStates must stay as long as the episode
 * list, so after the owner refills the list it has to call resetD2gUiStates before rows are bound
 * again.
 */
package com.selsatia.golive.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.model.vod.TvSeriesEpisode;
import com.selsatia.golive.ui.customview.ProgressWheelView;
import com.selsatia.golive.utils.image.ImageDownloadManager;

import java.util.ArrayList;

import static com.selsatia.golive.ui.fragment.vod.downloadview.DownloadViewContractKt.*;

/**
 * Episodes of the selected season, each with its download button. d2gUiStates holds one
 * D2G_UI_STATE_* value per position so a rebound row shows its last state; rows start with no
 * download button until the download presenter sets their states.
 */
public class TvSeriesEpisodesAdapter extends RecyclerView.Adapter<TvSeriesEpisodesAdapter.EpisodeViewHolder> {

    /**
     * Download-not-available hides both buttons, so a fresh row shows no download controls.
     */
    private static final int DEFAULT_D2G_UI_STATE = D2G_UI_STATE_DOWNLOAD_NOT_AVAILABLE;

    /**
     * The owner's list itself, not a copy, so refilling it changes what getItemCount and binding
     * see.
     */
    private final ArrayList<TvSeriesEpisode> episodes;
    private final Settings.RemoteResources res;
    private final TvSeriesEpisodesAdapterDelegate delegate;
    /**
     * Indexed like episodes: d2gUiStates.get(i) is the state of episodes.get(i).
     */
    private final ArrayList<Integer> d2gUiStates = new ArrayList<>();

    public TvSeriesEpisodesAdapter(ArrayList<TvSeriesEpisode> episodes, Settings.RemoteResources res,
                                   TvSeriesEpisodesAdapterDelegate delegate) {
        this.episodes = episodes;
        this.res = res;
        this.delegate = delegate;
        // Runs after episodes is assigned, since it sizes the state list from it.
        resetD2gUiStates();
    }

    /**
     * Sets every row back to the default state, sized to the current episode list (the list is
     * refilled in place when another season loads).
     */
    public void resetD2gUiStates() {
        // Clearing first keeps the size equal to the episode count, e.g. 8 states for an 8-episode
        // season even if the previous season had 12.
        d2gUiStates.clear();
        for (int i = 0; i < episodes.size(); i++) {
            d2gUiStates.add(DEFAULT_D2G_UI_STATE);
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the state list, unlike
     * setD2gUiState, which ignores such a position.
     */
    public int getD2gUiState(int position) {
        return d2gUiStates.get(position);
    }

    @NonNull
    @Override
    public EpisodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tv_series_episode, parent, false);
        return new EpisodeViewHolder(view, res);
    }

    @Override
    public void onBindViewHolder(@NonNull EpisodeViewHolder holder, int position) {
        final TvSeriesEpisode episode = episodes.get(position);
        Context context = holder.itemView.getContext();

        // Requests the preview at the view's layout width and height, with corners rounded by the
        // picture_corner_radius dimension.
        ImageDownloadManager.showPreview(context, holder.ivPreview, episode.getCover().getUri(), false,
                holder.ivPreview.getLayoutParams().width, holder.ivPreview.getLayoutParams().height,
                context.getResources().getDimensionPixelSize(R.dimen.picture_corner_radius));
        // Both numbers become strings for the label format, e.g. episode 3 with latest episode 10
        // gives the arguments "3" and "10".
        holder.tvEpisodeNumber.setText(context.getString(R.string.episode_number_of_label,
                String.valueOf(episode.getEpisodeNumber()), String.valueOf(episode.getLatestEpisodeNumber())));
        holder.tvTitle.setText(episode.getTitle());
        holder.tvRuntime.setText(episode.getRuntime());

        // The listeners read the holder's current position, so a moved row acts on its own episode.
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                delegate.onStartPlayback(episodes.get(pos));
            }
        });
        holder.btnAction.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                // Sends the state stored for the row at tap time, so the delegate can tell from it
                // what the tap should do.
                delegate.onActionBtnClick(episodes.get(pos).getId(), getD2gUiState(pos));
            }
        });
        holder.btnDelete.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                delegate.deleteDownload(episodes.get(pos).getId());
            }
        });

        // Reapplies the stored state on every bind, since a recycled holder may still show another
        // row's icon, wheel or rotation.
        setD2gUiState(position, d2gUiStates.get(position), holder);
    }

    @Override
    public int getItemCount() {
        return episodes.size();
    }

    /**
     * A null holder (row not on screen) is skipped; its next bind reads the progress from the delegate.
     */
    public void setDownloadProgress(float progress, EpisodeViewHolder holder) {
        if (holder != null) {
            holder.pwDownloadProgress.setInstantProgress(progress);
        }
    }

    /**
     * Stores the state of the position and, when the row is on screen (holder not null), shows
     * it: the button icon, the progress wheel, the delete button and the status text.
     */
    public void setD2gUiState(int position, int state, EpisodeViewHolder holder) {
        // A position outside the current list is dropped without storing anything, e.g. position
        // 10 after the list shrank to 8.
        if (position < 0 || position >= d2gUiStates.size()) {
            return;
        }
        // Stored before the holder check so an off-screen row shows this state when it is next
        // bound.
        d2gUiStates.set(position, state);
        if (holder == null) {
            return;
        }
        Context context = holder.itemView.getContext();
        // A rotation left from D2G_UI_STATE_UPDATING_LICENSE stops on any other state.
        if (state != D2G_UI_STATE_UPDATING_LICENSE && holder.btnAction.getAnimation() != null) {
            holder.btnAction.getAnimation().cancel();
            holder.btnAction.clearAnimation();
        }
        // Resets the row to a baseline: action and delete buttons shown, wheel hidden and still.
        // Each case below then changes only what differs from it.
        holder.btnAction.setVisibility(View.VISIBLE);
        holder.pwDownloadProgress.setVisibility(View.GONE);
        // Stops any spin left from a preparing state, even when the new state shows the wheel
        // again.
        holder.pwDownloadProgress.stopSpinning();
        holder.btnDelete.setVisibility(View.VISIBLE);
        switch (state) {
            case D2G_UI_STATE_AVAILABLE_FOR_DOWNLOAD:
                holder.btnAction.setImageResource(R.drawable.ic_vod_download);
                holder.btnDelete.setVisibility(View.GONE);
                holder.tvSubtitle.setText(null);
                break;
            case D2G_UI_STATE_DOWNLOAD_NOT_AVAILABLE:
                holder.btnAction.setVisibility(View.GONE);
                holder.btnDelete.setVisibility(View.GONE);
                holder.tvSubtitle.setText(null);
                break;
            case D2G_UI_STATE_PREPARING_DOWNLOAD:
            // Both preparing states look the same: no icon, a wheel spinning without end and the
            // downloading subtitle.
            case D2G_UI_STATE_PREPARE_FOR_DOWNLOAD:
                holder.btnAction.setImageDrawable(null);
                holder.pwDownloadProgress.setVisibility(View.VISIBLE);
                holder.pwDownloadProgress.spin();
                holder.btnDelete.setVisibility(View.GONE);
                holder.tvSubtitle.setText(toBold(context.getString(R.string.vod_info_d2g_downloading)));
                break;
            case D2G_UI_STATE_DOWNLOAD_PROGRESS:
            case D2G_UI_STATE_DOWNLOAD_PAUSE:
                // Pause icon while downloading, resume icon while paused; both show the wheel with
                // the stored progress.
                holder.btnAction.setImageResource(state == D2G_UI_STATE_DOWNLOAD_PROGRESS ? R.drawable.ic_downloads_pause : R.drawable.ic_downloads_resume);
                holder.pwDownloadProgress.setVisibility(View.VISIBLE);
                holder.pwDownloadProgress.setLinearProgress(true);
                // The delegate gives the current fraction, so the wheel is right even when this
                // row was off screen during earlier progress updates.
                holder.pwDownloadProgress.setInstantProgress(delegate.getCurrentProgress(episodes.get(position).getId()));
                if (state == D2G_UI_STATE_DOWNLOAD_PROGRESS) {
                    holder.tvSubtitle.setText(toBold(context.getString(R.string.vod_info_d2g_downloading)));
                } else {
                    // Bold paused label, a space, then the pointer text in regular weight.
                    SpannableStringBuilder ssb = toBold(context.getString(R.string.downloads_paused));
                    ssb.append(" ").append(context.getString(R.string.downloads_paused_pointer));
                    holder.tvSubtitle.setText(ssb);
                }
                break;
            // This state and the ones below it keep the delete button from the baseline, as the
            // progress and pause states do.
            case D2G_UI_STATE_DOWNLOAD_COMPLETED:
                holder.btnAction.setImageResource(R.drawable.ic_vod_download_complete_check_mark);
                holder.tvSubtitle.setText(toBold(context.getString(R.string.vod_info_d2g_downloaded)));
                break;
            case D2G_UI_STATE_DOWNLOAD_EXPIRED:
                holder.btnAction.setImageResource(R.drawable.ic_downloads_update_license);
                SpannableStringBuilder expired = toBold(context.getString(R.string.downloads_expired_colon));
                expired.append(" ").append(context.getString(R.string.downloads_tap_to_refresh));
                holder.tvSubtitle.setText(expired);
                break;
            case D2G_UI_STATE_UPDATING_LICENSE:
                holder.btnAction.setImageResource(R.drawable.ic_downloads_update_license);
                holder.tvSubtitle.setText(toBold(context.getString(R.string.vod_info_d2g_refreshing_license)));
                // One turn per second about the icon's centre until another state cancels it.
                RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(1000);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                // startAnimation replaces any rotation already running, so setting this state
                // twice leaves a single rotation.
                holder.btnAction.startAnimation(rotateAnimation);
                break;
            case D2G_UI_STATE_DOWNLOAD_EXPIRED_UNAUTHORIZED:
                holder.btnAction.setImageResource(R.drawable.ic_downloads_expired_license_unauthorized);
                holder.tvSubtitle.setText(toBold(context.getString(R.string.downloads_expired)));
                break;
            default:
                // Callers must pass one of the states handled above. An unknown value throws here,
                // and because it was stored first, binding that row throws too.
                throw new IllegalArgumentException("Unknown d2gUiState value: " + state);
        }
    }

    private static SpannableStringBuilder toBold(String text) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // EXCLUSIVE_EXCLUSIVE keeps text appended later out of the bold span, so the text added
        // after the label in the paused and expired cases stays regular.
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * Colours are applied once when the holder is created.
     */
    public static class EpisodeViewHolder extends RecyclerView.ViewHolder {

        final ImageView ivPreview;
        final TextView tvEpisodeNumber;
        final TextView tvTitle;
        final TextView tvRuntime;
        final TextView tvSubtitle;
        final ImageView btnAction;
        final ProgressWheelView pwDownloadProgress;
        final ImageView btnDelete;

        EpisodeViewHolder(View itemView, Settings.RemoteResources res) {
            super(itemView);
            // The layout item_tv_series_episode must contain these ids, since the views coloured
            // below are used straight away.
            ivPreview = itemView.findViewById(R.id.iv_preview);
            tvEpisodeNumber = itemView.findViewById(R.id.tv_episode_number);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvRuntime = itemView.findViewById(R.id.tv_runtime);
            tvSubtitle = itemView.findViewById(R.id.tv_subtitle);
            btnAction = itemView.findViewById(R.id.btn_action);
            pwDownloadProgress = itemView.findViewById(R.id.pw_download_progress);
            btnDelete = itemView.findViewById(R.id.iv_btn_d2g_delete);

            // Episode number and runtime use the primary colour through
            // getPrimaryColorWithAlpha(154); title and subtitle use the plain primary colour.
            tvEpisodeNumber.setTextColor(res.getPrimaryColorWithAlpha(154));
            tvTitle.setTextColor(res.getPrimaryColor());
            tvRuntime.setTextColor(res.getPrimaryColorWithAlpha(154));
            tvSubtitle.setTextColor(res.getPrimaryColor());
            // Only the wheel's bar takes the secondary colour.
            pwDownloadProgress.setBarColor(res.getSecondaryColor());
            // A tint list stays on the ImageView across setImageResource, so every icon set by
            // setD2gUiState is drawn in the primary colour.
            ImageViewCompat.setImageTintList(btnAction, ColorStateList.valueOf(res.getPrimaryColor()));
            ImageViewCompat.setImageTintList(btnDelete, ColorStateList.valueOf(res.getPrimaryColor()));
        }
    }
}
