// Stand-in for the AMap SDK (not the real SDK): a camera move (target and zoom; NaN zoom keeps the current one).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
