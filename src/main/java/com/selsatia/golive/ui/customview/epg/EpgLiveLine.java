package com.selsatia.golive.ui.customview.epg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;

import com.selsatia.golive.R;
import com.selsatia.golive.data.Settings;

/**
 * Vertical line over the epg grid marking the current time. EpgFrameLayout creates it with its
 * height and places it vertically; EpgLayoutManager moves it horizontally with setX.
 */
public class EpgLiveLine extends View {

    private final Paint paintLine = new Paint();

    public EpgLiveLine(Context context, int lineHeight) {
        super(context);
        int width = context.getResources().getDimensionPixelSize(R.dimen.epg_live_point_line_view_width);
        setLayoutParams(new FrameLayout.LayoutParams(width, lineHeight));
        paintLine.setColor(Settings.getInstance(context).getRemoteResources().getPrimaryColor());
        paintLine.setStyle(Paint.Style.FILL);
        paintLine.setAntiAlias(true);
        // The line only marks a position; touches go on to the grid below.
        setClickable(false);
        setFocusable(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paintLine);
    }
}
