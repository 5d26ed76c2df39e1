/*
 * Shows the detail screen for one video-on-demand item, including its download controls and
 * offline-licence status, and acts as the passive view of a presenter. showFragment packs the item
 * id, cover ratio and authorisation flag into arguments. onCreate reads them back and builds the
 * presenter with a repository and the application's download tracker. onCreateView picks a layout,
 * binds and tints every widget, then asks the presenter to load the item. The presenter drives the
 * screen through the contract's View methods, and click listeners wired in showVodDetails route
 * taps back to it. setD2gUiState stores the current download state and stamps integer tags on the
 * download and delete buttons, which those listeners read back when tapped.
 */
package com.selsatia.golive.fragment.vod.iteminfo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;

import com.selsatia.golive.App;
import com.selsatia.golive.SelsatiaFragmentActivity;
import com.selsatia.golive.OnAuthErrorHandler;
import com.selsatia.golive.R;
import com.selsatia.golive.VodCatchupPlayerActivity;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.dialog.ErrorDialog;
import com.selsatia.golive.dialog.GoLiveAlertDialogWrapper;
import com.selsatia.golive.dialog.vod.trailerlist.TrailerListDialog;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.model.vod.Cover;
import com.selsatia.golive.model.vod.VodItemInfo;
import com.selsatia.golive.player.d2g.DownloadTracker;
import com.selsatia.golive.ui.ProgressWheel;
import com.selsatia.golive.ui.externalfont.CustomTypeFaceSpan;
import com.selsatia.golive.ui.externalfont.ExternalFontTextView;
import com.selsatia.golive.ui.view.DividerView;
import com.selsatia.golive.utils.FontsManager;
import com.selsatia.golive.utils.animation.AnimateUtil;
import com.selsatia.golive.utils.image.ImageDownloadManager;
import com.google.android.exoplayer2.RenderersFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Widget fields are assigned in initViews and bindViewResources, so any presenter callback that
 * arrives before onCreateView has run would find them null.
 */
public class VodItemInfoFragment extends Fragment implements VodItemInfoContract.View {
    private static final String TAG = VodItemInfoFragment.class.getSimpleName();

    /**
     * These argument keys are written by showFragment and read in onCreate, so both sides must
     * keep using the same constants.
     */
    private static final String KEY_ARG_VOD_ITEM_ID = "KEY_ARG_VOD_ITEM_ID";
    private static final String KEY_ARG_COVER_RATIO = "KEY_ARG_COVER_RATIO";
    private static final String KEY_ARG_USER_AUTHORISED = "is_user_authorised";

    /**
     * Read from the arguments once in onCreate and passed to presenter.loadVodDetails every time a
     * view is created.
     */
    private String vodItemId;

    private VodItemInfoPresenter presenter;

    private View contentContainer;
    private View progressBar;
    private ExternalFontTextView tvScreenTitle;
    private ImageView btnBack;

    private ExternalFontTextView tvYear;
    private ExternalFontTextView tvCountry;
    private ExternalFontTextView tvRuntime;
    private ExternalFontTextView tvRating;
    private ExternalFontTextView tvShortDescription;
    private ExternalFontTextView tvFullDescription;
    private ExternalFontTextView tvGenres;
    private ExternalFontTextView tvStars;
    private ExternalFontTextView tvDirector;
    private ExternalFontTextView tvWriters;
    private TextView tvWritersLabel;
    private ExternalFontTextView tvVoice;
    private ExternalFontTextView tvSubtitles;
    private ImageView ivCover;
    private ImageButton btnPlayMovie;
    private ExternalFontTextView btnViewTrailer;
    private DividerView divider2;

    private LinearLayout btnDownloadState;
    private ProgressWheel pwDownloadState;
    private RelativeLayout d2gContainer;
    private DividerView d2gLicenseDivider;
    private RelativeLayout licenseExpirationContainer;
    private ExternalFontTextView tvLicenseExpiration;
    private ImageView btnD2gRefreshLicense;
    private ExternalFontTextView tvDownloadState;
    private ImageView ivDownloadStateAvailable;
    private ImageView ivDownloadStateComplete;
    private DividerView d2gDivider;
    private ImageView btnD2gDelete;

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment;
     * showErrorDialog posts through it, so showing the dialog is deferred to a later turn of that
     * loop instead of running inside the caller.
     */
    private Handler handler = new Handler();

