/*
 * Shows a person's daily schedule, or the user's own, as three month grids stacked vertically: the
 * previous, current and next month, with the days that have records marked. onCreate builds the
 * title bar and calls initRiLi, which sizes the cells, draws the weekday header and the three
 * months, and then starts getAnpaiData. getAnpaiData fetches the record dates on a background
 * thread and posts the outcome to myHandler. On success the handler fills Calendar_Source and
 * rebuilds the three months. A day tap stores the chosen date, rebuilds the months to highlight it
 * and opens the detail screen. The month builders share the month and year counters, calStartDate
 * and the days list, so they must run in the order previous, current, next.
 */
package cn.briralin.ecloudactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.briralin.ecloud.R;

import com.drarovan.sliderUI.DateScrollWidgetCell;
import com.drarovan.sliderUI.DateWidgetDayHeader;
import com.drarovan.sliderUI.DayStyle;
import com.drarovan.staticData.StaticData;
import com.drarovan.urlget.GetUrLClient;
import com.drarovan.urlget.Json;
import com.drarovan.urlget.UrlVO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 别人的安排
 */
public class OtherAnPaiActivity extends Activity {

	private int Calendar_Width = 0;
	private int Cell_Width = 0;
	/**
	 * Cells of the grid built last; generateCalendarMain empties it, so updateCalendar only fills
	 * the 42 cells of the month just built.
	 */
	private ArrayList<DateScrollWidgetCell> days = new ArrayList<DateScrollWidgetCell>();
	/**
	 * Record dates from the last successful reply, one map per date with year, month and day as
	 * strings; month is 1-based, so updateCalendar subtracts one before comparing it with the
	 * Calendar month.
	 */
	ArrayList<HashMap<String, String>> Calendar_Source = new ArrayList<HashMap<String, String>>();
	LinearLayout arrange_layout = null;
	private LinearLayout layContent = null; // calendar核心布局，内容布局
	// Calendar对象
	private Calendar calToday = Calendar.getInstance();
	private Calendar calCalendar = Calendar.getInstance();
	private Calendar calSelected = Calendar.getInstance();
	/**
	 * Month (0-11) and year of the block being built; the month builders step them by one, and
	 * UpdateStartDateForMonth reloads them from calStartDate.
	 */
	private int iMonthViewCurrentMonth = 0;
	private int iMonthViewCurrentYear = 0;
	/**
	 * Never changed here, so only the Sunday branch of UpdateStartDateForMonth takes effect.
	 */
	private int iFirstDayOfWeek = Calendar.SUNDAY;
	Calendar startDate = null;
	Calendar endDate = null;
	/**
	 * Last tapped date as year/month/day; while empty, no cell is selected.
	 */
	private String riqistr = "";
	private LinearLayout dateitem;
	private TextView datetitleTxt;
	private RelativeLayout dateitemcontent;

