package com.prirotro.whatsdeleted.status;

import java.io.File;
import java.util.Comparator;

/*This is the comparator class that helps to order files according to the last modified time,
 * from most recent to least recent
 */
class NewestFirstComparator implements Comparator<File> {
    final StatusFragment owner;

    NewestFirstComparator(StatusFragment statusFragment) {
        owner = statusFragment;
    }

    /**
     * Compares rather than subtracts, because a long difference cannot be returned as an int
     * safely. Equal times give 0.
     */
    @Override
    public int compare(File file, File t1) {
        if (file.lastModified() > t1.lastModified()) {
            return -1;
        } else if (file.lastModified() < t1.lastModified()) {
            return 1;
        } else {
            return 0;
        }
    }
}
