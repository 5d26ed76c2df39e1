/*
 * Pauses and resumes downloads as the network changes, following the user's wifi-only setting. The
 * tracker calls onDownloadsChanged, which registers networkReceiver through the tracker while a
 * download is in progress and unregisters it otherwise. The registeredReceiver flag is shared
 * state that keeps each registration from being repeated. On each broadcast, the receiver reads
 * the current network type and the setting, then sends a pause or resume request to
 * CxDownloadService.
 */
package com.selsatia.golive.player.d2g;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import com.selsatia.golive.data.Settings;
import com.selsatia.golive.utils.Log;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadService;

public class NetworkManager implements DownloadTracker.Listener {

    private static final String TAG = NetworkManager.class.getSimpleName();
    public static final boolean DEFAULT_WIFI_ONLY_STATE = true;
    /**
     * This action sits in the filter next to the connectivity action, so a broadcast with it
     * re-runs the pause/resume decision even when the network itself has not changed.
     */
    public static final String WIFI_SETTINGS_CHANGED_ACTION = "selsatia.wifi.SETTINGS_CHANGED";

    public static final int NETWORK_TYPE_NONE = 0;
    public static final int NETWORK_TYPE_WIFI = 1;
    public static final int NETWORK_TYPE_CELLULAR = 2;

    private IntentFilter filters = new IntentFilter();

    /**
     * Mirrors whether networkReceiver is currently registered with the tracker; it is only changed
     * by registerReceiver and unregisterReceiver.
     */
    private boolean registeredReceiver = false;

    private DownloadTracker downloadTracker;

    NetworkManager(DownloadTracker tracker) {
        downloadTracker = tracker;
        // The filter is built once here and reused for every registration.
        filters.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filters.addAction(WIFI_SETTINGS_CHANGED_ACTION);
    }

    /**
     * On API 23 and later this looks only at the active network's capabilities; on older versions
     * it checks the wifi NetworkInfo before the mobile one, so wifi wins when both are connected.
     * A missing ConnectivityManager or no active network gives NETWORK_TYPE_NONE.
     */
    int getActiveNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return NETWORK_TYPE_NONE;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities networkCapabilities = manager.getNetworkCapabilities(
                    manager.getActiveNetwork()
            );
            if (networkCapabilities == null) {
                return NETWORK_TYPE_NONE;
            }
            else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return NETWORK_TYPE_WIFI;
            }
            // Any active network without the wifi transport, such as ethernet, is reported as
            // cellular.
            return NETWORK_TYPE_CELLULAR;
        }
        else {
            NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((wifi != null) && wifi.isConnected()) {
                return NETWORK_TYPE_WIFI;
            }
            else if ((mobile != null) && mobile.isConnected()) {
                return NETWORK_TYPE_CELLULAR;
            }
        }
        return NETWORK_TYPE_NONE;
    }

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int activeNetworkType = getActiveNetworkType(context);
            // The setting is read on each broadcast rather than cached, so a changed preference
            // applies at the next event.
            boolean wifiOnly = Settings.getInstance(context).isD2gWifiOnly(DEFAULT_WIFI_ONLY_STATE);
            Log.d(TAG, "#onReceive: isWifiOnly=" + wifiOnly + "; activeNetworkType=" + activeNetworkType);
            if (downloadTracker.isDownloading()) {
                // The two checks in each branch are exclusive because they need opposite wifiOnly
                // values, so at most one request is sent per broadcast. Example: wifi-only on, a
                // download running, and the device moving to cellular gives a pause; moving back
                // to wifi later gives a resume.
                if (wifiOnly && activeNetworkType != NETWORK_TYPE_WIFI) {
                    Log.d(TAG, "Download status: PAUSED");
                    // The final true asks the library to start the service in the foreground.
                    DownloadService.sendPauseDownloads(context, CxDownloadService.class, true);
                }
                if (!wifiOnly && activeNetworkType == NETWORK_TYPE_NONE) {
                    Log.d(TAG, "Download status: PAUSED");
                    DownloadService.sendPauseDownloads(context, CxDownloadService.class, true);
                }
            }
            else if (downloadTracker.isPaused()) {
                if (wifiOnly && activeNetworkType == NETWORK_TYPE_WIFI) {
                    Log.d(TAG, "Download status: RESUMING");
                    DownloadService.sendResumeDownloads(context, CxDownloadService.class, true);
                }
                // With wifi-only off, any connected network, wifi or cellular, is enough to
                // resume.
                if (!wifiOnly && activeNetworkType != NETWORK_TYPE_NONE) {
                    Log.d(TAG, "Download status: RESUMING");
                    DownloadService.sendResumeDownloads(context, CxDownloadService.class, true);
                }
            }
        }
    };

    @Override
    public void onDownloadsChanged(Download download) {
        // The network receiver is only registered while a download is in progress
        if (downloadTracker.isDownloadInProgress()) {
            // The flag makes repeated download updates idempotent: the receiver is registered once
            // while work is in progress and removed once when it stops.
            if (!registeredReceiver) {
                registerReceiver();
            }
        }
        else {
            if (registeredReceiver) {
                unregisterReceiver();
            }
        }
    }

    /**
     * Register the @networkReceiver for monitoring of network status changes.
     */
    private void registerReceiver() {
            Log.d(TAG, "registerReceiver");
            downloadTracker.registerReceiver(networkReceiver, filters);
            // Set only after the tracker has accepted the receiver, so a later onDownloadsChanged
            // sees the real registration state.
            registeredReceiver = true;
    }

    /**
     * Unregister the @networkReceiver for monitoring of network status changes.
      */
    private void unregisterReceiver() {
            Log.d(TAG, "unregisterReceiver");
            downloadTracker.unregisterReceiver(networkReceiver);
            registeredReceiver = false;
    }
}
