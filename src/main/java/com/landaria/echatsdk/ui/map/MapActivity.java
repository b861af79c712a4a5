/*
 * Hosts the map screen. It builds a MapUIView, attaches a MapUIPresenter to it, and forwards
 * lifecycle, touch, saved-state and menu callbacks to that view. The view exists only after
 * initView has run, so every forwarding callback checks mapView for null first. onCreate applies
 * the orientation configured in EChatCore after the base class has done its work.
 */
package com.landaria.echatsdk.ui.map;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.landaria.echatsdk.R;
import com.landaria.echatsdk.core.EChatCore;
import com.landaria.echatsdk.core.base.BaseActivity;
import com.landaria.echatsdk.core.base.mvp.BaseView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MapActivity extends BaseActivity {

    /**
     * Assigned in initView and null before then, which is why each forwarding callback guards it.
     */
    public MapUIView mapView;

    @Override
    public void initData(@NonNull Bundle bundle) {

    }

    @Override
    public int bindLayout() {
        return R.layout.echat_activity_map;
    }

    @Override
    public void doBusiness() {

    }


    @Override
    public void initView(@Nullable Bundle savedInstanceState, @Nullable View contentView) {
        BaseView view = new MapUIView(this);
        // The result of addPresenter is cast back to MapUIView and kept, so the presenter is
        // attached before the title is set and state is restored.
        mapView = (MapUIView) view.addPresenter(new MapUIPresenter());
        mapView.setTitle(getString(R.string.echat_map));

        // savedInstanceState is null on a fresh start; restoreState accepts that.
        mapView.restoreState(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(EChatCore.getInstance().getOrientation());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mapView != null) {
            // The view sees every touch first, but its return value is ignored; the normal
            // dispatch below still decides the result.
            mapView.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onDebouncingClick(@NonNull View view) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.saveState(outState);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The view's menu is used when createOptionsMenu returns true; otherwise the default menu
        // handling applies.
        if (mapView != null && mapView.createOptionsMenu(menu)) {
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up item closes the screen before the view is asked to handle it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (mapView != null && mapView.handleOptionsItem(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
