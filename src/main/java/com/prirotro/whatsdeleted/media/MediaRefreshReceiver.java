package com.prirotro.whatsdeleted.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MediaRefreshReceiver extends BroadcastReceiver {
    final MediaFragment fragment;

    MediaRefreshReceiver(MediaFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Reloads the list on each "Media" broadcast. adapter is still null when no files were found,
     * and that exception is caught here.
     */
    public void onReceive(Context context, Intent intent) {
        try {
            this.fragment.adapter.refreshItems();
            this.fragment.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
