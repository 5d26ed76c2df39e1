/*
 * Shows a TV series details screen: the series title, rating and genres, a horizontal strip of
 * seasons, the selected season's metadata and cover, and a vertical list of episodes with download
 * controls. The fragment is the view for two presenters. TvSeriesPresenter is built in
 * onCreateView and starts loading at once; it drives the series, season and episode display and
 * playback. DownloadViewPresenter is built in onCreate and handles download state and progress.
 * Each presenter updates the screen by calling back into the View methods here, and the episode
 * adapter's delegate sends row actions back to one presenter or both. Colours come from the remote
 * resources in Settings. Playback opens VodCatchupPlayerActivity, and the presenter learns that
 * the player closed through either onActivityResult or onCatchupActivityClosed.
 */
package com.selsatia.golive.ui.fragment.vod.iteminfo.series;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.domain.usecase.GetTvSeriesEpisodesUseCase;
import com.selsatia.golive.domain.usecase.GetTvSeriesInfoUseCase;
import com.selsatia.golive.domain.usecase.IsAuthorizedUseCase;
import com.selsatia.golive.domain.usecase.StartContentDownloadUseCase;
import com.selsatia.golive.domain.usecase.UpdateOfflineLicenseUseCase;
import com.selsatia.golive.model.vod.Cover;
import com.selsatia.golive.model.vod.TvSeries;
import com.selsatia.golive.model.vod.TvSeriesEpisode;
import com.selsatia.golive.model.vod.TvSeriesSeason;
import com.selsatia.golive.model.vod.downloads.DownloadedItem;
import com.selsatia.golive.player.d2g.D2gFactory;
import com.selsatia.golive.ui.activity.SelsatiaFragmentActivity;
import com.selsatia.golive.ui.activity.VodCatchupPlayerActivity;
import com.selsatia.golive.ui.adapter.EpisodeViewDecorator;
import com.selsatia.golive.ui.adapter.TvSeriesEpisodesAdapter;
import com.selsatia.golive.ui.adapter.TvSeriesEpisodesAdapterDelegate;
import com.selsatia.golive.ui.adapter.TvSeriesSeasonsAdapter;
import com.selsatia.golive.ui.customview.externalfont.ExternalFontButton;
import com.selsatia.golive.ui.customview.externalfont.ExternalFontTextView;
import com.selsatia.golive.ui.dialog.ErrorDialog;
import com.selsatia.golive.ui.dialog.GoLiveAlertDialogWrapper;
import com.selsatia.golive.ui.fragment.vod.downloadview.DownloadViewContract;
import com.selsatia.golive.ui.fragment.vod.downloadview.DownloadViewPresenter;
import com.selsatia.golive.ui.listener.OnAuthErrorHandlerListener;
import com.selsatia.golive.ui.recyclerview.ItemClickSupport;
import com.selsatia.golive.utils.Log;
import com.selsatia.golive.utils.ViewUtils;
import com.selsatia.golive.utils.animation.ResizeAnimation;
import com.selsatia.golive.utils.image.ImageDownloadManager;

import dagger.android.support.DaggerFragment;

import java.util.ArrayList;

import javax.inject.Inject;

public class TvSeriesFragment extends DaggerFragment implements TvSeriesContract.View, DownloadViewContract.View, SelsatiaFragmentActivity.OnCatchupActivityClosedListener {
    private static final String TAG = TvSeriesFragment.class.getSimpleName();
    /**
     * Argument key: showFragment writes the item id under it and onCreate reads it back.
     */
    private static final String KEY_ARG_VOD_ITEM_ID = "KEY_ARG_VOD_ITEM_ID";

    private View rootView;
    private View contentContainer;
    private View metadataContainer;
    private View progressBar;

    private ImageView ivBlurBackground;
    private View bgOverlay;
    private View bgSeasonsOverlay;
    private View bgBottomOverlay;

