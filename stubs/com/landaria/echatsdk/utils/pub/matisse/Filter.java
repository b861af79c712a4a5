// Stand-in for Matisse (media picker), repackaged in the SDK and not served (see the class comment).
package com.landaria.echatsdk.utils.pub.matisse;

import android.content.Context;
import android.net.Uri;

/**
 * Stands in for Matisse's Filter: a rule a picked item must pass.
 */
public abstract class Filter {

    /**
     * @return null when the item passes, else the reason it is refused
     */
    public abstract String filter(Context context, Uri uri, String mimeType, long size);
}
