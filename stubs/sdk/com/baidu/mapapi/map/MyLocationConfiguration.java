// Stand-in for Baidu's map SDK class MyLocationConfiguration: the app only declares fields of its
// nested LocationMode type.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
	public enum LocationMode {
		/**
		 * Only NORMAL is declared here; Baidu's enum also has FOLLOWING and COMPASS.
		 */
		NORMAL
	}
}
