// Stand-in for the picture selector's mime types: v() is the one for pictures.
package c.h.a.a.v0;

public final class b_2 {

    private static final int IMAGE = 1;

    private b_2() {
    }

    /** The mime type of pictures (image/*). */
    public static int v() {
        return IMAGE;
    }
}
