// Stand-in for Matisse (media picker), repackaged in the SDK and not served (see the class comment).
package com.landaria.echatsdk.utils.pub.matisse;

/**
 * Stands in for the picker's size-limit listener (an addition of the SDK's picker fork): told when
 * a picked item is larger than maxFileSize and is dropped.
 */
public interface OnMaxFileSizeListener {

    void triggerLimit();
}
