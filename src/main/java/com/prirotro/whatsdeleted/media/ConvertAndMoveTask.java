package com.prirotro.whatsdeleted.media;

import java.io.File;
import java.io.IOException;

class ConvertAndMoveTask implements Runnable {
    final FileMover owner;
    final String fileName;

    ConvertAndMoveTask(FileMover fileMover, String str) {
        this.owner = fileMover;
        this.fileName = str;
    }

    public void run() {
        // Every ".opus" in the name becomes ".mp3"; for example, "a.opus" becomes "a.mp3". Only
        // the name changes here.
        String str = this.fileName.contains(".opus") ? this.fileName.replace(".opus", ".mp3") : this.fileName;
        try {
            File file = new File(this.owner.tempDir + this.fileName + ".tmp");
            File file2 = new File(this.owner.destDir + str);
            this.owner.moveFile(file, file2);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The temp file is deleted and markMoved called only once the move above succeeded.
        try {
            this.owner.deleteFile(this.owner.tempDir + this.fileName + ".tmp");
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        this.owner.markMoved(this.fileName);
    }
}
