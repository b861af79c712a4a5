// Stand-in for AMap's LatLng (the map SDK is not served; its search jar is).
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
