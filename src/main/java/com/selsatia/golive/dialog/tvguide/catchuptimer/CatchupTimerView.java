/*
 * Defines the calls the presenter uses to fill the catch-up timer dialog, open the player, show
 * errors and format dates and times.
 */
package com.selsatia.golive.dialog.tvguide.catchuptimer;

import android.os.Parcelable;

import com.selsatia.golive.data.Settings;
import com.selsatia.golive.mvp.MvpView;
import com.selsatia.golive.ui.epg.model.DateTitleType;

public interface CatchupTimerView extends MvpView {

    void setTitle(String text);

    void setSubtitle(String text);

    void setDescription(String text);

    /**
     * Receives the remaining minutes and seconds that the presenter computes on each one-second
     * tick.
     */
    void setStartEventDescription(int minutesLean, int secondsLean);

    void setDescriptionVisibility(int visibility);

    void setPreviewImageUrl(final String previewImageUrl);

    void dismissView();

    void goToCatchupFullscreen(Parcelable recordedEvent, Settings settings);

    void showErrorDialog(com.selsatia.golive.model.Error.Codes errorCode);

    String getFormattedDate(DateTitleType titleType, long startTimeMillis);

    String getFormattedTime(long time);
}
