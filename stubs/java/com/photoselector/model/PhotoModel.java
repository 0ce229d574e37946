// Stand-in for the photo selector library project: a small working replacement, only the members
// this app calls.
package com.photoselector.model;

import java.io.Serializable;

/**
 * One picture: its path (a local file, or a URL for preview) and whether it is selected.
 */
public class PhotoModel implements Serializable {
    private String originalPath;
    private boolean isChecked;

    public PhotoModel(String originalPath, boolean isChecked) {
        this.originalPath = originalPath;
        this.isChecked = isChecked;
    }

    public String getOriginalPath() {
        return originalPath;
    }
}
