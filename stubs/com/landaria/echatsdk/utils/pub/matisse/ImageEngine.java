// Stand-in for Matisse (media picker), repackaged in the SDK and not served (see the class comment).
package com.landaria.echatsdk.utils.pub.matisse;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Stands in for Matisse's ImageEngine: how the picker draws thumbnails and previews.
 */
public interface ImageEngine {

    void loadThumbnail(Context context, int resize, ImageView imageView, Uri uri);

    void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);
}
