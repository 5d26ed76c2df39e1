/*
 * Logs the user out while a centred spinner shows over the current activity. On the UI thread it
 * first disconnects casting and destroys the player, then calls DataManager.logout on a background
 * thread. Afterwards it hides the spinner and restarts the app at the login screen with the back
 * stack cleared. The activity passed in is used for every UI step, and a null activity only
 * produces logged errors in the constructor and in transferToLogin.
 */
package com.selsatia.golive.loader;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.selsatia.golive.LoginActivity;
import com.selsatia.golive.R;
import com.selsatia.golive.cast.CastManager;
import com.selsatia.golive.data.DataManager;
import com.selsatia.golive.player.PlayerHolder;
import com.selsatia.golive.utils.Log;

public class LogoutAsyncTask extends AsyncTask<Void, Void, Void> {

    private static final String TAG = LogoutAsyncTask.class.getName();

    private final DataManager dataManager;
    private final Activity activity;
    private ProgressBar progressBar;

    public LogoutAsyncTask(Activity activity) {
        dataManager = DataManager.getInstance(activity);
        this.activity = activity;

        if (this.activity != null) {
            // The spinner is attached to the window's root view, so it is centred over the whole
            // activity layout.
            ViewGroup activityRoot = (ViewGroup) this.activity.findViewById(android.R.id.content).getRootView();
            ViewGroup progressLayout = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.progress_bar, null, false);
            progressBar = (ProgressBar) progressLayout.findViewById(R.id.progress_bar);
            // The bar must be detached from its inflated parent first, because Android refuses to
            // add a view that already has a parent.
            progressLayout.removeView(progressBar);
            progressBar.setVisibility(View.GONE);
            FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            progressParams.gravity = (Gravity.CENTER);
            activityRoot.addView(progressBar, progressParams);
        } else {
            Log.e(TAG, "logout failed: this.activity is null");
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // This runs on the UI thread before the background work, so the spinner is visible and
        // playback is stopped before logout starts.
        progressBar.setVisibility(View.VISIBLE);
        CastManager.getInstance(activity).disconnect();
        PlayerHolder.destroyPlayer();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Only the logout call runs off the main thread; every view and activity change happens in
        // the pre- and post-execute callbacks.
        dataManager.logout();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        progressBar.setVisibility(View.GONE);
        transferToLogin();
    }

    public void transferToLogin() {
        if (activity != null) {
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            activity.finish();

            Intent i = new Intent();
            // NEW_TASK together with CLEAR_TASK starts the login screen in a fresh task, so Back
            // cannot return to screens from the logged-out session.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.setClass(activity, LoginActivity.class);
            activity.startActivity(i);
        } else {
            Log.e(TAG, "transferToLogin() failed because activity is null");
        }
    }
}
