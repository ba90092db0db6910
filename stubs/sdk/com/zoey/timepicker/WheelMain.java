// Stand-in for the time picker library's class WheelMain: a year/month picker on the WheelViews
// R.id.year and R.id.month of the given view (layout time_select). The year wheel holds the years
// from ten before to ten after the year it is started with; the month wheel holds 1..12 and wraps.
package com.zoey.timepicker;

import android.view.View;

import cn.briralin.ecloud.R;

import com.zoey.wheel.widget.WheelView;
import com.zoey.wheel.widget.adapters.NumericWheelAdapter;

public class WheelMain {
	private static final int YEARS_AROUND = 10;

	// Set by the caller; the wheels size their text from the display density instead.
	public int screenheight;
	private final View view;
	private final WheelView yearWheel;
	private final WheelView monthWheel;
	private int startYear;

	// Only years and months are picked; hasSelectTime (false at the only caller) would ask for time
	// wheels, which time_select does not have.
	public WheelMain(View view, boolean hasSelectTime) {
		this.view = view;
		yearWheel = (WheelView) view.findViewById(R.id.year);
		monthWheel = (WheelView) view.findViewById(R.id.month);
	}

	// month is 0-based (0 = January)
	public void initDatePicker(int year, int month) {
		startYear = year - YEARS_AROUND;
		yearWheel.setViewAdapter(new NumericWheelAdapter(view.getContext(), startYear, year + YEARS_AROUND));
		yearWheel.setCyclic(false);
		yearWheel.setCurrentItem(year - startYear);
		monthWheel.setViewAdapter(new NumericWheelAdapter(view.getContext(), 1, 12));
		monthWheel.setCyclic(true);
		monthWheel.setCurrentItem(month);
	}

	// "year-month", the month 1-based and not padded, e.g. "2015-3"
	public String getYM() {
		return (startYear + yearWheel.getCurrentItem()) + "-" + (monthWheel.getCurrentItem() + 1);
	}
}