	private LayoutInflater inflater;
	// 菜单项头部布局
	private RelativeLayout titlebgcontent;
	private TextView titleT;
	private RelativeLayout leftbarcontent;
	private ScrollView scrollView1;
	private Button leftbtn;
	private Button refreshbtn;
	/**
	 * First date drawn in the grid being built; being static, it is shared by every instance of
	 * this activity. Each month builder sets it to the 1st of its month and then moves it back to
	 * the week start.
	 */
	public static Calendar calStartDate = Calendar.getInstance();
	private LinearLayout riliaddcontent;// 动态添加日历内容
	private LinearLayout otherweekcontent;
	private String perName;
	private String perid;
	private String perphone;
	private ArrayList<String> recordDate;
	private String type;
	private ProgressDialog dialog;
	private GetUrLClient urlclient;
	private Json jsonGet = new Json();
	// 创建一个handler对象
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 得到对应的消息码
			switch (msg.what) {
			// 获取成功
			case 0:
				// The progress dialog shown before the request is closed in each of the four cases
				// handled here.
				dialog.dismiss();
				String httpstr = urlclient.getInput();
				String[] loginkey = { "code", "msg", "items" };
				// logindata holds the values for code, msg and items, in that order.
				String logindata[] = jsonGet.getJSON(httpstr, loginkey);
				if (logindata[0].equals("2000")) {
					recordDate = jsonGet.getJSONList(logindata[2], "items");
					Calendar_Source.clear();
					for (int i = 0; i < recordDate.size(); i++) {
						// Each item is split on '-' as year, month, day, so it must have at least
						// three parts.
						String[] recordArr = recordDate.get(i).split("-");
						HashMap<String, String> datehash = new HashMap<String, String>();
						datehash.put("year", recordArr[0]);
						datehash.put("month", recordArr[1]);
						datehash.put("day", recordArr[2]);
						// Calendar_Source was emptied above, so the marks are exactly the dates
						// of this reply.
						Calendar_Source.add(datehash);
					}

					// lastMonth + 1 with lastYear makes initLastMonth step back to lastMonth, so
					// the same three months as at start are rebuilt; with lastMonth 11 the counter
					// is 12, steps back to 11, and the year stays lastYear.
					iMonthViewCurrentMonth = lastMonth + 1;
					iMonthViewCurrentYear = lastYear;
					riliaddcontent.removeAllViews();
					riliaddcontent.addView(initLastMonth(true));
					riliaddcontent.addView(initNextMonth(false));
					riliaddcontent.addView(initNextMonth(true));
					// Scroll to six rows down, each 70 scaled plus 10 scaled. At nowscale 1 that
					// is 6 × 80 = 480 px.
					scrollView1.smoothScrollTo(
							0,
							(int) (10 * StaticData.nowscale * 6 + 70
									* StaticData.nowscale * 6));

				} else if (logindata[0].equals("3001")) {
					// 3001: the server rejects the client version.
					new AlertDialog.Builder(OtherAnPaiActivity.this)
							.setTitle("提示")
							.setMessage("客户端版本过低，请到设置中升级客户端")
							.setPositiveButton("确定", null).show();
				} else if (logindata[0].startsWith("400")) {
					// Any code starting with 400 asks for a new login; the button opens
					// LoginActivity with FLAG_ACTIVITY_CLEAR_TOP, which drops the activities above
					// an existing login instance in the task.
					new AlertDialog.Builder(OtherAnPaiActivity.this)
							.setTitle("提示")
							.setMessage(logindata[1] + ",请重新登录")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent i = new Intent(
													OtherAnPaiActivity.this,
													LoginActivity.class);
											i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(i);
										}
									}).show();
				} else if (logindata[0].startsWith("500")) {
					// Codes starting with 500 report maintenance; any other code shows the
					// server's msg text.
					new AlertDialog.Builder(OtherAnPaiActivity.this)
							.setTitle("提示").setMessage("服务器暂停服务，升级维护中")
							.setPositiveButton("确定", null).show();
				} else {
					new AlertDialog.Builder(OtherAnPaiActivity.this)
							.setTitle("提示").setMessage(logindata[1])
							.setPositiveButton("确定", null).show();
				}
				break;
			// 1, 2 and 3 come from the type strings failed and error and from an exception thrown
			// in getAnpaiData.
			case 1:
				Toast.makeText(OtherAnPaiActivity.this, "数据获取失败。。。", Toast.LENGTH_LONG)
						.show();
				dialog.dismiss();
				break;
			case 2:
				Toast.makeText(OtherAnPaiActivity.this, "网络不给力。。。", Toast.LENGTH_LONG).show();
				dialog.dismiss();
				break;
			case 3:
				Toast.makeText(OtherAnPaiActivity.this, "数据获取失败。。。", Toast.LENGTH_LONG)
						.show();
				dialog.dismiss();
				break;
			}
			super.handleMessage(msg);
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_other_an_pai);
		inflater = LayoutInflater.from(this);
		// 使用layoutinflater加载自定义标题栏
		titlebgcontent = (RelativeLayout) inflater.inflate(
				R.layout.base_bar_style, null);
		leftbarcontent = (RelativeLayout) this
				.findViewById(R.id.otheranpaibarcontent);
		scrollView1 = (ScrollView) this.findViewById(R.id.scrollView1);
		titleT = (TextView) titlebgcontent.findViewById(R.id.bartitle);
		Intent i = getIntent();
		perName = (String) i.getSerializableExtra("perName");
		perid = (String) i.getSerializableExtra("perid");
		perphone = (String) i.getSerializableExtra("perphone");
		titleT.setText(perName + "的日常安排");
		leftbtn = (Button) titlebgcontent.findViewById(R.id.barbackbtn);
		refreshbtn = (Button) titlebgcontent.findViewById(R.id.barrefreshbtn);
		refreshbtn.setVisibility(View.VISIBLE);

		// 兼容
		leftbarcontent.addView(titlebgcontent);
		StaticData.buttonScale(leftbtn, 88, 80);
		StaticData.buttonScale(refreshbtn, 88, 80);
		// 标题栏整体横竖等比例
		StaticData.relativeLayoutScale(titlebgcontent, 88, 0);

		leftbtn.setOnClickListener(new leftclick());
		refreshbtn.setOnClickListener(new refreshclick());

		riliaddcontent = (LinearLayout) this.findViewById(R.id.riliaddcontent);
		otherweekcontent = (LinearLayout) this
				.findViewById(R.id.otherweekcontent);
		// 日历初始化
		initRiLi();
	}

	private void initRiLi() {
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		// Example: a 720 px screen at nowscale 1 gives 690 px; Cell_Width is then 690 / 7 + 1 =
		// 99, so seven cells take 693 px.
		Calendar_Width = screenWidth - (int) (30 * StaticData.nowscale);
		Cell_Width = Calendar_Width / 7 + 1;

		dateitem = (LinearLayout) inflater
				.inflate(R.layout.date_scroll_styel, null);
		datetitleTxt = (TextView) dateitem.findViewById(R.id.datetitleTxt);
		otherweekcontent.addView(generateCalendarHeader());
		// Loads the month counters from the current date, so the following initLastMonth steps
		// back to the month before it.
		calStartDate = getCalendarStartDate(datetitleTxt);

		// 添加上一个月，当前月，下一个月
		riliaddcontent.addView(initLastMonth(true));
		riliaddcontent.addView(initNextMonth(false));
		riliaddcontent.addView(initNextMonth(true));

		// The dialog stays up until myHandler handles the reply.
		dialog = ProgressDialog.show(OtherAnPaiActivity.this, "",
				"Loading. Please wait...", true);
		recordDate = new ArrayList<String>();
		getAnpaiData();
	}

	private void getAnpaiData() {
		new Thread() {
			@Override
			public void run() {
				// obtainMessage starts with what = 0, so a type other than success, failed or
				// error is handled as case 0.
				Message msg = myHandler.obtainMessage();
				try {
					// 获取结果
					String type = "";
					// When the shown phone equals the stored login phone, the own-schedule URL is
					// called with no parameters; otherwise the other-person URL is called with
					// hisPersonId. A null perphone throws here and ends in case 3.
					if (perphone.equals(UrlVO.getShareData("phone",
							OtherAnPaiActivity.this))) {
						List<NameValuePair> params = new ArrayList<NameValuePair>();

						// urlclient is a field because myHandler reads the reply body from it with
						// getInput after the message arrives.
						urlclient = new GetUrLClient();
						type = urlclient.getCloudData(UrlVO.lookmyrichangnurl,
								params, UrlVO.phone, UrlVO.tokenid);
					} else {
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("hisPersonId", perid));

						urlclient = new GetUrLClient();
						type = urlclient.getCloudData(
								UrlVO.lookotherrichangnurl, params,
								UrlVO.phone, UrlVO.tokenid);
					}
					if (type.equals("success")) {
						msg.what = 0;
					} else if (type.equals("failed")) {
						msg.what = 1;
					} else if (type.equals("error")) {
						msg.what = 2;
					}

				} catch (Exception e) {
					// 失败
					e.printStackTrace();
					msg.what = 3;
				}
				// 发送消息
				myHandler.sendMessage(msg);
			}
		}.start();

	}

	/**
	 * Builds one block for the month before the counters' month. It steps the counter back,
	 * wrapping January to December of the year before, and points calStartDate at the 1st. It then
	 * creates a fresh 42-cell grid, moves calStartDate back to the week start and fills the cells.
	 */
	private LinearLayout initLastMonth(boolean isclick) {
		dateitem = (LinearLayout) inflater
				.inflate(R.layout.date_scroll_styel, null);
		datetitleTxt = (TextView) dateitem.findViewById(R.id.datetitleTxt);
		dateitemcontent = (RelativeLayout) dateitem
				.findViewById(R.id.dateitemcontent);
		calSelected.setTimeInMillis(0);

		iMonthViewCurrentMonth--; // 当前月减1
		if (iMonthViewCurrentMonth == -1) { // 如果当前月为一月
			iMonthViewCurrentMonth = 11; // 变成12月
			iMonthViewCurrentYear--; // 并且年数减一
		}

		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
		calStartDate.set(Calendar.HOUR_OF_DAY, 0);
		// The grid must exist before updateCalendar, because creating it refills the days list
		// that updateCalendar walks.
		dateitemcontent.addView(generateCalendarMain());
		UpdateStartDateForMonth(datetitleTxt);
		updateCalendar(isclick);
		return dateitem;
	}

	/**
	 * Same as initLastMonth but steps the month forward, wrapping December to January of the next
	 * year.
	 */
	private LinearLayout initNextMonth(boolean isclick) {
		dateitem = (LinearLayout) inflater
				.inflate(R.layout.date_scroll_styel, null);
		datetitleTxt = (TextView) dateitem.findViewById(R.id.datetitleTxt);
		dateitemcontent = (RelativeLayout) dateitem
				.findViewById(R.id.dateitemcontent);
		calSelected.setTimeInMillis(0);

		iMonthViewCurrentMonth++; // 当前月加1
		if (iMonthViewCurrentMonth == 12) { // 如果当前月为12月
			iMonthViewCurrentMonth = 0; // 变成1月
			iMonthViewCurrentYear++; // 并且年数加一
		}

		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
		calStartDate.set(Calendar.HOUR_OF_DAY, 0);
		dateitemcontent.addView(generateCalendarMain());
		UpdateStartDateForMonth(datetitleTxt);
		updateCalendar(isclick);

		return dateitem;
	}

	/**
	 * Walks the 42 cells from calStartDate one day at a time. Each cell gets its date, a today
	 * flag, a weekend-or-1-January flag, selection from riqistr and a record mark from
	 * Calendar_Source. Returns the selected cell, or null when none matches.
	 */
	private DateScrollWidgetCell updateCalendar(boolean isclick) {
		DateScrollWidgetCell daySelected = null;
		boolean bSelected = false;
		final int iSelectedYear = calSelected.get(Calendar.YEAR);
		final int iSelectedMonth = calSelected.get(Calendar.MONTH);
		final int iSelectedDay = calSelected.get(Calendar.DAY_OF_MONTH);

		calCalendar.setTimeInMillis(calStartDate.getTimeInMillis());
		for (int i = 0; i < days.size(); i++) {
			final int iYear = calCalendar.get(Calendar.YEAR);
			final int iMonth = calCalendar.get(Calendar.MONTH);
			final int iDay = calCalendar.get(Calendar.DAY_OF_MONTH);
			final int iDayOfWeek = calCalendar.get(Calendar.DAY_OF_WEEK);

			DateScrollWidgetCell dayCell = days.get(i);
			boolean bToday = false;
			if (calToday.get(Calendar.YEAR) == iYear) {
				if (calToday.get(Calendar.MONTH) == iMonth) {
					if (calToday.get(Calendar.DAY_OF_MONTH) == iDay) {
						bToday = true;
					}
				}
			}

			boolean bHoliday = false;
			if ((iDayOfWeek == Calendar.SATURDAY)
					|| (iDayOfWeek == Calendar.SUNDAY)) {
				bHoliday = true;
			}
			// 1 January also counts as a holiday: month 0, day 1.
			if (iMonth == 0 && iDay == 1) {
				bHoliday = true;
			}
			if (riqistr.equals("")) {
				bSelected = false;
			} else {
				// riqistr holds the month 1-based, hence iMonth + 1; a riqistr ending in /3/5
				// selects the cell with iMonth 2 and iDay 5 in its year.
				String[] riqiarr = riqistr.split("/");
				if ((Integer.valueOf(riqiarr[2]) == iDay)
						&& (Integer.valueOf(riqiarr[1]) == iMonth + 1)
						&& (Integer.valueOf(riqiarr[0]) == iYear)) {
					bSelected = true;
				} else {
					bSelected = false;
				}
			}
			dayCell.setSelected(bSelected);

			boolean hasRecord = false;
			// Scans every record for each of the 42 cells; a match on year, 1-based month and day
			// marks the cell.
			for (int j = 0; j < Calendar_Source.size(); j++) {
				if ((Integer.valueOf(Calendar_Source.get(j).get("year")) == iYear)
						&& (Integer.valueOf(Calendar_Source.get(j).get("month")) - 1 == iMonth)
						&& (Integer.valueOf(Calendar_Source.get(j).get("day")) == iDay)) {
					hasRecord = true;
				}
			}
			if (bSelected) {
				daySelected = dayCell;
			}
			// Passes the month being built, which for the leading and trailing days of the grid
			// differs from iMonth.
			dayCell.setData(iYear, iMonth, iDay, bToday, bHoliday,
					iMonthViewCurrentMonth, hasRecord, isclick);
			calCalendar.add(Calendar.DATE, 1);
		}
		layContent.invalidate();

		return daySelected;
	}

	// 添加日历布局主要内容，填充6*7=42个Cell
	private View generateCalendarMain() {
		// layContent is replaced by each new grid, so updateCalendar invalidates only the latest
		// one.
		layContent = createLayout(LinearLayout.VERTICAL);
		layContent.setBackgroundColor(Color.WHITE);
		days.clear();
		for (int iRow = 0; iRow < 6; iRow++) {
			layContent.addView(generateCalendarRow());
		}
		return layContent;
	}

	// 添加日历布局行元素，每行7个Cell
	private View generateCalendarRow() {
		LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);
		layRow.setGravity(Gravity.CENTER);
		for (int iDay = 0; iDay < 7; iDay++) {
			DateScrollWidgetCell dayCell = new DateScrollWidgetCell(this,
					Cell_Width, (int) (70 * StaticData.nowscale));
			// clicknum counts every cell ever built and is not reset. Only the very first cell,
			// from the first initLastMonth, sets lastMonth and lastYear; the second sets nowMonth,
			// and all later cells set nextMonth.
			if (clicknum == 0) {
				lastMonth = iMonthViewCurrentMonth;
				lastYear = iMonthViewCurrentYear;
			} else {
				if (clicknum == 1) {
					nowMonth = iMonthViewCurrentMonth;
				} else {
					nextMonth = iMonthViewCurrentMonth;
				}
			}
			clicknum++;

			dayCell.setItemClick(mOnDayCellClick);
			days.add(dayCell);
			layRow.addView(dayCell);
		}
		return layRow;
	}

	private int clicknum = 0;
	private int nowMonth = 0;
	private int lastMonth = 0;
	private int lastYear = 0;
	private int nextMonth = 0;

	// 日期点击事件
	private DateScrollWidgetCell.OnItemClick mOnDayCellClick = new DateScrollWidgetCell.OnItemClick() {
		public void OnClick(DateScrollWidgetCell item) {

			// Stores the tapped date for updateCalendar's selection test, then rebuilds the three
			// months as the handler does, so the tapped cell is highlighted.
			riqistr = item.getYear() + "/" + item.getMonth() + "/"
					+ item.getDay();

			iMonthViewCurrentMonth = lastMonth + 1;
			iMonthViewCurrentYear = lastYear;
			riliaddcontent.removeAllViews();
			riliaddcontent.addView(initLastMonth(true));
			riliaddcontent.addView(initNextMonth(false));
			riliaddcontent.addView(initNextMonth(true));
			// Opens the detail screen with the tapped date in milliseconds, the full record list,
			// the date as y-m-d text, and the person's id and phone.
			Intent i = new Intent(OtherAnPaiActivity.this,
					OtherAnPaiDetailActivity.class);
			i.putExtra("detailDate", item.getDate().getTimeInMillis());
			i.putExtra("recorddata", recordDate);
			i.putExtra("selectDate", item.getYear() + "-" + item.getMonth()
					+ "-" + item.getDay());
			i.putExtra("perid", perid);
			i.putExtra("perphone", perphone);
			startActivity(i);

		}
	};

	// 添加第一行头部内容，日历头部，显示星期
	private View generateCalendarHeader() {
		LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);
		for (int iDay = 0; iDay < 7; iDay++) {
			DateWidgetDayHeader day = new DateWidgetDayHeader(this, Cell_Width,
					(int) (50 * StaticData.nowscale));
			final int iWeekDay = DayStyle.getWeekDay(iDay, iFirstDayOfWeek);
			day.setData(iWeekDay);
			layRow.addView(day);
		}
		return layRow;
	}

	// 创建线性布局
	private LinearLayout createLayout(int iOrientation) {
		LinearLayout lay = new LinearLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lay.setLayoutParams(params);
		lay.setOrientation(iOrientation);
		return lay;
	}

	// 日历初始化开始日期
	private Calendar getCalendarStartDate(TextView dateTxt) {
		// When called from initRiLi no month has been built yet, so calSelected still holds its
		// creation time and the else branch runs; both branches give the current date.
		calToday.setTimeInMillis(System.currentTimeMillis());
		calToday.setFirstDayOfWeek(iFirstDayOfWeek);

		if (calSelected.getTimeInMillis() == 0) {
			calStartDate.setTimeInMillis(System.currentTimeMillis());
			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		} else {
			calStartDate.setTimeInMillis(calSelected.getTimeInMillis());
			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		}

		UpdateStartDateForMonth(dateTxt);
		return calStartDate;
	}

	/**
	 * Reads month and year from calStartDate, moves it to midnight on the 1st, writes the title,
	 * then steps back to the week start. With Sunday first and the 1st on a Wednesday, DAY_OF_WEEK
	 * is 4, so iDay = 4 - 1 = 3, and the grid starts three days earlier on a Sunday.
	 */
	private void UpdateStartDateForMonth(TextView dateTxt) {
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);

		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.HOUR_OF_DAY, 0);
		calStartDate.set(Calendar.MINUTE, 0);
		calStartDate.set(Calendar.SECOND, 0);

		UpdateCurrentMonthDisplay(dateTxt);

		int iDay = 0;
		int iStartDay = iFirstDayOfWeek;
		if (iStartDay == Calendar.MONDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			if (iDay < 0) {
				// Reached only with a Monday start when the 1st is a Sunday: 1 - 2 = -1, so the
				// grid goes six days back.
				iDay = 6;
			}
		}
		if (iStartDay == Calendar.SUNDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			if (iDay < 0) {
				iDay = 6;
			}
		}
		calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
	}

	private void UpdateCurrentMonthDisplay(TextView dateTxt) {
		String date = new StringBuilder()
				.append(calStartDate.get(Calendar.YEAR)).append("年")
				.append((calStartDate.get(Calendar.MONTH) + 1)).append("月")
				.toString();
		dateTxt.setText(date);
	}

	/**
	 * Only the first press of back (repeat count 0) opens TongXunLuActivity and finishes this
	 * screen; false is returned for every key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent i = new Intent(OtherAnPaiActivity.this, TongXunLuActivity.class);
			startActivity(i);
			finish();

		}
		return false;
	}

	public class leftclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(OtherAnPaiActivity.this,
					TongXunLuActivity.class);
			startActivity(i);
			finish();
		}

	}

	public class refreshclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Refresh clears the records, shows the dialog and fetches again; the calendar is
			// redrawn when the reply arrives.
			if (recordDate != null) {
				recordDate.clear();
			}
			dialog = ProgressDialog.show(OtherAnPaiActivity.this, "",
					"Loading. Please wait...", true);
			recordDate = new ArrayList<String>();
			getAnpaiData();
		}
	}
}
