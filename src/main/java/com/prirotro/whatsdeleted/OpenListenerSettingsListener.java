/*
 * When the dialog button is clicked, this opens the system screen listing notification listener
 * access.
 */
package com.prirotro.whatsdeleted;

import android.content.DialogInterface;
import android.content.Intent;

class OpenListenerSettingsListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    OpenListenerSettingsListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        // No exception handling here; if nothing resolves the action, startActivity throws.
        activity.startActivity(intent);
    }

}
