// Stand-in for the wheel widget library's interface OnWheelScrollListener: told when a drag on a
// WheelView starts and when the wheel has settled on its new item.
package com.zoey.wheel.widget;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
