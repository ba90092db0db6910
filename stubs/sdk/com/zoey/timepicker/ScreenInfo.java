// Stand-in for the time picker library's class ScreenInfo: the display size of an Activity.
package com.zoey.timepicker;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenInfo {
	private final Activity activity;

	public ScreenInfo(Activity activity) {
		this.activity = activity;
	}

	// screen height in pixels
	public int getHeight() {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}
}
