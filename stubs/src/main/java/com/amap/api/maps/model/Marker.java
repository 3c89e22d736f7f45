// Stand-in for the AMap SDK (not the real SDK): a marker on the stand-in map. A marker fixed by pixels keeps
// its screen point, so its position follows the camera; the info window is shown by its AMap.
package com.amap.api.maps.model;

import android.graphics.Point;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.animation.Animation;

public class Marker {

    private final AMap map;
    private LatLng position;
    private Point pixels;
    private String title;
    private String snippet;
    private final BitmapDescriptor icon;
    private float zIndex;
    private boolean visible = true;
    private boolean removed;
    private Animation animation;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
    }

    public LatLng getPosition() {
        if (pixels != null) {
            return map.getProjection().fromScreenLocation(pixels);
        }
        return position;
    }

    /** 固定在屏幕上，不跟随地图移动 */
    public void setPositionByPixels(int x, int y) {
        pixels = new Point(x, y);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public boolean isVisible() {
        return visible && !removed;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) {
            hideInfoWindow();
        }
    }

    public void showInfoWindow() {
        if (isVisible()) {
            map.showInfoWindow(this, true);
        }
    }

    public void hideInfoWindow() {
        map.showInfoWindow(this, false);
    }

    public void remove() {
        removed = true;
        hideInfoWindow();
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /** 替身不绘制地图，动画只保存不播放 */
    public void startAnimation() {
    }
}
