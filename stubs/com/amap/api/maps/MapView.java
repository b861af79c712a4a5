// Stand-in for AMap's map view, which is not served (see the class comment).
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * Stands in for AMap's MapView (the 3D map SDK is not served): a placeholder that draws one solid
 * colour where the map would be. Its map keeps the camera, which the view saves in and restores
 * from the activity's state.
 */
public class MapView extends View {
    private static final String STATE_CAMERA = "amap_camera";
    private static final int PLACEHOLDER_COLOR = 0xFFE8E4DA;

    private final AMap map = new AMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    /** Puts the camera saved by onSaveInstanceState back, without telling the listener. */
    public void onCreate(Bundle savedInstanceState) {
        double[] camera = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(STATE_CAMERA);
        if (camera != null) {
            map.cameraPosition = new CameraPosition(new LatLng(camera[0], camera[1]), (float) camera[2]);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition position = map.getCameraPosition();
        if (position != null) {
            outState.putDoubleArray(STATE_CAMERA,
                    new double[]{position.target.latitude, position.target.longitude, position.zoom});
        }
    }

    /** No map tiles are held, so there is nothing to free. */
    public void onLowMemory() {
    }

    public void onDestroy() {
        map.setOnCameraChangeListener(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(PLACEHOLDER_COLOR);
    }
}
