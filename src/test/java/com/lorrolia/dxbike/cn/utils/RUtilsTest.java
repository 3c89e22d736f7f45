/*
 * Tests two RUtils helpers: getPhoneLatLng, which reads the last known fix from GPS, then network,
 * logs it, and shows a toast when no provider is enabled; and PtInPolygon, which treats the first
 * ring of a fence as its outline and the second as a hole.
 */
package com.lorrolia.dxbike.cn.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.amap.api.maps.model.LatLng;
import com.lorrolia.dxbike.cn.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RUtilsTest extends AppTestBase {

    @Test
    public void phoneLocationPrefersGpsThenNetworkAndLogsIt() {
        LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        // GPS and network get different points so that each result shows which provider answered.
        setLocation(39.908, 116.397);
        Location network = new Location(LocationManager.NETWORK_PROVIDER);
        network.setLatitude(31.23);
        network.setLongitude(121.47);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, network);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        assertArrayEquals(new double[]{39.908, 116.397}, RUtils.getPhoneLatLng(context(), manager, true), 1e-9);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("robinnew");
        // The log text is matched exactly, including the missing space before result[1].
        assertEquals("getPhoneLatLng: result[0] = 39.908result[1] =116.397", logs.get(logs.size() - 1).msg);
        assertTrue(shadowOf(manager).getRequestLocationUpdateListeners().isEmpty());   // 取完就不再监听

        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertArrayEquals(new double[]{31.23, 121.47}, RUtils.getPhoneLatLng(context(), manager, false), 1e-9);

        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // With both providers off the result is {0, 0} and a toast explains why.
        assertArrayEquals(new double[]{0, 0}, RUtils.getPhoneLatLng(context(), manager, true), 0);
        assertEquals("没有可用的位置提供器", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pointInPolygonCountsRingsAsHoles() {
        List<LatLng> outer = Arrays.asList(new LatLng(39.90, 116.39), new LatLng(39.90, 116.41),
                new LatLng(39.92, 116.41), new LatLng(39.92, 116.39));
        List<LatLng> hole = Arrays.asList(new LatLng(39.905, 116.395), new LatLng(39.905, 116.405),
                new LatLng(39.915, 116.405), new LatLng(39.915, 116.395));
        List<List<LatLng>> fence = Arrays.asList(outer, hole);

        // The fence is a square with a square hole; 39.902 lies inside the outline but below the
        // hole, which starts at 39.905.
        assertTrue(RUtils.PtInPolygon(new LatLng(39.902, 116.40), fence));
        // The centre of the hole counts as outside.
        assertFalse(RUtils.PtInPolygon(new LatLng(39.91, 116.40), fence));
        assertFalse(RUtils.PtInPolygon(new LatLng(39.93, 116.40), fence));
        // Points past the outline's top latitude 39.92 or its right longitude 116.41 are outside.
        assertFalse(RUtils.PtInPolygon(new LatLng(39.91, 116.42), fence));
        // 没有围栏时哪里都算在内
        assertTrue(RUtils.PtInPolygon(new LatLng(0, 0), null));
    }
}
