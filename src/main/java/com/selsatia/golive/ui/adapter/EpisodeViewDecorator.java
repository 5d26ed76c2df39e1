/*
 * Spaces the rows of a RecyclerView by giving each item a bottom offset of bottomMargin pixels and
 * no offset on the other sides, the last item included.
 */
package com.selsatia.golive.ui.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves the given space below every episode row.
 */
public class EpisodeViewDecorator extends RecyclerView.ItemDecoration {

    private final int bottomMargin;

    public EpisodeViewDecorator(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, bottomMargin);
    }
}
