/*
 * On a long press of a chat row, starts or extends selection by calling onItemClick, gives haptic
 * feedback, and returns true so no ordinary click follows.
 */
package com.prirotro.whatsdeleted.chat;

import android.view.HapticFeedbackConstants;
import android.view.View;

class ChatLongClickListener implements View.OnLongClickListener {
    private final int position;
    private final ChatAdapter adapter;

    ChatLongClickListener(ChatAdapter adapter, int position) {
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
