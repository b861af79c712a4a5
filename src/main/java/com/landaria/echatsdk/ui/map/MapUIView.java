/*
 * Builds the place picker from the activity's layout. Three triggers lead into refresh: a finished
 * camera move, a pull on the list, and the keyboard's search key. refresh writes the keyword to
 * MapModel and asks MapUIPresenter for page 1, while reaching the end of the list asks it for the
 * next page instead. The loading flag and the refresh spinner are raised here and lowered by
 * finishLoading. restoreState starts the flow by calling mapView.onCreate and making the first
 * camera move, and the camera listener stores that position in the model before searching.
 */
package com.landaria.echatsdk.ui.map;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.blankj.utilcode.util.KeyboardUtils;
import com.landaria.echatsdk.R;
import com.landaria.echatsdk.core.base.mvp.BaseView;
import com.landaria.echatsdk.model.MapPoi;

import java.util.ArrayList;
import java.util.List;

/**
 * The place picker: a keyword box, the map, and the list of places around the map's centre (pull
 * to refresh, scroll to the end for more). Each camera move searches again around the new centre.
 * "Send" returns the highlighted place to the caller as "extra_map_poi".
 */
public class MapUIView extends BaseView<MapUIView> implements MapContract.View {

    /**
     * Intent extra key under which the chosen MapPoi is returned with RESULT_OK.
     */
    public static final String EXTRA_MAP_POI = "extra_map_poi";
    /**
     * Bundle key for the keyword box; saveState stores the text untrimmed.
     */
    public static final String STATE_KEYWORD = "map_keyword";
    /**
     * Zoom used only when the camera is built from the device's last known location.
     */
    public static final float DEFAULT_ZOOM = 16f;

    public final MapActivity activity;
    public final EditText searchEdit;
    public final MapView mapView;
    public final MapSwipeRefreshLayout refreshLayout;
    public final RecyclerView recyclerView;
    public final MapListAdapter adapter = new MapListAdapter();
    /**
     * Set by refresh and by the end-of-list scroll, cleared only by finishLoading; while true,
     * further scrolling does not ask for another page.
     */
    public boolean loading;

