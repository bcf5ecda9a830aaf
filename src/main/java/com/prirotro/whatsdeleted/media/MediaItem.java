/*
 * Holds the display fields for one listed file, all as strings. loadMediaFiles fills the name,
 * absolute path, formatted size such as "1.5 MB", lowercased extension, and last-modified
 * milliseconds as text. The package-private constructor leaves every field null until the setters
 * run.
 */
package com.prirotro.whatsdeleted.media;

public class MediaItem {
    private String name;
    private String path;
    private String size;
    private String extension;
    private String date;

    MediaItem()
    {

    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
