/*
 * When the dialog button is clicked, this opens the same notification listener access screen as
 * OpenListenerSettingsListener, with identical code.
 */
package com.prirotro.whatsdeleted;

import android.content.DialogInterface;
import android.content.Intent;

class OpenNotificationSettingsListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    OpenNotificationSettingsListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        // No exception handling here; if nothing resolves the action, startActivity throws.
        activity.startActivity(intent);
    }
}
