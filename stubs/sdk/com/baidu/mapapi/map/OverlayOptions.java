// Stand-in for Baidu's map SDK class OverlayOptions: the common type of things added to a BaiduMap.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
