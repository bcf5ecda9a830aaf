package com.prirotro.whatsdeleted.media;

import java.io.File;
import java.io.IOException;

class MoveToTempTask implements Runnable {
    final FileMover owner;
    final String fileName;

    MoveToTempTask(FileMover fileMover, String str) {
        this.owner = fileMover;
        this.fileName = str;
    }

    public void run() {
        try {
            // The names are concatenated directly, so sourceDir and tempDir must end with a
            // separator. ConvertAndMoveTask looks for the ".tmp" suffix.
            File file = new File(this.owner.sourceDir + this.fileName);
            File file2 = new File(this.owner.tempDir + this.fileName + ".tmp");
            this.owner.moveFile(file, file2);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
