/*
 * Top bar of the program guide, inflated from a layout, holding a date bar, a time line and a
 * jump-to-now button. EpgFrameLayout uses it to forward a time range to both bars, to wire the
 * date bar's control interface and to set the button's click handler.
 */
package com.selsatia.golive.ui.epg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.selsatia.golive.R;

public class EpgHeader extends RelativeLayout {

    private DateLineBar dateBarView;
    private TimeLineView timeLineView;
    private View jumpToNowBtn;

    public EpgHeader(Context context) {
        super(context);
        init(context);
    }

    public EpgHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EpgHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The layout is attached straight to this RelativeLayout, so the later findViewById calls
        // look up its children. The setters below rely on these lookups succeeding.
        LayoutInflater.from(context).inflate(R.layout.epg_item_header, this, true);
        dateBarView = findViewById(R.id.epg_date_bar);
        timeLineView = findViewById(R.id.epg_time_bar);
        jumpToNowBtn = findViewById(R.id.jump_to_now_click_view);
    }

    public void setEpgControl(DateLineBar.EpgControl epgControl) {
        dateBarView.setEpgControl(epgControl);
    }

    /**
     * Both bars get the same start and end. Only the time line also needs the visible width, to
     * place its time marks.
     */
    public void setTimeRange(long start, long end, double epgVisibleWidth) {
        timeLineView.setTimeRange(start, end, epgVisibleWidth);
        dateBarView.setTimeRange(start, end);
    }

    public void setJumpToNowClickListener(OnClickListener jumpToNowClickListener) {
        jumpToNowBtn.setOnClickListener(jumpToNowClickListener);
    }
}
