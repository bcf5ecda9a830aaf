/*
 * Observes one folder for finished writes and deletions and runs one task per event on the
 * observer thread: CLOSE_WRITE goes to MoveToTempTask and DELETE to ConvertAndMoveTask. The tasks
 * read the three folder fields and use moveFile, deleteFile and markMoved. The application context
 * is kept so the observer does not hold the service.
 */
package com.prirotro.whatsdeleted.media;

import android.content.Context;
import android.content.Intent;
import android.os.FileObserver;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Watches one WhatsApp media folder. A file written there is kept in tempDir; when WhatsApp
 * deletes it, the kept copy is brought into destDir. The three folders end with a separator, as
 * the tasks join names to them.
 */
public class FileMover extends FileObserver {

    final String sourceDir;
    final String tempDir;
    final String destDir;
    private final Context context;

    FileMover(Context context, String sourceDir, String tempDir, String destDir) {
        super(sourceDir, FileObserver.CLOSE_WRITE | FileObserver.DELETE);
        this.context = context.getApplicationContext();
        this.sourceDir = sourceDir;
        this.tempDir = tempDir;
        this.destDir = destDir;
    }

    /**
     * Runs on the observer's own thread, one event after the other.
     */
    @Override
    public void onEvent(int event, String path) {
        // Events on the watched folder itself come with a null path and are skipped.
        if (path == null) {
            return;
        }
        // Masks off flag bits outside the event types, so an event carrying extra bits still
        // matches CLOSE_WRITE or DELETE.
        int kind = event & FileObserver.ALL_EVENTS;
        if (kind == FileObserver.CLOSE_WRITE) {
            // run() is called directly, so a slow copy delays the following events.
            new MoveToTempTask(this, path).run();
        } else if (kind == FileObserver.DELETE) {
            new ConvertAndMoveTask(this, path).run();
        }
    }

    /**
     * Copies the file, leaving the source where it is.
     */
    void moveFile(File source, File target) throws IOException {
        try (InputStream in = new FileInputStream(source)) {
            try (OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at the end of the file; FileOutputStream truncates an existing
                // target first.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        }
    }

    void deleteFile(String path) throws IOException {
        File file = new File(path);
        // When the delete fails and the file is still there, it retries once on the canonical
        // path.
        if (!file.delete() && file.exists()) {
            file.getCanonicalFile().delete();
        }
    }

    /**
     * Tells the DELETED MEDIA tab to reload.
     */
    void markMoved(String fileName) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("Media"));
    }
}
