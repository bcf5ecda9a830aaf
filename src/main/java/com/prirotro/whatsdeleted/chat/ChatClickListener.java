/*
 * Handles a tap on a chat row: while a selection action mode is open it toggles that row,
 * otherwise it opens chatview for the chat.
 */
package com.prirotro.whatsdeleted.chat;

import android.content.Intent;
import android.view.View;

class ChatClickListener implements View.OnClickListener {
    private final int position;
    private final ChatMessage item;
    private final ChatAdapter adapter;

    ChatClickListener(ChatAdapter adapter, int position, ChatMessage item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        if (ChatFragment.actionMode != null) {
            adapter.listener.onItemLongClick(position);
        } else {
            // chatview.onCreate reads back the chatname and cond extras. Starting from the
            // fragment with request code 15 sends the result to the fragment.
            Intent intent = new Intent(adapter.context, chatview.class);
            intent.putExtra("chatname", item.getName());
            intent.putExtra("cond", item.getType());
            adapter.fragment.startActivityForResult(intent, 15);
        }
    }
}
