/*
 * Draws a walking route on an AMap map and removes it again. The constructor only stores the map,
 * the path and the two end points. addToMap then creates one polyline, a start marker, an end
 * marker and a node marker per step, and keeps a handle to each so removeFromMap can remove them.
 * setNodeIconVisibility works before or after drawing, because addToMap also reads the flag when
 * it creates the node markers.
 */
package com.lorrolia.dxbike.cn.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;
import com.lorrolia.dxbike.cn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 步行路线图层：起点、终点、每段路的节点和路线
 */
public class WalkRouteOverlay {

	private AMap mAMap;
	private WalkPath walkPath;
	private LatLng startPoint;
	private LatLng endPoint;
	private Marker startMarker;
	private Marker endMarker;
	private List<Marker> nodeMarkers = new ArrayList<Marker>();
	private Polyline mPolyline;
	private boolean nodeIconVisible = true;

	public WalkRouteOverlay(Context context, AMap amap, WalkPath path,
			LatLonPoint start, LatLonPoint end) {
		this.mAMap = amap;
		this.walkPath = path;
		this.startPoint = new LatLng(start.getLatitude(), start.getLongitude());
		this.endPoint = new LatLng(end.getLatitude(), end.getLongitude());
	}

	/**
	 * 把路线画到地图上
	 */
	public void addToMap() {
		// The line runs through the start point, every step's points in order, then the end point.
		// Two steps with 3 and 2 points give 7 vertices and 2 node markers.
		List<LatLng> points = new ArrayList<LatLng>();
		points.add(startPoint);
		for (WalkStep step : walkPath.getSteps()) {
			List<LatLonPoint> stepPoints = step.getPolyline();
			// A step with no points adds neither a node marker nor any vertices.
			if (stepPoints.size() > 0) {
				// 每段路的起点作为节点
				LatLng node = new LatLng(stepPoints.get(0).getLatitude(), stepPoints.get(0).getLongitude());
				Marker nodeMarker = mAMap.addMarker(new MarkerOptions().position(node).title("步行"));
				nodeMarker.setVisible(nodeIconVisible);
				nodeMarkers.add(nodeMarker);
			}
			for (LatLonPoint p : stepPoints) {
				points.add(new LatLng(p.getLatitude(), p.getLongitude()));
			}
		}
		points.add(endPoint);
		mPolyline = mAMap.addPolyline(new PolylineOptions().addAll(points)
				.color(Color.parseColor("#2E7D32")).width(12));
		startMarker = mAMap.addMarker(new MarkerOptions().position(startPoint)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.my_gps_location)).title("起点"));
		endMarker = mAMap.addMarker(new MarkerOptions().position(endPoint)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.bike_marker)).title("终点"));
	}

	/**
	 * 从地图上去掉路线
	 */
	public void removeFromMap() {
		if (startMarker != null) {
			startMarker.remove();
			startMarker = null;
		}
		if (endMarker != null) {
			endMarker.remove();
			endMarker = null;
		}
		for (Marker marker : nodeMarkers) {
			marker.remove();
		}
		// Clearing the list means a second removeFromMap does not remove the same markers again.
		nodeMarkers.clear();
		if (mPolyline != null) {
			mPolyline.remove();
			mPolyline = null;
		}
	}

	/**
	 * 设置节点marker是否显示
	 */
	public void setNodeIconVisibility(boolean visible) {
		nodeIconVisible = visible;
		for (Marker marker : nodeMarkers) {
			marker.setVisible(visible);
		}
	}
}
