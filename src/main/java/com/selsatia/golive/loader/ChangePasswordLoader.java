/*
 * Sends a password change through DataManager under BaseAuthLoader's refresh-and-retry handling;
 * success is reported with an empty StubResponse, since the call's return value is not used.
 */
package com.selsatia.golive.loader;

import android.content.Context;

import com.selsatia.golive.data.DataManager;
import com.selsatia.golive.data.LoadDataException;
import com.selsatia.golive.data.model.StubResponse;
import com.selsatia.golive.loader.result.LoadingResult;

public class ChangePasswordLoader extends BaseAuthLoader<StubResponse> {

	private String oldPassword;
	private String newPassword;
	
	public ChangePasswordLoader(Context context, String oldPassword, String newPassword) {
		super(context);
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
	}

	@Override
	public LoadingResult<StubResponse> performAuthorizedLoad() throws LoadDataException {
		// Failures arrive as LoadDataException and are turned into error results by the base
		// class.
		DataManager.getInstance(getContext()).changePassword(oldPassword, newPassword);
		return new LoadingResult<StubResponse>(new StubResponse());
	}
}
