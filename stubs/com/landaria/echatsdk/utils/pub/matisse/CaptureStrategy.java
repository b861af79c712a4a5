// Stand-in for Matisse (media picker), repackaged in the SDK and not served (see the class comment).
package com.landaria.echatsdk.utils.pub.matisse;

/**
 * Stands in for Matisse's CaptureStrategy: where a photo taken from the picker goes (a FileProvider
 * authority, public or private storage).
 */
public class CaptureStrategy {

    public CaptureStrategy(boolean isPublic, String authority) {
    }
}
