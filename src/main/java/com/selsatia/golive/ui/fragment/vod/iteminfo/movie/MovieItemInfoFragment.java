/*
 * Shows the detail screen for one VOD movie together with its download-to-go controls.
 * showFragment puts the item id into arguments and opens the host activity. onCreate reads the id
 * back and builds a DownloadViewPresenter from the injected use cases. onCreateView binds and
 * tints the views, then asks the main presenter to load the item. Both presenters drive the screen
 * through the View callbacks below. showVodDetails fills the metadata, sizes the cover after
 * layout and wires the download buttons. setD2gUiState renders a download state and stores it in
 * d2gUiState, and the download click handler passes that stored value back to the presenter.
 */
package com.selsatia.golive.ui.fragment.vod.iteminfo.movie;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;

import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.domain.usecase.IsAuthorizedUseCase;
import com.selsatia.golive.domain.usecase.StartContentDownloadUseCase;
import com.selsatia.golive.domain.usecase.UpdateOfflineLicenseUseCase;
import com.selsatia.golive.model.vod.Cover;
import com.selsatia.golive.model.vod.VodItemInfo;
import com.selsatia.golive.model.vod.downloads.DownloadedItem;
import com.selsatia.golive.player.d2g.D2gFactory;
import com.selsatia.golive.ui.activity.SelsatiaFragmentActivity;
import com.selsatia.golive.ui.activity.VodCatchupPlayerActivity;
import com.selsatia.golive.ui.customview.CustomImageButton;
import com.selsatia.golive.ui.customview.GradientImageView;
import com.selsatia.golive.ui.customview.ProgressWheelView;
import com.selsatia.golive.ui.customview.externalfont.ExternalFontTextView;
import com.selsatia.golive.ui.dialog.ErrorDialog;
import com.selsatia.golive.ui.dialog.GoLiveAlertDialogWrapper;
import com.selsatia.golive.ui.dialog.vod.trailerlist.TrailerListDialog;
import com.selsatia.golive.ui.fragment.vod.downloadview.DownloadViewContract;
import com.selsatia.golive.ui.fragment.vod.downloadview.DownloadViewPresenter;
import com.selsatia.golive.ui.listener.OnAuthErrorHandlerListener;
import com.selsatia.golive.utils.image.ImageDownloadManager;

import dagger.android.support.DaggerFragment;

import java.util.ArrayList;

import javax.inject.Inject;

import static com.selsatia.golive.ui.fragment.vod.downloadview.DownloadViewContractKt.*;

public class MovieItemInfoFragment extends DaggerFragment implements MovieItemInfoContract.View, DownloadViewContract.View {
    private static final String TAG = "MovieItemInfoFragment";
    /**
     * Argument key for the item id; onCreate reads it back with the same key.
     */
    private static final String KEY_ARG_VOD_ITEM_ID = "KEY_ARG_VOD_ITEM_ID";
    /**
     * Written by showFragment next to the item id; this class never reads it back.
     */
    private static final String KEY_ARG_USER_AUTHORISED = "is_user_authorised";

    /**
     * Filled by Dagger before onCreate runs, because DaggerFragment injects in onAttach; it is
     * used from onCreateView on.
     */
    @Inject
    MovieItemInfoContract.Presenter mainPresenter;
    /**
     * This and the other injected use cases are not used directly here; they are handed to the
     * DownloadViewPresenter built in onCreate.
     */
    @Inject
    StartContentDownloadUseCase startContentDownloadUseCase;
    @Inject
    D2gFactory d2gFactory;

    @Inject
    IsAuthorizedUseCase isAuthorizedUseCase;

    @Inject
    UpdateOfflineLicenseUseCase updateOfflineLicenseUseCase;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * created the fragment; showErrorDialog uses it to defer dialogs to a later pass of that loop.
     */
    private Handler handler = new Handler();
    /**
     * Built in onCreate rather than injected because it needs this fragment as its view; one
     * instance lives as long as the fragment, across view recreations.
     */
    private DownloadViewContract.Presenter downloadViewPresenter;

