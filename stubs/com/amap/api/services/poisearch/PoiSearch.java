// Stand-in for AMap's search service (its servers are not reachable here).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Location;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stands in for AMap's place search. It answers from the places its service knows, a table held
 * here (addPlace, clearPlaces): those whose title or address holds the keyword (an empty keyword
 * takes all) within the bound's radius, nearest first when the bound asks for it, one 1-based page
 * of the query's page size. Type codes and city are not used: the table's places carry neither.
 */
public class PoiSearch {

    private static final List<PoiItem> PLACES = new ArrayList<>();

    private final Query query;
    private SearchBound bound;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public static void addPlace(PoiItem place) {
        synchronized (PLACES) {
            PLACES.add(place);
        }
    }

    public static void clearPlaces() {
        synchronized (PLACES) {
            PLACES.clear();
        }
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public PoiResult searchPOI() throws AMapException {
        if (query.pageNum < 1 || query.pageSize < 1) {
            throw new AMapException("invalid page " + query.pageNum + " of size " + query.pageSize);
        }
        final List<PoiItem> found = new ArrayList<>();
        synchronized (PLACES) {
            for (PoiItem place : PLACES) {
                boolean named = query.keyword.isEmpty() || contains(place.getTitle()) || contains(place.getSnippet());
                if (named && distance(place) <= bound.radius) {
                    found.add(place);
                }
            }
        }
        if (bound.distanceSort) {
            Collections.sort(found, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return Float.compare(distance(a), distance(b));
                }
            });
        }
        int from = (query.pageNum - 1) * query.pageSize;
        ArrayList<PoiItem> page = new ArrayList<>(found.subList(Math.min(from, found.size()),
                Math.min(from + query.pageSize, found.size())));
        return new PoiResult(query, page);
    }

    private boolean contains(String text) {
        return text != null && text.contains(query.keyword);
    }

    /** Meters from the bound's center to the place. */
    private float distance(PoiItem place) {
        LatLonPoint from = bound.center;
        LatLonPoint to = place.getLatLonPoint();
        float[] result = new float[1];
        Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), result);
        return result[0];
    }

    /** What to search for: a keyword, type codes, a city, and which page of how many places. */
    public static class Query {
        final String keyword;
        int pageSize = 20;
        int pageNum = 1;

        public Query(String keyword, String typeCodes, String city) {
            this.keyword = keyword == null ? "" : keyword;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    /** Where to search: within radius meters of center, nearest first when distanceSort. */
    public static class SearchBound {
        final LatLonPoint center;
        final int radius;
        final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radius, boolean distanceSort) {
            this.center = center;
            this.radius = radius;
            this.distanceSort = distanceSort;
        }
    }
}
