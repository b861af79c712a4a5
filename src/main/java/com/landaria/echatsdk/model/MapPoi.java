package com.landaria.echatsdk.model;

import java.io.Serializable;

/**
 * A place picked on the map screen: name, address and category, contact and region names, and
 * its position in degrees. Sent back to the page as the "location" value.
 */
public class MapPoi implements Serializable {
    public String title;
    public String address;
    public String category;
    public String tel;
    public String provinceName;
    public String adName;
    public String cityName;
    public String businessArea;
    public double latitude;
    public double longitude;
}
