/*
 * Holds one chosen image's name, path and Uri, together with a numeric id generated at
 * construction.
 */
package com.talrono.imagetopdf.utils;

import android.net.Uri;

public class SelectedImage {

    private String name;
    private String path;
    private Uri uri;
    private long uniqueId;

    public SelectedImage(String name, String path, Uri uri) {
        this.name = name;
        this.path = path;
        this.uri = uri;
        // The id is the current time in milliseconds plus 100000 plus a random offset below
        // 899999, so a random value of 0.5 adds 549999.
        uniqueId = 100000 + (int)(Math.random()*(999999-100000)) +System.currentTimeMillis();
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public Uri getUri() {
        return uri;
    }

    public long getUniqueId() {
        return uniqueId;
    }

}
