/*
 * Inflates the guide's header bar (date bar, time line and jump-to-now button) and tints it from
 * remote resources. Time range updates, the EpgControl callback and the jump-to-now click listener
 * are passed straight to the child views. EpgFrameLayout creates it, passes itself as the control
 * and adds it over the top strip.
 */
package com.selsatia.golive.ui.customview.epg;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;
import com.selsatia.golive.ui.customview.externalfont.ExternalFontTextView;

public class EpgHeader extends RelativeLayout {

    private DateLineBar dateBarView;

    private TimeLineView timeLineView;

    private View jumpToNowBtn;

    public EpgHeader(Context context) {
        super(context);
        init(context);
    }

    public EpgHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EpgHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Attaching to this view lets the findViewById calls below find the children; the layout
        // must contain every id used here.
        LayoutInflater.from(context).inflate(R.layout.epg_item_header, this, true);
        dateBarView = findViewById(R.id.epg_date_bar);
        timeLineView = findViewById(R.id.epg_time_bar);
        jumpToNowBtn = findViewById(R.id.jump_to_now_click_view);

        // Colors are read once at construction: primary for the button texts, button background
        // and dividers, tertiary for the jump-to-now group and both bars.
        Settings.RemoteResources remoteResources = Settings.getInstance(context).getRemoteResources();
        ((ExternalFontTextView) findViewById(R.id.tv_jump_to_now_title_top)).setTextColor(remoteResources.getPrimaryColor());
        ((ExternalFontTextView) findViewById(R.id.tv_jump_to_now_title_bottom)).setTextColor(remoteResources.getPrimaryColor());
        ViewCompat.setBackgroundTintList(jumpToNowBtn, ColorStateList.valueOf(
                remoteResources.getPrimaryColor()));
        ViewCompat.setBackgroundTintList(findViewById(R.id.epg_date_divider),
                ColorStateList.valueOf(remoteResources.getPrimaryColor()));
        ViewCompat.setBackgroundTintList(findViewById(R.id.middle_horizontal_divider),
                ColorStateList.valueOf(remoteResources.getPrimaryColor()));
        ViewCompat.setBackgroundTintList(findViewById(R.id.vg_jump_to_now),
                ColorStateList.valueOf(remoteResources.getTertiaryColor()));
        ViewCompat.setBackgroundTintList(dateBarView,
                ColorStateList.valueOf(remoteResources.getTertiaryColor()));
        ViewCompat.setBackgroundTintList(timeLineView,
                ColorStateList.valueOf(remoteResources.getTertiaryColor()));
    }

    public void setEpgControl(DateLineBar.EpgControl epgControl) {
        // Lets the date bar drive the guide through EpgControl methods such as scrollToTime.
        dateBarView.setEpgControl(epgControl);
    }

    /**
     * Only the time line takes the zoom multiplier; the date bar gets just the start and end
     * times.
     */
    public void setTimeRange(long startTime, long endTime, double zoomMultiplier) {
        timeLineView.setTimeRange(startTime, endTime, zoomMultiplier);
        dateBarView.setTimeRange(startTime, endTime);
    }

    public void setJumpToNowClickListener(OnClickListener listener) {
        jumpToNowBtn.setOnClickListener(listener);
    }

}