    private ExternalFontTextView tvYear;
    private ExternalFontTextView tvEpisodesCount;
    private ExternalFontTextView tvCountry;
    private ExternalFontTextView tvRating;
    private ExternalFontTextView tvShortDescription;
    private ExternalFontTextView tvFullDescription;
    private ExternalFontTextView tvGenres;
    private ExternalFontTextView tvStars;
    private ExternalFontTextView tvDirector;
    private ExternalFontTextView tvWriters;
    private ImageView ivCover;
    private ExternalFontTextView btnViewTrailer;
    private RecyclerView rvSeasons;
    private RecyclerView rvEpisodes;
    private TvSeriesSeasonsAdapter seasonsAdapter;
    private TvSeriesEpisodesAdapter episodesAdapter;
    private ExternalFontTextView tvLoadEpisodesError;
    private ExternalFontButton btnRetryEpisodesLoad;
    private ExternalFontTextView tvSeriesTitle;
    private ImageView btnBack;
    /**
     * Set to true by showSeriesInfo and cleared after the first cover is laid out. It decides
     * whether the cover is sized at once or animated from its current size.
     */
    private boolean isFirstCoverLoad;

    /**
     * Not injected: a new presenter is built each time the view is created, and it is released in
     * onDestroyView.
     */
    TvSeriesPresenter presenter;

    @Inject
    GetTvSeriesInfoUseCase getTvSeriesInfoUseCase;
    @Inject
    GetTvSeriesEpisodesUseCase getTvSeriesEpisodesUseCase;
    @Inject
    UpdateOfflineLicenseUseCase updateOfflineLicenseUseCase;
    @Inject
    IsAuthorizedUseCase isAuthorizedUseCase;
    @Inject
    D2gFactory d2gFactory;
    @Inject
    StartContentDownloadUseCase startContentDownloadUseCase;

    private String vodItemId;
    /**
     * Bound to the looper of the thread that constructs the fragment; showErrorDialog uses it to
     * defer showing dialogs.
     */
    private final Handler handler = new Handler();
    /**
     * Built once in onCreate, so it lives across view re-creation; its onCreateView, onPause and
     * onDestroyView calls follow the fragment's own callbacks.
     */
    private DownloadViewContract.Presenter downloadViewPresenter;

