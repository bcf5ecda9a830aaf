/*
 * Sorts files newest first by last-modified time. A file modified at 2000 ms comes before one
 * modified at 1000 ms.
 */
package com.prirotro.whatsdeleted.media;

import java.io.File;
import java.util.Comparator;

class NewestFirstFileComparator implements Comparator<File> {
    final MediaFragment fragment;

    NewestFirstFileComparator(MediaFragment fragment) {
        this.fragment = fragment;
    }

    public int compare(File file, File file2) {
        return Long.compare(file2.lastModified(), file.lastModified());
    }
}
