/*
 * Long-press handling for a MessageAdapter row: forwards the captured position to the adapter
 * listener's onItemClick, vibrates, and consumes the event so no click follows.
 */
package com.prirotro.whatsdeleted.chat;

import android.view.HapticFeedbackConstants;
import android.view.View;

class ChatLongPressListener implements View.OnLongClickListener {
    private final int position;
    private final MessageAdapter adapter;

    ChatLongPressListener(MessageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View view) {
        adapter.listener.onItemClick(position);
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        return true;
    }
}
