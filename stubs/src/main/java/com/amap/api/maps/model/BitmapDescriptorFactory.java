// Stand-in for the AMap SDK (not the real SDK): makes BitmapDescriptor icons from drawable resources.
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
