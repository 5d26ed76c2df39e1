/*
 * Declares the callbacks the trailer-list presenter drives on its view: show a VOD item's
 * trailers, start playback of one trailer, and close the dialog.
 */
package com.selsatia.golive.dialog.vod.trailerlist;

import android.os.Parcelable;

import com.selsatia.golive.model.vod.VodItemInfo;
import com.selsatia.golive.mvp.MvpView;

public interface TrailerListContract {

    interface View extends MvpView {

        void showTrailerList(VodItemInfo vodInfo);

        void playVodUrl(Parcelable item);

        void dismissDialog();
    }

}
