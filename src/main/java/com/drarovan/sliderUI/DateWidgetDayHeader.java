package com.drarovan.sliderUI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Calendar;

/*日历表头的星期显示*/
public class DateWidgetDayHeader extends View {

	private static final String[] WEEK_NAMES = { "日", "一", "二", "三", "四", "五", "六" };

	private Paint pt = new Paint();
	private int iWeekDay = -1;

	public DateWidgetDayHeader(Context context, int iWidth, int iHeight) {
		super(context);
		setLayoutParams(new LinearLayout.LayoutParams(iWidth, iHeight));
	}

	/**
	 * 设置显示的星期
	 * @param iWeekDay Calendar.DAY_OF_WEEK, e.g. Calendar.SUNDAY shows 日
	 */
	public void setData(int iWeekDay) {
		this.iWeekDay = iWeekDay;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (iWeekDay < Calendar.SUNDAY || iWeekDay > Calendar.SATURDAY) {
			return;
		}
		String sDayName = WEEK_NAMES[iWeekDay - Calendar.SUNDAY];
		pt.setAntiAlias(true);
		pt.setTextSize(getHeight() * 0.5f);
		// 周末颜色浅一些
		if (iWeekDay == Calendar.SUNDAY || iWeekDay == Calendar.SATURDAY) {
			pt.setColor(Color.parseColor("#bdc5cb"));
		} else {
			pt.setColor(Color.parseColor("#707171"));
		}
		float x = (getWidth() - pt.measureText(sDayName)) / 2;
		float y = getHeight() / 2 - (pt.descent() + pt.ascent()) / 2;
		canvas.drawText(sDayName, x, y, pt);
	}
}
