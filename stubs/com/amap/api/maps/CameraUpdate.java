// Stand-in for AMap's map view, which is not served (see the class comment).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/**
 * Stands in for AMap's CameraUpdate: the camera position a move goes to.
 */
public class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
