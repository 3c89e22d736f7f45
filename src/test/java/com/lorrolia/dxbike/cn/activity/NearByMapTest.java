/*
 * Tests the nearby map. Opening it loads bike markers and the fence polyline, and a short camera
 * move keeps the markers. The refresh button and a move of several kilometres clear the map and
 * reload it, and the locate button recentres on the phone. The other tests cover tapping a bike,
 * which shows the info panel with a walking route and end marker, and tapping the centre marker,
 * which must not show it. Each test opens at a slightly different point so it doesn't get another
 * test's cached result.
 */
package com.lorrolia.dxbike.cn.activity;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.lorrolia.dxbike.cn.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class NearByMapTest extends MapTestBase {

    /** 后台的围栏：围住种子车辆的矩形，首尾相接 */
    private static final List<LatLng> FENCE = Arrays.asList(new LatLng(39.903, 116.391), new LatLng(39.903, 116.403),
            new LatLng(39.913, 116.403), new LatLng(39.913, 116.391), new LatLng(39.903, 116.391));

    /**
     * Compares whole point lists in order, so a drawn fence only matches if it repeats its first
     * point at the end, as FENCE does.
     */
    private boolean fenceDrawn() {
        for (Polyline line : polylines()) {
            if (line.getPoints().equals(FENCE)) return true;
        }
        return false;
    }

    @Test
    public void refreshRelocateAndLongMoveReloadBikesAndFences() throws Exception {
        openMap(39.9081, 116.3971);
        assertEquals("附近单车(6)", centreTitle());
        waitFor("围栏", this::fenceDrawn);

        // 别人预约了 100001；拖动地图不到 500 米：不重新加载，它还在
        server.setBalance("13700000001", 5);
        api("Bespeak/InsertBespeak", "UserId=13700000001&EquipmentName=100001");
        Marker kept = marker("100001");
        // 0.002 degrees of latitude is about 220 m north, under the 500 m reload distance.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.9101, 116.3971), 15));
        idle();
        assertTrue(kept.isVisible());

        // 刷新：清掉地图，重新加载车辆和围栏，少了 100001
        click(R.id.img_refresh);
        // Refresh clears markers and polylines at once, before the reload returns, so these checks
        // run without waiting.
        assertFalse(kept.isVisible());
        assertTrue(polylines().isEmpty());
        // Six bikes minus the reserved 100001 gives 附近单车(5).
        waitFor("刷新", () -> "附近单车(5)".equals(centreTitle()) && fenceDrawn());
        assertNull(marker("100001"));

        // 拖到 5 公里外：清掉重新加载，那里没有车
        Marker other = marker("100002");
        // 0.045 degrees of latitude is about 5 km, well past 500 m, so the map clears and reloads.
        // No bikes are found there, so a toast is expected instead of a count.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.9531, 116.3971), 15));
        waitFor("远处", () -> "附近暂无可用车辆".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(other.isVisible());
        assertNull(marker("100002"));

        // 人走到了别处，点定位：地图回到手机所在的点，车又出现
        setLocation(39.9071, 116.3961);
        click(R.id.img_location);
        waitFor("定位", () -> "附近单车(5)".equals(centreTitle()));
        assertEquals(new LatLng(39.9071, 116.3961), aMap.getCameraPosition().target);
    }

    @Test
    public void tappedBikeShowsPanelAndWalkingRouteUntilMapIsTapped() {
        openMap(39.9082, 116.3972);
        Marker bike = marker("100003");
        // A bike marker tap must return true, meaning the map consumes the click.
        assertTrue(nearBy.onMarkerClick(bike));
        waitFor("步行路线", () -> !text(R.id.tv_nearby_dis).isEmpty());
        assertTrue(shown(R.id.lin_map_lin));
        assertEquals("牌照号：100003", text(R.id.tv_nearby_mysbh));
        assertEquals("3号停车点", text(R.id.tv_nearby_address));
        // These are the expected route values for this start point and bike 100003; opening at a
        // different point would change them.
        assertEquals("218米", text(R.id.tv_nearby_dis));
        assertEquals("3分钟", text(R.id.tv_nearby_bike_sbh));
        assertEquals(bike.getPosition(), marker("终点").getPosition());
        waitFor("计费标准", () -> "军士车每30分钟1元，将军车每30分钟2元".equals(prefs().getString("mCSTANDARD", "")));

        // Tapping any point on the map must hide the panel and remove the route's end marker.
        nearBy.onMapClick(new LatLng(39.905, 116.395));
        assertFalse(shown(R.id.lin_map_lin));
        assertNull(marker("终点"));
    }

    @Test
    public void tappingTheCentreMarkerThenTheMapKeepsTheMap() {
        openMap(39.9079, 116.3969);
        // About 0.0006 degrees in each direction, under 100 m, so no reload happens and the
        // markers stay.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.9085, 116.3975), 15));
        idle();
        // The centre marker tap must return false, so it is not handled as a bike.
        assertFalse(nearBy.onMarkerClick(marker(centreTitle())));
        nearBy.onMapClick(new LatLng(39.905, 116.395));

        // 刷新后附近车辆还没回来，中心 marker 还没有标题
        click(R.id.img_refresh);
        Marker untitled = null;
        // Right after a refresh the centre marker exists but has no title yet. The loop keeps the
        // last untitled marker it finds.
        for (Marker m : aMap.getMapScreenMarkers()) if (m.getTitle() == null) untitled = m;
        assertFalse(nearBy.onMarkerClick(untitled));
        nearBy.onMapClick(new LatLng(39.905, 116.395));
        assertFalse(shown(R.id.lin_map_lin));
        // 等刷新的请求回来，不把它留给下一个测试
        waitFor("刷新", () -> centreTitle() != null && fenceDrawn());
    }
}
