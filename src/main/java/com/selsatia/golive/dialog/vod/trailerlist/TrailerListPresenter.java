/*
 * Passes the VOD item straight to the view for display. On a row click it turns the item, row
 * position and title into a trailer EventItem, closes the dialog, and then asks the view to start
 * playback of that item.
 */
package com.selsatia.golive.dialog.vod.trailerlist;

import com.selsatia.golive.model.EventItem;
import com.selsatia.golive.model.vod.VodItemInfo;
import com.selsatia.golive.mvp.BasePresenter;

public class TrailerListPresenter extends BasePresenter<TrailerListContract.View> {

    public TrailerListPresenter(TrailerListContract.View view) {
        super(view);
    }

    void loadTrailerList(VodItemInfo vodItemInfo) {
        getMvpView().showTrailerList(vodItemInfo);
    }

    void onListItemClick(VodItemInfo vodItemInfo, int position, String title) {
        EventItem eventItem = EventItem.getTrailerFromVod(vodItemInfo, position, title);
        getMvpView().dismissDialog();
        getMvpView().playVodUrl(eventItem);
    }

}
