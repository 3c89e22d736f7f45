/*
 * Stateless static helpers for networking, screen and view sizes, map geometry and the camera
 * flash. Each method works only on its arguments, such as a LocationManager or Camera owned by the
 * caller. The map helpers use AMap LatLng values, and two of them turn raw GPS fixes into AMap
 * coordinates through CoordinateConverter.
 */
package com.lorrolia.dxbike.cn.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class RUtils {

    /**
     * Log tag for the request line written by requestUrlwithLog.
     */
    private final static String TAG = "robin_network";

    /**
     * Creates a new HttpUtils for each request and logs the method and URL before sending. A null
     * params selects the send overload without parameters.
     */
    public static void requestUrlwithLog(HttpRequest.HttpMethod httpMethod, String urlPath,
                                         RequestParams params,
                                         RequestCallBack callBack) {
        HttpUtils httpUtils = new HttpUtils();

        JLogUtils.i(TAG, "requestUrl: 这是" + httpMethod.toString() + "请求    url--->" + urlPath);

        if (params == null) {
            httpUtils.send(httpMethod, urlPath, callBack);
        } else {
            httpUtils.send(httpMethod, urlPath, params, callBack);
        }
    }


    /**
     * Treats null, "" and the literal text "null" as empty; whitespace such as " " counts as
     * non-empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0 || str.equals("null");
    }


    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative values to the nearest pixel: at
        // density 2.0, 10.3 dp gives 20.6 + 0.5 = 21.1, so 21 px.
        return (int) (dpValue * scale + 0.5f);
    }


    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: at density 2.0, 25 px gives 12.5 + 0.5 = 13.0, so 13 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 获取手机屏幕高度
     */
    public static int getPhoneHeight(Context context) {
        int height = 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        //得到宽度
        int width = wm.getDefaultDisplay().getWidth();
        //得到高度
        height = wm.getDefaultDisplay().getHeight();
        return height;
    }

    /**
     * 获取手机屏幕宽度
     */
    public static int getPhoneWidth(Context context) {
        int width = 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        //得到宽度
        width = wm.getDefaultDisplay().getWidth();
        //得到高度
        int height = wm.getDefaultDisplay().getHeight();
        return width;
    }


    /**
     * Measures the view without constraints so it reports its natural size. Returns the height
     * when isHeight is true and the width otherwise; a null view gives 0.
     */
    public static int getViewHeight(View view, boolean isHeight) {
        int h = 0;
        if (view != null) {
            if (isHeight) {
                int w = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                // A spec of 0 equals size 0 with UNSPECIFIED, because that mode's constant is 0,
                // so neither dimension is constrained.
                view.measure(w, 0);
                h = view.getMeasuredHeight();
            } else {
                int height = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                view.measure(0, height);
                h = view.getMeasuredWidth();
            }
        }
        return h;
    }


    /**
     * Ray-casting test with longitude as y and latitude as x, counting edges that cross a ray
     * toward larger latitude. Crossings from all rings share one parity, so a point inside two
     * overlapping rings counts as outside. A null or empty ring list returns true.
     */
    public static boolean PtInPolygon(LatLng p, List<List<LatLng>> APoints) {
        int nCross = 0;
        if (APoints != null && APoints.size() > 0) {
            for (int j = 0; j < APoints.size(); j++) {
                List<LatLng> list = APoints.get(j);
                for (int i = 0; i < list.size(); i++) {

                    LatLng p1 = list.get(i);
                    // The modulo pairs the last vertex with the first, which closes each ring.
                    LatLng p2 = list.get((i + 1) % list.size());
                    // 求解 y=p.y 与 p1p2 的交点

                    if (p1.longitude == p2.longitude) // p1p2 与 y=p0.y平行
                        continue;

                    if (p.longitude < Math.min(p1.longitude, p2.longitude)) // 交点在p1p2延长线上
                        continue;

                    // The half-open longitude range counts a vertex shared by two edges only once.
                    if (p.longitude >= Math.max(p1.longitude, p2.longitude)) // 交点在p1p2延长线上
                        continue;

                    // 求交点的 X 坐标
                    double x = (double) (p.longitude - p1.longitude)
                            * (double) (p2.latitude - p1.latitude) / (double) (p2.longitude - p1.longitude)
                            + p1.latitude;

                    // Example: ring (lat,lng) (0,0),(0,2),(2,2),(2,0) and point (1,1). The edge to
                    // (0,2) meets at x=0, which is not beyond 1. The edge (2,2)-(2,0) meets at x=2
                    // > 1. The edges with equal longitudes are skipped, so nCross is 1, which is
                    // odd, and the point is inside.
                    if (x > p.latitude)
                        nCross++; // 只统计单边交点

                }
            }

            // 单边交点为偶数，点在多边形之外
            return (nCross % 2 == 1);
        }
        return true;
    }


    /**
     * Returns {latitude, longitude}, preferring GPS over network. The result stays {0.0, 0.0} when
     * neither provider is enabled (a toast is shown) or when no last known fix exists. The value
     * is the cached last known fix: the listener only logs and is removed right after the read.
     */
    public static double[] getPhoneLatLng(Context context, LocationManager locationManager, boolean isNeedAmap) {

        double[] r = {0.0, 0.0};

        List<String> providers = locationManager.getProviders(true);
        String locationProvider = null;
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            //如果是GPS
            locationProvider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果是Network
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else {
            Toast.makeText(context, "没有可用的位置提供器", 1500).show();
            return r;
        }


        //位置变化监听
        LocationListener locationListener = new LocationListener() {

            @Override
            public void onLocationChanged(Location location) {
                JLogUtils.i("robinnew", "onLocationChanged: location.lat==" + location.getLatitude() + "location.long==" +
                        location.getLongitude());
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }

        };
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 10, locationListener);

        //获取Location
        Location location = locationManager.getLastKnownLocation(locationProvider);
        locationManager.removeUpdates(locationListener);
        if (location != null) {
            // With isNeedAmap the fix is converted from GPS into AMap coordinates; otherwise the
            // device values are returned as they are.
            if (isNeedAmap) {
                //不为空,转换为高德坐标
                //获取坐标转换
                CoordinateConverter converter = new CoordinateConverter(context);
                // CoordType.GPS 待转换坐标类型
                converter.from(CoordinateConverter.CoordType.GPS);
                // sourceLatLng待转换坐标点
                converter.coord(new LatLng(location.getLatitude(), location.getLongitude()));

                r[0] = converter.convert().latitude;
                r[1] = converter.convert().longitude;
            } else {
                r[0] = location.getLatitude();
                r[1] = location.getLongitude();
            }

            JLogUtils.i("robinnew", "getPhoneLatLng: result[0] = " + r[0] + "result[1] =" + r[1]);
        }
        return r;
    }

    /**
     * Converts one GPS coordinate into an AMap LatLng, using the same steps getPhoneLatLng takes
     * when isNeedAmap is set.
     */
    public static LatLng convertLatlng(Context context, double latitude, double longitude) {
        //获取坐标转换
        CoordinateConverter converter = new CoordinateConverter(context);
        // CoordType.GPS 待转换坐标类型
        converter.from(CoordinateConverter.CoordType.GPS);
        // sourceLatLng待转换坐标点
        converter.coord(new LatLng(latitude, longitude));
        return converter.convert();
    }

    /**
     * 打开闪光灯
     */

    public static void openLight(Context mContext, Camera mCamera) {
        // Without a flash feature the method only shows a toast; with a flash but a null camera it
        // does nothing. Torch mode keeps the light on until offLight switches it off.
        if (mContext.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH)) {
            if (mCamera != null) {
                Camera.Parameters parameter = mCamera.getParameters();
                parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(parameter);
            }
        } else {
            Toast.makeText(mContext, "您的设备没有闪光灯!", 1500).show();
        }
    }

    /**
     * 关闭闪光灯
     */

    public static void offLight(Context mContext, Camera mCamera) {
        // Same checks as openLight, then sets FLASH_MODE_OFF on the caller's camera.
        if (mContext.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH)) {
            if (mCamera != null) {
                Camera.Parameters parameter = mCamera.getParameters();
                parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(parameter);
            }
        } else {
            Toast.makeText(mContext, "您的设备没有闪光灯!", 1500).show();
        }
    }

    /**
     * 释放Camera
     */
    public static void releaseCamera(Camera camera) {
        // Stops the preview before releasing; a null camera is ignored, and a released camera must
        // not be used again.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
        }
    }
}
