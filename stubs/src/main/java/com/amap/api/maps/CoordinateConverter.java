// Stand-in for the AMap SDK (not the real SDK): coordinate conversion. The stand-in map uses the GPS (WGS-84)
// frame itself, so converting from GPS is the identity.
package com.amap.api.maps;

import android.content.Context;

import com.amap.api.maps.model.LatLng;

public class CoordinateConverter {

    public enum CoordType {
        GPS
    }

    private CoordType from;
    private LatLng source;

    public CoordinateConverter(Context context) {
    }

    public CoordinateConverter from(CoordType type) {
        from = type;
        return this;
    }

    public CoordinateConverter coord(LatLng latLng) {
        source = latLng;
        return this;
    }

    /** GPS 坐标在替身地图上不需要偏移，原样返回 */
    public LatLng convert() {
        return source;
    }
}
