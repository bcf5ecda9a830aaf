package com.prirotro.whatsdeleted.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

class MediaRefreshReceiver extends BroadcastReceiver {
    final MediaFragment fragment;

    MediaRefreshReceiver(MediaFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Reloads the list on each "Media" broadcast. adapter is still null when no files were found,
     * so the list is made here then.
     */
    public void onReceive(Context context, Intent intent) {
        try {
            if (this.fragment.adapter == null) {
                this.fragment.adapter = new MediaAdapter(this.fragment.getActivity(), new ArrayList<MediaItem>(), this.fragment);
                this.fragment.recyclerView.setAdapter(this.fragment.adapter);
            }
            this.fragment.adapter.refreshItems();
            this.fragment.adapter.notifyDataSetChanged();
            this.fragment.waitingText.setVisibility(this.fragment.adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
