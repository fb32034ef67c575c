// Stand-in for the image selector's ImageLoader: the app's way to show a picture in a cell.
package com.yuyh.library.imgsel.common;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
