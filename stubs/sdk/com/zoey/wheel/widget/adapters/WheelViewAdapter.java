// Stand-in for the wheel widget library's interface WheelViewAdapter: the items a WheelView shows, as
// text.
package com.zoey.wheel.widget.adapters;

public interface WheelViewAdapter {
	int getItemsCount();

	CharSequence getItemText(int index);
}
