/*
 * Presenter for the trailer dialog: it passes the item straight back to the view to display, and
 * on a click builds an EventItem trailer from the item, index and label, closing the dialog before
 * asking the view to play it.
 */
package com.selsatia.golive.ui.dialog.vod.trailerlist;

import com.selsatia.golive.model.EventItem;
import com.selsatia.golive.model.vod.VodItemInfo;
import com.selsatia.golive.ui.mvp.BasePresenter;

public class TrailerListPresenter extends BasePresenter<TrailerListContract.View> {

    public TrailerListPresenter(TrailerListContract.View mvpView) {
        super(mvpView);
    }

    void loadTrailerList(VodItemInfo vodItemInfo) {
        getMvpView().showTrailerList(vodItemInfo);
    }

    void onListItemClick(VodItemInfo vodItemInfo, int indexInList, String serviceName) {
        EventItem vodEvent = EventItem.getTrailerFromVod(
                vodItemInfo,
                indexInList,
                serviceName
        );

        getMvpView().dismissDialog();
        getMvpView().playVodUrl(vodEvent);
    }
}
