// Stand-in for the picture selector's picked-media entity: one picture's path (a file path, or a uri or url string).
package com.luck.picture.lib.entity;

public class LocalMedia {

    private String path;

    /** Sets the path. */
    public void R(String path) {
        this.path = path;
    }

    /** The path: what a file reader opens. */
    public String q() {
        return path;
    }

    /** The path, as q(). */
    public String o() {
        return path;
    }
}
