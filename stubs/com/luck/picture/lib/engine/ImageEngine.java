// Stand-in for the picture selector's image engine: loads an image (url or path) into an ImageView.
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {

    void loadImage(Context context, String url, ImageView imageView);
}
