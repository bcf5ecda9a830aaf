/*
 * Sends a click to the listener's share action, reading the holder's position at click time so it
 * follows rows that have moved.
 */
package com.prirotro.whatsdeleted.media;

import android.view.View;

class MediaRowClickListener implements View.OnClickListener {
    final MediaAdapter adapter;
    final MediaAdapter.MediaViewHolder holder;

    MediaRowClickListener(MediaAdapter adapter, MediaAdapter.MediaViewHolder mediaViewHolder) {
        this.adapter = adapter;
        this.holder = mediaViewHolder;
    }

    public void onClick(View view) {
        this.adapter.listener.onShareClick(this.holder.getAdapterPosition());
    }
}
