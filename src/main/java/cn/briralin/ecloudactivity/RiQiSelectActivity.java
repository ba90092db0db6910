package cn.briralin.ecloudactivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.briralin.ecloud.R;

import com.drarovan.sliderUI.DateSelectWidgetCell;
import com.drarovan.sliderUI.DateWidgetDayHeader;
import com.drarovan.sliderUI.DayStyle;
import com.drarovan.staticData.StaticData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * Month calendar on which one or more days are picked; a tap toggles a day and 完成 hands the
 * choice back through StaticData. The extra "riqitype" names the caller: "qing" (QingJiaActivity,
 * request code 1) gets "yyyy-MM-dd" days in riqiArr, "kao" (opened by SelectWeekActivity for
 * NewKaoQingActivity) gets "yyyy/MM/dd" days in dateArr and may only pick today or later.
 * Leaving by back changes nothing.
 */
public class RiQiSelectActivity extends Activity {
	private RelativeLayout titlebgcontent, content, riliC;
	private TextView titleT, calendar_month;
	private LayoutInflater inflater;
	private Button backbtn, finishedbtn, clastbtn, cnextbtn;
	private String riqitype;
	// 已选日期，格式yyyy-MM-dd
	private ArrayList<String> selectlist = new ArrayList<String>();
	private String todaystr;
	// <日历信息
	private int Cell_Width = 0; // 小格子宽
	private ArrayList<DateSelectWidgetCell> days = new ArrayList<DateSelectWidgetCell>();
	private LinearLayout layContent = null;
	private Calendar calCalendar = Calendar.getInstance();// 日历当前项
	private Calendar calStartDate = Calendar.getInstance();// 当前显示的日历的起始日期
	private int iMonthViewCurrentMonth = 0; // 当前视图月
	private int iMonthViewCurrentYear = 0; // 当前视图年
	private int iFirstDayOfWeek = Calendar.SUNDAY;// 日历的一周中的第一天
	// 日历信息>

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ri_qi_select);
		inflater = LayoutInflater.from(this);
		titlebgcontent = (RelativeLayout) inflater.inflate(R.layout.base_bar_style, null);
		content = (RelativeLayout) findViewById(R.id.riqibarcontent);
		titleT = (TextView) titlebgcontent.findViewById(R.id.bartitle);
		titleT.setText("选择日期");
		backbtn = (Button) titlebgcontent.findViewById(R.id.barbackbtn);
		finishedbtn = (Button) titlebgcontent.findViewById(R.id.barrefreshbtn);
		content.addView(titlebgcontent);
		finishedbtn.setBackgroundResource(0);
		finishedbtn.setText("完成");
		finishedbtn.setTextColor(Color.WHITE);
		finishedbtn.setVisibility(View.VISIBLE);

		StaticData.relativeLayoutScale(titlebgcontent, 88, 0);
		StaticData.buttonScale(backbtn, 88, 80);
		backbtn.setOnClickListener(new backclick());
		finishedbtn.setOnClickListener(new finishedclick());

		riqitype = getIntent().getStringExtra("riqitype");
		// 请假：已选的日期先标出来，完成时整体替换
		if ("qing".equals(riqitype)) {
			selectlist.addAll(StaticData.riqiArr);
		}
		todaystr = new SimpleDateFormat("yyyy-MM-dd").format(calCalendar.getTime());

		riliC = (RelativeLayout) findViewById(R.id.riqicontent);
		clastbtn = (Button) findViewById(R.id.clastbtn);
		cnextbtn = (Button) findViewById(R.id.cnextbtn);
		calendar_month = (TextView) findViewById(R.id.calendar_month);// 显示年月
		StaticData.buttonScale(clastbtn, 88, 80);
		StaticData.buttonScale(cnextbtn, 88, 80);
		clastbtn.setOnClickListener(new Pre_MonthOnClickListener());
		cnextbtn.setOnClickListener(new Next_MonthOnClickListener());

		Display display = getWindowManager().getDefaultDisplay();
		Cell_Width = display.getWidth() / 7 + 1;
		UpdateStartDateForMonth();// 从本月开始
		riliC.addView(generateCalendarMain());
		updateCalendar();
	}

	/** 生成日历部分 */
	private LinearLayout createLayout(int iOrientation) {
		LinearLayout lay = new LinearLayout(this);
		lay.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		lay.setOrientation(iOrientation);
		return lay;
	}

	private View generateCalendarMain() {
		layContent = createLayout(LinearLayout.VERTICAL);
		layContent.setBackgroundColor(Color.WHITE);
		LinearLayout layHeader = createLayout(LinearLayout.HORIZONTAL);// 日期头
		for (int iDay = 0; iDay < 7; iDay++) {
			DateWidgetDayHeader day = new DateWidgetDayHeader(this, Cell_Width,
					(int) (50 * StaticData.nowscale));
			day.setData(DayStyle.getWeekDay(iDay, iFirstDayOfWeek));
			layHeader.addView(day);
		}
		layContent.addView(layHeader);
		for (int iRow = 0; iRow < 6; iRow++) {
			LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);
			layRow.setGravity(Gravity.CENTER);
			for (int iDay = 0; iDay < 7; iDay++) {
				DateSelectWidgetCell dayCell = new DateSelectWidgetCell(this,
						Cell_Width, (int) (70 * StaticData.nowscale));
				dayCell.setItemClick(mOnDayCellClick);
				days.add(dayCell);
				layRow.addView(dayCell);
			}
			layContent.addView(layRow);
		}
		return layContent;
	}

	/**
	 * 点击一天：未选则选中，已选则取消；考勤不能选今天以前的日期
	 */
	private DateSelectWidgetCell.OnItemClick mOnDayCellClick = new DateSelectWidgetCell.OnItemClick() {
		@Override
		public void OnClick(DateSelectWidgetCell item) {
			String datestr = item.getYear() + "-" + item.getMonth() + "-" + item.getDay();
			if ("kao".equals(riqitype) && datestr.compareTo(todaystr) < 0) {
				Toast.makeText(RiQiSelectActivity.this, "不能选择今天以前的日期", Toast.LENGTH_LONG).show();
				return;
			}
			if (selectlist.contains(datestr)) {
				selectlist.remove(datestr);
			} else {
				selectlist.add(datestr);
			}
			updateCalendar();
		}
	};

	/**
	 * Takes the viewed month from calStartDate, writes the title, then moves calStartDate back to
	 * the Sunday that starts the grid.
	 */
	private void UpdateStartDateForMonth() {
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.HOUR_OF_DAY, 0);
		calStartDate.set(Calendar.MINUTE, 0);
		calStartDate.set(Calendar.SECOND, 0);
		calStartDate.set(Calendar.MILLISECOND, 0);
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);
		calendar_month.setText(iMonthViewCurrentYear + "年" + (iMonthViewCurrentMonth + 1) + "月");
		calStartDate.add(Calendar.DAY_OF_WEEK, -(calStartDate.get(Calendar.DAY_OF_WEEK) - iFirstDayOfWeek));
	}

	private void updateCalendar() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		calCalendar.setTimeInMillis(calStartDate.getTimeInMillis());
		for (int i = 0; i < days.size(); i++) {
			String datestr = formatter.format(calCalendar.getTime());
			DateSelectWidgetCell dayCell = days.get(i);
			// setData重画格子，所以setSelected要在它前面
			dayCell.setSelected(selectlist.contains(datestr));
			dayCell.setData(calCalendar.get(Calendar.YEAR), calCalendar.get(Calendar.MONTH),
					calCalendar.get(Calendar.DAY_OF_MONTH), datestr.equals(todaystr), false,
					iMonthViewCurrentMonth, false, true);
			calCalendar.add(Calendar.DATE, 1);
		}
		layContent.invalidate();
	}

	private void showMonth(int year, int month) {
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.MONTH, month);
		calStartDate.set(Calendar.YEAR, year);
		UpdateStartDateForMonth();
		updateCalendar();
	}

	/**
	 * 上一月；考勤不能翻到本月以前
	 */
	class Pre_MonthOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			int year = iMonthViewCurrentYear;
			int month = iMonthViewCurrentMonth - 1;
			if (month == -1) {
				month = 11;
				year--;
			}
			Calendar calToday = Calendar.getInstance();
			if ("kao".equals(riqitype) && year * 12 + month < calToday.get(Calendar.YEAR) * 12 + calToday.get(Calendar.MONTH)) {
				Toast.makeText(RiQiSelectActivity.this, "已经是最前啦~", Toast.LENGTH_LONG).show();
				return;
			}
			showMonth(year, month);
		}
	}

	/**
	 * 下一月
	 */
	class Next_MonthOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			int year = iMonthViewCurrentYear;
			int month = iMonthViewCurrentMonth + 1;
			if (month == 12) {
				month = 0;
				year++;
			}
			showMonth(year, month);
		}
	}

	public class backclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	/**
	 * 完成：所选日期按先后顺序整体替换调用方的列表
	 */
	public class finishedclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Collections.sort(selectlist);
			if ("kao".equals(riqitype)) {
				// NewKaoQingActivity按"/"拆分年月日
				StaticData.dateArr.clear();
				for (int i = 0; i < selectlist.size(); i++) {
					StaticData.dateArr.add(selectlist.get(i).replace("-", "/"));
				}
				StaticData.isWeek = false;
				finish();
			} else {
				StaticData.riqiArr.clear();
				StaticData.riqiArr.addAll(selectlist);
				Intent i = new Intent(RiQiSelectActivity.this, QingJiaActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				setResult(RESULT_OK, i);
				finish();
			}
		}
	}
}
