/*
 * Loads POIs around the model's centre point and pushes them to the view. onMapCameraChangeRefresh
 * sets the page to 1 and starts a cancellable refresh task, and loadMorePoi advances the page and
 * fetches the next one. Both run loadCurrentPage and searchPois on an IO thread, turning the AMap
 * results into MapPoi objects. Results go to setPois or appendPois followed by finishLoading,
 * which is also called on failure. Both paths read and write the shared MapModel page, so a
 * refresh that starts mid-way restarts the paging at 1.
 */
package com.landaria.echatsdk.ui.map;

import android.text.TextUtils;
import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.landaria.echatsdk.core.base.mvp.BasePresenter;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.landaria.echatsdk.model.MapPoi;

import androidx.annotation.WorkerThread;

import java.util.ArrayList;
import java.util.List;

public class MapUIPresenter extends BasePresenter<MapUIView> implements MapContract.Presenter {

    public boolean loading;
    /**
     * The latest refresh task, kept so a newer refresh or cancelFirstRefresh can cancel it; it is
     * cleared on cancel or failure.
     */
    public ThreadUtils.Task refreshTask;

    public static LatLonPoint convertToLatLonPoint(LatLng latlon) {
        return new LatLonPoint(latlon.latitude, latlon.longitude);
    }

    @Override
    public void cancelFirstRefresh() {
        // Does nothing when no refresh has been started.
        if (refreshTask != null) {
            ThreadUtils.cancel(refreshTask);
        }
    }

    @Override
    public void loadMorePoi() {
        final MapModel mapModel = getModel(MapModel.class);
        // The page is advanced before the task starts, so the background search reads the new
        // value. Example: after a refresh sets the page to 1, the first load-more requests page 2.
        mapModel.setPage(mapModel.getPage() + 1);
        ThreadUtils.executeByIo(new ThreadUtils.Task<List<MapPoi>>() {
            @Override
            public List<MapPoi> doInBackground() throws Throwable {
                return loadCurrentPage();
            }

            @Override
            public void onSuccess(List<MapPoi> poiItems) {
                // When the view holds exactly one POI and the new page starts with the same title,
                // that first item is dropped so the place is not listed twice. Example: the view
                // holds ["A"] and the new page is ["A","B"], so only ["B"] is appended.
                if (getView().getPois().size() == 1 && poiItems.size() > 0) {
                    MapPoi one = getView().getPois().get(0);
                    MapPoi first = poiItems.get(0);
                    if (!TextUtils.isEmpty(one.title) && one.title.equals(first.title)) {
                        poiItems.remove(first);
                    }
                }
                getView().appendPois(poiItems);
                // finishLoading is called after both success and failure, but not after
                // cancellation.
                getView().finishLoading();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {
                LogUtils.eTag("EChat_MVP", t);
                getView().finishLoading();
            }
        });
    }

    @Override
    public void onMapCameraChangeRefresh() {
        final MapModel mapModel = getModel(MapModel.class);
        // Resetting before the task starts means a later load-more continues from page 2.
        mapModel.setPage(1);
        // Only a task that is still pending or running is cancelled.
        if (refreshTask != null && !refreshTask.isCanceled() && !refreshTask.isDone()) {
            ThreadUtils.cancel(refreshTask);
        }
        refreshTask = new ThreadUtils.Task<List<MapPoi>>() {
            @Override
            public List<MapPoi> doInBackground() throws Throwable {
                return loadCurrentPage();
            }

            @Override
            public void onSuccess(List<MapPoi> poiItems) {
                // setPois replaces the list, unlike the append used for later pages.
                getView().setPois(poiItems);
                getView().finishLoading();
            }

            @Override
            public void onCancel() {
                refreshTask = null;
            }

            @Override
            public void onFail(Throwable t) {
                refreshTask = null;
                LogUtils.eTag("EChat_MVP", t);
                getView().finishLoading();
            }
        };
        ThreadUtils.executeByIo(refreshTask);
    }



    /**
     * Blocks on a network search, so it must not run on the main thread. The model page is 1-based,
     * as the POI query's page number is.
     */
    @WorkerThread
    public final List<MapPoi> loadCurrentPage() {
        final MapModel mapModel = getModel(MapModel.class);
        int current = mapModel.getPage();
        return searchPois(current);
    }

    /***
     * 用于获取定位中心点的携带地址信息的poi
     * @return List
     */
    public final List<MapPoi> searchPois(int currentPage) {
        final MapModel mapModel = getModel(MapModel.class);
        String title = mapModel.getKeyWord();
        // Limits the search to this fixed set of category codes, joined by "|".
        String typeCode = "01|02|03|04|05|06|07|08|09|10|11|12|13|14|1600|1604|1605|1606|17|20";
        List<MapPoi> pois = new ArrayList<>();

        PoiSearch.Query query = new PoiSearch.Query(title, typeCode, mapModel.getCurrentCity());
        // With 20 results per page, page 2 covers results 21 to 40.
        query.setPageSize(20);
        query.setPageNum(currentPage);
        LatLonPoint latLonPoint = convertToLatLonPoint(mapModel.getLatLng());

        if (latLonPoint != null) {
            PoiSearch poiSearch;
            try {
                poiSearch = new PoiSearch(getView().getActivity(), query);
                if (!getView().isWideSearch()) {
                    // The bound is a circle around the centre, radius in metres, with the results
                    // sorted by distance.
                    poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 5000, true));
                } else {
                    poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 50000, true));
                }
                // Runs the search synchronously and waits for its result.
                PoiResult poiResult = poiSearch.searchPOI();
                if (poiResult.getQuery() != null) {
                    poiResult.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
                    ArrayList<PoiItem> items = poiResult.getPois();
                    for (PoiItem item : items) {
                        final MapPoi mapPoi = new MapPoi();
                        mapPoi.title = (item.getTitle());
                        mapPoi.address = (item.getSnippet());
                        mapPoi.category = (item.getTypeDes());
                        mapPoi.tel = (item.getTel());
                        mapPoi.provinceName = (item.getProvinceName());
                        mapPoi.adName = (item.getAdName());
                        mapPoi.cityName = (item.getCityName());
                        mapPoi.businessArea = (item.getBusinessArea());
                        mapPoi.latitude = (item.getLatLonPoint().getLatitude());
                        mapPoi.longitude = (item.getLatLonPoint().getLongitude());
                        pois.add(mapPoi);
                    }
                }
            } catch (AMapException e) {
                Log.e("EChat_MVP", "doSearchQuery: ", e);
            }
        }
        return pois;
    }

    @Override
    public void onBindView() {
    }
}
