/*
 * onCreate builds the folder paths from the external storage root. It creates the hidden .cache
 * folder, and the deleted folder with it, then starts a FileMover on each media folder; onDestroy
 * stops them all. onBind returns null, so the service is only ever started, and START_STICKY asks
 * the system to recreate it after it is killed.
 */
package com.prirotro.whatsdeleted.media;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * While it runs, a FileMover watches each WhatsApp media folder and keeps what WhatsApp deletes
 * in "WhatsApp Deleted".
 */
public class MediaListenerService extends Service {

    static final String[] MEDIA_FOLDERS = {"WhatsApp Images", "WhatsApp Video", "WhatsApp Audio", "WhatsApp Voice Notes", "WhatsApp Documents"};

    /**
     * Holding the movers keeps them reachable, since a FileObserver that is garbage collected
     * stops sending events.
     */
    final List<FileMover> movers = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        String root = Environment.getExternalStorageDirectory() + File.separator;
        String destDir = root + "WhatsApp Deleted" + File.separator;
        String tempDir = destDir + ".cache" + File.separator;
        new File(tempDir).mkdirs();
        for (String folder : MEDIA_FOLDERS) {
            FileMover mover = new FileMover(this, root + "WhatsApp/Media/" + folder + File.separator, tempDir, destDir);
            mover.startWatching();
            movers.add(mover);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        for (FileMover mover : movers) {
            mover.stopWatching();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