    /**
     * Holds the last value passed to setD2gUiState and is returned by getD2gUiState. It starts at
     * 0, which matches none of the D2G_UI_STATE_* constants, until the presenter sets a state.
     */
    private int d2gUiState;

    // Btn_d2g constants
    static final int BTN_D2G_STATE_DOWNLOAD = 0;
    /**
     * setD2gUiState stores these values as the tag of btnDownloadState, and the click listener
     * reads the tag back as an Integer, telling the presenter which action a tap means.
     */
    static final int BTN_D2G_STATE_CANCEL = 1;
    static final int BTN_D2G_STATE_PAUSE = 2;
    static final int BTN_D2G_STATE_RESUME = 3;

    // Delete_btn_d2g constants
    static final int DELETE_BTN_D2G_STATE_DELETE = 0;
    /**
     * Stored as the tag of btnD2gDelete, but only in the progress and pause states (CANCEL) and in
     * the completed state (DELETE), which are the states where that button is visible.
     */
    static final int DELETE_BTN_D2G_STATE_CANCEL = 1;

    // UI States constants
    static final int D2G_UI_STATE_AVAILABLE_FOR_DOWNLOAD = 1;
    /**
     * The UI states start at 1, so the initial field value 0 is not a valid state, and
     * setD2gUiState throws for it.
     */
    static final int D2G_UI_STATE_PREPARING_DOWNLOAD = 2;
    static final int D2G_UI_STATE_DOWNLOAD_PROGRESS = 3;
    static final int D2G_UI_STATE_DOWNLOAD_PAUSE = 4;
    static final int D2G_UI_STATE_DOWNLOAD_COMPLETED = 5;
    static final int D2G_UI_STATE_LOADING_DIALOG = 6;

    /**
     * Used as a height-to-width factor in setScreenContentProportions. A value above 1 on a phone
     * selects the vertical layout in onCreateView.
     */
    private float coverRatio;