    /**
     * Opens this screen inside SelsatiaFragmentActivity. vodItemId is the only argument and is read
     * back in onCreate.
     */
    public static void showFragment(Activity activity, String vodItemId) {
        Bundle args = new Bundle();
        args.putString(KEY_ARG_VOD_ITEM_ID, vodItemId);
        SelsatiaFragmentActivity.startActivityWithFragment(activity, TvSeriesFragment.class.getName(), args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes arguments were set, as showFragment does; getArguments() returns null for a
        // fragment created without them, and this line would then throw.
        vodItemId = getArguments().getString(KEY_ARG_VOD_ITEM_ID);
        // Created here, before onCreateView, because onCreateView calls it and the episode adapter
        // delegate reads it later.
        downloadViewPresenter = new DownloadViewPresenter(this,
                d2gFactory,
                startContentDownloadUseCase,
                updateOfflineLicenseUseCase,
                isAuthorizedUseCase, Settings.getInstance(getContext()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tv_series_item_info, container, false);
        // Runs before presenter is assigned. The click lambdas read the presenter field only when
        // tapped, so they reach the instance created below.
        initViews(rootView);

        presenter = new TvSeriesPresenter(this,
                requireActivity(),
                getTvSeriesInfoUseCase,
                getTvSeriesEpisodesUseCase,
                updateOfflineLicenseUseCase,
                d2gFactory,
                isAuthorizedUseCase);
        // onCreateView must precede loadVodDetails. Results come back through showSeriesInfo,
        // showSeasonInfo, showEpisodes or the error and progress methods.
        presenter.onCreateView();
        presenter.loadVodDetails(vodItemId);
        // Both presenters set up before the view is returned.
        downloadViewPresenter.onCreateView();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    public void onPause() {
        // The download presenter is paused before the base class pauses.
        downloadViewPresenter.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Both presenters are notified before the base class tears down the view.
        presenter.onDestroyView();
        downloadViewPresenter.onDestroyView();
        super.onDestroyView();
    }

    private void initViews(View rootView) {
        contentContainer = rootView.findViewById(R.id.content_container);
        metadataContainer = rootView.findViewById(R.id.metadata_container);
        progressBar = rootView.findViewById(R.id.pb_loading);
        ivBlurBackground = rootView.findViewById(R.id.iv_blur_background);
        bgOverlay = rootView.findViewById(R.id.bg_overlay);
        bgSeasonsOverlay = rootView.findViewById(R.id.view_seasons_background);
        bgBottomOverlay = rootView.findViewById(R.id.v_bottom_background);
        tvYear = rootView.findViewById(R.id.tv_year);
        tvEpisodesCount = rootView.findViewById(R.id.tv_episodes_count);
        tvCountry = rootView.findViewById(R.id.tv_country);
        tvRating = rootView.findViewById(R.id.tv_rating);
        tvShortDescription = rootView.findViewById(R.id.tv_short_description);
        tvFullDescription = rootView.findViewById(R.id.tv_full_description);
        tvGenres = rootView.findViewById(R.id.tv_genres);
        tvStars = rootView.findViewById(R.id.tv_stars);
        tvDirector = rootView.findViewById(R.id.tv_director);
        tvWriters = rootView.findViewById(R.id.tv_writers);
        ivCover = rootView.findViewById(R.id.iv_cover);
        btnViewTrailer = rootView.findViewById(R.id.btn_view_trailer);
        rvSeasons = rootView.findViewById(R.id.rv_seasons);
        rvEpisodes = rootView.findViewById(R.id.rv_episodes);
        tvLoadEpisodesError = rootView.findViewById(R.id.tv_load_episodes_error_message);
        btnRetryEpisodesLoad = rootView.findViewById(R.id.btn_try_again);
        // Asks the presenter to load the current season again; the outcome arrives as showEpisodes
        // or showSeasonsUiOnError.
        btnRetryEpisodesLoad.setOnClickListener(v -> presenter.retrySeasonLoad());
        tvSeriesTitle = rootView.findViewById(R.id.tv_series_title);
        btnBack = rootView.findViewById(R.id.iv_btn_back);
        btnBack.setOnClickListener(v -> {
            // Closes the host activity. overridePendingTransition must come right after finish to
            // replace the default exit with a slide to the right.
            requireActivity().finish();
            requireActivity().overridePendingTransition(R.anim.no_change, R.anim.exit_to_right);
        });

        // Theming needs every view looked up above, so it runs last.
        bindViewResources(rootView);
    }

    /**
     * Applies the remote theme: the tertiary colour tints the background overlays, and the primary
     * colour goes to text, icons and button tints. The labels are looked up here only because they
     * are not fields. The divider uses the primary colour with alpha 32.
     */
    private void bindViewResources(View rootView) {
        Settings settings = Settings.getInstance(getContext());
        Settings.RemoteResources resources = settings.getRemoteResources();

        ViewCompat.setBackgroundTintList(bgOverlay, ColorStateList.valueOf(resources.getTertiaryColor()));
        ViewCompat.setBackgroundTintList(bgSeasonsOverlay, ColorStateList.valueOf(resources.getTertiaryColor()));
        ViewCompat.setBackgroundTintList(bgBottomOverlay, ColorStateList.valueOf(resources.getTertiaryColor()));
        tvYear.setTextColor(resources.getPrimaryColor());
        tvEpisodesCount.setTextColor(resources.getPrimaryColor());
        tvCountry.setTextColor(resources.getPrimaryColor());
        tvRating.setTextColor(resources.getPrimaryColor());
        ViewCompat.setBackgroundTintList(tvRating, ColorStateList.valueOf(resources.getPrimaryColor()));
        tvShortDescription.setTextColor(resources.getPrimaryColor());
        ViewCompat.setBackgroundTintList(tvShortDescription, ColorStateList.valueOf(resources.getPrimaryColor()));
        tvFullDescription.setTextColor(resources.getPrimaryColor());
        tvGenres.setTextColor(resources.getPrimaryColor());
        tvStars.setTextColor(resources.getPrimaryColor());
        tvDirector.setTextColor(resources.getPrimaryColor());
        tvWriters.setTextColor(resources.getPrimaryColor());
        tvSeriesTitle.setTextColor(resources.getPrimaryColor());
        btnBack.setColorFilter(resources.getPrimaryColor());
        ViewCompat.setBackgroundTintList(btnBack, ColorStateList.valueOf(resources.getPrimaryColor()));
        tvLoadEpisodesError.setTextColor(resources.getPrimaryColor());
        ViewCompat.setBackgroundTintList(btnRetryEpisodesLoad, ColorStateList.valueOf(resources.getPrimaryColor()));
        btnRetryEpisodesLoad.setTextColor(resources.getPrimaryColor());

        ExternalFontTextView tvCountryLabel = rootView.findViewById(R.id.lbl_tv_country);
        tvCountryLabel.setTextColor(resources.getPrimaryColor());
        ExternalFontTextView tvStarsLabel = rootView.findViewById(R.id.lbl_tv_stars);
        tvStarsLabel.setTextColor(resources.getPrimaryColor());
        ExternalFontTextView tvDirectorLabel = rootView.findViewById(R.id.lbl_tv_director);
        tvDirectorLabel.setTextColor(resources.getPrimaryColor());
        ExternalFontTextView tvWritersLabel = rootView.findViewById(R.id.lbl_tv_writers);
        tvWritersLabel.setTextColor(resources.getPrimaryColor());

        btnViewTrailer.setTextColor(resources.getPrimaryColor());
        ViewCompat.setBackgroundTintList(btnViewTrailer, ColorStateList.valueOf(resources.getPrimaryColor()));
        View underscoreDividingLine = rootView.findViewById(R.id.v_underscore_dividing_line);
        underscoreDividingLine.setBackgroundColor(resources.getPrimaryColorWithAlpha(32));
    }

    @Override
    public void showSeriesInfo(TvSeries tvSeries) {
        tvSeriesTitle.setText(tvSeries.getTitle());
        setRating(tvSeries.getRating());
        tvGenres.setText(tvSeries.getGenres());

        // Each call builds a new horizontal layout manager and adapter. The adapter receives
        // rootView's current width, which is 0 if the root view has not been laid out yet.
        rvSeasons.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        seasonsAdapter = new TvSeriesSeasonsAdapter(tvSeries.getSeasons(),
                Settings.getInstance(getContext()).getRemoteResources(), rootView.getWidth());
        rvSeasons.setAdapter(seasonsAdapter);
        // Season taps go to the presenter by position, and the tapped item view is passed to
        // setViewDisabledTemporary.
        ItemClickSupport.addTo(rvSeasons).setOnItemClickListener((recyclerView, position, v) -> {
            presenter.onSeasonItemClick(position);
            ViewUtils.setViewDisabledTemporary(v);
        });

        // A new series resets the flag, so its first season cover is sized without animation.
        isFirstCoverLoad = true;
    }

    @Override
    public void showSeasonInfo(TvSeriesSeason season) {
        tvShortDescription.setText(season.getShortDescription());
        // Tapping the short text asks for the full description, and tapping the metadata container
        // asks for the short one. The presenter then answers through setFullDescriptionVisibility
        // and setShortDescriptionVisibility.
        tvShortDescription.setOnClickListener(v -> presenter.showFullDescription());
        metadataContainer.setOnClickListener(v -> presenter.showShortDescription());
        tvFullDescription.setText(season.getFullDescription());
        tvEpisodesCount.setText(season.getTotalEpisodesLabel());
        tvYear.setText(season.getReleaseDate());
        setInfoItem(R.id.lbl_tv_country, tvCountry, season.getCountry());
        setInfoItem(R.id.lbl_tv_stars, tvStars, season.getCast());
        setInfoItem(R.id.lbl_tv_director, tvDirector, season.getDirector());
        setInfoItem(R.id.lbl_tv_writers, tvWriters, season.getWriter());

        final Cover cover = season.getCover();
        // Posted so it runs after layout, when contentContainer has a measured width. The cover is
        // captured in a final local first.
        ivCover.post(() -> {
            int maxWidth;
            // On phones the width cap is the container width minus both margins, e.g. 1080 - 48 -
            // 48 = 984 px. Other devices use a fixed dimension. The height cap is the same in both
            // cases.
            if (requireContext().getResources().getBoolean(R.bool.device_is_phone)) {
                int contentWidth = contentContainer.getWidth();
                int marginStart = getResources().getDimensionPixelSize(R.dimen.tv_series_info_margin_start);
                int marginEnd = getResources().getDimensionPixelSize(R.dimen.tv_series_info_margin_end);
                maxWidth = contentWidth - marginStart - marginEnd;
            } else {
                maxWidth = getResources().getDimensionPixelSize(R.dimen.tv_series_max_cover_width);
            }
            int maxHeight = getResources().getDimensionPixelSize(R.dimen.tv_series_max_cover_height);
            final Cover adjustedCover = ImageDownloadManager.adjustCover(cover, maxWidth, maxHeight);

            // The first cover gets its size directly. Later season switches animate over 200 ms,
            // passing the adjusted height and width together with the view's current ones.
            if (isFirstCoverLoad) {
                ViewGroup.LayoutParams lp = ivCover.getLayoutParams();
                lp.width = adjustedCover.getResolution().width;
                lp.height = adjustedCover.getResolution().height;
                ivCover.setLayoutParams(lp);
            } else {
                ResizeAnimation animation = new ResizeAnimation(ivCover,
                        adjustedCover.getResolution().height,
                        ivCover.getHeight(),
                        adjustedCover.getResolution().width,
                        ivCover.getWidth(),
                        200L);
                ivCover.startAnimation(animation);
            }

            ImageDownloadManager.showVodCoverWithFadeAnimation(ivCover,
                    adjustedCover.getUri(), maxHeight,
                    requireContext().getResources().getDimensionPixelSize(R.dimen.picture_corner_radius));

            // The blurred background uses the original cover URI, not the adjusted one.
            ImageDownloadManager.showBlurBackgroundWithAnimation(ivBlurBackground, cover.getUri());

            // The flag is read when the runnable runs, not when it is posted, so if two are queued
            // only the first sizes the cover directly.
            isFirstCoverLoad = false;
        });
    }

    @Override
    public void scrollSeasonsToIndex(int index) {
        rvSeasons.getLayoutManager().scrollToPosition(index);
    }

    @Override
    public void showEpisodes(ArrayList<TvSeriesEpisode> episodes) {
        tvLoadEpisodesError.setVisibility(View.GONE);
        btnRetryEpisodesLoad.setVisibility(View.GONE);
        rvEpisodes.setVisibility(View.VISIBLE);
        // Each call replaces the layout manager and adapter, so the list shows only the episodes
        // passed in.
        rvEpisodes.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Decoration is added only once. showEpisodes runs for every season load, and adding it
        // again would stack the bottom margins.
        if (rvEpisodes.getItemDecorationCount() == 0) {
            rvEpisodes.addItemDecoration(
                    new EpisodeViewDecorator(requireContext().getResources().getDimensionPixelSize(R.dimen.tv_series_episode_view_bottom_margin)));
        }
        // Delegate routing: playback goes to the series presenter, progress lookups and deletions
        // go to the download presenter, and the action button goes to both.
        episodesAdapter = new TvSeriesEpisodesAdapter(episodes, Settings.getInstance(getContext()).getRemoteResources(),
                new TvSeriesEpisodesAdapterDelegate() {
                    @Override
                    public void onStartPlayback(TvSeriesEpisode episode) {
                        presenter.onPlayEpisodeClick(episode);
                    }

                    @Override
                    public float getCurrentProgress(String id) {
                        return downloadViewPresenter.getCurrentProgress(id);
                    }

                    @Override
                    public void deleteDownload(String id) {
                        downloadViewPresenter.onDeleteD2gSourceClick(id);
                    }

                    @Override
                    public void onActionBtnClick(String id, int d2gUiState) {
                        // The series presenter handles the action before the download presenter
                        // does.
                        presenter.maybeInitEpisodeProvider(id, d2gUiState);
                        downloadViewPresenter.onBtnDownloadStateClick(id, d2gUiState);
                    }
                });
        rvEpisodes.setAdapter(episodesAdapter);
    }

    @Override
    public void updateEpisodes() {
        tvLoadEpisodesError.setVisibility(View.GONE);
        btnRetryEpisodesLoad.setVisibility(View.GONE);
        rvEpisodes.setVisibility(View.VISIBLE);
        episodesAdapter.resetD2gUiStates();
        episodesAdapter.notifyDataSetChanged();
    }

    /**
     * The label and value are shown or hidden together; a null or empty value hides both. The
     * label is looked up by id on every call.
     */
    private void setInfoItem(int labelId, ExternalFontTextView valueView, String value) {
        if (TextUtils.isEmpty(value)) {
            valueView.setVisibility(View.GONE);
            rootView.findViewById(labelId).setVisibility(View.GONE);
        } else {
            valueView.setText(value);
            valueView.setVisibility(View.VISIBLE);
            rootView.findViewById(labelId).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null and empty ratings both hide the badge.
     */
    private void setRating(String rating) {
        if (rating == null) {
            tvRating.setVisibility(View.GONE);
            return;
        }
        if (rating.isEmpty()) {
            tvRating.setVisibility(View.GONE);
        } else {
            tvRating.setVisibility(View.VISIBLE);
            tvRating.setText(rating);
        }
    }

    @Override
    public void setSelectedSeasonPosition(int position) {
        // Requires showSeriesInfo to have created seasonsAdapter.
        seasonsAdapter.setSelectedPosition(position);
    }

    @Override
    public void hideViewTrailerBtn() {
        btnViewTrailer.setVisibility(View.GONE);
    }

    @Override
    public void showErrorDialog(com.selsatia.golive.model.Error.Codes errorCode) {
        // The dialog is shown on a later turn of the handler, and it is skipped when the fragment
        // no longer has a fragment manager.
        handler.post(() -> {
            if (getFragmentManager() != null) {
                ErrorDialog.newInstance(errorCode).showIfNeeded(getParentFragmentManager(), ErrorDialog.TAG);
            }
        });
    }

    @Override
    public void showSeasonsUiOnError() {
        tvLoadEpisodesError.setVisibility(View.VISIBLE);
        btnRetryEpisodesLoad.setVisibility(View.VISIBLE);
        rvEpisodes.setVisibility(View.GONE);
    }

    @Override
    public void onAuthError() {
        // Auth errors are passed to the host activity only if it implements
        // OnAuthErrorHandlerListener; otherwise nothing happens.
        if (getActivity() instanceof OnAuthErrorHandlerListener) {
            ((OnAuthErrorHandlerListener) getActivity()).onAuthError();
        }
    }

    @Override
    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showContent() {
        contentContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideContent() {
        contentContainer.setVisibility(View.GONE);
    }

    /**
     * Toggles the whole metadata container, not only tvFullDescription.
     */
    @Override
    public void setFullDescriptionVisibility(int visibility) {
        metadataContainer.setVisibility(visibility);
    }

    @Override
    public void setShortDescriptionVisibility(int visibility) {
        tvShortDescription.setVisibility(visibility);
    }

    @Override
    public void playVodUrl(Parcelable item) {
        // The extras use literal keys that the player activity reads. It is started for a result
        // so onActivityResult can tell the presenter when it closes.
        Intent intent = new Intent(getContext(), VodCatchupPlayerActivity.class);
        intent.putExtra("event_item", item);
        intent.putExtra("should_rotation_been_handled", true);
        intent.putExtra("extra_start_playback", true);
        startActivityForResult(intent, SelsatiaFragmentActivity.START_CATCHUP_PLAYER_ACTIVITY_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult");
        // Only the player's request code reaches the presenter. onCatchupActivityClosed below is a
        // second route to the same call.
        if (requestCode == SelsatiaFragmentActivity.START_CATCHUP_PLAYER_ACTIVITY_REQUEST_CODE) {
            presenter.onFullscreenPlayerClosed();
        }
    }

    @Override
    public void onCatchupActivityClosed() {
        presenter.onFullscreenPlayerClosed();
    }

    @Override
    public void showConfirmDialog(int message,
                                  int btnConfirmText,
                                  int btnCancelText,
                                  DialogInterface.OnClickListener onConfirmClickListener) {
        Context context = getContext();
        // Does nothing when the fragment is detached and has no context.
        if (context != null) {
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton(btnConfirmText, onConfirmClickListener)
                    .setNegativeButton(btnCancelText, onConfirmClickListener)
                    .create();
            new GoLiveAlertDialogWrapper(dialog).apply(null).show();
        }
    }

    @Override
    public void setDownloadProgress(int position, float progressPercentage) {
        // viewHolder is null when that row is not currently bound on screen; it is passed to the
        // adapter as is.
        RecyclerView.ViewHolder viewHolder = rvEpisodes.findViewHolderForAdapterPosition(position);
        episodesAdapter.setDownloadProgress(progressPercentage, (TvSeriesEpisodesAdapter.EpisodeViewHolder) viewHolder);
    }

    @Override
    public void setD2gUiState(int position, int state) {
        RecyclerView.ViewHolder viewHolder = rvEpisodes.findViewHolderForAdapterPosition(position);
        // The adapter receives both the position and the holder, which may be null.
        episodesAdapter.setD2gUiState(position, state, (TvSeriesEpisodesAdapter.EpisodeViewHolder) viewHolder);
    }

    @Override
    public int getD2gUiState(int position) {
        // Reads the state the adapter keeps for that position.
        return episodesAdapter.getD2gUiState(position);
    }

    @Override
    public void setD2gUiVisibility(int visibility) {
    }

    @Override
    public void initD2gState(ArrayList<DownloadedItem> items, boolean updateD2gUiAfter) {
        // Passed straight to the download presenter, which owns the download state.
        downloadViewPresenter.initD2gState(items, updateD2gUiAfter);
    }
}
