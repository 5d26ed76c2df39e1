/*
 * Shows a dialog for a catch-up recording that is not yet available, with the programme title, a
 * date and time subtitle, an optional scrolling description, a preview image and a live countdown,
 * and opens the full-screen catch-up player when the countdown ends. The fragment is the passive
 * view, and CatchupTimerPresenter owns the data and the timing logic. The presenter is created in
 * onCreate, which restores channel, program and event response. onViewCreated then asks it to fill
 * in the views, and onStart and onStop start and stop its once-per-second countdown. A layout
 * listener moves the cancel button and texts to the bottom of the screen when the content would
 * not fit.
 */
package com.selsatia.golive.dialog.tvguide.catchuptimer;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.selsatia.golive.App;
import com.selsatia.golive.R;
import com.selsatia.golive.VodCatchupPlayerActivity;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.data.model.EpgEventResponse;
import com.selsatia.golive.dialog.BaseDialog;
import com.selsatia.golive.dialog.ErrorDialog;
import com.selsatia.golive.ui.epg.model.DateTitleType;
import com.selsatia.golive.ui.epg.model.EpgItemChannel;
import com.selsatia.golive.ui.epg.model.EpgItemProgram;
import com.selsatia.golive.utils.TimeFormat;
import com.selsatia.golive.utils.image.ImageDownloadManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CatchupTimerDialog extends BaseDialog implements CatchupTimerView, View.OnClickListener {

    public static final String TAG = CatchupTimerDialog.class.getSimpleName();

    /**
     * Height-to-width ratio used for the preview container, so a container 640 px wide is given a
     * height of 640 * 0.5625 = 360 px.
     */
    private final float TV_ASPECT_RATIO = 9f / 16;

    private CatchupTimerPresenter presenter;

    private TextView tvTitle;
    private TextView tvSubtitle;
    private TextView tvStartEventDescription;
    private TextView tvDescription;
    private ImageView ivPreview;
    private FrameLayout imageContainer;
    private Button btnCancel;
    private View dialogLayout;
    private TimeFormat timeFormat;

    public CatchupTimerDialog() {
    }

    /**
     * Stores the three models as Serializable arguments under the presenter's keys, which
     * checkDialogArguments reads back in onCreate.
     */
    public static CatchupTimerDialog newInstance(EpgItemChannel channel, EpgItemProgram program, EpgEventResponse response) {
        CatchupTimerDialog dialog = new CatchupTimerDialog();
        Bundle args = new Bundle();
        args.putSerializable(CatchupTimerPresenter.KEY_ARG_CHANNEL, channel);
        args.putSerializable(CatchupTimerPresenter.KEY_ARG_PROGRAM, program);
        args.putSerializable(CatchupTimerPresenter.KEY_ARG_EVENT_RESPONSE, response);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state is read after the arguments, so after re-creation the non-empty saved bundle
        // replaces the values taken from the arguments.
        presenter = new CatchupTimerPresenter(this);
        presenter.checkDialogArguments(getArguments());
        presenter.checkSavedInstanceState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_start_catchup_timer, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // timeFormat has to exist before configureDialog, because building the subtitle calls
        // getFormattedTime, which uses it.
        timeFormat = new TimeFormat(view.getContext());
        presenter.configureDialog();

        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onStart() {
        super.onStart();

        // Posts the first tick at once, and each tick then reschedules itself one second later
        // until the event becomes available.
        presenter.startTimer();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Removes any pending tick, so the countdown does not run or open the player while the
        // dialog is stopped.
        presenter.stopTimer();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The presenter adds channel, program and response to outState, so checkSavedInstanceState
        // can restore them.
        super.onSaveInstanceState(presenter.saveInstanceState(outState));
    }

    @Override
    public void onClick(View v) {
        // A tap on the cancel button and a tap on the dimmed root area both close the dialog.
        switch (v.getId()) {
            case R.id.btn_cancel:
            case R.id.root_view:
                presenter.onCloseViewClick();
                break;
        }
    }

    private void initViews(View v) {
        View rootLayout = v.findViewById(R.id.root_view);
        dialogLayout = v.findViewById(R.id.dialog_layout);
        btnCancel = v.findViewById(R.id.btn_cancel);
        tvTitle = v.findViewById(R.id.tv_event_info_title);
        tvSubtitle = v.findViewById(R.id.tv_event_info_subtitle);
        tvDescription = v.findViewById(R.id.tv_event_info_description);
        tvDescription.setMovementMethod(new ScrollingMovementMethod());
        tvStartEventDescription = v.findViewById(R.id.tv_start_event_description);
        ivPreview = v.findViewById(R.id.iv_preview);
        imageContainer = v.findViewById(R.id.image_container);

        // Keeps the preview container at 16:9 by writing height = width * 0.5625 into its existing
        // layout params on each layout change, without requesting a new layout.
        imageContainer.addOnLayoutChangeListener((v12, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                    ViewGroup.LayoutParams layoutParams = imageContainer.getLayoutParams();
                    layoutParams.height = (int) (imageContainer.getWidth() * TV_ASPECT_RATIO);
                }
        );

        rootLayout.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // Setting a click listener, even a null one, makes the dialog body clickable, so taps
        // inside it are consumed there instead of reaching the root view's close handler.
        dialogLayout.setOnClickListener(null);

        btnCancel.requestFocus();

        // Adds up the stacked heights and margins from the cancel button up to the title, plus the
        // dialog padding. If the total is taller than the root view, or the dialog has just shrunk
        // (oldBottom > bottom), it pins the button to the parent bottom and stacks the start text
        // and the description above it. For example, content totalling 800 px in a 720 px root
        // triggers the switch. The listener then removes itself, so the rearrangement happens only
        // once.
        View.OnLayoutChangeListener dialogLayoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) btnCancel.getLayoutParams();
                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) tvStartEventDescription.getLayoutParams();
                RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) tvDescription.getLayoutParams();
                RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
                RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) tvSubtitle.getLayoutParams();
                int dialogHeight = params1.bottomMargin;
                dialogHeight += btnCancel.getHeight();
                dialogHeight += params1.topMargin;
                dialogHeight += tvStartEventDescription.getHeight();
                dialogHeight += params3.bottomMargin;
                dialogHeight += tvDescription.getHeight();
                dialogHeight += params4.bottomMargin;
                dialogHeight += imageContainer.getHeight();
                dialogHeight += params5.bottomMargin;
                dialogHeight += tvSubtitle.getHeight();
                dialogHeight += tvTitle.getHeight();
                dialogHeight += dialogLayout.getPaddingBottom();
                dialogHeight += dialogLayout.getPaddingTop();
                // An empty description takes no room, so its height and margin are taken back out
                // of the total.
                if (tvDescription.getText().toString().isEmpty()) {
                    dialogHeight = dialogHeight - params3.bottomMargin - tvDescription.getHeight();
                }

                if (btnCancel.getHeight() == 0) { //Check if it starts from view creation
                    return;
                }

                if (dialogHeight > rootLayout.getHeight() || oldBottom > bottom) {
                    params1.removeRule(RelativeLayout.BELOW);
                    params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    btnCancel.setLayoutParams(params1);
                    params2.removeRule(RelativeLayout.BELOW);
                    params2.addRule(RelativeLayout.ABOVE, R.id.btn_cancel);
                    tvStartEventDescription.setLayoutParams(params2);
                    params3.addRule(RelativeLayout.ABOVE, R.id.tv_start_event_description);
                    tvDescription.setLayoutParams(params3);

                    v.removeOnLayoutChangeListener(this);
                }
            }
        };
        dialogLayout.addOnLayoutChangeListener(dialogLayoutChangeListener);

        // Applies the remote theme colour to the subtitle text and to the cancel button's
        // background tint.
        bindRemoteResources();
    }

    private void bindRemoteResources() {
        Settings settings = Settings.getInstance(getContext());
        Settings.RemoteResources remoteResources = settings.getRemoteResources();

        tvSubtitle.setTextColor(remoteResources.getThirdColor());

        ColorStateList backgroundTintList = ColorStateList.valueOf(remoteResources.getThirdColor());
        ViewCompat.setBackgroundTintList(btnCancel, backgroundTintList);
    }

    @Override
    public void setTitle(String text) {
        tvTitle.setText(text);
    }

    @Override
    public void setSubtitle(String text) {
        tvSubtitle.setText(text);
    }

    @Override
    public void setDescription(String text) {
        tvDescription.setText(text);
    }

    @Override
    public void setStartEventDescription(int minutesLean, int secondsLean) {
        // Uses Locale.US so the numbers are formatted with ASCII digits; for example, 125 seconds
        // left arrives here as 2 and 5.
        String description = String.format(Locale.US, getString(R.string.epg_msg_event_is_not_available), minutesLean, secondsLean);
        tvStartEventDescription.setText(description);
    }

    @Override
    public void setDescriptionVisibility(int visibility) {
        tvDescription.setVisibility(visibility);
    }

    @Override
    public void setPreviewImageUrl(final String previewImageUrl) {
        // Waits for the first global layout so the image view has its final size before the
        // preview is loaded. The listener removes itself at once, so the image is requested only
        // one time.
        ivPreview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ivPreview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ImageDownloadManager.showPreview(getContext(), ivPreview, previewImageUrl, true);
            }
        });
    }

    @Override
    public void dismissView() {
        dismiss();
    }

    @Override
    public void goToCatchupFullscreen(Parcelable recordedEvent, Settings settings) {
        // Passes the event as a Parcelable extra and asks the player to start playback right away
        // and to handle rotation. The settings error-dialog counter is reset before the activity
        // starts.
        final Intent intent = new Intent(App.getContext(), VodCatchupPlayerActivity.class);
        intent.putExtra("event_item", recordedEvent);
        intent.putExtra("should_rotation_been_handled", true);
        intent.putExtra("extra_start_playback", true);
        settings.clearErrorMessageDialogCounter();
        startActivity(intent);
    }

    @Override
    public void showErrorDialog(com.selsatia.golive.model.Error.Codes errorCode) {
        ErrorDialog dialog = ErrorDialog.newInstance(errorCode);
        dialog.showIfNeeded(getFragmentManager(), TAG);
    }

    @Override
    public String getFormattedDate(DateTitleType titleType, long startTimeMillis) {
        switch (titleType) {
            case TODAY:
                return App.getContext().getString(R.string.epg_date_text_today);
            case YESTERDAY:
                return App.getContext().getString(R.string.epg_date_text_yesterday);
            case TOMORROW:
                return App.getContext().getString(R.string.epg_date_text_tomorrow);
            case OTHER:
            default:
                SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateFormat(getContext());
                return sdf.format(new Date(startTimeMillis));
        }
    }

    @Override
    public String getFormattedTime(long time) {
        // Relies on the TimeFormat created in onViewCreated, so it must not be called before the
        // view exists.
        return timeFormat.format(time);
    }
}
