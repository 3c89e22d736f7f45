// Stand-in for the AMap SDK (not the real SDK): an icon, kept as its drawable resource id.
package com.amap.api.maps.model;

public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