    /**
     * The fragment is created inside the host activity by class name, so the argument bundle is
     * the only channel for the item id, ratio and authorisation flag.
     */
    public static void showFragment(Activity activity, String itemId, float coverRatio, boolean isUserAuthorised) {
        Bundle args = new Bundle();
        args.putString(KEY_ARG_VOD_ITEM_ID, itemId);
        args.putFloat(KEY_ARG_COVER_RATIO, coverRatio);
        args.putBoolean(KEY_ARG_USER_AUTHORISED, isUserAuthorised);
        SelsatiaFragmentActivity.startActivityWithFragment(activity, VodItemInfoFragment.class.getName(), args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is dereferenced directly, so the fragment must be created with an argument
        // bundle, as showFragment does. A missing float or boolean key reads back as 0f or false.
        vodItemId = getArguments().getString(KEY_ARG_VOD_ITEM_ID);
        coverRatio = getArguments().getFloat(KEY_ARG_COVER_RATIO);
        boolean isUserAuthorised = getArguments().getBoolean(KEY_ARG_USER_AUTHORISED);

        // The presenter is built once per fragment instance rather than per view, so it outlives
        // view recreation. It gets a repository tied to this fragment's LoaderManager and the
        // application-wide download tracker.
        presenter = new VodItemInfoPresenter(this,
                new VodItemInfoRepository(getContext(), LoaderManager.getInstance(this)),
                ((App) requireActivity().getApplication()).getD2gFactory().getDownloadTracker(),
                isUserAuthorised);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view;
        // For example, a phone with coverRatio 1.5 inflates the vertical layout, while a ratio of
        // 1.0, or any non-phone device, uses the default layout.
        if (getResources().getBoolean(R.bool.device_is_phone) && coverRatio > 1) {
            view = inflater.inflate(R.layout.fragment_vod_item_info_vertical, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_vod_item_info, container, false);
        }
        // Views are bound and tinted before the presenter is asked to load, so any callback it
        // makes finds the fields assigned.
        initViews(view);
        // Runs on every view creation, so a recreated view reloads the item details before the
        // presenter's own onCreateView hook.
        presenter.loadVodDetails(vodItemId);
        presenter.onCreateView();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.onDestroyView();
    }

    /**
     * Both layout variants must contain every id looked up here, because the fields are later used
     * without null checks.
     */
    private void initViews(View view) {
        contentContainer = view.findViewById(R.id.content_container);
        progressBar = view.findViewById(R.id.pb_loading);
        tvYear = view.findViewById(R.id.tv_year);
        tvCountry = view.findViewById(R.id.tv_country);
        tvRuntime = view.findViewById(R.id.tv_runtime);
        tvRating = view.findViewById(R.id.tv_rating);
        tvShortDescription = view.findViewById(R.id.tv_short_description);
        tvFullDescription = view.findViewById(R.id.tv_full_description);
        tvGenres = view.findViewById(R.id.tv_genres);
        tvStars = view.findViewById(R.id.tv_stars);
        tvDirector = view.findViewById(R.id.tv_director);
        tvWriters = view.findViewById(R.id.tv_writers);
        tvVoice = view.findViewById(R.id.tv_voice);
        tvSubtitles = view.findViewById(R.id.tv_subtitles);
        ivCover = view.findViewById(R.id.iv_cover);
        btnPlayMovie = view.findViewById(R.id.btn_play_movie);
        btnViewTrailer = view.findViewById(R.id.btn_view_trailer);
        divider2 = view.findViewById(R.id.vod_info_divider2);
        d2gContainer = view.findViewById(R.id.d2g_container);
        btnDownloadState = view.findViewById(R.id.btn_d2g_container);
        ivDownloadStateAvailable = view.findViewById(R.id.iv_download_state_available);
        ivDownloadStateComplete = view.findViewById(R.id.iv_download_state_complete);
        tvDownloadState = view.findViewById(R.id.tv_download_state);
        pwDownloadState = view.findViewById(R.id.pw_download_state);
        btnD2gDelete = view.findViewById(R.id.iv_btn_d2g_delete);
        btnD2gRefreshLicense = view.findViewById(R.id.iv_btn_d2g_refresh);
        d2gDivider = view.findViewById(R.id.d2g_divider);
        d2gLicenseDivider = view.findViewById(R.id.d2g_license_divider);
        licenseExpirationContainer = view.findViewById(R.id.license_expiration_container);
        tvLicenseExpiration = view.findViewById(R.id.lbl_tv_license_expiration);
        tvScreenTitle = view.findViewById(R.id.tv_fragment_title);
        btnBack = view.findViewById(R.id.iv_btn_back);
        // Finishes the host activity, then overrides its transition so the screen slides out to
        // the right. The override has to follow finish to apply to that exit.
        btnBack.setOnClickListener(v -> {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.no_change, R.anim.exit_to_right);
        });

        // Must run after every field above is assigned, since it tints them.
        bindViewResources(view);
    }

