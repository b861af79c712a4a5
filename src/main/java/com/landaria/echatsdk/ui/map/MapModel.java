/*
 * Holds the search parameters that the presenter reads when it builds a POI query: centre
 * position, keyword, zoom, city and page number. Plain fields with setters; only the keyword is
 * normalised.
 */
package com.landaria.echatsdk.ui.map;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.landaria.echatsdk.core.base.mvp.BaseModel;

public class MapModel extends BaseModel implements MapContract.Model {

    public LatLng latLng;
    public float zoom;
    /**
     * Never null while set through setKeyWord, because null and "" input are both stored as "".
     */
    public String keyWord = "";
    public String currentCity;
    /**
     * Stays 0 until the presenter sets 1 on a refresh; load-more then counts up from there.
     */
    public int page;

    @Override
    public void onCreate() {
    }

    @Override
    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    @Override
    public void setKeyWord(String keyWord) {
        if (TextUtils.isEmpty(keyWord)) {
            this.keyWord = "";
        } else {
            this.keyWord = keyWord;
        }
    }

    @Override
    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    @Override
    public void setCurrentCity(String currentCity) {
        this.currentCity = currentCity;
    }

    @Override
    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public LatLng getLatLng() {
        return latLng;
    }

    @Override
    public String getKeyWord() {
        return keyWord;
    }

    @Override
    public float getZoom() {
        return zoom;
    }

    @Override
    public String getCurrentCity() {
        return currentCity;
    }

    @Override
    public int getPage() {
        return page;
    }
}
