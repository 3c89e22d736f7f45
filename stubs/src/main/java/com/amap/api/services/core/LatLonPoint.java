// Stand-in for the AMap search SDK (not the real SDK): a latitude/longitude point used by searches.
package com.amap.api.services.core;

import java.io.Serializable;

public class LatLonPoint implements Serializable {

    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
