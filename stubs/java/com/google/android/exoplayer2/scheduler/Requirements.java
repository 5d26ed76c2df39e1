// Stand-in for ExoPlayer (not served here): only the members this app calls.
package com.google.android.exoplayer2.scheduler;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Conditions for downloads to run, as flags; 0 means none. */
public final class Requirements {

    public static final int NETWORK = 1;
    public static final int NETWORK_UNMETERED = 1 << 1;

    private final int requirements;

    public Requirements(int requirements) {
        this.requirements = requirements;
    }

    public int getRequirements() {
        return requirements;
    }

    /** Whether the network requirements are met now. */
    public boolean checkRequirements(Context context) {
        if ((requirements & (NETWORK | NETWORK_UNMETERED)) == 0) {
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return false;
        }
        return (requirements & NETWORK_UNMETERED) == 0 || !manager.isActiveNetworkMetered();
    }
}
