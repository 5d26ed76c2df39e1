/*
 * Declares what the trailer-list presenter can ask its view to do: show an item's trailers, play a
 * chosen trailer event, and close the dialog.
 */
package com.selsatia.golive.ui.dialog.vod.trailerlist;

import android.os.Parcelable;

import com.selsatia.golive.model.vod.VodItemInfo;
import com.selsatia.golive.ui.mvp.BaseContract;

public interface TrailerListContract extends BaseContract {
    interface View extends BaseView {
        void showTrailerList(VodItemInfo vodItem);

        void playVodUrl(Parcelable event);

        void dismissDialog();
    }
}
