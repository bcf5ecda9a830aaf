/*
 * Handles a tap on a message row in chatview. In selection mode it toggles that row through the
 * listener. Otherwise it passes the message text to adapter.saveMessage and confirms with a short
 * Snackbar anchored to the row.
 */
package com.prirotro.whatsdeleted.chat;

import android.support.design.widget.Snackbar;
import android.view.View;

class CopyMessageClickListener implements View.OnClickListener {
    private final int position;
    private final ChatRecord item;
    private final MessageAdapter.MessageViewHolder holder;
    private final MessageAdapter adapter;

    CopyMessageClickListener(MessageAdapter adapter, int position, ChatRecord item, MessageAdapter.MessageViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Checks chatview's static action mode, not ChatFragment's.
        if (chatview.actionMode != null) {
            adapter.listener.onItemLongClick(position);
        } else {
            adapter.saveMessage(adapter.context, item.getMessage());
            Snackbar snackbar = Snackbar.make(holder.itemView, "Message Copied!", Snackbar.LENGTH_SHORT);
            snackbar.show();
        }
    }
}
