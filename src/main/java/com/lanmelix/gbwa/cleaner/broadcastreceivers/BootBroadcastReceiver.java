package com.lanmelix.gbwa.cleaner.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.UpdateScheduler;

/**
 * Alarms do not survive a reboot, so the update-check alarm is set again after one.
 */
public class BootBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            UpdateScheduler.scheduleUpdates(context);
        }
    }
}