    /**
     * Applies the remote colour scheme from Settings. The primary colour goes to text, tints,
     * icons and dividers; the secondary colour is used only for the completed icon's background
     * and the progress wheel's bar.
     */
    private void bindViewResources(View view) {
        Settings.RemoteResources remoteResources = Settings.getInstance(getContext()).getRemoteResources();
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
        tvVoice.setTextColor(remoteResources.getPrimaryColor());
        tvSubtitles.setTextColor(remoteResources.getPrimaryColor());
        tvScreenTitle.setTextColor(remoteResources.getPrimaryColor());

        btnBack.setColorFilter(remoteResources.getPrimaryColor());
        ViewCompat.setBackgroundTintList(btnBack, ColorStateList.valueOf(remoteResources.getPrimaryColor()));

        // tvWritersLabel is assigned here rather than in initViews, and showVodDetails hides it,
        // so this method must have run before any details are shown.
        tvWritersLabel = view.findViewById(R.id.lbl_tv_writers);
        ((ExternalFontTextView) view.findViewById(R.id.lbl_tv_year)).setTextColor(remoteResources.getPrimaryColor());
        ((ExternalFontTextView) view.findViewById(R.id.lbl_tv_country)).setTextColor(remoteResources.getPrimaryColor());
        ((ExternalFontTextView) view.findViewById(R.id.lbl_tv_genres)).setTextColor(remoteResources.getPrimaryColor());
        ((ExternalFontTextView) view.findViewById(R.id.lbl_tv_stars)).setTextColor(remoteResources.getPrimaryColor());
        ((ExternalFontTextView) view.findViewById(R.id.lbl_tv_director)).setTextColor(remoteResources.getPrimaryColor());
        tvWritersLabel.setTextColor(remoteResources.getPrimaryColor());
        ((ExternalFontTextView) view.findViewById(R.id.lbl_tv_voice)).setTextColor(remoteResources.getPrimaryColor());
        ((ExternalFontTextView) view.findViewById(R.id.lbl_tv_subtitles)).setTextColor(remoteResources.getPrimaryColor());
        ((ExternalFontTextView) view.findViewById(R.id.lbl_tv_license_expiration)).setTextColor(remoteResources.getPrimaryColor());

        btnViewTrailer.setTextColor(remoteResources.getPrimaryColor());
        ViewCompat.setBackgroundTintList(btnViewTrailer, ColorStateList.valueOf(remoteResources.getPrimaryColor()));

        divider2.setColor(remoteResources.getPrimaryColor());

        // Puts the remote placeholder into the cover view until showVodDetails loads the real
        // cover.
        ImageDownloadManager.loadRemotePlaceholder(ivCover, remoteResources);

        ImageViewCompat.setImageTintList(ivDownloadStateAvailable,
                ColorStateList.valueOf(remoteResources.getPrimaryColor()));
        ImageViewCompat.setImageTintList(ivDownloadStateComplete,
                ColorStateList.valueOf(remoteResources.getPrimaryColor()));

        ViewCompat.setBackgroundTintList(
                ivDownloadStateComplete, ColorStateList.valueOf(remoteResources.getSecondaryColor()));

        tvDownloadState.setTextColor(remoteResources.getPrimaryColor());

        ViewCompat.setBackgroundTintList(pwDownloadState,
                ColorStateList.valueOf(remoteResources.getPrimaryColor()));
        pwDownloadState.setBarColor(remoteResources.getSecondaryColor());

        d2gDivider.setColor(remoteResources.getPrimaryColor());
        d2gLicenseDivider.setColor(remoteResources.getPrimaryColor());
        ImageViewCompat.setImageTintList(btnD2gDelete, ColorStateList.valueOf(remoteResources.getPrimaryColor()));
        ImageViewCompat.setImageTintList(btnD2gRefreshLicense,
                ColorStateList.valueOf(remoteResources.getPrimaryColor()));
        tvLicenseExpiration.setTextColor(remoteResources.getPrimaryColor());
    }

    /**
     * Fills every text field from vodInfo and wires the download, delete and refresh listeners.
     * Each listener captures this vodInfo, so a later call replaces them with ones bound to the
     * newer item.
     */
    @Override
    public void showVodDetails(VodItemInfo vodInfo, int vodItemDuration) {
        tvScreenTitle.setText(vodInfo.getTitle());
        tvYear.setText(vodInfo.getReleaseDate());
        tvCountry.setText(vodInfo.getCountry());
        tvRuntime.setText(vodInfo.getRuntime());
        setRating(vodInfo.getRating());
        tvShortDescription.setText(vodInfo.getShortDescription());
        // The tap-to-expand listener is attached only when the two descriptions differ after
        // ignoring case. For example, "Drama" and "drama" count as equal, so tapping does nothing.
        if (!vodInfo.getShortDescription().toString().equalsIgnoreCase(vodInfo.getFullDescription().toString())) {
            tvShortDescription.setOnClickListener(v -> presenter.showFullDescription());
        }
        tvFullDescription.setText(vodInfo.getFullDescription());
        tvGenres.setText(vodInfo.getGenres());
        tvStars.setText(vodInfo.getCast());
        tvDirector.setText(vodInfo.getDirector());
        // A null or empty writer hides both the value and its label, so no label is left with a
        // blank value.
        if (TextUtils.isEmpty(vodInfo.getWriter())) {
            tvWriters.setVisibility(View.GONE);
            tvWritersLabel.setVisibility(View.GONE);
        } else {
            tvWriters.setText(vodInfo.getWriter());
        }
        // When there is no movie, the voice and subtitle views keep whatever text the layout gave
        // them.
        if (vodInfo.getMovie() != null) {
            tvVoice.setText(vodInfo.getMovie().getVoices());
            tvSubtitles.setText(vodInfo.getMovie().getSubtitles());
        }
        // Only the first cover is used, and a null first entry leaves the placeholder in place.
        if (!vodInfo.getCovers().isEmpty()) {
            Cover cover = vodInfo.getCovers().get(0);
            if (cover != null) {
                // Posting defers the load until after layout, when getWidth returns the measured
                // width instead of 0. For example, a width of 400 with ratio 1.5 passes 600 as
                // imageWidth, and -1 is passed as the last argument.
                ivCover.post(() -> {
                    int imageWidth = (int) (ivCover.getWidth() * coverRatio);
                    ImageDownloadManager.showVodCover(getContext(), ivCover, cover.getUri(), imageWidth, -1);
                });
            }
        }

        // The tag is read at tap time, so it reflects the latest setD2gUiState. The completed and
        // loading states disable this button without resetting the tag.
        btnDownloadState.setOnClickListener(v -> presenter.onBtnDownloadStateClick(
                vodInfo,
                (Integer) v.getTag(),
                Settings.getInstance(getContext())));

        // The delete tag is read at tap time and comes from setD2gUiState, which sets it only in
        // states where this button is shown.
        btnD2gDelete.setOnClickListener(v -> presenter.onDeleteD2gSourceClick(vodInfo, (Integer) v.getTag()));
        btnD2gRefreshLicense.setOnClickListener(v -> presenter.updateLicense(vodInfo));
    }

