// Stand-in for the AMap SDK (not the real SDK): converts between LatLng and map-view pixels with the
// Web-Mercator projection (256-pixel world at zoom 0) around the camera target at the view's centre.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * Unlike AMap, whose projection follows the camera's bearing and tilt, this stub assumes a flat,
 * north-up view.
 */
public class Projection {

    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    private double worldSize() {
        return 256 * Math.pow(2, camera.zoom);
    }

    private static double worldX(double lon) {
        return (lon + 180) / 360;
    }

    private static double worldY(double lat) {
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    public Point toScreenLocation(LatLng latLng) {
        double size = worldSize();
        double x = (worldX(latLng.longitude) - worldX(camera.target.longitude)) * size + width / 2.0;
        double y = (worldY(latLng.latitude) - worldY(camera.target.latitude)) * size + height / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double size = worldSize();
        double x = worldX(camera.target.longitude) + (point.x - width / 2.0) / size;
        double y = worldY(camera.target.latitude) + (point.y - height / 2.0) / size;
        double lon = x * 360 - 180;
        double lat = 90 - 360 * Math.atan(Math.exp((y - 0.5) * 2 * Math.PI)) / Math.PI;
        return new LatLng(lat, lon);
    }
}
