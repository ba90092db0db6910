// Stand-in for Baidu's map SDK class MapStatusUpdate: a change of the map centre and/or zoom level,
// made by MapStatusUpdateFactory and applied by BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	// null keeps the current centre
	final LatLng target;
	// NaN keeps the current zoom
	final float zoom;

	MapStatusUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
