// Stand-in for Baidu's map SDK class MapView: a plain FrameLayout that renders no map. It holds one
// ImageView child (where the SDK shows its logo), which KaoQingActivity and NewKaoQingActivity look
// up and hide.
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap();

	public MapView(Context context, BaiduMapOptions options) {
		super(context);
		addView(new ImageView(context), new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.BOTTOM));
	}

	public BaiduMap getMap() {
		return map;
	}

	// Nothing is rendered, so there is nothing to pause, resume or release.
	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}
}
