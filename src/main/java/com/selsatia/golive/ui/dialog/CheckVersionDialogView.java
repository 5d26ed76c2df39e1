/*
 * Contract the presenter uses to reach the dialog: read the URL, build the URL and home intents,
 * count the activities that can handle an intent, and start one.
 */
package com.selsatia.golive.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.selsatia.golive.ui.mvp.BaseContract;

public interface CheckVersionDialogView extends BaseContract.BaseView {
    int getResolvedActivitiesCount(Context context, Intent intent);

    void startActivityByIntent(Intent intent);

    /**
     * Null when the dialog got no URL argument; the presenter then falls back to the home screen.
     */
    @Nullable
    String getUrl();

    Intent getIntentByUri(Uri v);

    Intent getGoHomeIntent();
}
