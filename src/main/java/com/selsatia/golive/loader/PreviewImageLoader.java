/*
 * Resolves the preview image URL for one channel through DataManager as the authorized load step
 * and returns the URL string in a LoadingResult. The channel id is fixed at construction.
 */
package com.selsatia.golive.loader;

import android.content.Context;

import com.selsatia.golive.data.DataManager;
import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.loader.result.LoadingResult;

public class PreviewImageLoader extends BaseAuthLoader<String> {

    private final String channelId;

    public PreviewImageLoader(Context ctx, String channelId) {
        super(ctx);
        this.channelId = channelId;
    }

    @Override
    public LoadingResult<String> performAuthorizedLoad() throws LoadDataException {
        String previewImageUrl = DataManager.getInstance(getContext()).getPreviewImageUrl(channelId);
        return new LoadingResult<>(previewImageUrl);
    }
}
