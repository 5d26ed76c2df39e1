/*
 * Calls the catch-up countdown presenter makes on its dialog: text, image and visibility setters,
 * date and time formatting done by the view, the remaining-time display, a jump to catch-up
 * fullscreen playback, dismissal and error display.
 */
package com.selsatia.golive.ui.dialog.tvguide.catchuptimer;

import android.os.Parcelable;

import com.selsatia.golive.data.Settings;
import com.selsatia.golive.model.Error;
import com.selsatia.golive.ui.customview.epg.model.DateTitleType;
import com.selsatia.golive.ui.mvp.BaseContract;

public interface CatchupTimerView extends BaseContract.BaseView {

    String getFormattedDate(DateTitleType type, long timeInMillis);

    String getFormattedTime(long timeInMillis);

    void setPreviewImageUrl(String previewUrl);

    void setTitle(String title);

    void setStartEventDescription(int min, int sec);

    void setSubtitle(String subtitle);

    void setDescription(String description);

    void setDescriptionVisibility(int visibility);

    void goToCatchupFullscreen(Parcelable eventItem, Settings settings);

    void dismissView();

    void showErrorDialog(Error.Codes errorCodes);
}
