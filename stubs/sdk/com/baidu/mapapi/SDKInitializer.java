// Stand-in for Baidu's map SDK class SDKInitializer: it only remembers the context it is given, which
// BitmapDescriptorFactory uses to read resources and GeoCoder uses for android.location.Geocoder.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context context;

	public static void initialize(Context context) {
		SDKInitializer.context = context;
	}

	public static Context getContext() {
		return context;
	}
}
