// Stand-in for Baidu's map SDK class Overlay: what BaiduMap.addOverlay returns for the options it
// was given.
package com.baidu.mapapi.map;

public class Overlay {
	final OverlayOptions options;

	Overlay(OverlayOptions options) {
		this.options = options;
	}
}
