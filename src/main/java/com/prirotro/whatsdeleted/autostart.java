/*
 * Acts only on intents whose action is "RestartService", compared from the constant so a null
 * action is skipped, and starts MediaListenerService, whose onStartCommand returns START_STICKY.
 */
package com.prirotro.whatsdeleted;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prirotro.whatsdeleted.media.MediaListenerService;

/**
 * Receives the repeating "RestartService" alarm and starts MediaListenerService; a start while it
 * runs leaves it running.
 */
public class autostart extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("RestartService".equals(intent.getAction())) {
            context.startService(new Intent(context, MediaListenerService.class));
        }
    }
}
