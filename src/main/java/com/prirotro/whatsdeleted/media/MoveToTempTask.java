/*
 * Asks the owner to move sourceDir + fileName to tempDir + fileName + ".tmp", the path
 * ConvertAndMoveTask later reads. A failed move is only logged.
 */
package com.prirotro.whatsdeleted.media;

import java.io.File;
import java.io.IOException;

class MoveToTempTask implements Runnable {
    final FileMover owner;
    final String fileName;

    MoveToTempTask(FileMover fileMover, String fileName) {
        this.owner = fileMover;
        this.fileName = fileName;
    }

    public void run() {
        try {
            File source = new File(this.owner.sourceDir + this.fileName);
            File target = new File(this.owner.tempDir + this.fileName + ".tmp");
            this.owner.moveFile(source, target);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
