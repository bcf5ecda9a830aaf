/*
 * Replaces the activity's messageStore with a new ChatDatabase, opens and saves it, then
 * broadcasts the same local "Msg" intent that NotifiServices sends after storing a message.
 */
package com.prirotro.whatsdeleted;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

class ResetChatListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    ResetChatListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The new instance replaces the old reference on the activity, so later uses of
        // messageStore see it.
        activity.messageStore = new ChatDatabase(activity.getApplicationContext());
        activity.messageStore.open();
        activity.messageStore.save();
        // Sent only after save returns, so receivers reload the saved state.
        Intent refresh = new Intent("Msg");
        LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(refresh);
    }
}
