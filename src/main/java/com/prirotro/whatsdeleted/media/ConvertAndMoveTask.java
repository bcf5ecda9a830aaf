/*
 * Moves a staged file, tempDir + fileName + ".tmp", to destDir under its target name. It then asks
 * the owner to delete the temp path and reports the name through markMoved. A failed move is
 * logged and stops the task. A failed delete is only logged, so markMoved still runs. Paths are
 * joined by plain concatenation, so both directories are expected to end with a separator.
 */
package com.prirotro.whatsdeleted.media;

import java.io.File;
import java.io.IOException;

class ConvertAndMoveTask implements Runnable {
    final FileMover owner;
    final String fileName;

    ConvertAndMoveTask(FileMover fileMover, String fileName) {
        this.owner = fileMover;
        this.fileName = fileName;
    }

    public void run() {
        // Every ".opus" in the name is replaced, so "voice.opus" targets "voice.mp3". Other names
        // keep their own.
        String targetName = this.fileName.contains(".opus") ? this.fileName.replace(".opus", ".mp3") : this.fileName;
        try {
            File source = new File(this.owner.tempDir + this.fileName + ".tmp");
            File target = new File(this.owner.destDir + targetName);
            this.owner.moveFile(source, target);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The temp file is deleted and markMoved called only once the move above succeeded.
        try {
            this.owner.deleteFile(this.owner.tempDir + this.fileName + ".tmp");
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.owner.markMoved(this.fileName);
    }
}
