/*
 * chatview registers this for the Msg local broadcast. It makes the open chat's MessageAdapter
 * reload its messages and redraw all rows.
 */
package com.prirotro.whatsdeleted.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ChatRefreshReceiver extends BroadcastReceiver {
    private final chatview activity;

    ChatRefreshReceiver(chatview activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.adapter.loadMessages();
        activity.adapter.notifyDataSetChanged();
    }
}
