// Stand-in for AMap's search service (its servers are not reachable here).
package com.amap.api.services.core;

/**
 * Stands in for AMap's place (POI): where it is, its name and address (snippet). The other details
 * a search answer carries (type, phone, province, city, district, business area) are not known
 * here and read as null.
 */
public class PoiItem {
    private final LatLonPoint latLonPoint;
    private final String title;
    private final String snippet;

    public PoiItem(LatLonPoint latLonPoint, String title, String snippet) {
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getTypeDes() {
        return null;
    }

    public String getTel() {
        return null;
    }

    public String getProvinceName() {
        return null;
    }

    public String getCityName() {
        return null;
    }

    public String getAdName() {
        return null;
    }

    public String getBusinessArea() {
        return null;
    }
}
