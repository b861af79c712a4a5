// Stand-in for AMap's map view, which is not served (see the class comment).
package com.amap.api.maps.model;

/**
 * Stands in for AMap's LatLng (com.amap.api:3dmap / map2d, not served): a fixed latitude and
 * longitude pair in degrees.
 */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
