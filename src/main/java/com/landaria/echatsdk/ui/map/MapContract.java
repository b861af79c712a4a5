/*
 * Declares the three roles of the map screen. The Model holds search parameters: centre position,
 * keyword, zoom, city and page. The Presenter starts page loads from those parameters. The View
 * shows the results and receives the callbacks that MapActivity forwards.
 */
package com.landaria.echatsdk.ui.map;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.amap.api.maps.model.LatLng;
import com.landaria.echatsdk.model.MapPoi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public interface MapContract {

    /**
     * MapUIPresenter calls setPois with a first page and appendPois with later pages, then calls
     * finishLoading after either one and after a failed load.
     */
    interface View {

        void setTitle(CharSequence charSequence);

        void finishLoading();

        /**
         * The presenter uses this to choose the search radius: 50000 m when true, 5000 m
         * otherwise.
         */
        boolean isWideSearch();

        void setPois(@NonNull final List<MapPoi> pois);

        void appendPois(@NonNull final List<MapPoi> pois);

        List<MapPoi> getPois();

        /**
         * Both menu methods return true to consume the call; on false, MapActivity falls back to
         * the default handling.
         */
        boolean createOptionsMenu(Menu menu);

        boolean handleOptionsItem(MenuItem item);

        void saveState(Bundle outState);

        void restoreState(@Nullable Bundle savedInstanceState);

        void onLowMemory();

        boolean dispatchTouchEvent(MotionEvent ev);
    }

    /**
     * In MapModel, setKeyWord stores null or empty input as "", and the page number is 1-based,
     * matching the POI query's page number.
     */
    interface Model {

        /**
         * 设置当前定位位置
         *
         * @param latLng 当前定位位置
         */
        void setLatLng(LatLng latLng);

        /***
         * 搜索关键词
         * @param keyWord String
         */
        void setKeyWord(String keyWord);

        /***
         * 地图缩放比
         * @param zoom float
         */
        void setZoom(float zoom);

        /***
         * 当前城市
         * @param currentCity String
         */
        void setCurrentCity(String currentCity);

        /***
         * 当前页数
         * @param page int
         */
        void setPage(int page);

        /***
         * 获取当前位置
         * @return LatLng
         */
        LatLng getLatLng();

        /***
         * 获取关键字
         * @return String
         */
        String getKeyWord();

        /***
         * 获取地图缩放比
         * @return float
         */
        float getZoom();

        /***
         *  获取当前城市
         * @return String
         */
        String getCurrentCity();

        /***
         * 获取当前页数
         * @return 当前页数
         */
        int getPage();
    }


    /**
     * A refresh resets the model page to 1 and replaces any pending refresh, loading more advances
     * the page by one, and cancelFirstRefresh stops a pending refresh.
     */
    interface Presenter {

        /***
         * 取消首次刷新
         */
        void cancelFirstRefresh();


        /***
         * 加载更多Poi
         */
        void loadMorePoi();

        /***
         * 首次刷新数据，第一页，地图中心点位置的Poi
         */
        void onMapCameraChangeRefresh();

    }
}
