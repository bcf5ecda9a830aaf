/*
 * Orders files newest first by comparing the second file's last-modified time against the first's,
 * so equal times compare as zero.
 */
package com.prirotro.whatsdeleted.media;

import java.io.File;
import java.util.Comparator;

class AdapterFileComparator implements Comparator<File> {
    final MediaAdapter adapter;

    AdapterFileComparator(MediaAdapter mediaAdapter) {
        this.adapter = mediaAdapter;
    }

    public int compare(File file, File file2) {
        return Long.compare(file2.lastModified(), file.lastModified());
    }
}
