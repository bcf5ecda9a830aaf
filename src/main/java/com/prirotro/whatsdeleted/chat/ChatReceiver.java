/*
 * Handles the Msg local broadcast for ChatFragment: reloads chats from the database, hides the
 * help text when any exist, and always redraws the list.
 */
package com.prirotro.whatsdeleted.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

class ChatReceiver extends BroadcastReceiver {
    private final ChatFragment fragment;

    ChatReceiver(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Uses INVISIBLE rather than GONE, so the text still takes up its layout space.
        if (fragment.adapter.loadMessages()) {
            fragment.waitingText.setVisibility(View.INVISIBLE);
            Log.e("wait", "invisible");
        }
        fragment.adapter.notifyDataSetChanged();
    }
}
