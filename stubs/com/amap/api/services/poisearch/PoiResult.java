// Stand-in for AMap's search service (its servers are not reachable here).
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stands in for AMap's place search answer: the query it answers and that page's places. The
 * stand-in suggests no other cities.
 */
public class PoiResult {
    private final PoiSearch.Query query;
    private final ArrayList<PoiItem> pois;

    PoiResult(PoiSearch.Query query, ArrayList<PoiItem> pois) {
        this.query = query;
        this.pois = pois;
    }

    public PoiSearch.Query getQuery() {
        return query;
    }

    public List<String> getSearchSuggestionCitys() {
        return Collections.emptyList();
    }

    public ArrayList<PoiItem> getPois() {
        return pois;
    }
}
