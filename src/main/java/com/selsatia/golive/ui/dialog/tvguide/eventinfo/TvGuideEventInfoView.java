/*
 * Defines the view contract the presenter drives. Visibility setters take Android View visibility
 * constants. getFormattedTime and getFormattedDate supply the subtitle pieces, and the navigation
 * methods open live or catchup playback or close the dialog.
 */
package com.selsatia.golive.ui.dialog.tvguide.eventinfo;

import android.os.Parcelable;

import com.selsatia.golive.data.Settings;
import com.selsatia.golive.data.model.EpgEventResponse;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.ui.customview.epg.model.DateTitleType;
import com.selsatia.golive.ui.customview.epg.model.EpgItemChannel;
import com.selsatia.golive.ui.customview.epg.model.EpgItemProgram;
import com.selsatia.golive.ui.mvp.BaseContract;

public interface TvGuideEventInfoView extends BaseContract.BaseView{
    void setImageContainerVisibility(int visibility);
    void loadPreviewImage(String channelId);
    void setPreviewImageUrl(String url);
    void setUnavailableVideoCoverVisibility(int visibility);
    void setUnavailableVideoIconVisibility(int visibility);
    void setPlayBtnIconVisibility(int visibility);
    void setRemindMeBtnVisibility(int visibility);
    void showCatchupTimer(EpgItemChannel channel, EpgItemProgram program, EpgEventResponse eventResponse);
    void setTitle(String title);
    void setSubtitle(String subtitle);
    void setDescriptionVisibility(int visibility);
    void setDescription(String description);
    void goToLiveFullscreen(String channelId, Settings settings);
    void dismissView();
    /**
     * The presenter passes an EventItem already set to catchup player mode.
     */
    void goToCatchupFullscreen(Parcelable eventItem, Settings settings);
    /**
     * Takes a string resource id, not literal text.
     */
    void setRemindMeBtnText(int btnTextResId);
    String getFormattedTime(long timeInMills);
    /**
     * Expected to render the day label chosen by the presenter's getDate for the given start time.
     */
    String getFormattedDate(DateTitleType dateTitleType, long epgItemStartTime);
    void showErrorDialog(Error.Codes errorCode);
    void requestFocusByDescription();
    void requestFocusByPlayBtn();
}