    public MapUIView(MapActivity activity) {
        super(activity);
        this.activity = activity;
        Toolbar toolbar = activity.findViewById(R.id.mapToolbar);
        activity.setSupportActionBar(toolbar);
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        searchEdit = activity.findViewById(R.id.mapSearchEdit);
        mapView = activity.findViewById(R.id.mapView);
        mapView.getMap().setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChangeFinish(CameraPosition position) {
                // The centre and zoom go into MapModel before refresh, because refresh reads the
                // position from the model and skips the search while it is null.
                MapModel model = getPresenter(MapUIPresenter.class).getModel(MapModel.class);
                model.setLatLng(position.target);
                model.setZoom(position.zoom);
                refresh();
            }
        });
        refreshLayout = activity.findViewById(R.id.mapRefreshLayout);
        recyclerView = activity.findViewById(R.id.mapRecyclerView);

        // The adapter starts with an empty list, so getItemCount is 0 and the scroll listener
        // cannot fire before the first search.
        adapter.setItems(new ArrayList<MapPoi>());
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // Fires only on downward scrolls, with no load running, a non-empty list and the
                // last row visible. Example: with 20 places the request goes out once
                // findLastVisibleItemPosition reaches 19.
                if (dy > 0 && !loading && adapter.getItemCount() > 0
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    // Set before asking the presenter, so further scroll events from the same
                    // fling do not request the same page again.
                    loading = true;
                    getPresenter(MapUIPresenter.class).loadMorePoi();
                }
            }
        });
        refreshLayout.setCallback(new MapSwipeRefreshLayout.SwipeCallback() {
            @Override
            public boolean canSwipeDown() {
                // canScrollVertically(-1) is true while the list can still scroll up, so
                // pull-to-refresh starts only from the top row.
                return !recyclerView.canScrollVertically(-1);
            }

            @Override
            public boolean canSwipeUp() {
                return false;
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning false leaves other
                // actions to their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideSoftInput(v);
                    refresh();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Searches page 1 again with the current keyword; does nothing while the position is unknown.
     */
    public void refresh() {
        MapModel model = getPresenter(MapUIPresenter.class).getModel(MapModel.class);
        // The text is trimmed, so a box of only spaces is stored as an empty keyword, the same
        // test isWideSearch uses.
        model.setKeyWord(searchEdit.getText().toString().trim());
        // No camera move has set a centre yet, for example when no last known location existed:
        // the spinner is stopped and no search runs.
        if (model.getLatLng() == null) {
            finishLoading();
            return;
        }
        // The flag and spinner stay up until finishLoading is called.
        loading = true;
        refreshLayout.setRefreshing(true);
        getPresenter(MapUIPresenter.class).onMapCameraChangeRefresh();
    }

    @Override
    public void setTitle(CharSequence charSequence) {
        activity.setTitle(charSequence);
    }

    @Override
    public void finishLoading() {
        loading = false;
        refreshLayout.setRefreshing(false);
    }

    /**
     * A keyword searches 50 km around the position; nearby places are searched within 5 km.
     */
    @Override
    public boolean isWideSearch() {
        // Uses the same trim as refresh, so "  " counts as no keyword and the nearby 5 km search
        // applies.
        return !TextUtils.isEmpty(searchEdit.getText().toString().trim());
    }

    @Override
    public void setPois(@NonNull List<MapPoi> pois) {
        // The adapter gets its own copy of the list, and the first place is highlighted, so Send
        // has a target whenever the list is not empty.
        adapter.setItems(new ArrayList<>(pois));
        adapter.setSelectedPosition(0);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void appendPois(@NonNull List<MapPoi> pois) {
        // The highlight is left where it was, so loading more never moves the user's choice.
        adapter.appendItems(pois);
        adapter.notifyDataSetChanged();
    }

    @Override
    public List<MapPoi> getPois() {
        return adapter.getItems();
    }

    @Override
    public boolean createOptionsMenu(Menu menu) {
        activity.getMenuInflater().inflate(R.menu.echat_menu_map, menu);
        return true;
    }

    /**
     * "Send" hands the highlighted place back and closes the screen; with no place it does nothing.
     */
    @Override
    public boolean handleOptionsItem(MenuItem item) {
        // Other items, including the Up button, return false so the activity handles them.
        if (item.getItemId() != R.id.action_send) {
            return false;
        }
        List<MapPoi> pois = adapter.getItems();
        int selected = adapter.getSelectedPosition();
        // A selection below 0 or past the end, as with an empty list, sends nothing; the item
        // still counts as handled.
        if (selected >= 0 && selected < pois.size()) {
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_MAP_POI, pois.get(selected)));
            activity.finish();
        }
        return true;
    }

    @Override
    public void saveState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
        outState.putString(STATE_KEYWORD, searchEdit.getText().toString());
    }

    /**
     * Moves the camera to the position and keyword saved before, else to the device's last known
     * position; the camera listener then loads the first page. With no position nothing loads.
     */
    @Override
    public void restoreState(@Nullable Bundle savedInstanceState) {
        // The map view gets the saved bundle before the camera position is read from it.
        mapView.onCreate(savedInstanceState);
        CameraPosition camera = mapView.getMap().getCameraPosition();
        if (savedInstanceState != null) {
            searchEdit.setText(savedInstanceState.getString(STATE_KEYWORD, ""));
        }
        // No camera position: the newest fix from the device is used at DEFAULT_ZOOM.
        if (camera == null) {
            Location location = lastKnownLocation();
            if (location != null) {
                camera = new CameraPosition(new LatLng(location.getLatitude(), location.getLongitude()), DEFAULT_ZOOM);
            }
        }
        if (camera != null) {
            // The move is reported to the camera listener set in the constructor, which stores the
            // centre and calls refresh.
            mapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(camera.target, camera.zoom));
        } else {
            // No position at all: the spinner is stopped and the list stays empty.
            finishLoading();
        }
    }

    /**
     * The map screen is opened only once location permission is granted (LocationBridge).
     */
    @SuppressLint("MissingPermission")
    @Nullable
    public Location lastKnownLocation() {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        // A SecurityException while reading providers is swallowed, and the newest fix found
        // before it, or null, is returned.
        try {
            // Only enabled providers are read, and the newest fix by getTime wins; for example a
            // network fix timed 1500 beats a GPS fix timed 1000.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException ignore) {
        }
        return best;
    }

    @Override
    public void onLowMemory() {
        mapView.onLowMemory();
    }

    @Override
    public void onDestroy() {
        // The map view is torn down before the base class's own cleanup.
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * A touch outside the keyword box closes the keyboard.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press while the keyboard is open is checked; other touches pass through
        // untouched.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && KeyboardUtils.isSoftInputVisible(activity)) {
            Rect rect = new Rect();
            // The box's visible rectangle and the raw touch point are both in screen coordinates,
            // so they can be compared directly.
            searchEdit.getGlobalVisibleRect(rect);
            if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                KeyboardUtils.hideSoftInput(activity);
                // Returns true, reporting this press as handled after it closes the keyboard.
                return true;
            }
        }
        return false;
    }
}
