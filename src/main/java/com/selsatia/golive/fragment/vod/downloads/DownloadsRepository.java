/*
 * Reads the offline VOD records from the local database helper, copies each record's id, title and
 * covers into a VodShortcut, and hands the resulting list to the presenter's view within the same
 * call.
 */
package com.selsatia.golive.fragment.vod.downloads;

import android.content.Context;

import com.selsatia.golive.data.db.vod.offline.DbD2gHelper;
import com.selsatia.golive.data.model.VodDetailsResponse;
import com.selsatia.golive.model.vod.VodShortcut;

import java.util.ArrayList;
import java.util.List;

public class DownloadsRepository implements DownloadsContract.Repository {

    private Context context;
    private DownloadsPresenter presenter;

    public DownloadsRepository(Context context) {
        this.context = context;
    }

    public void loadDownloads() {
        List<VodDetailsResponse> offlineVods = DbD2gHelper.getInstance(context).getOfflineVods();
        List<VodShortcut> convertedOfflineVods = new ArrayList<>();
        for (VodDetailsResponse vod : offlineVods) {
            VodShortcut shortcut = new VodShortcut();
            shortcut.setId(vod.getId());
            shortcut.setTitle(vod.getTitle());
            shortcut.setCovers(vod.getCovers());
            convertedOfflineVods.add(shortcut);
        }

        // Needs setPresenter to have run first, which the presenter's constructor does. An empty
        // database produces an empty list, which the view answers by showing its background
        // message.
        presenter.getMvpView().showDownloads(convertedOfflineVods);
    }

    @Override
    public void setPresenter(DownloadsPresenter presenter) {
        this.presenter = presenter;
    }
}