    private View contentContainer;
    private View metadataContainer;
    private GradientImageView ivCover;
    private ImageView ivBlurBackground;
    private ExternalFontTextView tvYear;
    private ExternalFontTextView tvCountry;
    private ExternalFontTextView tvRuntime;
    private ExternalFontTextView tvRating;
    private ExternalFontTextView tvShortDescription;
    private ExternalFontTextView tvFullDescription;
    private ExternalFontTextView tvStars;
    private ExternalFontTextView tvGenres;
    private ExternalFontTextView tvDirector;
    private ExternalFontTextView tvProducer;
    private ExternalFontTextView tvWriters;
    private View bgOverlay;
    private View progressBar;
    private ImageView btnBack;
    private ExternalFontTextView tvScreenTitle;
    private CustomImageButton btnPlayMovie;
    private ExternalFontTextView btnViewTrailer;
    private ExternalFontTextView tvWritersLabel;
    private ExternalFontTextView tvOriginLabel;
    private ExternalFontTextView tvDirectorLabel;
    private ExternalFontTextView tvCastLabel;
    private ExternalFontTextView tvProducerLabel;

    // d2g
    private ConstraintLayout d2gContainer;
    private View btnDownloadMovie;
    private View btnRefreshLicense;
    private ImageView ivDownloadStateAvailable;
    private ImageView ivDownloadStateComplete;
    private ExternalFontTextView tvDownloadState;
    private ProgressWheelView pwDownloadState;
    private ImageView btnD2gDelete;
    private ImageView ivD2gRefreshLicense;
    /**
     * Last value given to setD2gUiState, or 0 before the first call; the download click handler
     * reads it at tap time, so a tap always reports the newest state.
     */
    private int d2gUiState;

    /**
     * May be null if the arguments lack the key, and it is then passed on unchanged to
     * loadVodDetails.
     */
    private String vodItemId;

