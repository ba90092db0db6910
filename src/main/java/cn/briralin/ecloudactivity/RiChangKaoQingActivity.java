/*
 * Shows a six-week month grid that marks the days holding locally stored alarms, with a list below
 * of the alarms on the chosen day, all inside a sliding side menu that switches to other screens.
 * onCreate loads every alarm once from AlarmDBManager into alarmlist. anpaiInit copies the alarms
 * into the Calendar_Source maps, which updateCalendar reads to colour the 42 day cells. initarr
 * filters alarmlist for a single day and anpailistInit shows that result. The grid position is
 * held in calStartDate, iMonthViewCurrentMonth/Year and calSelected; the day-cell click and the
 * two month buttons change these before redrawing, and navigation is limited to nowMonth and the
 * month after it.
 */
package cn.briralin.ecloudactivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.briralin.ecloud.R;

import com.drarovan.adapter.KaoQingAdapter;
import com.drarovan.sliderUI.DateColorDayCell;
import com.drarovan.sliderUI.DateWidgetDayHeader;
import com.drarovan.sliderUI.DayStyle;
import com.drarovan.sliderUI.LeftSliderLayout;
import com.drarovan.staticData.AlarmModel;
import com.drarovan.staticData.StaticData;
import com.drarovan.urlget.AlarmDBManager;
import com.drarovan.urlget.UrlVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class RiChangKaoQingActivity extends Activity {
	private LeftSliderLayout leftSliderLayout;
	private RelativeLayout leftSlidermain;
	private Button leftbtn, setbtn;
	/**
	 * Every alarm read from AlarmDBManager in onCreate. It is queried only there, so both the grid
	 * markers and the day list reflect the database as it was when the screen was created.
	 */
	private ArrayList<AlarmModel> alarmlist;
	private RelativeLayout leftbarcontent, riliC;
	/**
	 * Holds the moment the screen was created. The previous-month button reloads the day list for
	 * this instant, so going back to the current month lists the creation day's alarms rather than
	 * a selected day's.
	 */
	private Calendar c;
	private String nowstr;
	private TextView gonggaoNumTxt, shenpiNumTxt, noinfoTxt;
	private LinearLayout leftpersonbtn, leftgonggaobtn, leftjilubtn,
			leftanpaibtn, leftrichangbtn, leftkaoqingbtn, leftqingjiabtn,
			lefttongxunbtn, leftshenpibtn, leftsetbtn;
	private ImageView leftperson, leftgonggaoimg, leftjiluimg, leftanpaiimg,
			leftrichangimg, leftkaoqingimg, leftqingjiaimg, lefttongxunimg,
			leftshenpiimg, leftsetimg;
	private TextView leftphoneTxt, leftrichangTxt;
	private AlarmDBManager dbManager;
	private Button clastbtn, cnextbtn;
	private TextView calendar_month;
	private String date = null;
	// <日历信息
	ArrayList<HashMap<String, String>> Calendar_Source = new ArrayList<HashMap<String, String>>();
	private int Calendar_Width = 0; // 展示的宽
	/**
	 * Width of one day column: the display width divided by seven, plus one pixel.
	 */
	private int Cell_Width = 0; // 小格子宽
	/**
	 * The 42 day cells in row-major order. As updateCalendar walks them, index i shows the date
	 * calStartDate plus i days.
	 */
	private ArrayList<DateColorDayCell> days = new ArrayList<DateColorDayCell>();
	LinearLayout arrange_layout = null; // 要展示的日历自定义view
	private LinearLayout layContent = null;
	private Calendar calToday = Calendar.getInstance();// 今天
	private Calendar calCalendar = Calendar.getInstance();// 日历当前项
	/**
	 * A time of 0 means no day is selected. The month buttons set it to 0, and updateCalendar then
	 * marks no cell.
	 */
	private Calendar calSelected = Calendar.getInstance();// 选择中
	/**
	 * Static, so the value is shared by every instance of this activity and outlives it. After
	 * UpdateStartDateForMonth it holds the first cell of the grid, which can fall in the previous
	 * month.
	 */
	public static Calendar calStartDate = Calendar.getInstance();// //当前显示的日历的起始日期
	/**
	 * 0-based like Calendar.MONTH. It is taken from the 1st of the shown month before the grid
	 * start is moved back.
	 */
	private int iMonthViewCurrentMonth = 0; // 当前视图月
	private int iMonthViewCurrentYear = 0; // 当前视图年
	/**
	 * Sets both the header order and how far UpdateStartDateForMonth steps back. GetStartDate and
	 * GetTodayDate use Monday independently.
	 */
	private int iFirstDayOfWeek = Calendar.SUNDAY;// 日历的一周中的第一天
	Calendar startDate = null;// 自定义日历开始时间
	Calendar endDate = null;// 自定义日历结束时间
	private int nowMonth = 0;
	// 日历信息>
	private LayoutInflater inflater;
	private ListView kaolist;
	private KaoQingAdapter kaoAdapter;
	private int count;
	/**
	 * Result of the latest initarr call. anpailistInit reads its size to decide whether noinfoTxt
	 * is shown.
	 */
	private ArrayList<AlarmModel> nowalarmlist;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ri_chang_kao_qing);
		leftSliderLayout = (LeftSliderLayout) findViewById(R.id.main_slider_layout);
		leftSlidermain = (RelativeLayout) findViewById(R.id.main_slider_main);
		leftbarcontent = (RelativeLayout) leftSlidermain
				.findViewById(R.id.rikaobarcontent);
		leftpersonbtn = (LinearLayout) findViewById(R.id.leftpersonbtn);
		leftgonggaobtn = (LinearLayout) findViewById(R.id.leftgonggaobtn);
		leftjilubtn = (LinearLayout) findViewById(R.id.leftjilubtn);
		leftanpaibtn = (LinearLayout) findViewById(R.id.leftanpaibtn);
		leftrichangbtn = (LinearLayout) findViewById(R.id.leftrichangbtn);
		leftkaoqingbtn = (LinearLayout) findViewById(R.id.leftkaoqingbtn);
		leftqingjiabtn = (LinearLayout) findViewById(R.id.leftqingjiabtn);
		lefttongxunbtn = (LinearLayout) findViewById(R.id.lefttongxunbtn);
		leftshenpibtn = (LinearLayout) findViewById(R.id.leftshenpibtn);
		leftsetbtn = (LinearLayout) findViewById(R.id.leftsetbtn);
		gonggaoNumTxt = (TextView) findViewById(R.id.gonggaoNumTxt);
		shenpiNumTxt = (TextView) findViewById(R.id.shenpiNumTxt);
		// Unread counters are strings. "0" hides the badge; any other value is shown as it is.
		if (StaticData.unreadGong.equals("0")) {
			gonggaoNumTxt.setVisibility(View.GONE);
		} else {
			gonggaoNumTxt.setText(StaticData.unreadGong);
		}
		if (StaticData.unreadShe.equals("0")) {
			shenpiNumTxt.setVisibility(View.GONE);
		} else {
			shenpiNumTxt.setText(StaticData.unreadShe);
		}
		StaticData.linearLayoutScale(leftpersonbtn, 0, 476);
		StaticData.linearLayoutScale(leftgonggaobtn, 0, 476);
		StaticData.linearLayoutScale(leftjilubtn, 0, 476);
		StaticData.linearLayoutScale(leftanpaibtn, 0, 476);
		StaticData.linearLayoutScale(leftrichangbtn, 0, 476);
		StaticData.linearLayoutScale(leftkaoqingbtn, 0, 476);
		StaticData.linearLayoutScale(leftqingjiabtn, 0, 476);
		StaticData.linearLayoutScale(lefttongxunbtn, 0, 476);
		StaticData.linearLayoutScale(leftshenpibtn, 0, 476);
		StaticData.linearLayoutScale(leftsetbtn, 0, 476);
		leftperson = (ImageView) findViewById(R.id.leftperson);
		leftgonggaoimg = (ImageView) findViewById(R.id.leftgonggaoimg);
		leftjiluimg = (ImageView) findViewById(R.id.leftjiluimg);
		leftanpaiimg = (ImageView) findViewById(R.id.leftanpaiimg);
		leftrichangimg = (ImageView) findViewById(R.id.leftrichangimg);
		leftkaoqingimg = (ImageView) findViewById(R.id.leftkaoqingimg);
		leftqingjiaimg = (ImageView) findViewById(R.id.leftqingjiaimg);
		lefttongxunimg = (ImageView) findViewById(R.id.lefttongxunimg);
		leftshenpiimg = (ImageView) findViewById(R.id.leftshenpiimg);
		leftsetimg = (ImageView) findViewById(R.id.leftsetimg);
		leftphoneTxt = (TextView) findViewById(R.id.leftphoneTxt);
		leftrichangTxt = (TextView) findViewById(R.id.leftrichangTxt);
		// Highlights this screen's own menu entry. Neither this entry nor the person entry gets a
		// click listener below.
		leftrichangimg.setImageResource(R.drawable.leftrichangbtn);
		leftrichangTxt.setTextColor(Color.WHITE);
		leftphoneTxt.setText(UrlVO.personName);
		// Paddings are design-pixel values multiplied by StaticData.nowscale and truncated; for
		// example, 70 at a scale of 1.5 gives 105.
		leftpersonbtn.setPadding((int) (70 * StaticData.nowscale),
				(int) (30 * StaticData.nowscale), 0,
				(int) (30 * StaticData.nowscale));
		leftperson.setPadding(0, 0, (int) (30 * StaticData.nowscale), 0);
		leftgonggaoimg.setPadding((int) (86 * StaticData.nowscale), 0,
				(int) (34 * StaticData.nowscale), 0);
		leftjiluimg.setPadding((int) (86 * StaticData.nowscale), 0,
				(int) (35 * StaticData.nowscale), 0);
		leftanpaiimg.setPadding((int) (86 * StaticData.nowscale), 0,
				(int) (34 * StaticData.nowscale), 0);
		leftrichangimg.setPadding((int) (86 * StaticData.nowscale), 0,
				(int) (34 * StaticData.nowscale), 0);
		leftkaoqingimg.setPadding((int) (86 * StaticData.nowscale), 0,
				(int) (34 * StaticData.nowscale), 0);
		leftqingjiaimg.setPadding((int) (86 * StaticData.nowscale), 0,
				(int) (40 * StaticData.nowscale), 0);
		leftshenpiimg.setPadding((int) (86 * StaticData.nowscale), 0,
				(int) (38 * StaticData.nowscale), 0);
		lefttongxunimg.setPadding((int) (86 * StaticData.nowscale), 0,
				(int) (30 * StaticData.nowscale), 0);
		leftsetimg.setPadding((int) (86 * StaticData.nowscale), 0,
				(int) (32 * StaticData.nowscale), 0);

		leftbtn = (Button) leftSlidermain.findViewById(R.id.kaoleftbtn);
		setbtn = (Button) leftSlidermain.findViewById(R.id.kaosetbtn);
		StaticData.buttonScale(leftbtn, 88, 80);
		StaticData.buttonScale(setbtn, 88, 80);
		StaticData.relativeLayoutScale(leftbarcontent, 88, 0);
		leftbtn.setOnClickListener(new leftclick());
		setbtn.setOnClickListener(new setclick());
		leftgonggaobtn.setOnClickListener(new leftgonggaoclick());
		leftjilubtn.setOnClickListener(new leftjiluclick());
		leftsetbtn.setOnClickListener(new leftsetclick());
		leftqingjiabtn.setOnClickListener(new leftqingjiaclick());
		leftshenpibtn.setOnClickListener(new leftshenpiclick());
		leftanpaibtn.setOnClickListener(new leftanpaiclick());
		lefttongxunbtn.setOnClickListener(new lefttongxunclick());
		leftkaoqingbtn.setOnClickListener(new leftkaoqingclick());
		kaolist = (ListView) leftSlidermain
				.findViewById(R.id.richangkaoqinglist);
		noinfoTxt = (TextView)leftSlidermain.findViewById(R.id.noinfoTxt);
		alarmlist = new ArrayList<AlarmModel>();
		dbManager = new AlarmDBManager(this);
		// Replaces the empty list created just above; all later filtering reads this result.
		alarmlist = dbManager.query();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		nowstr = formatter.format(curDate);
		// Months counted with the year, year * 12 + the 0-based month of Calendar.MONTH, e.g.
		// "2015-03" gives 2015 * 12 + 2. The month buttons limit navigation relative to it.
		nowMonth = Integer.valueOf(nowstr.split("-")[0]) * 12 + Integer.valueOf(nowstr.split("-")[1]) - 1;

		// The current time, used for the first list shown below.
		c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());

		// Needs alarmlist loaded above, because it builds Calendar_Source from it before drawing
		// the grid.
		anpaiInit();

		anpailistInit(initarr(c));

	}

	/**
	 * Picks the alarms in alarmlist that fall on the day of c, building a new nowalarmlist on each
	 * call. A day counts only while c plus 24 hours is later than now, so for a midnight cell date
	 * any day before today yields an empty list. One-time alarms (first week field "0") must match
	 * the "year/month/day" date, whose month is 1-based. Repeating alarms match on the weekday.
	 */
	private ArrayList<AlarmModel> initarr(Calendar c) {
		if (nowalarmlist != null) {
			nowalarmlist.clear();
		}
		nowalarmlist = new ArrayList<AlarmModel>();

		for (int i = 0; i < alarmlist.size(); i++) {
			// Repeated for each alarm, although it depends only on c and the clock.
			if (c.getTimeInMillis() + 24 * 60 * 60 * 1000 > System
					.currentTimeMillis()) {
				if ((alarmlist.get(i).getWeek().split(";")[0].equals("0"))) {// 如果level为0的话表示为单次闹钟
					String[] dateArr = alarmlist.get(i).getDate().split("/");
					if (Integer.valueOf(dateArr[0]) == c.get(Calendar.YEAR)
							&& Integer.valueOf(dateArr[1]) == c
									.get(Calendar.MONTH) + 1
							&& Integer.valueOf(dateArr[2]) == c
									.get(Calendar.DATE)) {
						nowalarmlist.add(alarmlist.get(i));
					}
				} else {// 表示为重复性闹钟
					// Adds one to reach DAY_OF_WEEK: week 1 gives 2 (Calendar.MONDAY) and week 6
					// gives 7 (Saturday).
					if (Integer.valueOf(alarmlist.get(i).getWeek().split(";")[0]) + 1 == c
							.get(Calendar.DAY_OF_WEEK)) {
						nowalarmlist.add(alarmlist.get(i));
						// The break ends the whole scan at the first repeating alarm that matches,
						// so alarms after it in alarmlist are not checked for this day.
						break;
					}
					// 如果为周日
					else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY
							&& Integer.valueOf(alarmlist.get(i).getWeek()
									.split(";")[0]) + 1 == 8) {
						nowalarmlist.add(alarmlist.get(i));
						break;
					}
				}
			}
		}
		return nowalarmlist;
	}

	/**
	 * Reads nowalarmlist for the empty check, so it must be called with the result of initarr.
	 */
	private void anpailistInit(ArrayList<AlarmModel> list) {
		if (nowalarmlist.size() == 0) {
			noinfoTxt.setVisibility(View.VISIBLE);
		} else {
			noinfoTxt.setVisibility(View.GONE);
		}
		// A new adapter is built on every call rather than refreshing the previous one.
		kaoAdapter = new KaoQingAdapter(this, list);
		kaolist.setAdapter(kaoAdapter);
	}

	/**
	 * Looks up the calendar views, converts alarmlist into Calendar_Source, then builds the grid
	 * and draws it once. calendar_month must be found before getCalendarStartDate, because that
	 * path writes the month title into it.
	 */
	private void anpaiInit() {
		riliC = (RelativeLayout) leftSlidermain
				.findViewById(R.id.rilikaocontent);
		clastbtn = (Button) leftSlidermain.findViewById(R.id.clastbtn);
		calendar_month = (TextView) leftSlidermain
				.findViewById(R.id.calendar_month);// 显示年月
		cnextbtn = (Button) leftSlidermain.findViewById(R.id.cnextbtn);
		// 下面是日历信息
		StaticData.buttonScale(clastbtn, 88, 80);
		StaticData.buttonScale(cnextbtn, 88, 80);
		// Only the first ";"-separated week field of each alarm is kept for updateCalendar.
		for (int i = 0; i < alarmlist.size(); i++) {
			HashMap<String, String> datehash = new HashMap<String, String>();
			if ((alarmlist.get(i).getWeek().split(";")[0].equals("0"))) {
				String[] recordArr = alarmlist.get(i).getDate().split("/");
				datehash.put("year", recordArr[0]);// 年
				datehash.put("month", recordArr[1]);// 月
				datehash.put("day", recordArr[2]);// 日
				datehash.put("week", "0");
				datehash.put("color", alarmlist.get(i).getColor());
			} else {
				datehash.put("year", "0");// 年
				datehash.put("month", "0");// 月
				datehash.put("day", "0");// 日
				datehash.put("week", alarmlist.get(i).getWeek().split(";")[0]);
				datehash.put("color", alarmlist.get(i).getColor());
			}
			Calendar_Source.add(datehash);
		}
		/** 日历数据 */
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		Calendar_Width = display.getWidth();
		// For example, a 720-pixel-wide display gives 720 / 7 + 1 = 103, so seven cells span 721
		// pixels.
		Cell_Width = Calendar_Width / 7 + 1;
		clastbtn.setOnClickListener(new Pre_MonthOnClickListener());
		cnextbtn.setOnClickListener(new Next_MonthOnClickListener());

		// generateCalendarMain creates layContent and the 42 cells that updateCalendar fills, so
		// it must run before updateCalendar.
		calStartDate = getCalendarStartDate();// 初始化日历起始时间
		riliC.addView(generateCalendarMain());// 初始化日历
		// Passes false here; cell clicks and the month buttons pass true.
		DateColorDayCell daySelected = updateCalendar(false);// 更新日历

		if (null != daySelected) {
			daySelected.requestFocus();
		}
		/** 安排事务界面 */
		LinearLayout.LayoutParams Param1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		ScrollView view = new ScrollView(this);
		// Added empty inside a ScrollView below the grid. Nothing in this activity adds children
		// to it.
		arrange_layout = createLayout(LinearLayout.VERTICAL);
		arrange_layout.setPadding(5, 2, 0, 0);
		riliC.setBackgroundColor(Color.WHITE);

		startDate = GetStartDate();
		// Replaces calToday with today at midnight, after updateCalendar has already used the
		// unrounded value. Because updateCalendar compares only year, month and day, both forms
		// mark the same cell.
		calToday = GetTodayDate();
		endDate = GetEndDate(startDate);
		view.addView(arrange_layout, Param1);
		riliC.addView(view);
		/** 安排事务界面 */
	}

	/** 日历系列函数 */
	// 获得今天的毫秒
	public Calendar GetTodayDate() {
		Calendar cal_Today = Calendar.getInstance();
		cal_Today.set(Calendar.HOUR_OF_DAY, 0);
		cal_Today.set(Calendar.MINUTE, 0);
		cal_Today.set(Calendar.SECOND, 0);
		cal_Today.setFirstDayOfWeek(Calendar.MONDAY);
		return cal_Today;
	}

	// 获得日历起始日期
	public Calendar GetStartDate() {// 获得起始日期
		Calendar cal_Now = Calendar.getInstance();
		cal_Now.set(Calendar.DAY_OF_MONTH, 1);// 设置当前日期为每月一日
		cal_Now.set(Calendar.HOUR_OF_DAY, 0);
		cal_Now.set(Calendar.MINUTE, 0);
		cal_Now.set(Calendar.SECOND, 0);
		cal_Now.setFirstDayOfWeek(Calendar.MONDAY);

		int iDay = 0;
		int iWeek = 0;
		iWeek = cal_Now.get(Calendar.DAY_OF_WEEK);// 每月一日当前星期，2（星期一）
		iDay = iWeek - Calendar.MONDAY;// index 从0开始默认星期一

		if (iDay < 0) {
			iDay = 6;
		}
		cal_Now.add(Calendar.DAY_OF_WEEK, -iDay);// 每月一日当前星期往前推iDay天
		return cal_Now;
	}

	// 获得日历结束日期
	public Calendar GetEndDate(Calendar startDate) {
		Calendar cal_Now = Calendar.getInstance();
		// 日历中应该会是6行7列
		Calendar endDate 
		= (Calendar) startDate.clone();
		endDate.add(Calendar.DATE, 41);// 日历起始日期增加41天
		return endDate;
	}

	/**
	 * Formats as year/month/day with a 1-based month and no zero padding, so MONTH 2 and day 9 end
	 * in "/3/9".
	 */
	protected String GetDateShortString(Calendar date) {
		String returnString = date.get(Calendar.YEAR) + "/";
		returnString += (date.get(Calendar.MONTH) + 1) + "/";
		returnString += date.get(Calendar.DAY_OF_MONTH);
		return returnString;
	}


	/**
	 * Counts the whole days from returnDate to now, negative when now is earlier. Both dates are
	 * cloned and set to midnight so the time of day cannot shift the count; three days apart gives
	 * 259200000 / 86400000 = 3.
	 */
	private int GetNumFromDate(Calendar now, Calendar returnDate) {
		Calendar cNow = (Calendar) now.clone();
		Calendar cReturnDate = (Calendar) returnDate.clone();
		setTimeToMidnight(cNow);
		setTimeToMidnight(cReturnDate);
		long todayMs = cNow.getTimeInMillis();
		long returnMs = cReturnDate.getTimeInMillis();
		long intervalMs = todayMs - returnMs;
		int index = millisecondsToDays(intervalMs);
		return index;
	}

	/**
	 * The long division truncates toward zero before Math.round sees the value, so an interval of
	 * 2.9 days gives 2.
	 */
	private int millisecondsToDays(long intervalMs) {
		return Math.round(intervalMs / (1000 * 60 * 60 * 24L));
	}

	private void setTimeToMidnight(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	/** 日历系列函数 */
	/** 生成日历部分 */
	private LinearLayout createLayout(int iOrientation) {
		LinearLayout lay = new LinearLayout(this);
		lay.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		lay.setOrientation(iOrientation);
		return lay;
	}

	/**
	 * Adds one header per column, each as wide as a day cell and 50 design pixels tall scaled by
	 * nowscale.
	 */
	private View generateCalendarHeader() {
		LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);
		for (int iDay = 0; iDay < 7; iDay++) {
			DateWidgetDayHeader day = new DateWidgetDayHeader(this, Cell_Width,
					(int) (50 * StaticData.nowscale));
			int iWeekDay = DayStyle.getWeekDay(iDay, iFirstDayOfWeek);
			day.setData(iWeekDay);
			layRow.addView(day);
		}
		return layRow;
	}

	/**
	 * Builds a header row plus six rows of seven cells. days is cleared first so it holds only the
	 * 42 cells of this layout, in the order the rows are added.
	 */
	private View generateCalendarMain() {
		layContent = createLayout(LinearLayout.VERTICAL);
		layContent.setBackgroundColor(Color.WHITE);
		layContent.addView(generateCalendarHeader());// 日期头
		days.clear();
		for (int iRow = 0; iRow < 6; iRow++) {
			layContent.addView(generateCalendarRow());
		}
		return layContent;
	}

	/**
	 * Each cell is added to days as it is created, which fixes its index at row * 7 + column.
	 */
	private View generateCalendarRow() {
		LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);
		layRow.setGravity(Gravity.CENTER);
		for (int iDay = 0; iDay < 7; iDay++) {
			DateColorDayCell dayCell = new DateColorDayCell(this, Cell_Width,
					(int) (70 * StaticData.nowscale));
			dayCell.setItemClick(mOnDayCellClick);
			days.add(dayCell);
			layRow.addView(dayCell);
		}
		return layRow;
	}

	/**
	 * On a tap, the tapped date becomes calSelected, the grid is redrawn to move the selection
	 * highlight, and the list is rebuilt from initarr for that date.
	 */
	private DateColorDayCell.OnItemClick mOnDayCellClick = new DateColorDayCell.OnItemClick() {
		@Override
		public void OnClick(DateColorDayCell item) {
			calSelected.setTimeInMillis(item.getDate().getTimeInMillis());
			GetNumFromDate(calSelected, startDate);
			item.setSelected(true);
			updateCalendar(true);
			anpailistInit(initarr(calSelected));
		}
	};

	/**
	 * 获取日历起始日期（当月或已选择日期所在月份第一天所在周的第一天）
	 */
	private Calendar getCalendarStartDate() {
		calToday.setTimeInMillis(System.currentTimeMillis());
		calToday.setFirstDayOfWeek(iFirstDayOfWeek);

		if (calSelected.getTimeInMillis() == 0) {
			calStartDate.setTimeInMillis(System.currentTimeMillis());
			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		} else {
			calStartDate.setTimeInMillis(calSelected.getTimeInMillis());
			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		}
		UpdateStartDateForMonth();// 更新日期
		return calStartDate;
	}

	/**
	 * Turns calStartDate into the first grid cell for the month it lies in. Month, year and title
	 * are taken while it still sits on the 1st, because the step back can cross into the previous
	 * month. With Sunday first, a 1st on a Wednesday (DAY_OF_WEEK 4) moves back 3 days, yet the
	 * view month stays the later one.
	 */
	private void UpdateStartDateForMonth() {
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.HOUR_OF_DAY, 0);
		calStartDate.set(Calendar.MINUTE, 0);
		calStartDate.set(Calendar.SECOND, 0);
		// 更新日历上方年月
		UpdateCurrentMonthDisplay();

		int iDay = 0;
		int iStartDay = iFirstDayOfWeek;
		int iWeek = 0;
		if (iStartDay == Calendar.MONDAY) {
			iWeek = calStartDate.get(Calendar.DAY_OF_WEEK);
			iDay = iWeek - Calendar.MONDAY;
			if (iDay < 0) {
				iDay = 6;
			}
		}
		if (iStartDay == Calendar.SUNDAY) {
			iWeek = calStartDate.get(Calendar.DAY_OF_WEEK);
			iDay = iWeek - Calendar.SUNDAY;
			// With Sunday first, DAY_OF_WEEK minus SUNDAY is already 0 to 6. Only the Monday path
			// can produce -1, for a Sunday.
			if (iDay < 0) {
				iDay = 6;
			}
		}
		calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);

	}

	/**
	 * Walks the 42 cells from calStartDate one day at a time, giving each its date plus flags for
	 * today, holiday, selection and alarm marker. Returns the cell that shows calSelected, or null
	 * when nothing is selected or that date is outside the grid.
	 */
	private DateColorDayCell updateCalendar(boolean isclick) {
		DateColorDayCell daySelected = null;

		boolean bSelected = false;
		// The selection test below compares only year, month and day, so the time part of
		// calSelected does not matter.
		final boolean bIsSelection = (calSelected.getTimeInMillis() != 0);
		final int iSelectedYear = calSelected.get(Calendar.YEAR);
		final int iSelectedMonth = calSelected.get(Calendar.MONTH);
		final int iSelectedDay = calSelected.get(Calendar.DAY_OF_MONTH);

		calCalendar.setTimeInMillis(calStartDate.getTimeInMillis());
		for (int i = 0; i < days.size(); i++) {
			final int iYear = calCalendar.get(Calendar.YEAR);
			final int iMonth = calCalendar.get(Calendar.MONTH);
			final int iDay = calCalendar.get(Calendar.DAY_OF_MONTH);
			final int iDayOfWeek = calCalendar.get(Calendar.DAY_OF_WEEK);
			DateColorDayCell dayCell = days.get(i);
			// 判断是否当天
			boolean bToday = false;
			if (calToday.get(Calendar.YEAR) == iYear) {
				if (calToday.get(Calendar.MONTH) == iMonth) {
					if (calToday.get(Calendar.DAY_OF_MONTH) == iDay) {
						bToday = true;
					}
				}
			}
			// 判断是否周末
			boolean bHoliday = false;
			// Saturdays, Sundays and 1 January count as holidays.
			if ((iDayOfWeek == Calendar.SATURDAY)
					|| (iDayOfWeek == Calendar.SUNDAY))
				bHoliday = true;
			if ((iMonth == Calendar.JANUARY) && (iDay == 1)) {
				// 元旦
				bHoliday = true;
			}
			bSelected = false;
			if (bIsSelection) {
				if ((iSelectedDay == iDay) && (iSelectedMonth == iMonth)
						&& (iSelectedYear == iYear)) {
					bSelected = true;
				}
			}
			dayCell.setSelected(bSelected);
			boolean hasRecord = false;
			String color = "0";
			// Every source entry is tested, so when several alarms fall on one day the colour of
			// the last matching entry in Calendar_Source wins.
			for (int j = 0; j < Calendar_Source.size(); j++) {
				if (Calendar_Source.get(j).get("week").equals("0")) {
					// Markers appear only on cells whose midnight plus 24 hours is after now,
					// which means today and later; past days stay unmarked.
					if ((calCalendar.getTimeInMillis() + 24 * 60 * 60 * 1000) > System
							.currentTimeMillis()) {
						// Stored months are 1-based, so one is subtracted before comparing with
						// the 0-based iMonth.
						if ((Integer.valueOf(Calendar_Source.get(j)
								.get("year")) == iYear)
								&& (Integer.valueOf(Calendar_Source.get(j)
										.get("month")) - 1 == iMonth)
								&& (Integer.valueOf(Calendar_Source.get(j).get(
										"day")) == iDay)) {
							hasRecord = true;
							color = Calendar_Source.get(j).get("color");
						}
					}
				} else {
					int nowweek;
					// Week 7 maps to Calendar.SUNDAY (1); weeks 1 to 6 become 2 to 7, Monday to
					// Saturday.
					if (Integer.valueOf(Calendar_Source.get(j).get("week")) == 7) {
						nowweek = 1;
					} else {
						nowweek = Integer.valueOf(Calendar_Source.get(j).get(
								"week")) + 1;
					}
					if ((calCalendar.getTimeInMillis() + 24 * 60 * 60 * 1000) > System
							.currentTimeMillis()) {
						if (nowweek == iDayOfWeek) {
							hasRecord = true;
							color = Calendar_Source.get(j).get("color");
						}
					}
				}
			}
			if (bSelected)
				daySelected = dayCell;
			// @因为dayCell优化循环使用，所以该方法应该在setSelected后面
			dayCell.setData(iYear, iMonth, iDay, bToday, bHoliday,
					iMonthViewCurrentMonth, hasRecord, isclick, color);

			// Adding by DATE rolls month and year over, so the day after the last of a month is
			// the 1st of the next.
			calCalendar.add(Calendar.DATE, 1);
		}
		layContent.invalidate();

		return daySelected;
	}

	/**
	 * 上一月
	 * 
	 */
	class Pre_MonthOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// With the selection cleared, updateCalendar highlights no cell.
			calSelected.setTimeInMillis(0);
			iMonthViewCurrentMonth--;
			if (iMonthViewCurrentMonth == -1) {
				iMonthViewCurrentMonth = 11;
				iMonthViewCurrentYear--;
			}
			// Moving back is allowed only when it lands on nowMonth itself, for example from
			// nowMonth + 1. From nowMonth the step is undone and a toast is shown, so earlier
			// months are never displayed.
			if (iMonthViewCurrentYear * 12 + iMonthViewCurrentMonth == nowMonth) {
				// The day is set to 1 before month and year so that a day such as 31 cannot roll
				// into the following month when the target month is shorter.
				calStartDate.set(Calendar.DAY_OF_MONTH, 1);
				calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
				calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
				UpdateStartDateForMonth();
				startDate = (Calendar) calStartDate.clone();// 日历起始日期
				endDate = GetEndDate(startDate);// 日历结束日期
				updateCalendar(true);
				// Lists the alarms for c, the moment the screen was created, not for a selected
				// day.
				anpailistInit(initarr(c));
			} else {
				// Undoes the decrement, including the year wrap, so the view stays on the same
				// month.
				iMonthViewCurrentMonth++;
				if (iMonthViewCurrentMonth == 12) {
					iMonthViewCurrentMonth = 0;
					iMonthViewCurrentYear++;
				}
				Toast.makeText(RiChangKaoQingActivity.this, "已经是最前啦~", Toast.LENGTH_LONG)
						.show();
			}

		}

	}

	/**
	 * 下一月
	 * 
	 */
	class Next_MonthOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			calSelected.setTimeInMillis(0);// @收缩月视图还原选中时间
			iMonthViewCurrentMonth++;// 月+1
			if (iMonthViewCurrentMonth == 12) {// 设置取值范围0-11
				iMonthViewCurrentMonth = 0;
				iMonthViewCurrentYear++;
			}

			// Reached only when stepping forward lands on nowMonth. The grid is redrawn, but the
			// list is not reloaded.
			if (iMonthViewCurrentYear * 12 + iMonthViewCurrentMonth == nowMonth) {
				calStartDate.set(Calendar.DAY_OF_MONTH, 1);
				calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
				calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
				UpdateStartDateForMonth();
				startDate = (Calendar) calStartDate.clone();// 日历起始日期
				endDate = GetEndDate(startDate);// 日历结束日期
				updateCalendar(true);
			} else if (iMonthViewCurrentYear * 12 + iMonthViewCurrentMonth > nowMonth + 1) {
				iMonthViewCurrentMonth--;
				if (iMonthViewCurrentMonth == -1) {
					iMonthViewCurrentMonth = 11;
					iMonthViewCurrentYear--;
				}
				Toast.makeText(RiChangKaoQingActivity.this, "已经是最后啦~", Toast.LENGTH_LONG)
						.show();// 日历视图还原
			} else {
				calStartDate.set(Calendar.DAY_OF_MONTH, 1);
				calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
				calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);

				// The selection is taken while calStartDate is still on the 1st, before
				// UpdateStartDateForMonth moves it back. This is why the 1st of the new month is
				// highlighted and its alarms are listed.
				calSelected.setTimeInMillis(calStartDate.getTimeInMillis());

				UpdateStartDateForMonth();

				startDate = (Calendar) calStartDate.clone();// 日历起始日期
				endDate = GetEndDate(startDate);// 日历结束日期

				updateCalendar(true);
				anpailistInit(initarr(calSelected));
			}

		}

	}

	// 改变当前视图的月份
	private void UpdateCurrentMonthDisplay() {
		// Builds the title as the year, "年", the 1-based month, then "月". This local date hides
		// the field of the same name.
		String date = calStartDate.get(Calendar.YEAR)
				+ "年"
				+ (calStartDate.get(Calendar.MONTH) + 1)
				+"月";
		calendar_month.setText(date); // 显示年月
	}

	/** 生成日历部分 */

	private int isout = 0;

	/**
	 * The first back press shows a toast and sets isout; the next one ends the process with
	 * System.exit. isout is never cleared after a delay, only by the menu listeners, so the second
	 * press exits however much later it comes. Returns false for every key without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (isout == 0) {
				Toast.makeText(RiChangKaoQingActivity.this, "再按一次退出", Toast.LENGTH_LONG)
						.show();
				isout = 1;
			} else {
				System.exit(0);
			}
		}
		return false;
	}

	/**
	 * Opens the side menu from the title-bar button.
	 */
	public class leftclick implements OnClickListener {

		@Override
		public void onClick(View v) {
			leftSliderLayout.open();
		}

	}

	/**
	 * This listener and each menu listener below reset isout, start their target screen and finish
	 * this activity, so this screen is not left beneath the new one.
	 */
	public class setclick implements OnClickListener {

		@Override
		public void onClick(View v) {
			isout = 0;
			Intent i = new Intent(RiChangKaoQingActivity.this,
					RiChangSetActivity.class);
			startActivity(i);
			finish();
		}

	}

	public class leftgonggaoclick implements OnClickListener {

		@Override
		public void onClick(View v) {
			isout = 0;
			Intent i = new Intent(RiChangKaoQingActivity.this,
					HomeActivity.class);
			startActivity(i);
			finish();
		}
	}

	public class leftjiluclick implements OnClickListener {
		@Override
		public void onClick(View v) {
			isout = 0;
			Intent i = new Intent(RiChangKaoQingActivity.this,
					JiLuActivity.class);
			startActivity(i);
			finish();
		}
	}

	public class leftanpaiclick implements OnClickListener {
		@Override
		public void onClick(View v) {
			isout = 0;
			Intent i = new Intent(RiChangKaoQingActivity.this,
					RiChangAnPaiActivity.class);
			startActivity(i);
			finish();
		}
	}

	public class leftshenpiclick implements OnClickListener {
		@Override
		public void onClick(View v) {
			isout = 0;
			Intent i = new Intent(RiChangKaoQingActivity.this,
					ShenPiActivity.class);
			startActivity(i);
			finish();
		}
	}

	public class leftqingjiaclick implements OnClickListener {
		@Override
		public void onClick(View v) {
			isout = 0;
			Intent i = new Intent(RiChangKaoQingActivity.this,
					QingJiaActivity.class);
			startActivity(i);
			finish();
		}
	}

	public class lefttongxunclick implements OnClickListener {
		@Override
		public void onClick(View v) {
			isout = 0;
			Intent i = new Intent(RiChangKaoQingActivity.this,
					TongXunLuActivity.class);
			startActivity(i);
			finish();
		}
	}

	/**
	 * Opens KaoQingActivity, which is a different screen from this one even though this one's list
	 * uses KaoQingAdapter.
	 */
	public class leftkaoqingclick implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			isout = 0;
			Intent i = new Intent(RiChangKaoQingActivity.this,
					KaoQingActivity.class);
			startActivity(i);
			finish();
		}

	}

	/**
	 * The title-bar setclick goes to RiChangSetActivity, whereas this menu entry opens
	 * SetActivity.
	 */
	public class leftsetclick implements OnClickListener {
		@Override
		public void onClick(View v) {
			isout = 0;
			Intent i = new Intent(RiChangKaoQingActivity.this,
					SetActivity.class);
			startActivity(i);
			finish();
		}
	}
}
