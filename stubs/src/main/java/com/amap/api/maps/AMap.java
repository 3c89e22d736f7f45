// Stand-in for the AMap SDK (not the real SDK): keeps markers, polylines, the camera, my-location settings,
// UiSettings and listeners. Camera changes are reported (posted on the map view) as a map does; "my location"
// (LOCATION_TYPE_LOCATE) takes Android's LocationManager fix (GPS, then network) and moves the camera there.
// Nothing is drawn except a marker's info window, which is added to the MapView.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    // 替身的初始视角：北京，缩放 10
    private CameraPosition camera = new CameraPosition(new LatLng(39.9042, 116.4074), 10);
    private boolean myLocationEnabled;
    private MyLocationStyle myLocationStyle;
    private boolean locatePending;
    private Marker infoMarker;
    private View infoView;

    private OnCameraChangeListener cameraChangeListener;
    private OnMapLoadedListener mapLoadedListener;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;

    AMap(MapView mapView) {
        this.mapView = mapView;
        // 地图在视图第一次布局之后算加载完成
        mapView.post(new Runnable() {
            @Override
            public void run() {
                if (mapLoadedListener != null) {
                    mapLoadedListener.onMapLoaded();
                }
            }
        });
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return new Projection(camera, mapView.getWidth(), mapView.getHeight());
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = new CameraPosition(update.target != null ? update.target : camera.target,
                Float.isNaN(update.zoom) ? camera.zoom : update.zoom);
        final CameraPosition position = camera;
        // 和真地图一样，视角变化在下一帧回调
        mapView.post(new Runnable() {
            @Override
            public void run() {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(position);
                    cameraChangeListener.onCameraChangeFinish(position);
                }
            }
        });
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    /** 地图上（未删除且可见）的 Marker */
    public List<Marker> getMapScreenMarkers() {
        // Visible markers are listed wherever they lie; the AMap SDK returns only those within the
        // current screen area.
        List<Marker> list = new ArrayList<Marker>();
        for (Marker marker : markers) {
            if (marker.isVisible()) {
                list.add(marker);
            }
        }
        return list;
    }

    public void clear() {
        for (Marker marker : markers) {
            marker.remove();
        }
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        markers.clear();
        polylines.clear();
    }

    /** 替身没有单独的定位图层，两种清除相同 */
    public void clear(boolean keepMyLocation) {
        clear();
    }

    public void setMyLocationEnabled(boolean enabled) {
        boolean turnedOn = enabled && !myLocationEnabled;
        myLocationEnabled = enabled;
        if (turnedOn) {
            locateOnce();
        }
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
        locateOnce();
    }

    /** LOCATION_TYPE_LOCATE：定位一次，把视角移到定位点 */
    private void locateOnce() {
        if (!myLocationEnabled || myLocationStyle == null || locatePending
                || myLocationStyle.getMyLocationType() != MyLocationStyle.LOCATION_TYPE_LOCATE) {
            return;
        }
        locatePending = true;
        mapView.post(new Runnable() {
            @Override
            public void run() {
                locatePending = false;
                Location location = lastKnownLocation(mapView.getContext());
                if (location != null && myLocationEnabled) {
                    moveCamera(new CameraUpdate(new LatLng(location.getLatitude(), location.getLongitude()), Float.NaN));
                }
            }
        });
    }

    private static Location lastKnownLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return location != null ? location : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }

    /** Marker 调用（替身内部用）：show 为 true 显示 marker 的信息窗，false 关闭它的信息窗 */
    public void showInfoWindow(Marker marker, boolean show) {
        if (!show && marker != infoMarker) {
            return;
        }
        if (infoView != null) {
            mapView.removeView(infoView);
            infoView = null;
        }
        infoMarker = show ? marker : null;
        if (!show || infoWindowAdapter == null) {
            return;
        }
        View view = infoWindowAdapter.getInfoWindow(marker);
        if (view == null) {
            view = infoWindowAdapter.getInfoContents(marker);
        }
        if (view == null) {
            return;
        }
        final Marker clicked = marker;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(clicked);
                }
            }
        });
        // 信息窗放在 marker 的屏幕位置上方居中
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        LatLng at = marker.getPosition();
        Point point = at != null ? getProjection().toScreenLocation(at)
                : new Point(mapView.getWidth() / 2, mapView.getHeight() / 2);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
        lp.leftMargin = Math.max(0, point.x - view.getMeasuredWidth() / 2);
        lp.topMargin = Math.max(0, point.y - view.getMeasuredHeight());
        mapView.addView(view, lp);
        infoView = view;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    /**
     * Stored but never called here, since nothing is drawn to tap; the AMap SDK calls it when the
     * map is tapped.
     */
    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /**
     * Likewise never called here; the AMap SDK calls it when a marker is tapped.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }
}
