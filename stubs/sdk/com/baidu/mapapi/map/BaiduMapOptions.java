// Stand-in for Baidu's map SDK class BaiduMapOptions: the options a MapView is built with. Only the
// zoom-controls switch is used, and the stand-in MapView draws no controls.
package com.baidu.mapapi.map;

public class BaiduMapOptions {
	boolean zoomControlsEnabled = true;

	public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
		return this;
	}
}
