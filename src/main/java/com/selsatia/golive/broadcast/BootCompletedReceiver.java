package com.selsatia.golive.broadcast;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.selsatia.golive.service.RestoreEpgRemindersService;
import com.selsatia.golive.utils.Log;

/**
 * Alarms do not survive a reboot, so on boot the stored EPG reminders are scheduled again by
 * RestoreEpgRemindersService.
 */
public class BootCompletedReceiver extends BaseBroadcastReceiver {
    private static final String TAG = BootCompletedReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Log.w(TAG, "Unexpected action: " + intent.getAction());
            return;
        }
        Log.d(TAG, "Boot completed, restoring EPG reminders");
        Intent serviceIntent = new Intent(context, RestoreEpgRemindersService.class);
        // From Android O a background app may only start a foreground service; the service calls
        // startForeground in its onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
    }
}
