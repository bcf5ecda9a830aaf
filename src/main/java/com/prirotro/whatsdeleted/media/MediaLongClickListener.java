/*
 * Passes the row position fixed at bind time to the listener, which starts or updates the
 * selection, then gives haptic feedback and consumes the event.
 */
package com.prirotro.whatsdeleted.media;

import android.view.HapticFeedbackConstants;
import android.view.View;

class MediaLongClickListener implements View.OnLongClickListener {
    final MediaAdapter adapter;
    final int position;

    MediaLongClickListener(MediaAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public boolean onLongClick(View view) {
        this.adapter.listener.onItemLongClick(this.position);
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        return true;
    }
}
