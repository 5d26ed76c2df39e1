/*
 * Shows a dialog fragment with the details of one TV guide program: title, subtitle, description,
 * preview image, a play button and a reminder button. onCreate builds a TvGuideEventInfoPresenter,
 * gives it the parent fragment as callback, then the arguments and any saved state. Once the views
 * exist, onViewCreated asks the presenter to configure the dialog, and the presenter fills the
 * widgets through the TvGuideEventInfoView setters declared here. Clicks on the outer area, close,
 * play and reminder views go through onClick to matching presenter methods, which may call back to
 * open a player, a catch-up timer or an error dialog.
 */
package com.selsatia.golive.dialog.tvguide.eventinfo;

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

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.selsatia.golive.App;
import com.selsatia.golive.R;
import com.selsatia.golive.VideoPlayerActivity;
import com.selsatia.golive.VodCatchupPlayerActivity;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.data.model.EpgEventResponse;
import com.selsatia.golive.dialog.BaseDialog;
import com.selsatia.golive.dialog.ErrorDialog;
import com.selsatia.golive.dialog.tvguide.catchuptimer.CatchupTimerDialog;
import com.selsatia.golive.loader.PreviewLoader;
import com.selsatia.golive.ui.epg.model.DateTitleType;
import com.selsatia.golive.ui.epg.model.EpgItemChannel;
import com.selsatia.golive.ui.epg.model.EpgItemProgram;
import com.selsatia.golive.utils.TimeFormat;
import com.selsatia.golive.utils.image.ImageDownloadManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TvGuideEventInfoDialog extends BaseDialog implements TvGuideEventInfoView, View.OnClickListener {

    public static final String TAG = TvGuideEventInfoDialog.class.getSimpleName();

    /**
     * Dialog type values passed to newInstance and stored under KEY_ARG_DIALOG_TYPE; the presenter
     * reads them, as this class only stores them.
     */
    public static final int TYPE_UNAVAILABLE_FOR_PLAY = 0;

    public static final int TYPE_AVAILABLE_FOR_PLAY = 1;

    public static final int TYPE_FUTURE = 2;

    public static final int TYPE_FUTURE_WITHOUT_REMINDER = 3;

    /**
     * Height-to-width ratio for the image container, so a 1280 px wide container gets 720 px of
     * height.
     */
    private static final float TV_ASPECT_RATIO = 0.5625f; // 9 / 16

    /**
     * Used only to post the catch-up timer dialog so it is shown later rather than inside the
     * presenter call.
     */
    private Handler handler = new Handler();

    private View dialogLayout;

    private View btnClose;

    private TextView tvTitle;

    private TextView tvSubtitle;

    private TextView tvDescription;

    private ImageView ivPreview;

    private ImageView ivUnavailableVideo;

    private ImageView ivPlayBtn;

    private ImageView viewUnavailableVideoCover;

    private FrameLayout imageContainer;

    private View btnRemindMeLayout;

    private TextView btnRemindMeText;

    private TvGuideEventInfoPresenter presenter;

    private TimeFormat timeFormat;

    /**
     * Must be implemented by the parent fragment, since onCreate casts getParentFragment() to it
     * and a parent of another type makes that cast throw ClassCastException.
     */
    public interface TvGuideEventInfoDialogCallback {

        void updateUi();

        void updateProgramReminder(EpgItemChannel channelData, EpgItemProgram programData);
    }

    /**
     * Which reminder action a click asks for; onClick picks it from the button's current text.
     */
    enum RemindMeBtnState {
        REMIND_ME, UNSUBSCRIBE
    }

    /**
     * Packs the data into the arguments Bundle so it survives fragment recreation; the model
     * objects must therefore be Serializable. This form leaves KEY_ARG_IS_USE_PREVIEW_LOADER out
     * of the Bundle.
     */
    public static TvGuideEventInfoDialog newInstance(EpgItemChannel channelData, EpgItemProgram programData,
            EpgEventResponse eventData, int type) {

        TvGuideEventInfoDialog dialog = new TvGuideEventInfoDialog();
        Bundle args = new Bundle();
        args.putSerializable(TvGuideEventInfoPresenter.KEY_ARG_CHANNEL, channelData);
        args.putSerializable(TvGuideEventInfoPresenter.KEY_ARG_PROGRAM, programData);
        args.putSerializable(TvGuideEventInfoPresenter.KEY_ARG_EVENT_RESPONSE, eventData);
        args.putInt(TvGuideEventInfoPresenter.KEY_ARG_DIALOG_TYPE, type);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Same as the other factory, with the preview-loader flag also stored in the arguments.
     */
    public static TvGuideEventInfoDialog newInstance(EpgItemChannel channelData, EpgItemProgram programData,
            EpgEventResponse eventData, int type, boolean isUsePreviewLoader) {

        TvGuideEventInfoDialog dialog = new TvGuideEventInfoDialog();
        Bundle args = new Bundle();
        args.putSerializable(TvGuideEventInfoPresenter.KEY_ARG_CHANNEL, channelData);
        args.putSerializable(TvGuideEventInfoPresenter.KEY_ARG_PROGRAM, programData);
        args.putSerializable(TvGuideEventInfoPresenter.KEY_ARG_EVENT_RESPONSE, eventData);
        args.putInt(TvGuideEventInfoPresenter.KEY_ARG_DIALOG_TYPE, type);
        args.putBoolean(TvGuideEventInfoPresenter.KEY_ARG_IS_USE_PREVIEW_LOADER, isUsePreviewLoader);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new TvGuideEventInfoPresenter(this);
        presenter.setDialogCallback((TvGuideEventInfoDialogCallback) getParentFragment());
        // Arguments are handed over before the saved state, and both before any view exists.
        presenter.checkDialogArguments(getArguments());
        presenter.checkSavedInstanceState(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_tvguide_event_info, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Created before initDialogConfiguration because getFormattedTime uses timeFormat, and the
        // presenter may format times while it configures the dialog.
        timeFormat = new TimeFormat(view.getContext());
        presenter.initDialogConfiguration();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The presenter returns the Bundle with its own state added; it is passed to super so both
        // use the same Bundle.
        outState = presenter.saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        // root_view is the area around the card, so a tap outside the card closes the dialog just
        // like the close button.
        switch (v.getId()) {

            // close view
            case R.id.root_view:
            case R.id.btn_close:
                presenter.onCloseViewClick();
                break;

            // play btn click
            case R.id.iv_play_btn:
                // The click time goes to the presenter so it can compare it against the program
                // times.
                presenter.onPlayBtnClick(System.currentTimeMillis());
                break;

            // remind me btn click
            case R.id.btn_remind_me_layout:
                // The state comes from the displayed label: only the exact "set reminder" string
                // means REMIND_ME, and any other text, including none, sends UNSUBSCRIBE.
                if (btnRemindMeText.getText().toString().equals(getString(R.string.epg_event_info_dialog_set_reminder))) {
                    presenter.onRemindMeBtnClick(getActivity(), RemindMeBtnState.REMIND_ME, System.currentTimeMillis());

                } else {
                    presenter.onRemindMeBtnClick(getActivity(), RemindMeBtnState.UNSUBSCRIBE, System.currentTimeMillis());
                }
                break;

            default:
                break;
        }
    }

    private void initViews(View dialogView) {
        View rootLayout = dialogView.findViewById(R.id.root_view);
        dialogLayout = dialogView.findViewById(R.id.dialog_layout);
        btnClose = dialogView.findViewById(R.id.btn_close);
        tvTitle = dialogView.findViewById(R.id.tv_event_info_title);
        tvSubtitle = dialogView.findViewById(R.id.tv_event_info_subtitle);
        tvDescription = dialogView.findViewById(R.id.tv_event_info_description);
        // Lets a long description scroll inside its TextView instead of growing the dialog.
        tvDescription.setMovementMethod(new ScrollingMovementMethod());
        ivPreview = dialogView.findViewById(R.id.iv_preview);
        ivUnavailableVideo = dialogView.findViewById(R.id.iv_unavailable_video);
        ivPlayBtn = dialogView.findViewById(R.id.iv_play_btn);
        viewUnavailableVideoCover = dialogView.findViewById(R.id.view_unavailable_video_cover);
        imageContainer = dialogView.findViewById(R.id.image_container);
        btnRemindMeLayout = dialogView.findViewById(R.id.btn_remind_me_layout);
        btnRemindMeText = dialogView.findViewById(R.id.btn_remind_me_text);

        if (App.isTvDongle()) {
            ivUnavailableVideo.setImageResource(R.drawable.ic_unavailable_video_tv);
        }

        // Keeps the container height at width times 0.5625, so an 800 px width gives 450 px.
        imageContainer.addOnLayoutChangeListener(
                (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                    //set image height according to aspect ratio
                    ViewGroup.LayoutParams imageLayoutParams = imageContainer.getLayoutParams();
                    int imageHeight = (int) (imageContainer.getWidth() * TV_ASPECT_RATIO);
                    // Writing only on a change stops the layout listener from triggering itself
                    // forever; requestLayout is posted so it runs after the current layout pass.
                    if (imageLayoutParams.height != imageHeight) {
                        imageLayoutParams.height = imageHeight;
                        imageContainer.post(imageContainer::requestLayout);
                    }
                });

        rootLayout.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        ivPlayBtn.setOnClickListener(this);
        btnRemindMeLayout.setOnClickListener(this);
        // Android's setOnClickListener makes the view clickable even with a null listener, so taps
        // on the card are consumed and do not reach root_view's close handler.
        dialogLayout.setOnClickListener(null); // do nothing

        // Only phones that are not TV dongles show the close button and may move it; elsewhere it
        // is hidden and closing relies on root_view or the presenter.
        if (getResources().getBoolean(R.bool.device_is_phone) && !App.isTvDongle()) {

            // change buttons position if dialog size scaled.
            dialogLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View dialogLayout, int left, int top, int right, int bottom, int oldLeft,
                        int oldTop, int oldRight, int oldBottom) {

                    final RelativeLayout.LayoutParams buttonLayoutParams =
                            (RelativeLayout.LayoutParams) btnClose.getLayoutParams();

                    // Runs only once the dialog window has a positive explicit height.
                    if (getDialog().getWindow() != null && getDialog().getWindow().getAttributes().height > 0) {

                        // Vertical space the button needs above the card, its height plus its
                        // bottom margin.
                        int btnCloseTopPos = buttonLayoutParams.bottomMargin + btnClose.getHeight();
                        int dialogLayoutTopPos = dialogLayout.getHeight();
                        // With a root of 1000 px, a 900 px card and 60 px of button space, 900 +
                        // 120 >= 1000, so the button cannot fit above the card and moves to the
                        // top while the card moves below it.
                        if (dialogLayoutTopPos + btnCloseTopPos * 2 >= rootLayout.getHeight()) {

                            buttonLayoutParams.removeRule(RelativeLayout.ABOVE);
                            buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            btnClose.setLayoutParams(buttonLayoutParams);

                            RelativeLayout.LayoutParams dialogLayoutParams =
                                    (RelativeLayout.LayoutParams) TvGuideEventInfoDialog.this.dialogLayout.getLayoutParams();

                            dialogLayoutParams.addRule(RelativeLayout.BELOW, R.id.btn_close);
                            TvGuideEventInfoDialog.this.dialogLayout.setLayoutParams(dialogLayoutParams);

                            // The listener removes itself after moving the button, so the move
                            // happens once; while the condition stays false it keeps checking on
                            // every layout.
                            dialogLayout.removeOnLayoutChangeListener(this);
                        }
                    }
                }
            });

        } else {
            btnClose.setVisibility(View.GONE);
        }

        bindRemoteResources();
    }

    /**
     * Colours come from remote settings: the third colour tints the reminder button background and
     * the subtitle text, and the secondary colour tints the unavailable-video cover.
     */
    private void bindRemoteResources() {
        Settings settings = Settings.getInstance(getContext());
        Settings.RemoteResources remoteResources = settings.getRemoteResources();
        ViewCompat.setBackgroundTintList(btnRemindMeLayout,
                ColorStateList.valueOf(remoteResources.getThirdColor()));
        tvSubtitle.setTextColor(remoteResources.getThirdColor());
        ViewCompat.setBackgroundTintList(viewUnavailableVideoCover,
                ColorStateList.valueOf(remoteResources.getSecondaryColor()));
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
        // The download waits for the next global layout, when ivPreview has been measured; the
        // listener removes itself, so each call triggers one download.
        ivPreview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ivPreview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ImageDownloadManager.showPreview(getContext(), ivPreview, previewImageUrl, true);
            }
        });
    }

    @Override
    public void loadPreviewImage(String previewImageUrl) {
        // The host activity is cast to PreviewLoader, which throws if it does not implement it;
        // the null check covers a fragment that is not attached.
        PreviewLoader previewLoader = (PreviewLoader) getActivity();
        if (previewLoader != null) {
            previewLoader.loadImagePreview(previewImageUrl, ivPreview);
        }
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
    public void setRemindMeBtnText(int textResId) {
        btnRemindMeText.setText(textResId);
    }

    @Override
    public void dismissView() {
        dismiss();
    }

    @Override
    public void showCatchupTimer(EpgItemChannel channelData, EpgItemProgram programData, EpgEventResponse eventData) {
        // The show is posted to the handler rather than run inside this call, and the dialog is
        // added to the same fragment manager under this class's TAG.
        handler.post(() ->
                CatchupTimerDialog.newInstance(channelData, programData, eventData)
                        .show(getFragmentManager(), TAG));
    }

    @Override
    public void goToCatchupFullscreen(Parcelable eventItem, Settings settings) {
        // The player reads these extras; the error-dialog counter is cleared before the catch-up
        // player starts.
        Intent intent = new Intent(App.getContext(), VodCatchupPlayerActivity.class);
        intent.putExtra("event_item", eventItem);
        intent.putExtra("should_rotation_been_handled", true);
        intent.putExtra("extra_start_playback", true);
        settings.clearErrorMessageDialogCounter();
        startActivity(intent);
    }

    @Override
    public void goToLiveFullscreen(String channelStreamUrl, Settings settings) {
        // Version checks are denied and the error-dialog counter is cleared before the live player
        // starts.
        final Intent intent = VideoPlayerActivity.prepareIntent(getActivity(), channelStreamUrl,
                true, true);

        settings.denyVersionCheck(true);
        settings.clearErrorMessageDialogCounter();
        startActivity(intent);
    }

    @Override
    public void showErrorDialog(com.selsatia.golive.model.Error.Codes code) {
        // showIfNeeded in ErrorDialog decides whether the dialog for this code is actually shown.
        ErrorDialog.newInstance(code).showIfNeeded(getFragmentManager(), TAG);
    }

    @Override
    public String getFormattedDate(DateTitleType titleType, long timestamp) {

        // Relative days get fixed labels; any other title type shows the date in the device's
        // locale date format.
        switch (titleType) {
            case TODAY:
                return getString(R.string.epg_date_text_today);

            case YESTERDAY:
                return getString(R.string.epg_date_text_yesterday);

            case TOMORROW:
                return getString(R.string.epg_date_text_tomorrow);

            default:
                // draw the date in the device's date format
                return ((SimpleDateFormat) DateFormat.getDateFormat(getContext())).format(new Date(timestamp));
        }
    }

    @Override
    public String getFormattedTime(long timestamp) {
        // Depends on timeFormat from onViewCreated, so calling it before the view exists throws
        // NullPointerException.
        return timeFormat.format(timestamp);
    }

    /**
     * Together with requestFocusByPlayBtn, lets the presenter choose which view gets focus for key
     * navigation.
     */
    @Override
    public void requestFocusByDescription() {
        tvDescription.requestFocus();
    }

    @Override
    public void requestFocusByPlayBtn() {
        ivPlayBtn.requestFocus();
    }
}
