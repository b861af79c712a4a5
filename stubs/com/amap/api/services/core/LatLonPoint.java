// Stand-in for AMap's search service (its servers are not reachable here).
package com.amap.api.services.core;

/**
 * Stands in for AMap's search-side point: a latitude and longitude in degrees.
 */
public class LatLonPoint {
    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
