// Stand-in for AMap's map view, which is not served (see the class comment).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/**
 * Stands in for AMap's AMap, the map a MapView shows (the 3D map SDK is not served): it keeps the
 * camera position and tells its listener when a move has finished.
 */
public class AMap {

    /** Told where the camera stopped after a move. */
    public interface OnCameraChangeListener {
        void onCameraChangeFinish(CameraPosition position);
    }

    CameraPosition cameraPosition;
    private OnCameraChangeListener listener;

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.listener = listener;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
        if (listener != null) {
            listener.onCameraChangeFinish(cameraPosition);
        }
    }
}
