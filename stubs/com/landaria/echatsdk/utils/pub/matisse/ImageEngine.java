// Stand-in for Matisse (media picker), repackaged in the SDK and not served (see the class comment).
package com.landaria.echatsdk.utils.pub.matisse;

/**
 * Stands in for Matisse's ImageEngine: how the picker draws thumbnails and previews. The stand-in
 * picker draws none, so it asks nothing of it.
 */
public interface ImageEngine {
}
