/*
 * Lists what the event-info presenter can ask of its screen: visibility and text of each part,
 * preview loading, focus, dismissal, error dialogs, moving to live or catch-up playback, and
 * formatting times and dates. Visibility arguments take View constants such as VISIBLE and GONE.
 * The presenter builds its subtitle from the two formatters.
 */
package com.selsatia.golive.dialog.tvguide.eventinfo;

import android.os.Parcelable;

import com.selsatia.golive.data.Settings;
import com.selsatia.golive.data.model.EpgEventResponse;
import com.selsatia.golive.mvp.MvpView;
import com.selsatia.golive.ui.epg.model.DateTitleType;
import com.selsatia.golive.ui.epg.model.EpgItemChannel;
import com.selsatia.golive.ui.epg.model.EpgItemProgram;

public interface TvGuideEventInfoView extends MvpView {

    void setImageContainerVisibility(int visibility);

    void setPreviewImageUrl(String previewImageUrl);

    void loadPreviewImage(String channelId);

    void setUnavailableVideoCoverVisibility(int visibility);

    void setUnavailableVideoIconVisibility(int visibility);

    void setPlayBtnIconVisibility(int visibility);

    void setRemindMeBtnVisibility(int visibility);

    /**
     * Takes a string resource id, not the text itself.
     */
    void setRemindMeBtnText(int remindMeBtnText);

    void setTitle(String title);

    void setSubtitle(String subtitle);

    void setDescription(String description);

    void setDescriptionVisibility(int visibility);

    void requestFocusByDescription();

    void requestFocusByPlayBtn();

    void dismissView();

    void showErrorDialog(com.selsatia.golive.model.Error.Codes errorCode);

    void showCatchupTimer(EpgItemChannel channel, EpgItemProgram programItem, EpgEventResponse catchupData);

    /**
     * Receives the EventItem built by EpgUtil, typed as a Parcelable.
     */
    void goToCatchupFullscreen(Parcelable eventItem, Settings settings);

    void goToLiveFullscreen(String channelId, Settings settings);

    String getFormattedTime(long time);

    String getFormattedDate(DateTitleType dateType, long time);
}
