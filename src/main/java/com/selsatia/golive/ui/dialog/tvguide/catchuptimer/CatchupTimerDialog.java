/*
 * Shows details of a catch-up program together with a minutes-and-seconds message driven by the
 * presenter's timer. newInstance packs the channel, program and event response into the argument
 * bundle, and onCreate hands those and any saved state to CatchupTimerPresenter. The presenter
 * then fills the view through the setters, formats dates and times through getFormattedDate and
 * getFormattedTime, and can call dismissView, goToCatchupFullscreen or showErrorDialog. The timer
 * runs only between onStart and onStop, and presenter state goes into the saved-instance bundle.
 * Two layout listeners keep the preview at a 16:9 shape and move the cancel button to the bottom
 * when the content is taller than the root view.
 */
package com.selsatia.golive.ui.dialog.tvguide.catchuptimer;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.selsatia.golive.App;
import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.data.model.EpgEventResponse;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.ui.activity.VodCatchupPlayerActivity;
import com.selsatia.golive.ui.customview.epg.model.DateTitleType;
import com.selsatia.golive.ui.customview.epg.model.EpgItemChannel;
import com.selsatia.golive.ui.customview.epg.model.EpgItemProgram;
import com.selsatia.golive.ui.dialog.BaseDialog;
import com.selsatia.golive.ui.dialog.ErrorDialog;
import com.selsatia.golive.utils.TimeFormat;
import com.selsatia.golive.utils.image.ImageDownloadManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CatchupTimerDialog extends BaseDialog implements CatchupTimerView, View.OnClickListener {

    public static final String TAG = "CatchupTimerDialog";

    /**
     * Height-to-width ratio for the preview container: a width of 640 pixels gives a height of 640
     * × 0.5625 = 360.
     */
    private final float TV_ASPECT_RATIO = 0.5625F;

    /**
     * Each argument is stored as Serializable under the presenter's keys, so checkDialogArguments
     * can read them back in onCreate.
     */
    public static CatchupTimerDialog newInstance(EpgItemChannel channel, EpgItemProgram program, EpgEventResponse eventResponse) {
        CatchupTimerDialog catchupTimerDialog = new CatchupTimerDialog();
        Bundle args = new Bundle();
        args.putSerializable(CatchupTimerPresenter.KEY_ARG_CHANNEL, channel);
        args.putSerializable(CatchupTimerPresenter.KEY_ARG_PROGRAM, program);
        args.putSerializable(CatchupTimerPresenter.KEY_ARG_EVENT_RESPONSE, eventResponse);
        catchupTimerDialog.setArguments(args);
        return catchupTimerDialog;
    }

    private CatchupTimerPresenter presenter;

    private View dialogLayout;
    private Button btnCancel;
    private TimeFormat timeFormat;
    private TextView tvTitle, tvSubtitle, tvDescription, tvStartEventDescription;
    private ImageView ivPreview;
    private FrameLayout imageContainer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created and given its arguments and saved state before onCreateView, so
        // it is ready when configureDialog fills the views.
        presenter = new CatchupTimerPresenter(this);
        presenter.checkDialogArguments(getArguments());
        presenter.checkSavedInstanceState(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_start_catchup_timer, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // getFormattedTime dereferences timeFormat, so it is created before configureDialog, the
        // first point where the presenter works with the inflated views.
        timeFormat = new TimeFormat(view.getContext());
        presenter.configureDialog();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The timer runs only while the dialog is started; onStop halts it, so a hidden dialog
        // does not keep ticking.
        presenter.startTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.stopTimer();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The presenter writes its state into outState and returns the bundle that super then
        // saves; onCreate reads it back through checkSavedInstanceState.
        super.onSaveInstanceState(presenter.saveInstanceState(outState));
    }

    @Override
    public void onClick(View v) {
        // Both the cancel button and taps outside the dialog body close the dialog through the
        // presenter instead of calling dismiss directly.
        switch (v.getId()) {
            case R.id.btn_cancel:
            case R.id.root_view:
                presenter.onCloseViewClick();
                break;
        }
    }

    private void initViews(View view) {
        View rootLayout = view.findViewById(R.id.root_view);
        dialogLayout = view.findViewById(R.id.dialog_layout);
        btnCancel = view.findViewById(R.id.btn_cancel);
        tvTitle = view.findViewById(R.id.tv_event_info_title);
        tvSubtitle = view.findViewById(R.id.tv_event_info_subtitle);
        tvDescription = view.findViewById(R.id.tv_event_info_description);
        // Lets a long description scroll within its own bounds, which matters when the layout
        // listener below squeezes it.
        tvDescription.setMovementMethod(new ScrollingMovementMethod());
        tvStartEventDescription = view.findViewById(R.id.tv_start_event_description);
        ivPreview = view.findViewById(R.id.iv_preview);
        imageContainer = view.findViewById(R.id.image_container);
        // On each layout change, the container's height is set to its width times 0.5625. The
        // field is written in place, so the new height applies when the container is next laid
        // out.
        imageContainer.addOnLayoutChangeListener(((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
                -> imageContainer.getLayoutParams().height = (int) (imageContainer.getWidth() * TV_ASPECT_RATIO)));
        rootLayout.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // Setting even a null listener makes the view clickable, so taps on the dialog body are
        // consumed and never reach rootLayout, whose click closes the dialog.
        dialogLayout.setOnClickListener(null);
        // Cancel takes initial focus, so key navigation starts on it.
        btnCancel.requestFocus();

        // Once the stacked views are measured, this checks whether the whole stack fits the root
        // view. If it does not, the bottom views are pinned so that the description is squeezed
        // between them.
        dialogLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                RelativeLayout.LayoutParams btnCancelLayoutParams = (RelativeLayout.LayoutParams) btnCancel.getLayoutParams();
                RelativeLayout.LayoutParams startEventDescriptionLayoutParams = (RelativeLayout.LayoutParams) tvStartEventDescription.getLayoutParams();
                RelativeLayout.LayoutParams eventDescriptionLayoutParams = (RelativeLayout.LayoutParams) tvDescription.getLayoutParams();
                RelativeLayout.LayoutParams imageContainerLayoutParams = (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
                RelativeLayout.LayoutParams subtitleLayoutParams = (RelativeLayout.LayoutParams) tvSubtitle.getLayoutParams();
                // Sums the vertical stack from the title down to the cancel button, including
                // their margins and the dialog's padding.
                int viewsHeight =
                        btnCancelLayoutParams.bottomMargin + btnCancel.getHeight() +
                                btnCancelLayoutParams.topMargin + tvStartEventDescription.getHeight() +
                                eventDescriptionLayoutParams.bottomMargin + tvDescription.getHeight() +
                                imageContainerLayoutParams.bottomMargin + imageContainer.getHeight() +
                                subtitleLayoutParams.bottomMargin + tvSubtitle.getHeight() +
                                tvTitle.getHeight() + dialogLayout.getPaddingBottom() + dialogLayout.getPaddingTop();
                // An empty description takes no space, so its height and bottom margin are dropped
                // from the sum.
                if (tvDescription.getText().toString().isEmpty()) {
                    viewsHeight = viewsHeight - eventDescriptionLayoutParams.bottomMargin - tvDescription.getHeight();
                }
                // A zero button height means the views have not been measured yet, so nothing is
                // decided. Otherwise the rearrangement runs if the stack is taller than
                // rootLayout, say 650 against 600 pixels, or if the dialog has just shrunk.
                if (btnCancel.getHeight() != 0 && (viewsHeight > rootLayout.getHeight() || oldBottom > bottom)) {
                    // Cancel is pinned to the bottom, the start message sits above it and the
                    // description above that, so the description is the view that gives up height.
                    btnCancelLayoutParams.removeRule(RelativeLayout.BELOW);
                    btnCancelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    btnCancel.setLayoutParams(btnCancelLayoutParams);

                    startEventDescriptionLayoutParams.removeRule(RelativeLayout.BELOW);
                    startEventDescriptionLayoutParams.addRule(RelativeLayout.ABOVE, R.id.btn_cancel);
                    tvStartEventDescription.setLayoutParams(startEventDescriptionLayoutParams);

                    eventDescriptionLayoutParams.addRule(RelativeLayout.ABOVE, R.id.tv_start_event_description);
                    tvDescription.setLayoutParams(eventDescriptionLayoutParams);

                    // Removing the listener makes the rearrangement happen once; later layouts
                    // keep the bottom-anchored rules.
                    v.removeOnLayoutChangeListener(this);
                }
            }
        });

        bindRemoteResources();
    }

    private void bindRemoteResources() {
        Settings.RemoteResources remoteResources = Settings.getInstance(getContext()).getRemoteResources();
        tvSubtitle.setTextColor(remoteResources.getSecondaryColor());
        ViewCompat.setBackgroundTintList(btnCancel, ColorStateList.valueOf(remoteResources.getSecondaryColor()));
        btnCancel.setTextColor(remoteResources.getPrimaryColor());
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
    public void setStartEventDescription(int min, int sec) {
        // Locale.US keeps the digits ASCII whatever the device language. The arguments are minutes,
        // then seconds, as the presenter counts them.
        tvStartEventDescription.setText(String.format(Locale.US, getString(R.string.epg_msg_event_is_not_available),
                min, sec));
    }

    @Override
    public void setDescriptionVisibility(int visibility) {
        tvDescription.setVisibility(visibility);
    }

    @Override
    public void setPreviewImageUrl(String url) {
        // The width is known only after layout, so sizing and loading wait for the first global
        // layout.
        ivPreview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams params = ivPreview.getLayoutParams();
                // The height is the width divided by 1.7, so a preview 340 pixels wide becomes 200
                // pixels tall.
                params.height = (int) (ivPreview.getWidth() / 1.7);
                ivPreview.setLayoutParams(params);
                // The listener is removed on its first call, so each setPreviewImageUrl call
                // resizes and loads the preview once.
                ivPreview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Loads the image using the width and height read in this callback and the corner
                // radius from resources.
                ImageDownloadManager.showPreview(getContext(), ivPreview, url, true, ivPreview.getWidth(), ivPreview.getHeight(),
                        getResources().getDimensionPixelSize(R.dimen.picture_corner_radius));
            }
        });
    }

    @Override
    public void dismissView() {
        dismiss();
    }

    @Override
    public void goToCatchupFullscreen(Parcelable parcelableEvent, Settings settings) {
        Intent intent = new Intent(App.getContext(), VodCatchupPlayerActivity.class);
        // The event travels as a Parcelable extra under event_item, next to two boolean extras set
        // to true.
        intent.putExtra("event_item", parcelableEvent);
        intent.putExtra("should_rotation_been_handled", true);
        intent.putExtra("extra_start_playback", true);
        startActivity(intent);
    }

    @Override
    public void showErrorDialog(Error.Codes errorCode) {
        // The error dialog is shown through this dialog's fragment manager under the same TAG.
        ErrorDialog.newInstance(errorCode).showIfNeeded(getFragmentManager(), TAG);
    }

    @Override
    public String getFormattedDate(DateTitleType type, long time) {
        // Today, yesterday and tomorrow get fixed labels; any other day is formatted in the
        // device's short date style, with time taken as epoch milliseconds for Date.
        switch (type) {
            case TODAY:
                return App.getContext().getString(R.string.epg_date_text_today);
            case YESTERDAY:
                return App.getContext().getString(R.string.epg_date_text_yesterday);
            case TOMORROW:
                return App.getContext().getString(R.string.epg_date_text_tomorrow);
            default:
                SimpleDateFormat dateFormat = (SimpleDateFormat) DateFormat.getDateFormat(getContext());
                return dateFormat.format(new Date(time));
        }
    }

    @Override
    public String getFormattedTime(long time) {
        return timeFormat.format(time);
    }

}
