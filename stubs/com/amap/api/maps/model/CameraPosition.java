// Stand-in for AMap's map view, which is not served (see the class comment).
package com.amap.api.maps.model;

/**
 * Stands in for AMap's CameraPosition: the point the map is centred on and its zoom level.
 */
public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
