/*
 * Shows details of one TV-guide event as a dialog fragment. It passes presenter actions back as
 * view updates, reminder toggling, playback and navigation. A factory packs channel, program,
 * event response and dialog type into the arguments. onCreate builds a TvGuideEventInfoPresenter
 * and loads the arguments, then any saved state. onCreateView binds the widgets and remote
 * colours. onViewCreated creates the time formatter and only then asks the presenter to configure
 * the dialog. Clicks on the close area, the reminder button and the play icon are forwarded to the
 * presenter, which drives the setters below through TvGuideEventInfoView.
 */
package com.selsatia.golive.ui.dialog.tvguide.eventinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.selsatia.golive.App;
import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.data.model.EpgEventResponse;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.ui.activity.VideoPlayerActivity;
import com.selsatia.golive.ui.activity.VodCatchupPlayerActivity;
import com.selsatia.golive.ui.customview.epg.model.DateTitleType;
import com.selsatia.golive.ui.customview.epg.model.EpgItemChannel;
import com.selsatia.golive.ui.customview.epg.model.EpgItemProgram;
import com.selsatia.golive.ui.dialog.BaseDialog;
import com.selsatia.golive.ui.dialog.ErrorDialog;
import com.selsatia.golive.ui.dialog.tvguide.catchuptimer.CatchupTimerDialog;
import com.selsatia.golive.ui.listener.PreviewListener;
import com.selsatia.golive.utils.TimeFormat;
import com.selsatia.golive.utils.image.ImageDownloadManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TvGuideEventInfoDialog extends BaseDialog implements TvGuideEventInfoView, View.OnClickListener {

    @SuppressWarnings("WeakerAccess")
    public static final String TAG = TvGuideEventInfoDialog.class.getSimpleName();
    /**
     * Height-to-width factor of 0.5625; a container 1600 px wide gets a height of 900 px.
     */
    private static final float TV_ASPECT_RATIO = (float) 9 / (float) 16;
    /**
     * Used only by showCatchupTimer, which defers showing the countdown dialog to a later turn of
     * this thread's looper.
     */
    private Handler handler = new Handler();
    private TvGuideEventInfoPresenter presenter;
    private TextView tvTitle;
    private TextView tvSubtitle;
    private TextView tvDescription;
    private ImageView ivPreview;
    private View btnClose;
    private TextView btnRemindMeText;
    private View dialogLayout;
    private View btnRemindMeLayout;
    private FrameLayout imageContainer;
    private ImageView ivUnavailableVideo;
    private ImageView viewUnavailableVideoCover;
    private ImageView ivPlayBtn;
    /**
     * Stays null until onViewCreated, so getFormattedTime may only be called after that point.
     */
    private TimeFormat timeFormat;

    /**
     * Leaves KEY_ARG_IS_USE_PREVIEW_LOADER out of the arguments; the other overload stores it
     * explicitly.
     */
    public static TvGuideEventInfoDialog newInstance(EpgItemChannel channel, EpgItemProgram program, EpgEventResponse eventResponse, int dialogType) {
        TvGuideEventInfoDialog dialog = new TvGuideEventInfoDialog();
        Bundle arguments = new Bundle();
        arguments.putSerializable(TvGuideEventInfoPresenter.KEY_ARG_CHANNEL, channel);
        arguments.putSerializable(TvGuideEventInfoPresenter.KEY_ARG_PROGRAM, program);
        arguments.putSerializable(TvGuideEventInfoPresenter.KEY_ARG_EVENT_RESPONSE, eventResponse);
        arguments.putInt(TvGuideEventInfoPresenter.KEY_ARG_DIALOG_TYPE, dialogType);
        dialog.setArguments(arguments);
        return dialog;
    }

    public static TvGuideEventInfoDialog newInstance(EpgItemChannel channel, EpgItemProgram program, EpgEventResponse eventResponse, int dialogType, boolean isUsePreviewLoader) {
        TvGuideEventInfoDialog dialog = new TvGuideEventInfoDialog();
        Bundle arguments = new Bundle();
        arguments.putSerializable(TvGuideEventInfoPresenter.KEY_ARG_CHANNEL, channel);
        arguments.putSerializable(TvGuideEventInfoPresenter.KEY_ARG_PROGRAM, program);
        arguments.putSerializable(TvGuideEventInfoPresenter.KEY_ARG_EVENT_RESPONSE, eventResponse);
        arguments.putInt(TvGuideEventInfoPresenter.KEY_ARG_DIALOG_TYPE, dialogType);
        arguments.putBoolean(TvGuideEventInfoPresenter.KEY_ARG_IS_USE_PREVIEW_LOADER, isUsePreviewLoader);
        dialog.setArguments(arguments);
        return dialog;
    }

    /**
     * Android recreates fragments through this public no-argument constructor, so all input has to
     * travel through the arguments Bundle set by newInstance.
     */
    public TvGuideEventInfoDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new TvGuideEventInfoPresenter(this);
        // The parent fragment is cast to the callback type. Without a parent, null is passed; a
        // parent that does not implement the interface throws ClassCastException here.
        presenter.setDialogCallback((TvGuideEventInfoDialogCallback) getParentFragment());
        presenter.checkDialogArguments(getArguments());
        // Called after checkDialogArguments, so restored state takes precedence over the original
        // arguments.
        presenter.checkSavedInstanceState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_tvguide_event_info, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // getFormattedTime dereferences timeFormat, so it is created before the presenter
        // configures the dialog.
        timeFormat = new TimeFormat(view.getContext());
        presenter.initDialogConfiguration();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The presenter adds its keys to outState before super stores the bundle.
        outState = presenter.saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onClick(View v) {
        // Both the close button and a tap on the dimmed root area close the dialog. Taps inside
        // dialogLayout never reach root_view because that view is made clickable with a null
        // listener.
        switch (v.getId()) {
            case R.id.btn_close:
            case R.id.root_view:
                presenter.onCloseViewClick();
                break;
            case R.id.btn_remind_me_layout:
                // The current reminder state is read from the button label: the "set reminder"
                // text means subscribe, and any other text means unsubscribe.
                if (btnRemindMeText.getText().toString().equals(getString(R.string.epg_event_info_dialog_set_reminder))) {
                    presenter.onRemindMeBtnClick(getActivity(), RemindMeBtnState.REMIND_ME, System.currentTimeMillis());
                } else {
                    presenter.onRemindMeBtnClick(getActivity(), RemindMeBtnState.UNSUBSCRIBE, System.currentTimeMillis());
                }
                break;
            case R.id.iv_play_btn:
                presenter.onPlayBtnClick(System.currentTimeMillis());
                break;
        }
    }

    private void initViews(View view) {
        View rootLayout = view.findViewById(R.id.root_view);
        dialogLayout = view.findViewById(R.id.dialog_layout);
        btnClose = view.findViewById(R.id.btn_close);
        tvTitle = view.findViewById(R.id.tv_event_info_title);
        tvSubtitle = view.findViewById(R.id.tv_event_info_subtitle);
        tvDescription = view.findViewById(R.id.tv_event_info_description);
        tvDescription.setMovementMethod(new ScrollingMovementMethod());
        ivPreview = view.findViewById(R.id.iv_preview);
        ivUnavailableVideo = view.findViewById(R.id.iv_unavailable_video);
        ivPlayBtn = view.findViewById(R.id.iv_play_btn);
        viewUnavailableVideoCover = view.findViewById(R.id.view_unavailable_video_cover);
        imageContainer = view.findViewById(R.id.image_container);
        btnRemindMeLayout = view.findViewById(R.id.btn_remind_me_layout);
        btnRemindMeText = view.findViewById(R.id.btn_remind_me_text);

        //keep 16:9 ratio
        imageContainer.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            ViewGroup.LayoutParams layoutParams = imageContainer.getLayoutParams();
            int height = (int) (imageContainer.getWidth() * TV_ASPECT_RATIO);
            if (layoutParams.height != height) {
                layoutParams.height = height;
                imageContainer.post(() -> imageContainer.setLayoutParams(layoutParams));
            }
        });

        rootLayout.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        ivPlayBtn.setOnClickListener(this);
        btnRemindMeLayout.setOnClickListener(this);
        // Setting a click listener, even null, makes the view clickable, so it consumes taps that
        // would otherwise close the dialog through rootLayout.
        dialogLayout.setOnClickListener(null);


        // On phones, when the dialog plus twice the close button's height and bottom margin fills
        // the root, the close button moves to the top and the dialog goes below it. For example,
        // 1700 + (20 + 80) × 2 = 1900 ≥ root 1900 triggers the move. The listener then removes
        // itself, so this happens at most once.
        if (getResources().getBoolean(R.bool.device_is_phone)) {
            dialogLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btnClose.getLayoutParams();
                    // A positive window height means an explicit pixel height; MATCH_PARENT (-1)
                    // and WRAP_CONTENT (-2) skip the rearrangement.
                    if (getDialog().getWindow() != null
                            && getDialog().getWindow().getAttributes().height > 0
                            && (v.getHeight() + (layoutParams.bottomMargin + btnClose.getHeight()) * 2 >= rootLayout.getHeight())) {

                        layoutParams.removeRule(RelativeLayout.ABOVE);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        btnClose.setLayoutParams(layoutParams);
                        RelativeLayout.LayoutParams layoutParamsDialog = (RelativeLayout.LayoutParams) dialogLayout.getLayoutParams();
                        layoutParamsDialog.addRule(RelativeLayout.BELOW, R.id.btn_close);
                        dialogLayout.setLayoutParams(layoutParamsDialog);
                        v.removeOnLayoutChangeListener(this);
                    }
                }
            });
        } else {
            // On non-phone devices the close button is hidden, so closing relies on tapping the
            // root area.
            btnClose.setVisibility(View.GONE);
        }

        bindRemoteResources();
    }

    /**
     * Tints the reminder button and the unavailable-video cover, and colours the reminder text and
     * subtitle, from the Settings remote colour scheme.
     */
    private void bindRemoteResources() {
        Context context = getContext();
        Settings settings = Settings.getInstance(context);
        Settings.RemoteResources res = settings.getRemoteResources();

        ViewCompat.setBackgroundTintList(btnRemindMeLayout,
                ColorStateList.valueOf(res.getSecondaryColor()));
        btnRemindMeText.setTextColor(res.getPrimaryColor());
        tvSubtitle.setTextColor(res.getSecondaryColor());

        ViewCompat.setBackgroundTintList(viewUnavailableVideoCover,
                ColorStateList.valueOf(res.getSecondaryColor()));
    }

    @Override
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    @Override
    public void setSubtitle(String subtitle) {
        tvSubtitle.setText(subtitle);
    }

    @Override
    public void setDescription(String description) {
        tvDescription.setText(description);
    }

    @Override
    public void setDescriptionVisibility(int visibility) {
        tvDescription.setVisibility(visibility);
    }

    @Override
    public void setImageContainerVisibility(int visibility) {
        imageContainer.setVisibility(visibility);
    }

    @Override
    public void setPreviewImageUrl(String previewImageUrl) {
        // Waits for the first global layout because the width is still 0 before it. The height is
        // set to width / 1.7 (850 px wide gives 500 px), the listener removes itself so it runs
        // once, and the download is requested with the measured size.
        ivPreview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams params = ivPreview.getLayoutParams();
                params.height = (int) ((double) ivPreview.getWidth() / 1.7);
                ivPreview.setLayoutParams(params);
                ivPreview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ImageDownloadManager.showPreview(getContext(),
                        ivPreview, previewImageUrl, true, ivPreview.getWidth(), ivPreview.getHeight(), getResources().getDimensionPixelSize(R.dimen.picture_corner_radius));
            }
        });
    }

    @Override
    public void loadPreviewImage(String previewImageUrl) {
        // Delegates loading to the host activity, which is cast to PreviewListener; nothing
        // happens while the dialog is detached and getActivity returns null.
        PreviewListener parentActivity = (PreviewListener) getActivity();
        if (parentActivity != null)
            parentActivity.loadImagePreview(previewImageUrl, ivPreview);
    }

    @Override
    public void setUnavailableVideoCoverVisibility(int visibility) {
        viewUnavailableVideoCover.setVisibility(visibility);
    }

    @Override
    public void setUnavailableVideoIconVisibility(int visibility) {
        ivUnavailableVideo.setVisibility(visibility);
    }

    @Override
    public void setPlayBtnIconVisibility(int visibility) {
        ivPlayBtn.setVisibility(visibility);
    }

    @Override
    public void setRemindMeBtnVisibility(int visibility) {
        btnRemindMeLayout.setVisibility(visibility);
    }

    @Override
    public void setRemindMeBtnText(int stringResId) {
        btnRemindMeText.setText(stringResId);
    }

    @Override
    public void dismissView() {
        dismiss();
    }

    @Override
    public void showCatchupTimer(EpgItemChannel channel, EpgItemProgram program, EpgEventResponse eventResponse) {
        // Posted so the countdown dialog is shown on a later looper turn; it uses this dialog's
        // fragment manager and TAG.
        handler.post(() -> CatchupTimerDialog.newInstance(channel, program, eventResponse).show(getFragmentManager(), TAG));
    }

    @Override
    public void goToCatchupFullscreen(Parcelable eventItem, Settings settings) {
        // The player reads the event item and two boolean flags from these extras.
        Intent intent = new Intent(App.getContext(), VodCatchupPlayerActivity.class);
        intent.putExtra("event_item", eventItem);
        intent.putExtra("should_rotation_been_handled", true);
        intent.putExtra("extra_start_playback", true);
        startActivity(intent);
    }

    @Override
    public void goToLiveFullscreen(String channelId, Settings settings) {
        Intent playerIntent = VideoPlayerActivity.prepareIntent(getActivity(), channelId, true, true);
        // Called on the Settings object passed in before the live player is started.
        settings.denyVersionCheck(true);
        startActivity(playerIntent);
    }

    @Override
    public void showErrorDialog(Error.Codes code) {
        // Delegates to ErrorDialog.showIfNeeded, which decides whether the dialog is shown.
        ErrorDialog.newInstance(code).showIfNeeded(getFragmentManager(), TAG);
    }

    @Override
    public String getFormattedDate(@NonNull DateTitleType type, long timeInMillis) {
        // The three relative types map to fixed strings. OTHER, and any type not listed, falls to
        // the default branch, which formats the absolute date with the context's system date
        // format.
        switch (type) {
            case TODAY:
                return getString(R.string.epg_date_text_today);
            case YESTERDAY:
                return getString(R.string.epg_date_text_yesterday);
            case TOMORROW:
                return getString(R.string.epg_date_text_tomorrow);
            default:
                @SuppressLint("SimpleDateFormat") SimpleDateFormat format = (SimpleDateFormat) DateFormat.getDateFormat(getContext());
                return format.format(new Date(timeInMillis));
        }
    }

    @Override
    public String getFormattedTime(long timeInMillis) {
        return timeFormat.format(timeInMillis);
    }

    @Override
    public void requestFocusByDescription() {
        tvDescription.requestFocus();
    }

    @Override
    public void requestFocusByPlayBtn() {
        ivPlayBtn.requestFocus();
    }

    /**
     * Implemented by the parent fragment that onCreate casts and hands to the presenter.
     */
    public interface TvGuideEventInfoDialogCallback {

        void updateProgramReminder(EpgItemChannel otherChannel, EpgItemProgram otherProgram);

        void updateUi();

    }

    /**
     * Chosen in onClick from the reminder button's current label.
     */
    enum RemindMeBtnState {REMIND_ME, UNSUBSCRIBE}

    /**
     * Values passed as dialogType to newInstance and stored under KEY_ARG_DIALOG_TYPE for the
     * presenter to read.
     */
    public static final int TYPE_UNAVAILABLE_FOR_PLAY = 0;
    public static final int TYPE_AVAILABLE_FOR_PLAY = 1;
    public static final int TYPE_FUTURE = 2;
    public static final int TYPE_FUTURE_WITHOUT_REMINDER = 3;
}