    /**
     * Packs the arguments and starts SelsatiaFragmentActivity, which receives this class's name so
     * that it can host this fragment.
     */
    public static void showFragment(Activity from, String vodItemId, boolean userIsAuthorised) {
        Bundle args = new Bundle();
        args.putString(KEY_ARG_VOD_ITEM_ID, vodItemId);
        args.putBoolean(KEY_ARG_USER_AUTHORISED, userIsAuthorised);
        SelsatiaFragmentActivity.startActivityWithFragment(from, MovieItemInfoFragment.class.getName(), args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws IllegalStateException when the fragment was created without a
        // Bundle, so it must be opened through showFragment or with the same arguments.
        vodItemId = requireArguments().getString(KEY_ARG_VOD_ITEM_ID);
        // The injected fields are already set at this point, which is why the presenter can be
        // assembled here from d2gFactory and the three use cases.
        this.downloadViewPresenter = new DownloadViewPresenter(this, d2gFactory, startContentDownloadUseCase, updateOfflineLicenseUseCase, isAuthorizedUseCase, Settings.getInstance(getContext()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment framework attaches the returned
        // view itself.
        View rootView = inflater.inflate(R.layout.fragment_movie_item_info, container, false);
        // Order matters: bindViewResources uses the fields set by initViews, and the presenter
        // calls below may call back into those same views, so both steps must come first.
        initViews(rootView);
        bindViewResources();
        // Runs on every view creation, so returning to this fragment with a new view reloads the
        // details from scratch.
        mainPresenter.loadVodDetails(vodItemId);
        downloadViewPresenter.onCreateView();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the download presenter has a pause hook; the main presenter is not told about
        // pauses.
        downloadViewPresenter.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both presenters are told that the view is gone; the view fields still point to the old
        // views until the next onCreateView replaces them.
        mainPresenter.onDestroyView();
        downloadViewPresenter.onDestroyView();
    }

    private void initViews(View rootView) {
        contentContainer = rootView.findViewById(R.id.content_container);
        metadataContainer = rootView.findViewById(R.id.metadata_container);
        progressBar = rootView.findViewById(R.id.pb_loading);
        tvYear = rootView.findViewById(R.id.tv_year);
        tvCountry = rootView.findViewById(R.id.tv_country);
        tvRuntime = rootView.findViewById(R.id.tv_runtime);
        tvRating = rootView.findViewById(R.id.tv_rating);
        tvShortDescription = rootView.findViewById(R.id.tv_short_description);
        tvFullDescription = rootView.findViewById(R.id.tv_full_description);
        tvGenres = rootView.findViewById(R.id.tv_genres);
        tvStars = rootView.findViewById(R.id.tv_stars);
        tvDirector = rootView.findViewById(R.id.tv_director);
        tvWriters = rootView.findViewById(R.id.tv_writers);
        tvProducer = rootView.findViewById(R.id.tv_producer);
        ivCover = rootView.findViewById(R.id.iv_cover);
        ivBlurBackground = rootView.findViewById(R.id.iv_blur_background);
        bgOverlay = rootView.findViewById(R.id.bg_overlay);
        btnPlayMovie = rootView.findViewById(R.id.btn_play_movie);
        btnViewTrailer = rootView.findViewById(R.id.btn_view_trailer);
        tvWritersLabel = rootView.findViewById(R.id.lbl_tv_writers);
        tvOriginLabel = rootView.findViewById(R.id.lbl_tv_country);
        tvCastLabel = rootView.findViewById(R.id.lbl_tv_stars);
        tvDirectorLabel = rootView.findViewById(R.id.lbl_tv_director);
        tvProducerLabel = rootView.findViewById(R.id.lbl_tv_producer);

        // d2g
        d2gContainer = rootView.findViewById(R.id.d2g_container);
        btnDownloadMovie = rootView.findViewById(R.id.btn_d2g_click_area);
        btnRefreshLicense = rootView.findViewById(R.id.btn_d2g_refresh_license);
        ivDownloadStateAvailable = rootView.findViewById(R.id.iv_download_state_available);
        ivDownloadStateComplete = rootView.findViewById(R.id.iv_download_state_complete);
        tvDownloadState = rootView.findViewById(R.id.tv_download_state);
        pwDownloadState = rootView.findViewById(R.id.pw_download_state);
        btnD2gDelete = rootView.findViewById(R.id.iv_btn_d2g_delete);
        ivD2gRefreshLicense = rootView.findViewById(R.id.iv_btn_d2g_refresh);

        tvScreenTitle = rootView.findViewById(R.id.tv_movie_title);
        btnBack = rootView.findViewById(R.id.iv_btn_back);
        // Back finishes the whole host activity, because this fragment fills it, and then swaps in
        // the exit-to-right transition for that finish.
        btnBack.setOnClickListener(it -> {
            requireActivity().finish();
            getActivity().overridePendingTransition(R.anim.no_change, R.anim.exit_to_right);
        });

        // The two taps toggle each other: the short text asks for the full description, and the
        // expanded metadata area asks for the short one back. The presenter decides which view to
        // show, through showFullDescription and showShortDescription.
        tvShortDescription.setOnClickListener(it -> mainPresenter.showFullDescription());
        metadataContainer.setOnClickListener(it -> mainPresenter.showShortDescription());
    }

    private void bindViewResources() {
        // Colors come from the remote resources held in Settings and are read again on each view
        // creation. Primary tints text and icons, secondary tints button backgrounds and the
        // progress bar, and tertiary tints the overlay.
        Settings.RemoteResources remoteResources = Settings.getInstance(getContext()).getRemoteResources();

        // A background tint list is used instead of a plain background color, so the drawable's
        // shape and corners are kept.
        ViewCompat.setBackgroundTintList(bgOverlay, ColorStateList.valueOf(remoteResources.getTertiaryColor()));
        tvYear.setTextColor(remoteResources.getPrimaryColor());
        tvCountry.setTextColor(remoteResources.getPrimaryColor());
        tvRuntime.setTextColor(remoteResources.getPrimaryColor());
        tvRating.setTextColor(remoteResources.getPrimaryColor());
        ViewCompat.setBackgroundTintList(tvRating, ColorStateList.valueOf(remoteResources.getPrimaryColor()));
        tvShortDescription.setTextColor(remoteResources.getPrimaryColor());
        ViewCompat.setBackgroundTintList(tvShortDescription, ColorStateList.valueOf(remoteResources.getPrimaryColor()));
        tvFullDescription.setTextColor(remoteResources.getPrimaryColor());
        tvGenres.setTextColor(remoteResources.getPrimaryColor());
        tvStars.setTextColor(remoteResources.getPrimaryColor());
        tvDirector.setTextColor(remoteResources.getPrimaryColor());
        tvWriters.setTextColor(remoteResources.getPrimaryColor());
        tvProducer.setTextColor(remoteResources.getPrimaryColor());
        tvScreenTitle.setTextColor(remoteResources.getPrimaryColor());
        btnBack.setColorFilter(remoteResources.getPrimaryColor());
        ViewCompat.setBackgroundTintList(btnBack, ColorStateList.valueOf(remoteResources.getPrimaryColor()));
        tvOriginLabel.setTextColor(remoteResources.getPrimaryColor());
        tvCastLabel.setTextColor(remoteResources.getPrimaryColor());
        tvDirectorLabel.setTextColor(remoteResources.getPrimaryColor());
        tvWritersLabel.setTextColor(remoteResources.getPrimaryColor());
        tvProducerLabel.setTextColor(remoteResources.getPrimaryColor());
        btnViewTrailer.setTextColor(remoteResources.getPrimaryColor());
        ViewCompat.setBackgroundTintList(btnViewTrailer, ColorStateList.valueOf(remoteResources.getSecondaryColor()));
        // CustomImageButton takes separate icon and text colors, and both are set to the primary
        // color here.
        btnPlayMovie.setColorIcon(remoteResources.getPrimaryColor());
        btnPlayMovie.setColorText(remoteResources.getPrimaryColor());
        ViewCompat.setBackgroundTintList(btnPlayMovie, ColorStateList.valueOf(remoteResources.getSecondaryColor()));

        // d2g
        ImageViewCompat.setImageTintList(ivDownloadStateAvailable, ColorStateList.valueOf(remoteResources.getPrimaryColor()));
        ImageViewCompat.setImageTintList(ivDownloadStateComplete, ColorStateList.valueOf(remoteResources.getSecondaryColor()));
        tvDownloadState.setTextColor(remoteResources.getPrimaryColor());
        ViewCompat.setBackgroundTintList(pwDownloadState, ColorStateList.valueOf(remoteResources.getPrimaryColor()));
        pwDownloadState.setBarColor(remoteResources.getSecondaryColor());
        ImageViewCompat.setImageTintList(btnD2gDelete, ColorStateList.valueOf(remoteResources.getPrimaryColor()));
        ImageViewCompat.setImageTintList(ivD2gRefreshLicense, ColorStateList.valueOf(remoteResources.getPrimaryColor()));
    }

    @Override
    public void showVodDetails(VodItemInfo vodItemInfo, ArrayList<DownloadedItem> downloadedItems) {
        // d2g
        downloadViewPresenter.initD2gState(downloadedItems, vodItemInfo.isAvailableForDownload());

        tvScreenTitle.setText(vodItemInfo.getTitle());
        tvYear.setText(vodItemInfo.getReleaseDate());
        tvCountry.setText(vodItemInfo.getCountry());
        tvRuntime.setText(vodItemInfo.getRuntime());
        tvRating.setText(vodItemInfo.getRating());
        tvShortDescription.setText(vodItemInfo.getShortDescription());
        tvFullDescription.setText(vodItemInfo.getFullDescription());
        tvGenres.setText(vodItemInfo.getGenres());
        tvStars.setText(vodItemInfo.getCast());
        tvDirector.setText(vodItemInfo.getDirector());
        tvWriters.setText(vodItemInfo.getWriter());
        tvProducer.setText(vodItemInfo.getProducer());
        // The original cover is captured for the posted block, which uses it both for resizing and
        // for the blurred background.
        Cover cover = vodItemInfo.getCover();
        // Posting defers the sizing until after layout, so contentContainer.getWidth() returns a
        // measured width instead of 0.
        ivCover.post(() -> {
            int resultArtWidth;
            // On phones the cover takes the container width minus both side margins; with a 1080
            // px container and 48 px margins that gives 1080 - 48 - 48 = 984 px. Other devices use
            // a fixed maximum width.
            if (getResources().getBoolean(R.bool.device_is_phone)) {
                resultArtWidth = contentContainer.getWidth() -
                        getResources().getDimensionPixelSize(R.dimen.tv_series_info_margin_start) -
                        getResources().getDimensionPixelSize(R.dimen.tv_series_info_margin_end);
            } else {
                resultArtWidth = getResources().getDimensionPixelSize(R.dimen.tv_series_max_cover_width);
            }
            int resultArtHeight = getResources().getDimensionPixelSize(R.dimen.tv_series_max_cover_height);
            // adjustCover returns a cover whose resolution fits the computed bounds, and that
            // resolution becomes the ImageView's exact layout size, so the view matches the image
            // before it loads.
            Cover newCover = ImageDownloadManager.adjustCover(cover, resultArtWidth, resultArtHeight);
            ViewGroup.LayoutParams layoutParams = ivCover.getLayoutParams();
            layoutParams.width = newCover.getResolution().width;
            layoutParams.height = newCover.getResolution().height;
            ivCover.setLayoutParams(layoutParams);
            ImageDownloadManager.showVodCoverWithFadeAnimation(ivCover, newCover.getUri(),
                    getResources().getDimensionPixelSize(R.dimen.tv_series_max_cover_height),
                    requireContext().getResources().getDimensionPixelSize(R.dimen.picture_corner_radius));
            // The blurred backdrop uses the unadjusted cover's URI, not the resized one.
            ImageDownloadManager.showBlurBackgroundWithAnimation(ivBlurBackground, cover.getUri());
        });

        // d2g
        btnDownloadMovie.setOnClickListener(v -> downloadViewPresenter.onBtnDownloadStateClick(downloadedItems.get(0).getId(), d2gUiState));
        // Delete and refresh are keyed by the VOD item id, while the download tap uses the
        // downloaded item's own id.
        btnD2gDelete.setOnClickListener(v -> downloadViewPresenter.onDeleteD2gSourceClick(vodItemInfo.getId()));
        btnRefreshLicense.setOnClickListener(v -> downloadViewPresenter.updateLicense(vodItemInfo.getId()));
    }

    @Override
    public void setPlayMovieBtnListener(VodItemInfo vodItemInfo) {
        // Playback goes through the download presenter, not the main presenter.
        btnPlayMovie.setOnClickListener(it -> downloadViewPresenter.onPlayContentClick(vodItemInfo));
    }

    @Override
    public void setViewTrailerBtnListener(VodItemInfo vodItemInfo) {
        // The localized trailer label is resolved here and passed on, so the presenter does not
        // need a Context.
        btnViewTrailer.setOnClickListener(it -> mainPresenter.onBtnViewTrailerClick(vodItemInfo, getString(R.string.vod_info_trailer)));
    }

    @Override
    public void showViewTrailerBtn(int visibility) {
        btnViewTrailer.setVisibility(visibility);
    }

    @Override
    public void showErrorDialog(com.selsatia.golive.model.Error.Codes errorCode) {
        // Deferred through the handler; by the time it runs the fragment may be detached, and a
        // null fragment manager then drops the dialog silently instead of letting
        // getParentFragmentManager throw.
        handler.post(() -> {
            if (getFragmentManager() == null) return;
            ErrorDialog error = ErrorDialog.newInstance(errorCode);
            error.showIfNeeded(getParentFragmentManager(), ErrorDialog.TAG);
        });
    }

    @Override
    public void showConfirmDialog(int messageRes,
                                  int btnPositiveRes,
                                  int btnNegativeRes, DialogInterface.OnClickListener listener) {
        // getContext is null once the fragment is detached, and in that case no dialog is shown.
        Context context = getContext();
        if (context != null) {
            // The same listener serves both buttons, so it must tell them apart by the which
            // argument, BUTTON_POSITIVE or BUTTON_NEGATIVE.
            GoLiveAlertDialogWrapper alertDialogWrapper = new GoLiveAlertDialogWrapper(new AlertDialog.Builder(context)
                    .setMessage(messageRes)
                    .setPositiveButton(btnPositiveRes, listener)
                    .setNegativeButton(btnNegativeRes, listener).create());
            alertDialogWrapper.apply(null).show();
        }
    }

    @Override
    public void onAuthError() {
        // Auth errors are passed up only when the host activity implements the handler; a null
        // activity also fails the instanceof check, so a detached fragment ignores them.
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

    @Override
    public void showFullDescription(int visibility) {
        // The presenter passes a View visibility constant; the whole metadata area stands for the
        // expanded description.
        metadataContainer.setVisibility(visibility);
    }

    @Override
    public void showShortDescription(int visibility) {
        tvShortDescription.setVisibility(visibility);
    }

    @Override
    public void playVodUrl(Parcelable eventItem) {
        // The item travels as a Parcelable extra; the two boolean flags are always set to true
        // from this screen.
        Intent intent = new Intent(getContext(), VodCatchupPlayerActivity.class);
        intent.putExtra("event_item", eventItem);
        intent.putExtra("should_rotation_been_handled", true);
        intent.putExtra("extra_start_playback", true);
        startActivity(intent);
    }

    @Override
    public void showTrailerListDialog(VodItemInfo vodItemInfo) {
        Bundle args = new Bundle();
        // putSerializable requires VodItemInfo to be Serializable; the dialog gets the item under
        // the ARG_VOD_INFO key.
        args.putSerializable("ARG_VOD_INFO", vodItemInfo);
        TrailerListDialog trailerDialog = new TrailerListDialog();
        trailerDialog.setArguments(args);
        // Shown through the parent fragment manager, the same one that error dialogs use.
        trailerDialog.show(getParentFragmentManager(), TrailerListDialog.TAG);
    }

    @Override
    public void setOriginVisibility(int visibility) {
        // This setter and the next ones change a label and its value together, so a caption never
        // shows without its text.
        tvOriginLabel.setVisibility(visibility);
        tvCountry.setVisibility(visibility);
    }

    @Override
    public void setCastVisibility(int visibility) {
        tvCastLabel.setVisibility(visibility);
        tvStars.setVisibility(visibility);
    }

    @Override
    public void setDirectorVisibility(int visibility) {
        tvDirectorLabel.setVisibility(visibility);
        tvDirector.setVisibility(visibility);
    }

    @Override
    public void setProducerVisibility(int visibility) {
        tvProducerLabel.setVisibility(visibility);
        tvProducer.setVisibility(visibility);
    }

    @Override
    public void setWriterVisibility(int visibility) {
        tvWritersLabel.setVisibility(visibility);
        tvWriters.setVisibility(visibility);
    }

    @Override
    public void setRatingVisibility(int visibility) {
        // Rating has no separate label, so only the value view changes.
        tvRating.setVisibility(visibility);
    }

    @Override
    public void setD2gUiVisibility(int visibility) {
        // Hides or shows every download control at once, whatever state they are in.
        d2gContainer.setVisibility(visibility);
    }

    @Override
    public int getD2gUiState(int position) {
        // The position argument is ignored; the one stored state is returned for any position.
        return d2gUiState;
    }

    /**
     * Applies one download-to-go UI state and stores it in d2gUiState so the download click
     * handler and getD2gUiState can read it back. Valid values are the D2G_UI_STATE_* constants
     * except D2G_UI_STATE_DOWNLOAD_EXPIRED_UNAUTHORIZED; any other value throws. The position
     * argument is ignored because this screen shows a single item.
     */
    @Override
    public void setD2gUiState(int position, int d2gUiState) {
        // Stored before the switch, so even a value that ends in the default throw stays in the
        // field.
        this.d2gUiState = d2gUiState;
        switch (d2gUiState) {
            // These two states share the same layout: the download prompt is enabled, and
            // progress, delete and refresh controls are hidden.
            case D2G_UI_STATE_AVAILABLE_FOR_DOWNLOAD:
            case D2G_UI_STATE_DOWNLOAD_NOT_AVAILABLE:
                // The click area stays enabled, so a tap reaches onBtnDownloadStateClick together
                // with the stored state.
                btnDownloadMovie.setEnabled(true);
                ivDownloadStateAvailable.setVisibility(View.VISIBLE);
                ivDownloadStateAvailable.setImageResource(R.drawable.ic_vod_download);
                ivDownloadStateComplete.setVisibility(View.GONE);
                tvDownloadState.setText(R.string.vod_info_d2g_download);
                pwDownloadState.setVisibility(View.GONE);
                btnD2gDelete.setVisibility(View.GONE);
                ivD2gRefreshLicense.setVisibility(View.GONE);
                btnRefreshLicense.setVisibility(View.GONE);
                break;
            case D2G_UI_STATE_PREPARING_DOWNLOAD:
                btnDownloadMovie.setEnabled(true);
                ivDownloadStateAvailable.setVisibility(View.GONE);
                ivDownloadStateComplete.setVisibility(View.GONE);
                tvDownloadState.setText(R.string.vod_info_d2g_downloading);
                pwDownloadState.setVisibility(View.VISIBLE);
                // spin() starts the wheel's indeterminate mode, since no progress figure exists
                // yet.
                pwDownloadState.spin();
                btnD2gDelete.setVisibility(View.GONE);
                ivD2gRefreshLicense.setVisibility(View.GONE);
                btnRefreshLicense.setVisibility(View.GONE);
                break;
            // These two states differ only in label and in the pause or resume icon behind the
            // progress wheel. Both switch the wheel to linear progress and show the delete button.
            case D2G_UI_STATE_DOWNLOAD_PROGRESS:
                btnDownloadMovie.setEnabled(true);
                ivDownloadStateAvailable.setVisibility(View.GONE);
                ivDownloadStateComplete.setVisibility(View.GONE);
                tvDownloadState.setText(R.string.vod_info_d2g_downloading);
                // The background drawable shows through behind the wheel and acts as the pause
                // icon while bytes arrive.
                pwDownloadState.setBackgroundResource(R.drawable.ic_d2g_pause);
                pwDownloadState.setVisibility(View.VISIBLE);
                // Spinning is stopped before linear progress is switched on, so
                // setDownloadProgress values show as a filling arc.
                pwDownloadState.stopSpinning();
                pwDownloadState.setLinearProgress(true);
                btnD2gDelete.setVisibility(View.VISIBLE);
                ivD2gRefreshLicense.setVisibility(View.GONE);
                btnRefreshLicense.setVisibility(View.GONE);
                break;
            case D2G_UI_STATE_DOWNLOAD_PAUSE:
                btnDownloadMovie.setEnabled(true);
                ivDownloadStateAvailable.setVisibility(View.GONE);
                ivDownloadStateComplete.setVisibility(View.GONE);
                tvDownloadState.setText(R.string.vod_info_d2g_resume);
                pwDownloadState.setBackgroundResource(R.drawable.ic_d2g_resume);
                pwDownloadState.setVisibility(View.VISIBLE);
                pwDownloadState.stopSpinning();
                pwDownloadState.setLinearProgress(true);
                btnD2gDelete.setVisibility(View.VISIBLE);
                ivD2gRefreshLicense.setVisibility(View.GONE);
                btnRefreshLicense.setVisibility(View.GONE);
                break;
            case D2G_UI_STATE_DOWNLOAD_COMPLETED:
                // Disabling the click area makes taps on a finished download do nothing; only
                // delete stays active.
                btnDownloadMovie.setEnabled(false);
                ivDownloadStateAvailable.setVisibility(View.GONE);
                ivDownloadStateComplete.setVisibility(View.VISIBLE);
                tvDownloadState.setText(R.string.vod_info_d2g_downloaded);
                pwDownloadState.setBackgroundResource(R.drawable.ic_d2g_complete);
                pwDownloadState.setVisibility(View.GONE);
                pwDownloadState.stopSpinning();
                pwDownloadState.setLinearProgress(true);
                btnD2gDelete.setVisibility(View.VISIBLE);
                ivD2gRefreshLicense.setVisibility(View.GONE);
                btnRefreshLicense.setVisibility(View.GONE);
                // A refresh that finishes moves from UPDATING_LICENSE into this state. Cancelling
                // here stops the endless rotation that UPDATING_LICENSE started.
                if (ivD2gRefreshLicense.getAnimation() != null) {
                    ivD2gRefreshLicense.getAnimation().cancel();
                }
                break;
            // Same indeterminate spinner as PREPARING_DOWNLOAD, but the download button is
            // disabled so taps are ignored while this state lasts.
            case D2G_UI_STATE_PREPARE_FOR_DOWNLOAD:
                btnDownloadMovie.setEnabled(false);
                ivDownloadStateAvailable.setVisibility(View.GONE);
                ivDownloadStateComplete.setVisibility(View.GONE);
                tvDownloadState.setText(R.string.vod_info_d2g_downloading);
                pwDownloadState.setVisibility(View.VISIBLE);
                pwDownloadState.spin();
                btnD2gDelete.setVisibility(View.GONE);
                ivD2gRefreshLicense.setVisibility(View.GONE);
                btnRefreshLicense.setVisibility(View.GONE);
                break;
            case D2G_UI_STATE_DOWNLOAD_EXPIRED:
                btnDownloadMovie.setEnabled(false);
                ivDownloadStateAvailable.setVisibility(View.GONE);
                ivDownloadStateComplete.setVisibility(View.GONE);
                tvDownloadState.setText(R.string.vod_info_d2g_download_expired);
                pwDownloadState.setBackgroundResource(R.drawable.ic_d2g_complete);
                pwDownloadState.setVisibility(View.GONE);
                pwDownloadState.stopSpinning();
                pwDownloadState.setLinearProgress(true);
                btnD2gDelete.setVisibility(View.VISIBLE);
                ivD2gRefreshLicense.setVisibility(View.VISIBLE);
                btnRefreshLicense.setVisibility(View.VISIBLE);
                // The icon is made clickable again, but the refresh action itself is the listener
                // set on btnRefreshLicense.
                ivD2gRefreshLicense.setClickable(true);
                // Also reached from UPDATING_LICENSE when a refresh ends without success, so the
                // rotation is stopped and the icon is made clickable again.
                if (ivD2gRefreshLicense.getAnimation() != null) {
                    ivD2gRefreshLicense.getAnimation().cancel();
                }
                break;
            case D2G_UI_STATE_UPDATING_LICENSE:
                btnDownloadMovie.setEnabled(false);
                ivDownloadStateAvailable.setVisibility(View.GONE);
                ivDownloadStateComplete.setVisibility(View.GONE);
                tvDownloadState.setText(R.string.vod_info_d2g_download_expired);
                pwDownloadState.setBackgroundResource(R.drawable.ic_d2g_complete);
                pwDownloadState.setVisibility(View.GONE);
                pwDownloadState.stopSpinning();
                pwDownloadState.setLinearProgress(true);
                btnD2gDelete.setVisibility(View.VISIBLE);
                ivD2gRefreshLicense.setVisibility(View.VISIBLE);
                btnRefreshLicense.setVisibility(View.VISIBLE);
                // Clicks on the icon are blocked while the refresh runs.
                ivD2gRefreshLicense.setClickable(false);
                // This second setText replaces the expired text set a few lines above, so this
                // state shows the refreshing-license text.
                tvDownloadState.setText(R.string.vod_info_d2g_refreshing_license);
                // Pivots at half the view's own width and height, so the icon turns about its
                // center. It makes one full turn per 1000 ms, repeats without end, and the linear
                // interpolator keeps the speed even.
                RotateAnimation rotateAnimation = new RotateAnimation(
                        0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(1000);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                ivD2gRefreshLicense.startAnimation(rotateAnimation);
                break;
            default:
                throw new IllegalArgumentException("Unknown d2gUiState value: " + d2gUiState);
        }
    }

    @Override
    public void setDownloadProgress(int position, float progress) {
        // The position argument is ignored, and the value goes straight to the single wheel on
        // whatever scale ProgressWheelView uses.
        pwDownloadState.setInstantProgress(progress);
    }
}
