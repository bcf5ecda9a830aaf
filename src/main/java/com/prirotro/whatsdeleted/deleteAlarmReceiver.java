/*
 * Handles the repeating cleanup alarm from NotifiServices. On each run it makes the notification
 * listener rebind, then deletes files older than 68 minutes from a hidden cache folder on external
 * storage. onReceive stores its context in a field first, because the rebind helpers read it from
 * there.
 */
package com.prirotro.whatsdeleted;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.service.notification.NotificationListenerService;

import java.io.File;
import java.io.IOException;
import java.util.Date;

// Receiver specifically for cleaning temporary files and rebinding service
public class deleteAlarmReceiver extends BroadcastReceiver {
    /**
     * Set at the start of each onReceive; the helpers throw a null pointer exception if called
     * before that.
     */
    Context context;

    /**
     * Disables and then re-enables the listener component; DONT_KILL_APP keeps the process alive
     * while its enabled state is reset before the rebind request.
     */
    private void toggleServiceEnabled()
    {
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(
                new ComponentName(context, NotifiServices.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

        pm.setComponentEnabledSetting(
                new ComponentName(context, NotifiServices.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    public void rebindService() {
        // requestRebind exists only from API 24 (N), so older devices skip the whole step,
        // including the toggle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            toggleServiceEnabled();
            NotificationListenerService.requestRebind(new ComponentName(context.getApplicationContext(), NotifiServices.class));
        }
    }

    /**
     * Three attempts: the plain path, then the canonical path, then Context.deleteFile by name,
     * each only if the file still exists. deleteFile acts on the app's private files folder, not
     * on this external path.
     */
    public void deleteCachedFile(String cachePath, Context context) throws IOException {
        File file = new File(cachePath);
        file.delete();
        if(file.exists()){
            file.getCanonicalFile().delete();
            if(file.exists()){
                context.deleteFile(file.getName());
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception, including one from the rebind, ends this run before or during cleanup.
        try {
            this.context = context;
            rebindService();
            // Removes cached media files older than 68 minutes
            String cacheFolder = Environment.getExternalStorageDirectory().getPath() + "/WhatsApp Deleted/.cache/";
            File directory = new File(cacheFolder);

            directory.mkdirs();
            // listFiles returns null if the folder can't be read; the loop then throws and the
            // outer catch ends the run.
            File[] files = directory.listFiles();
            for(File file : files) {
                if (file.exists()) {
                    // Age in whole minutes, truncated. A file modified 68 min 59 s ago gives 68
                    // and is kept; at 69 minutes or more it is deleted.
                    int minutes = (int)((new Date().getTime() - file.lastModified()) / (60 * 1000));
                    if (minutes > 68) {
                        try {
                            // The path rebuilt from folder and name is the same file the loop is
                            // visiting; a failed delete is logged and the loop moves on.
                            deleteCachedFile(cacheFolder + file.getName(), context);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