    /**
     * Both null and empty ratings hide the badge. A later non-empty rating makes it visible again.
     */
    private void setRating(String ratingString) {
        if (ratingString == null) {
            tvRating.setVisibility(View.GONE);
            return;
        }

        if (ratingString.isEmpty()) {
            tvRating.setVisibility(View.GONE);
        } else {
            tvRating.setVisibility(View.VISIBLE);
            tvRating.setText(ratingString);
        }
    }

    @Override
    public void setD2gLicenseExpirationVisibility(int visibility) {
        licenseExpirationContainer.setVisibility(visibility);
    }

    @Override
    public void setD2gRefreshLicenseVisibility(int visibility) {
        // The divider and the refresh button always share the same visibility.
        d2gLicenseDivider.setVisibility(visibility);
        btnD2gRefreshLicense.setVisibility(visibility);
    }

    @Override
    public void setD2gLicenseExpiration(Date expirationDate) {
        // Returns early when detached, because getString and Settings need a context.
        if (getContext() == null) return;

        Typeface semiboldFont =
                FontsManager.getInstance().getFont(getString(R.string.custom_font_semibold));
        Typeface regularFont =
                FontsManager.getInstance().getFont(getString(R.string.custom_font_regular));
        int primary = Settings.getInstance(getContext()).getRemoteResources().getPrimaryColor();

        SpannableString expirationLabel = new SpannableString(
                getString(R.string.vod_info_d2g_expires));
        // The label is drawn in the semibold font and the date in the regular font, both in the
        // primary colour, so the two parts differ in weight only.
        expirationLabel.setSpan(
                new CustomTypeFaceSpan("", semiboldFont, primary), 0, expirationLabel.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // Produces a two-digit day, month and year separated by slashes. Locale.US keeps the
        // digits the same whatever the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy", Locale.US);
        SpannableString expirationDateForm = new SpannableString(
                sdf.format(expirationDate));
        expirationDateForm.setSpan(
                new CustomTypeFaceSpan("", regularFont, primary), 0,
                expirationDateForm.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // The builder keeps the spans of both pieces, joined by one unstyled space.
        SpannableStringBuilder stb = new SpannableStringBuilder(expirationLabel)
                .append(" ")
                .append(expirationDateForm);
        tvLicenseExpiration.setText(stb);
    }

    @Override
    public void setPlayMovieBtnListener(VodItemInfo vodInfo) {
        btnPlayMovie.setOnClickListener(v -> presenter.onBtnPlayMovieClick(vodInfo));
    }

    @Override
    public void disablePlayMovieBtn() {
        btnPlayMovie.setVisibility(View.GONE);
    }

    @Override
    public void setViewTrailerBtnListener(VodItemInfo vodInfo) {
        btnViewTrailer.setOnClickListener(v -> presenter.onBtnViewTrailerClick(vodInfo,
                getString(R.string.vod_info_trailer)));
    }

    @Override
    public void hideViewTrailerBtn() {
        btnViewTrailer.setVisibility(View.GONE);
    }

    @Override
    public void showErrorDialog(Error.Codes errorCode) {
        // The fragment manager is checked again inside the posted runnable, because the fragment
        // may have detached between posting and running.
        handler.post(() -> {
            if (getFragmentManager() == null) {
                return;
            }
            ErrorDialog.newInstance(errorCode).showIfNeeded(getFragmentManager(), ErrorDialog.TAG);
        });
    }

    /**
     * The same listener receives both buttons, so it must tell positive from negative by the which
     * argument DialogInterface passes. When there is no context, the dialog is dropped.
     */
    @Override
    public void showConfirmDialog(@StringRes int messageResID,
                                  @StringRes int positiveResID,
                                  @StringRes int negativeResID,
                                  DialogInterface.OnClickListener onClickListener) {
        Context context = getContext();
        if (context != null) {
            AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setMessage(messageResID)
                    .setPositiveButton(positiveResID, onClickListener)
                    .setNegativeButton(negativeResID, onClickListener)
                    .create();

            new GoLiveAlertDialogWrapper(alertDialog)
                    .apply(null)
                    .show();
        }
    }

    @Override
    public void onAuthError() {
        // The auth error is forwarded only when the host activity implements OnAuthErrorHandler;
        // otherwise it is ignored.
        if (getActivity() instanceof OnAuthErrorHandler) ((OnAuthErrorHandler) getActivity()).onAuthError();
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
     * Only non-phone devices resize the cover: its width is two-fifths of the screen width minus
     * both side margins. For example, a 1920 px screen with 40 px margins gives 768 - 80 = 688 px
     * wide, and ratio 1.5 gives 1032 px high.
     */
    @Override
    public void setScreenContentProportions(int contentWidth, int contentHeight) {
        if (!getResources().getBoolean(R.bool.device_is_phone)) {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int sideMargin = getResources().getDimensionPixelSize(R.dimen.vod_info_side_margin);
            int coverWidth = (displayMetrics.widthPixels * 2) / 5 - sideMargin * 2;
            int coverHeight = (int)(coverWidth * coverRatio);

            // The cast requires the cover's parent to be a FrameLayout in every layout used on
            // non-phone devices.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivCover.getLayoutParams();
            layoutParams.width = coverWidth;
            layoutParams.height = coverHeight;
            ivCover.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void showFullDescription() {
        tvFullDescription.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideShortDescription() {
        tvShortDescription.setVisibility(View.GONE);
    }

    @Override
    public void animateTextShowing() {
        // Passes the short description's current height, so this must be called while that view
        // still has its laid-out size.
        AnimateUtil.animateExpandedTextShowing(tvFullDescription, tvShortDescription.getHeight());
    }

    @Override
    public void playVodUrl(Parcelable vodInfo) {
        // The extra keys must match what VodCatchupPlayerActivity reads. The item travels as a
        // Parcelable, and both flags are always set to true.
        Intent intent = new Intent(getContext(), VodCatchupPlayerActivity.class);
        intent.putExtra("event_item", vodInfo);
        intent.putExtra("should_rotation_been_handled", true);
        intent.putExtra("extra_start_playback", true);
        startActivity(intent);
    }

    @Override
    public void showTrailerListDialog(VodItemInfo vodInfo) {
        Bundle args = new Bundle();
        // The item is passed as a Serializable under ARG_VOD_INFO, so VodItemInfo has to implement
        // Serializable for the dialog to receive it.
        args.putSerializable("ARG_VOD_INFO", vodInfo);
        TrailerListDialog dialog = new TrailerListDialog();
        dialog.setArguments(args);

        FragmentManager fragmentManager = getFragmentManager();
        dialog.show(fragmentManager, TrailerListDialog.TAG);
    }

    @Override
    public void setD2gUiVisibility(int visibility) {
        d2gContainer.setVisibility(visibility);
    }

    @Override
    public int getD2gUiState() {
        return d2gUiState;
    }

    @Override
    public void closePage() {
        // Waits 500 ms before finishing, and checks the activity again inside the callback because
        // it may be gone by then. Nothing is scheduled if there is no activity or view.
        if (getActivity() != null && getView() != null) {
            getView().postDelayed(() -> {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }, 500L);
        }
    }

    /**
     * Maps each UI state to button tags, icons, text and visibilities. The field is written before
     * the switch, so an unknown value is still stored when the IllegalArgumentException is thrown.
     */
    @Override
    public void setD2gUiState(int state) {
        this.d2gUiState = state;
        switch (state) {
            // Idle state: the download icon is shown, and the tag makes the next tap a download
            // request. The wheel, divider and delete button are hidden.
            case D2G_UI_STATE_AVAILABLE_FOR_DOWNLOAD:
                btnDownloadState.setEnabled(true);
                btnDownloadState.setTag(BTN_D2G_STATE_DOWNLOAD);
                ivDownloadStateAvailable.setVisibility(View.VISIBLE);
                ivDownloadStateAvailable.setImageResource(R.drawable.ic_vod_download);
                ivDownloadStateComplete.setVisibility(View.GONE);
                tvDownloadState.setText(R.string.vod_info_d2g_download);
                pwDownloadState.setVisibility(View.GONE);
                d2gDivider.setVisibility(View.GONE);
                btnD2gDelete.setVisibility(View.GONE);
                break;
            // The wheel spins without a known amount while the tag makes a tap a cancel; delete
            // stays hidden because nothing has been stored yet.
            case D2G_UI_STATE_PREPARING_DOWNLOAD:
                btnDownloadState.setEnabled(true);
                btnDownloadState.setTag(BTN_D2G_STATE_CANCEL);
                ivDownloadStateAvailable.setVisibility(View.GONE);
                ivDownloadStateComplete.setVisibility(View.GONE);
                tvDownloadState.setText(R.string.vod_info_d2g_cancel);
                pwDownloadState.setVisibility(View.VISIBLE);
                pwDownloadState.spin();
                d2gDivider.setVisibility(View.GONE);
                btnD2gDelete.setVisibility(View.GONE);
                break;
            // The wheel switches to linear progress, filled by setDownloadProgress, with a pause
            // drawable behind it. The tag makes a tap a pause, and delete appears tagged as
            // cancel.
            case D2G_UI_STATE_DOWNLOAD_PROGRESS:
                btnDownloadState.setEnabled(true);
                btnDownloadState.setTag(BTN_D2G_STATE_PAUSE);
                ivDownloadStateAvailable.setVisibility(View.GONE);
                ivDownloadStateComplete.setVisibility(View.GONE);
                tvDownloadState.setText(R.string.vod_info_d2g_downloading);
                pwDownloadState.setBackgroundResource(R.drawable.ic_d2g_pause);
                pwDownloadState.setVisibility(View.VISIBLE);
                pwDownloadState.stopSpinning();
                pwDownloadState.setLinearProgress(true);
                d2gDivider.setVisibility(View.VISIBLE);
                btnD2gDelete.setVisibility(View.VISIBLE);
                btnD2gDelete.setTag(DELETE_BTN_D2G_STATE_CANCEL);
                break;
            // Same layout as the progress state, but a play drawable is shown and the tag makes a
            // tap a resume.
            case D2G_UI_STATE_DOWNLOAD_PAUSE:
                btnDownloadState.setEnabled(true);
                btnDownloadState.setTag(BTN_D2G_STATE_RESUME);
                ivDownloadStateAvailable.setVisibility(View.GONE);
                ivDownloadStateComplete.setVisibility(View.GONE);
                tvDownloadState.setText(R.string.vod_info_d2g_paused);
                pwDownloadState.setBackgroundResource(R.drawable.ic_d2g_play);
                pwDownloadState.setVisibility(View.VISIBLE);
                pwDownloadState.stopSpinning();
                pwDownloadState.setLinearProgress(true);
                d2gDivider.setVisibility(View.VISIBLE);
                btnD2gDelete.setVisibility(View.VISIBLE);
                btnD2gDelete.setTag(DELETE_BTN_D2G_STATE_CANCEL);
                break;
            // The button is disabled and its tag is left unchanged. Delete is tagged DELETE, so
            // its tap means removing the finished download rather than cancelling one.
            case D2G_UI_STATE_DOWNLOAD_COMPLETED:
                btnDownloadState.setEnabled(false);
                ivDownloadStateAvailable.setVisibility(View.GONE);
                ivDownloadStateComplete.setVisibility(View.VISIBLE);
                tvDownloadState.setText(R.string.vod_info_d2g_complete);
                pwDownloadState.setVisibility(View.GONE);
                d2gDivider.setVisibility(View.VISIBLE);
                btnD2gDelete.setVisibility(View.VISIBLE);
                btnD2gDelete.setTag(DELETE_BTN_D2G_STATE_DELETE);
                break;
            // Looks like the preparing state, with a spinning wheel and cancel text, but the
            // button is disabled and its tag unchanged, so taps are blocked until the presenter
            // moves to another state.
            case D2G_UI_STATE_LOADING_DIALOG:
                btnDownloadState.setEnabled(false);
                ivDownloadStateAvailable.setVisibility(View.GONE);
                ivDownloadStateComplete.setVisibility(View.GONE);
                tvDownloadState.setText(R.string.vod_info_d2g_cancel);
                pwDownloadState.setVisibility(View.VISIBLE);
                pwDownloadState.spin();
                d2gDivider.setVisibility(View.GONE);
                btnD2gDelete.setVisibility(View.GONE);
                break;
            default:
                // Any value outside 1 to 6 ends here.
                throw new IllegalArgumentException("Unknown d2gUiState value: " + state);
        }
    }

    @Override
    public void startDownload(VodItemInfo vodItemInfo,
                              DownloadTracker dTracker,
                              DownloadTracker.DownloadTrackerCallback callback) {
        // A fresh renderers factory is built for each download. requireActivity throws
        // IllegalStateException if the fragment is detached.
        RenderersFactory renderersFactory =
                ((App) requireActivity().getApplication())
                        .getD2gFactory()
                        .buildRenderersFactory();
        // The source URI comes from the movie's stream URL, so vodItemInfo must have a movie with
        // a stream.
        Uri src = Uri.parse(vodItemInfo.getMovie().getStream().getUrl());
        dTracker.startDownload(vodItemInfo.getId(),
                vodItemInfo.getTitle(),
                src,
                renderersFactory,
                callback);
    }

    @Override
    public void updateLicense(VodItemInfo vodItemInfo,
                              DownloadTracker dTracker,
                              DownloadTracker.UpdateLicenseCallback callback) {
        // Uses the same source URI and the same kind of factory as startDownload, but asks the
        // tracker to refresh DRM keys for the item id instead of downloading.
        RenderersFactory renderersFactory =
                ((App) getActivity().getApplication())
                        .getD2gFactory()
                        .buildRenderersFactory();
        Uri src = Uri.parse(vodItemInfo.getMovie().getStream().getUrl());
        dTracker.updateDrmKeys(vodItemInfo.getId(),
                src,
                renderersFactory,
                callback);
    }

    @Override
    public void rotateRefreshLicenseBtn(boolean startRotation) {
        if (startRotation) {
            // One full turn per second around the view's centre, repeated without end and at
            // constant speed because of the linear interpolator.
            RotateAnimation rotate = new RotateAnimation(
                    0,
                    360,
                    RotateAnimation.RELATIVE_TO_SELF,
                    0.5f,
                    RotateAnimation.RELATIVE_TO_SELF,
                    0.5f);
            rotate.setDuration(1000);
            rotate.setRepeatCount(RotateAnimation.INFINITE);
            rotate.setInterpolator(new LinearInterpolator());
            btnD2gRefreshLicense.startAnimation(rotate);
        } else {
            // Stopping cancels whatever animation is attached, if any.
            if (btnD2gRefreshLicense.getAnimation() != null) {
                btnD2gRefreshLicense.getAnimation().cancel();
            }
        }

        // The button is unclickable while spinning, so repeated taps cannot start further
        // refreshes until rotation stops.
        btnD2gRefreshLicense.setClickable(!startRotation);
    }

    @Override
    public void setDownloadProgress(float downloadProgress) {
        // Sets the wheel's progress at once, without animating from the previous value.
        pwDownloadState.setInstantProgress(downloadProgress);
    }
}
