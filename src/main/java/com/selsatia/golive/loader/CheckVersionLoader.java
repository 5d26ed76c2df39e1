/*
 * Sends the given version-check request through DataManager in the background and wraps the reply
 * in a CheckVersionResult. It extends BaseLoader directly, so there is no token refresh; a
 * LoadDataException becomes a LoadingResult carrying its code.
 */
package com.selsatia.golive.loader;

import android.content.Context;

import com.selsatia.golive.data.DataManager;
import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.loader.result.CheckVersionResult;
import com.selsatia.golive.loader.result.LoadingResult;
import com.selsatia.golive.model.CheckVersionRequest;
import com.selsatia.golive.utils.Log;

public class CheckVersionLoader extends BaseLoader<CheckVersionResult> {
	private static final String TAG = CheckVersionLoader.class.getName();

	private final CheckVersionRequest request;
	
	public CheckVersionLoader(Context context, CheckVersionRequest request) {
		super(context);
		this.request = request;
	}

	@Override
	public LoadingResult loadInBackground() {
		try {
			return new CheckVersionResult(DataManager.getInstance(getContext())
					.checkVersion(request));
		} catch (LoadDataException e) {
			Log.e(TAG, "CheckVersionLoader.loadInBackground() failed; e = ", e);
			// On failure the value is a plain LoadingResult, not a CheckVersionResult.
			return new LoadingResult<>(e.getError());
		}
	}
}
