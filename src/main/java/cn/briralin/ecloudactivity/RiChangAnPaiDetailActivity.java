/*
 * Shows a month calendar grid and, below it, the daily schedule entries fetched from a remote
 * service for one selected date. onCreate builds the title bar, records today's month index and
 * calls anpaiInit, which reads the selected time and the dates that have records from the
 * launching Intent and builds a 6x7 grid of day cells. getDayDetailData sends the request on a
 * worker thread and posts a result code to myHandler, which parses the JSON into listItem and
 * binds the list. Day taps, month arrows and a return from the add screen all repeat one sequence:
 * set datestr, clear listItem, show the progress dialog and fetch again. A long press confirms and
 * deletes an entry through deleteData and delmyHandler.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.briralin.ecloud.R;

import com.drarovan.adapter.AnPaiListAdapter;
import com.drarovan.sliderUI.DateWidgetDayCell;
import com.drarovan.sliderUI.DateWidgetDayHeader;
import com.drarovan.sliderUI.DayStyle;
import com.drarovan.staticData.StaticData;
import com.drarovan.urlget.GetUrLClient;
import com.drarovan.urlget.Json;
import com.drarovan.urlget.UrlVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Request and response state is held in fields shared between the UI thread and the worker
 * threads, so urlclient always refers to the client of the most recently started request.
 */
public class RiChangAnPaiDetailActivity extends Activity {

	private String type = null;
	private RelativeLayout leftbarcontent = null;
	private LayoutInflater inflater;
	private RelativeLayout titlebgcontent = null;
	private TextView titleT = null;
	private Button backbtn = null;
	private Button addbtn = null;
	private ProgressDialog dialog;
	private GetUrLClient urlclient;
	/**
	 * Rows of the schedule list, each map keyed by id, personId, scheduleStartTime,
	 * scheduleEndTime, scheduleType and scheduleContent; replaced by a fresh list before every
	 * fetch.
	 */
	private ArrayList<HashMap<String, Object>> listItem;
	private Json jsonGet = new Json();
	private ListView anpailist;
	private AnPaiListAdapter anpaiAdapter;
	/**
	 * List position confirmed for deletion; delmyHandler removes this row from the adapter only
	 * after the server reports success.
	 */
	private int removeId;
	private ProgressDialog deldialog;// 删除日常安排 等待框
	private TextView noanpaiTxt;
	/**
	 * Millisecond value read from the "detailDate" extra; seeds both calSelected and
	 * datetimemillis.
	 */
	private long time;
	/**
	 * datestr is sent as the "date" request parameter and changes with every selection; nowstr is
	 * today as yyyy-MM-dd and is what addclick compares datestr against.
	 */
	private String datestr, nowstr;
	/**
	 * Instant of the current selection; addclick refuses to open the add screen when it lies
	 * before the current time, unless datestr is today.
	 */
	private long datetimemillis;

	/**
	 * Strings from the "recorddata" extra, each split on "-" into year, month and day.
	 */
	ArrayList<String> recordDate = new ArrayList<String>();
	/**
	 * Parsed record dates; "month" keeps the 1-based text, so updateCalendar subtracts 1 before
	 * comparing it with Calendar.MONTH.
	 */
	ArrayList<HashMap<String, String>> Calendar_Source = new ArrayList<HashMap<String, String>>();
	private int Calendar_Width = 0;
	/**
	 * Width of one day cell: screen width / 7 + 1.
	 */
	private int Cell_Width = 0;
	/**
	 * All 42 day cells in row order; updateCalendar assigns them consecutive dates starting at
	 * calStartDate.
	 */
	private ArrayList<DateWidgetDayCell> days = new ArrayList<DateWidgetDayCell>();
	LinearLayout arrange_layout = null;
	private LinearLayout layContent = null;

	private Calendar calToday = Calendar.getInstance();
	// 本月日历中的当前月份，由左右箭头调整,默认为本月
	private Calendar calCalendar = Calendar.getInstance();
	private Calendar calSelected = Calendar.getInstance(); // 用户所点击的日期
	private int iMonthViewCurrentMonth = 0; // 左右按钮调整后的月份
	/**
	 * Today's month as year * 12 + 0-based month; the arrow listeners keep the shown month between
	 * nowMonth - 1 and nowMonth + 1.
	 */
	private int nowMonth = 0;
	private int iMonthViewCurrentYear = 0;
	/**
	 * Week start used by the header and by UpdateStartDateForMonth to decide how many leading days
	 * of the previous month fill the first row.
	 */
	private int iFirstDayOfWeek = Calendar.SUNDAY;
	/**
	 * Date of the top-left grid cell, which can fall in the previous month.
	 */
	public static Calendar calStartDate = Calendar.getInstance();// 日历
															// 当前显示月份的1日中的日期

	Calendar startDate = null;
	/**
	 * Set to startDate plus 41 days, the date of the 42nd cell.
	 */
	Calendar endDate = null;
	private Button clastbtn = null;
	private Button cnextbtn = null;
	private TextView calendar_month = null;
	private RelativeLayout riliC;
	private String date = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ri_chang_an_pai_detail);

		inflater = LayoutInflater.from(this);
		titlebgcontent = (RelativeLayout) inflater.inflate(
				R.layout.base_bar_style, null);
		leftbarcontent = (RelativeLayout) findViewById(R.id.anpaidetailbarcontent);
		titleT = (TextView) titlebgcontent.findViewById(R.id.bartitle);
		titleT.setText("日常安排详情");
		backbtn = (Button) titlebgcontent.findViewById(R.id.barbackbtn);

		// The bar's refresh button slot is reused as the add button with a different background.
		addbtn = (Button) titlebgcontent.findViewById(R.id.barrefreshbtn);
		addbtn.setVisibility(View.VISIBLE);
		addbtn.setBackgroundResource(R.drawable.add_btn);

		leftbarcontent.addView(titlebgcontent);

		StaticData.buttonScale(backbtn, 88, 80);
		StaticData.buttonScale(addbtn, 88, 80);
		StaticData.relativeLayoutScale(titlebgcontent, 88, 0);
		backbtn.setOnClickListener(new backclick());
		addbtn.setOnClickListener(new addclick());

		anpailist = (ListView) findViewById(R.id.anpailist);
		noanpaiTxt = (TextView) findViewById(R.id.noanpaiTxt);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		nowstr = formatter.format(curDate);
		String nowApart[] = nowstr.split("-");
		// Months counted with the year, year * 12 + the 0-based month of Calendar.MONTH:
		// "2015-03-..." gives 2015 * 12 + 2. The month buttons compare against this to decide the
		// allowed range.
		nowMonth = Integer.valueOf(nowApart[0]) * 12 + Integer.valueOf(nowApart[1]) - 1;

		// Only a starting value; anpaiInit overwrites datestr with the "selectDate" extra, so the
		// first fetch asks for the date passed in.
		datestr = formatter.format(curDate);

		// Must run before the first fetch and before any updateCalendar call, since it sets
		// datestr and creates layContent and the day cells.
		anpaiInit();

		// 模块数据加载等待
		dialog = ProgressDialog.show(this, "", "Loading. Please wait...", true);
		listItem = new ArrayList<HashMap<String, Object>>();
		// 调服务获取日常安排数据
		getDayDetailData();

	}

	/**
	 * 获取网络加载数据
	 */
	private void getDayDetailData() {
		// 获取所选日期的日常安排数据
		new Thread() {
			// Maps the client's status string to a message code: "success" 0, "failed" 1, "error"
			// 2, and any thrown exception 3.
			public void run() {
				// obtainMessage returns a message whose what is 0, so a status string other than
				// the three checked keeps 0 and takes the handler's success path.
				Message msg = myHandler.obtainMessage();
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("date", datestr));
					// Assigned on the worker thread and read again in myHandler through getInput,
					// which is how the response body reaches the UI thread.
					urlclient = new GetUrLClient();
					String type = urlclient.getCloudData(UrlVO.lookmydaynurl,
							params, UrlVO.phone, UrlVO.tokenid);

					if (type.equals("success")) {
						msg.what = 0;
					} else if (type.equals("failed")) {
						msg.what = 1;
					} else if (type.equals("error")) {
						msg.what = 2;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 3;
				}
				// Handing the result to the handler moves the UI work back onto the thread that
				// created myHandler.
				myHandler.sendMessage(msg);
			}

		}.start();
	}

	/**
	 * Created in a field initializer while the activity is constructed on the main thread, so
	 * handleMessage runs there and may touch views.
	 */
	Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dialog.dismiss();
				// The response body is the one kept by the client of the request that just
				// finished.
				String httpstr = urlclient.getInput();
				String loginkey[] = { "code", "msg","items" };
				// Element 0 is treated as the status code and element 1 as the message text shown
				// in the dialogs below.
				String logindata[] = jsonGet.getJSON(httpstr, loginkey);
				// 请求成功
				if (logindata[0].equals("2000")) {
					String listkey[] = { "id", "personId", "scheduleStartTime",
							"scheduleEndTime", "scheduleType",
							"scheduleContent"};
					// Rows from the "items" array are read with the six keys and appended to
					// listItem, which was emptied before the request.
					listItem = jsonGet.getJSONArray(listItem, httpstr, listkey, "items");
					anpailistInit();
				}

				// 客户端版本过低
				else if (logindata[0].equals("3001")) {
					new AlertDialog.Builder(RiChangAnPaiDetailActivity.this)
							.setTitle("提示")
							.setMessage("客户端版本过低，请到设置中升级客户端")
							.setPositiveButton("确定", null).show();
				}

				else if (logindata[0].startsWith("400")) {
					new AlertDialog.Builder(RiChangAnPaiDetailActivity.this)
							.setTitle("提示")
							.setMessage(logindata[1] + ",请重新登录")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent i = new Intent(
													RiChangAnPaiDetailActivity.this,
													LoginActivity.class);
											i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(i);
										}
									})
							.show();
				}

				else if (logindata[0].startsWith("500")) {
					new AlertDialog.Builder(RiChangAnPaiDetailActivity.this)
							.setTitle("提示")
							.setMessage("服务器暂停服务，升级维护中")
							.setPositiveButton("确定", null).show();
				} else {
					new AlertDialog.Builder(RiChangAnPaiDetailActivity.this)
							.setTitle("提示").setMessage(logindata[1])
							.setPositiveButton("确定", null).show();
				}
				break;
			case 1:
				Toast.makeText(RiChangAnPaiDetailActivity.this, "数据获取失败。。。",
						Toast.LENGTH_LONG).show();
				dialog.dismiss();
				break;
			case 2:
				Toast.makeText(RiChangAnPaiDetailActivity.this, "网络不给力。。。",
						Toast.LENGTH_LONG).show();
				dialog.dismiss();
				break;
			case 3:
				Toast.makeText(RiChangAnPaiDetailActivity.this, "数据获取失败。。。",
						Toast.LENGTH_LONG).show();
				dialog.dismiss();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * 日常安排记录列表初始化
	 */
	private void anpailistInit() {
		// An empty result shows the "no arrangement" text while still binding an empty adapter.
		if (listItem.size() == 0) {
			noanpaiTxt.setVisibility(View.VISIBLE);
		} else {
			noanpaiTxt.setVisibility(View.GONE);
		}
		// A new adapter is built on every successful fetch, so the list always reflects the latest
		// listItem.
		anpaiAdapter = new AnPaiListAdapter(RiChangAnPaiDetailActivity.this,
				listItem);
		anpailist.setAdapter(anpaiAdapter);

		anpailist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, final View arg1,
					final int position, long arg3) {

				new AlertDialog.Builder(RiChangAnPaiDetailActivity.this)
						.setTitle("提示")
						.setMessage("是否删除日常安排")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Captured when the user confirms rather than at
										// long-press time, so it is the position that delmyHandler
										// later removes.
										removeId = position;
										deldialog = ProgressDialog.show(
												RiChangAnPaiDetailActivity.this,
												"", "Loading...", true);
										// The server id of the row is taken from its "id" value
										// and sent as scheduleId.
										deleteData(listItem.get(position)
												.get("id").toString());
									}

								}).setNegativeButton("取消", null).show();
				// Returning false reports the long press as not consumed.
				return false;
			}
		});

	}

	/**
	 * Same threading pattern as getDayDetailData, but posts its code to delmyHandler so the two
	 * request kinds are handled separately.
	 */
	private void deleteData(final String anpaiid) {
		// 删除日常安排
		new Thread() {
			public void run() {
				Message msg = delmyHandler.obtainMessage();
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("scheduleId", anpaiid));
					urlclient = new GetUrLClient();
					String type = urlclient.getCloudData(UrlVO.deleterichangurl,
							params, UrlVO.phone, UrlVO.tokenid);

					if (type.equals("success")) {
						msg.what = 0;
					} else if (type.equals("failed")) {
						msg.what = 1;
					} else if (type.equals("error")) {
						msg.what = 2;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 3;
				}
				delmyHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * On code "2000" only the local row is removed; the list is not fetched again.
	 */
	Handler delmyHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				deldialog.dismiss();
				String httpstr = urlclient.getInput();
				String loginkey[] = { "code", "msg","items"};
				String logindata[] = jsonGet.getJSON(httpstr, loginkey);
				// 删除成功
				if (logindata[0].equals("2000")) {
					// Removes the row at the position recorded when the delete was confirmed.
					anpaiAdapter.removeItem(removeId);
					anpaiAdapter.notifyDataSetChanged();
				} else if (logindata[0].equals("3001")) {
					new AlertDialog.Builder(RiChangAnPaiDetailActivity.this)
							.setTitle("提示")
							.setMessage("客户端版本过低，请到设置中升级客户端")
							.setPositiveButton("确定", null).show();
				} else if (logindata[0].startsWith("400")) {
					new AlertDialog.Builder(RiChangAnPaiDetailActivity.this)
							.setTitle("提示")
							.setMessage(logindata[1] + ",请重新登录")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent i = new Intent(
													RiChangAnPaiDetailActivity.this,
													LoginActivity.class);
											i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(i);
										}
									})
							.show();
				} else if (logindata[0].startsWith("500")) {
					new AlertDialog.Builder(RiChangAnPaiDetailActivity.this)
							.setTitle("提示")
							.setMessage("服务器暂停服务，升级维护中")
							.setPositiveButton("确定", null).show();
				} else {
					new AlertDialog.Builder(RiChangAnPaiDetailActivity.this)
							.setTitle("提示").setMessage(logindata[1])
							.setPositiveButton("确定", null).show();
				}
				break;
			case 1:
				Toast.makeText(RiChangAnPaiDetailActivity.this, "数据获取失败。。。",
						Toast.LENGTH_LONG).show();
				deldialog.dismiss();
				break;
			case 2:
				Toast.makeText(RiChangAnPaiDetailActivity.this, "网络不给力。。。",
						Toast.LENGTH_LONG).show();
				deldialog.dismiss();
				break;
			case 3:
				Toast.makeText(RiChangAnPaiDetailActivity.this, "数据获取失败。。。",
						Toast.LENGTH_LONG).show();
				deldialog.dismiss();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Returns to RiChangAnPaiActivity with FLAG_ACTIVITY_REORDER_TO_FRONT, so an existing instance
	 * is brought forward, then finishes this screen; the back key does the same in onKeyDown.
	 */
	public class backclick implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {

			Intent i = new Intent(RiChangAnPaiDetailActivity.this,
					RiChangAnPaiActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);
			RiChangAnPaiDetailActivity.this.finish();
		}

	}

	/**
	 * 日历部分初始化
	 */
	@SuppressWarnings("deprecation")
	private void anpaiInit() {
		riliC = (RelativeLayout) findViewById(R.id.rilicontent);
		clastbtn = (Button) findViewById(R.id.clastbtn);
		calendar_month = (TextView) findViewById(R.id.calendar_month);
		cnextbtn = (Button) findViewById(R.id.cnextbtn);

		StaticData.buttonScale(clastbtn, 88, 80);
		StaticData.buttonScale(cnextbtn, 88, 80);

		WindowManager windowManager = this.getWindowManager();
		@SuppressWarnings("deprecation")
		Display display = windowManager.getDefaultDisplay();

		int screenWidth = display.getWidth();
		// 获取宽度
		Calendar_Width = screenWidth;

		// 设置各日历单元格的宽度
		Cell_Width = Calendar_Width / 7 + 1;

		clastbtn.setOnClickListener(new Pre_MonthOnClickListener());
		cnextbtn.setOnClickListener(new Next_MonthOnClickListener());
		Intent i = getIntent();
		// 选中日期的时间
		time = (Long) i.getSerializableExtra("detailDate");
		// 有日常安排记录的日期
		recordDate = (ArrayList<String>) i.getSerializableExtra("recorddata");
		String selectday = (String) i.getSerializableExtra("selectDate");

		// Each record string such as "2015-03-07" becomes year "2015", month "03", day "07";
		// Integer.valueOf later reads "03" as 3.
		for (int j = 0; j < recordDate.size(); j++) {
			String recordArr[] = recordDate.get(j).split("-");
			HashMap<String, String> datehash = new HashMap<String, String>();
			datehash.put("year", recordArr[0]);
			datehash.put("month", recordArr[1]);
			datehash.put("day", recordArr[2]);
			Calendar_Source.add(datehash);
		}
		// 选中日期的赋值
		datetimemillis = time;
		calSelected.setTimeInMillis(time);
		// Sets calStartDate to the first grid cell of the selected date's month; updateCalendar
		// depends on this.
		calStartDate = getCalendarStartDate();
		// 添加日历表格布局
		riliC.addView(generateCalendarMain());
		// 设置默认日历数字和选择选项
		DateWidgetDayCell daySelected = updateCalendar(true);
		if (daySelected != null) {
			daySelected.requestFocus();
		}

		LinearLayout.LayoutParams Param1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);

		android.widget.ScrollView view = new ScrollView(this);
		// An empty vertical container placed in a ScrollView under the calendar.
		arrange_layout = createLayout(LinearLayout.VERTICAL);
		arrange_layout.setPadding(5, 2, 0, 0);
		riliC.setBackgroundColor(Color.WHITE);

		// startDate uses a Monday-first week from GetStartDate, and calToday is reset to today at
		// midnight.
		startDate = GetStartDate();
		calToday = GetTodayDate();
		endDate = GetEndDate(startDate);

		view.addView(arrange_layout, Param1);
		riliC.addView(view);

		// The date of the first request comes from the "selectDate" extra rather than today.
		datestr = selectday;

	}

	/**
	 * 当天日期
	 * 
	 * @return
	 */
	public Calendar GetTodayDate() {
		// Clears hours, minutes and seconds but not milliseconds.
		Calendar cal_Today = Calendar.getInstance();
		cal_Today.set(Calendar.HOUR_OF_DAY, 0);
		cal_Today.set(Calendar.MINUTE, 0);
		cal_Today.set(Calendar.SECOND, 0);
		cal_Today.setFirstDayOfWeek(Calendar.MONDAY);
		return cal_Today;
	}

	/**
	 * 当前月份日历的起始日期
	 * 
	 * @return
	 */
	public Calendar GetStartDate() {
		// Backs up from the 1st of the current month to the Monday on or before it: DAY_OF_WEEK -
		// 2 is 0 for Monday and -1 for Sunday, which becomes 6. A 1st falling on Thursday (5)
		// gives 3, so the start moves back three days.
		Calendar cal_Now = Calendar.getInstance();
		cal_Now.set(Calendar.DAY_OF_MONTH, 1);
		cal_Now.set(Calendar.HOUR_OF_DAY, 0);
		cal_Now.set(Calendar.MINUTE, 0);
		cal_Now.set(Calendar.SECOND, 0);
		cal_Now.setFirstDayOfWeek(Calendar.MONDAY);
		int iDay = 0;
		iDay = cal_Now.get(java.util.Calendar.DAY_OF_WEEK) - 2;
		if (iDay < 0) {
			iDay = 6;
		}
		cal_Now.add(Calendar.DAY_OF_WEEK, -iDay);

		return cal_Now;

	}

	/**
	 * 41 days after the start gives the last date of a 42-cell grid.
	 */
	public Calendar GetEndDate(Calendar startDate) {
		Calendar now = Calendar.getInstance();
		Calendar endDate = (Calendar) startDate.clone();
		endDate.add(Calendar.DAY_OF_MONTH, 41);
		return endDate;

	}

	/**
	 * Month and day are not zero-padded: 7 March 2015 gives "2015/3/7".
	 */
	protected String GetDateShortString(Calendar date) {
		String returnString;
		returnString = "" + date.get(Calendar.YEAR) + "/";
		// 月份从0开始，所以必须加1
		returnString = returnString + (date.get(Calendar.MONTH) + 1) + "/";
		returnString = returnString + date.get(Calendar.DAY_OF_MONTH);
		return returnString;

	}

	/**
	 * Whole days from returnDate to now after both copies are set to midnight; positive when now
	 * is later. The inputs are cloned, so neither caller's Calendar changes.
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

	private int millisecondsToDays(long intervalMs) {
		// The long division truncates before Math.round sees it, so 1.5 days of milliseconds
		// yields 1; 1000 * 86400 = 86,400,000 fits in an int.
		return (int) Math.round(intervalMs / (1000 * 86400));
	}

	/**
	 * Also zeroes milliseconds, so two dates on the same day compare equal in milliseconds.
	 */
	private void setTimeToMidnight(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	private LinearLayout createLayout(int iOrientation) {
		LinearLayout lay = new LinearLayout(this);
		lay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		lay.setOrientation(iOrientation);
		return lay;
	}

	/**
	 * Seven header cells of Cell_Width, with height scaled from 50 by StaticData.nowscale.
	 */
	private View generateCalendarHeader() {
		LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);
		// 表头高度
		int cH = (int) (50 * StaticData.nowscale);
		DateWidgetDayHeader day = null;
		for (int iDay = 0; iDay < 7; iDay++) {
			day = new DateWidgetDayHeader(this, Cell_Width, cH);
			int iWeekDay = DayStyle.getWeekDay(iDay, iFirstDayOfWeek);
			day.setData(iWeekDay);
			layRow.addView(day);
		}
		return layRow;
	}

	/**
	 * days is cleared first, so one call yields exactly 6 rows of 7, or 42 cells.
	 */
	private View generateCalendarMain() {

		layContent = createLayout(LinearLayout.VERTICAL);
		layContent.setBackgroundColor(Color.WHITE);
		layContent.addView(generateCalendarHeader());
		days.clear();
		for (int iRow = 0; iRow < 6; iRow++) {
			layContent.addView(generateCalendarRow());
		}
		return layContent;
	}

	/**
	 * Each cell gets mOnDayCellClick; that field is initialized during construction, before
	 * onCreate builds the rows, so it is already set here.
	 */
	private View generateCalendarRow() {
		LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);
		layRow.setGravity(Gravity.CENTER);
		DateWidgetDayCell dayCell = null;
		// 日历单元格的高度
		int cH = (int) (70 * StaticData.nowscale);
		// 循环创建一行7个日期单元格的控件
		for (int iDay = 0; iDay < 7; iDay++) {
			dayCell = new DateWidgetDayCell(this, Cell_Width, cH);
			dayCell.setItemClick(mOnDayCellClick);
			days.add(dayCell);
			layRow.addView(dayCell);
		}
		return layRow;
	}

	/**
	 * A calSelected of 0 means nothing is selected, and the grid then starts from the current
	 * month.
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

		UpdateStartDateForMonth();
		return calStartDate;
	}

	/**
	 * 设置当前月份 并显示其中日期 重要
	 */
	private void UpdateStartDateForMonth() {
		// 获取当前显示的月份
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		// Month and year are recorded before calStartDate moves back to the grid start, so they
		// still name the displayed month even if the first cell lies in the previous month.
		iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);
		// 设置日历应该开始显示的日期
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.HOUR_OF_DAY, 0);
		calStartDate.set(Calendar.MINUTE, 0);
		calStartDate.set(Calendar.SECOND, 0);
		// 刷新显示当前月份
		UpdateCurrentMonthDisplay();
		// With the Sunday start, DAY_OF_WEEK - SUNDAY lies in 0..6; a 1st falling on Wednesday (4)
		// gives 3, so the grid starts on the preceding Sunday.
		int iDay = 0;
		int iStartDay = iFirstDayOfWeek;
		if (iStartDay == Calendar.MONDAY) {
			// 获取星期几 西方国家与中国不一致 需用下面的办法调整
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			if (iDay < 0) {
				iDay = 6;
			}
		}
		if (iStartDay == Calendar.SUNDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			if (iDay < 0) {
				iDay = 6;
			}
		}
		// Moves calStartDate back to the first cell of the grid.
		calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);

	}

	/**
	 * 日历的基本显示函数 当其他函数调用的时候会被调用
	 * 
	 * @param isclick
	 *            传给日期单元格的点击状态
	 */
	private DateWidgetDayCell updateCalendar(boolean isclick) {
		DateWidgetDayCell daySelected = null;
		boolean bIsSelection = false;

		// A selection exists only when calSelected is not 0; the month listeners set it to 0 to
		// clear it.
		if (calSelected.getTimeInMillis() != 0) {
			bIsSelection = true;
		}
		int iSelectedYear = calSelected.get(Calendar.YEAR);
		int iSelectedMonth = calSelected.get(Calendar.MONTH);
		int iSelectedDay = calSelected.get(Calendar.DAY_OF_MONTH);
		// 设置当前日历所选月份
		calCalendar.setTimeInMillis(calStartDate.getTimeInMillis());
		// 循环设置6行日历控件的显示信息
		for (int i = 0; i < days.size(); i++) {
			int iYear = calCalendar.get(Calendar.YEAR);
			int iMonth = calCalendar.get(Calendar.MONTH);
			int iDay = calCalendar.get(Calendar.DAY_OF_MONTH);
			int iDayOfWeek = calCalendar.get(Calendar.DAY_OF_WEEK);
			DateWidgetDayCell dayCell = days.get(i);
			boolean bToday = false;
			// 判断是否是今天
			if (calToday.get(Calendar.YEAR) == iYear
					&& calToday.get(Calendar.MONTH) == iMonth
					&& calToday.get(Calendar.DAY_OF_MONTH) == iDay) {
				bToday = true;
			}
			// 是否节假日 周末和公历的1月1日
			boolean bHoliday = false;
			// Saturdays, Sundays and 1 January are marked as holidays.
			if ((iDayOfWeek == Calendar.SATURDAY)
					|| (iDayOfWeek == Calendar.SUNDAY))
				bHoliday = true;
			if ((iMonth == Calendar.JANUARY) && (iDay == 1))
				bHoliday = true;
			// 是否选择状态
			boolean bSelected = false;
			if (bIsSelection && (iSelectedDay == iDay)
					&& (iSelectedMonth == iMonth)
					&& (iSelectedYear == iYear)) {
				bSelected = true;
			}
			// 设置日期单元格此日期是否选中
			dayCell.setSelected(bSelected);
			// 设置是否有记录
			boolean hasRecord = false;

			// Each cell scans every record date; hasRecord ends true if any record matches.
			for (int j = 0; j < Calendar_Source.size(); j++) {
				if (Integer.valueOf(Calendar_Source.get(j).get("year")) == iYear
						&& (Integer.valueOf(Calendar_Source.get(j).get("month")) - 1) == iMonth
						&& Integer.valueOf(Calendar_Source.get(j).get("day")) == iDay) {
					hasRecord = true;
				}
			}
			if (bSelected)
				daySelected = dayCell;
			// The displayed month is passed along with the cell's own month and the isclick flag
			// from the caller.
			dayCell.setData(iYear, iMonth, iDay, bToday, bHoliday,
					iMonthViewCurrentMonth, hasRecord, isclick);
			calCalendar.add(Calendar.DATE, 1);
		}
		// Redraws the grid after all cells are updated.
		layContent.invalidate();
		return daySelected;
	}

	/**
	 * 刷新显示当前月
	 */
	private void UpdateCurrentMonthDisplay() {
		// Adds 1 to the 0-based month: March 2015 shows as "2015年3月".
		String date = calStartDate.get(Calendar.YEAR) + "年"
				+ (calStartDate.get(Calendar.MONTH) + 1) + "月";
		calendar_month.setText(date);
	}

	class Pre_MonthOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			/*
			 * 当我们点击了切换月份按钮 所选定的日期归零 因为不知道用户是要看整个月的信息
			 * 还是仅限于此前点击的某一天的信息 但是月份切换却实实在在的发生了 所以要取消此前的选择日 以让界面不发生混乱
			 */
			calSelected.setTimeInMillis(0);
			// The month moves first and is reverted below if it leaves the allowed range.
			iMonthViewCurrentMonth--;// 当前选择月份减一
			if (iMonthViewCurrentMonth == -1)// 跨年份
			{
				iMonthViewCurrentMonth = 11;
				iMonthViewCurrentYear--;
			}
			// 回到当前月份，显示当天的安排
			if (iMonthViewCurrentYear * 12 + iMonthViewCurrentMonth == nowMonth) {
				calStartDate.set(Calendar.DAY_OF_MONTH, 1);
				calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
				calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);

				UpdateStartDateForMonth();
				startDate = (Calendar) calStartDate.clone();
				endDate = GetEndDate(startDate);
				updateCalendar(true);

				datestr = nowstr;
				datetimemillis = System.currentTimeMillis();

				if (listItem != null) {
					listItem.clear();
				}
				dialog = ProgressDialog.show(RiChangAnPaiDetailActivity.this,
						"", "Loading. Please wait...", true);
				listItem = new ArrayList<HashMap<String, Object>>();
				// 调服务获取日常安排数据
				getDayDetailData();

			} else if (iMonthViewCurrentYear * 12 + iMonthViewCurrentMonth < nowMonth - 1) {
				iMonthViewCurrentMonth++;
				if (iMonthViewCurrentMonth == 12) {
					iMonthViewCurrentMonth = 0;
					iMonthViewCurrentYear++;
				}
				Toast.makeText(RiChangAnPaiDetailActivity.this, "已经是最前啦~",
						Toast.LENGTH_LONG).show();
			} else {

				// Any other month in range selects its 1st and requests that date.
				calStartDate.set(Calendar.DAY_OF_MONTH, 1);
				calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
				calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
				// 将当前所选定的日期改成为这个月的一号
				calSelected.setTimeInMillis(calStartDate.getTimeInMillis());
				datetimemillis = calSelected.getTimeInMillis();
				// 重新设置日期
				UpdateStartDateForMonth();
				startDate = (Calendar) calStartDate.clone();
				endDate = GetEndDate(startDate);
				updateCalendar(true);

				// Pads single-digit months: month index 2 gives "2015-03-01", index 9 gives
				// "2015-10-01".
				if (iMonthViewCurrentMonth + 1 <= 9) {
					datestr = iMonthViewCurrentYear + "-" + "0"
							+ String.valueOf(iMonthViewCurrentMonth + 1)
							+ "-01";
				} else {
					datestr = iMonthViewCurrentYear + "-"
							+ String.valueOf(iMonthViewCurrentMonth + 1)
							+ "-01";

				}

				if (listItem != null) {
					listItem.clear();
				}
				dialog = ProgressDialog.show(RiChangAnPaiDetailActivity.this,
						"", "Loading. Please wait...", true);
				listItem = new ArrayList<HashMap<String, Object>>();
				// 调服务获取日常安排数据
				getDayDetailData();

			}
		}
	}

	/**
	 * 下月点击事件
	 * 
	 */
	class Next_MonthOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			/*
			 * 当我们点击了切换月份按钮 所选定的日期归零 因为不知道用户是要看整个月的信息
			 * 还是仅限于此前点击的某一天的信息 但是月份切换却实实在在的发生了 所以要取消此前的选择日 以让界面不发生混乱
			 */
			calSelected.setTimeInMillis(0);
			// Mirrors the previous-month listener with the upper limit nowMonth + 1.
			iMonthViewCurrentMonth++;// 当前选择月份加一
			if (iMonthViewCurrentMonth == 12)// 跨年份
			{
				iMonthViewCurrentMonth = 0;
				iMonthViewCurrentYear++;
			}

			// 如果点击的是当前时间的月份，则显示当天的安排
			if (iMonthViewCurrentYear * 12 + iMonthViewCurrentMonth == nowMonth) {
				calStartDate.set(Calendar.DAY_OF_MONTH, 1);
				calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
				calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);

				UpdateStartDateForMonth();
				startDate = (Calendar) calStartDate.clone();
				endDate = GetEndDate(startDate);
				updateCalendar(true);

				datestr = nowstr;
				datetimemillis = System.currentTimeMillis();

				if (listItem != null) {
					listItem.clear();
				}
				// 模块数据加载等待
				dialog = ProgressDialog.show(RiChangAnPaiDetailActivity.this,
						"", "Loading. Please wait...", true);
				listItem = new ArrayList<HashMap<String, Object>>();
				// 调服务获取日常安排数据
				getDayDetailData();

			} else if (iMonthViewCurrentYear * 12 + iMonthViewCurrentMonth > nowMonth + 1) {
				iMonthViewCurrentMonth--;
				if (iMonthViewCurrentMonth == -1) {
					iMonthViewCurrentMonth = 11;
					iMonthViewCurrentYear--;
				}
				Toast.makeText(RiChangAnPaiDetailActivity.this, "已经是最后啦~",
						Toast.LENGTH_LONG).show();
			} else {

				calStartDate.set(Calendar.DAY_OF_MONTH, 1);
				calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
				calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
				// 将当前所选定的日期改成为这个月的一号
				calSelected.setTimeInMillis(calStartDate.getTimeInMillis());
				datetimemillis = calSelected.getTimeInMillis();
				// 重新设置日期
				UpdateStartDateForMonth();
				startDate = (Calendar) calStartDate.clone();
				endDate = GetEndDate(startDate);
				updateCalendar(true);
				if (iMonthViewCurrentMonth + 1 <= 9) {
					datestr = iMonthViewCurrentYear + "-" + "0"
							+ String.valueOf(iMonthViewCurrentMonth + 1)
							+ "-01";
				} else {
					datestr = iMonthViewCurrentYear + "-"
							+ String.valueOf(iMonthViewCurrentMonth + 1)
							+ "-01";

				}

				if (listItem != null) {
					listItem.clear();
				}
				dialog = ProgressDialog.show(RiChangAnPaiDetailActivity.this,
						"", "Loading. Please wait...", true);
				listItem = new ArrayList<HashMap<String, Object>>();
				// 调服务获取日常安排数据
				getDayDetailData();

			}
		}
	}

	// 每一天被点击时，记录被选中的状态
	private DateWidgetDayCell.OnItemClick mOnDayCellClick = new DateWidgetDayCell.OnItemClick() {
		// Selecting a day updates calSelected, redraws the grid with isclick false and fetches
		// that day's entries.
		public void OnClick(DateWidgetDayCell item) {
			calSelected.setTimeInMillis(item.getDate().getTimeInMillis());
			int indexDay = GetNumFromDate(calSelected, startDate);
			item.setSelected(true);
			updateCalendar(false);
			datetimemillis = item.getDate().getTimeInMillis();
			// Built from the cell's year, month and day getters joined by "-".
			datestr = item.getYear() + "-" + item.getMonth() + "-"
					+ item.getDay();
			
			// 模块数据加载等待
			if (listItem != null) {
				listItem.clear();
			}
			dialog = ProgressDialog.show(RiChangAnPaiDetailActivity.this, "",
					"Loading. Please wait...", true);
			listItem = new ArrayList<HashMap<String, Object>>();
			// 调服务获取日常安排数据
			getDayDetailData();

		}
	};

	/**
	 * Today is always allowed even though its instant may be earlier than now; other dates must
	 * lie after the current time.
	 */
	public class addclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (datestr.equals(nowstr)) {
				Intent i = new Intent(RiChangAnPaiDetailActivity.this,
						AddAnPaiActivity.class);
				i.putExtra("selectdate", datestr);
				// The add screen's result comes back through onActivityResult with request code
				// ADD.
				startActivityForResult(i, ADD);
			} else {
				if (datetimemillis < System.currentTimeMillis()) {
					Toast.makeText(RiChangAnPaiDetailActivity.this,
							"只能选择当天及之后的日期进行日常安排添加!", Toast.LENGTH_LONG).show();
				} else {
					Intent i = new Intent(RiChangAnPaiDetailActivity.this,
							AddAnPaiActivity.class);
					i.putExtra("selectdate", datestr);
					startActivityForResult(i, ADD);
				}
			}
		}

	}

	/**
	 * Request code for the add screen, matched in onActivityResult.
	 */
	private final int ADD = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ADD:
			datestr = (String) data.getSerializableExtra("selectdate");

			// 模块数据加载等待
			if (listItem != null) {
				listItem.clear();
			}
			dialog = ProgressDialog.show(RiChangAnPaiDetailActivity.this, "",
					"Loading. Please wait...", true);
			listItem = new ArrayList<HashMap<String, Object>>();
			// 调服务获取日常安排数据
			getDayDetailData();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press without repeat leaves the same way as backclick; every key returns false,
		// reporting it as not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent i = new Intent(RiChangAnPaiDetailActivity.this,
					RiChangAnPaiActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);
			RiChangAnPaiDetailActivity.this.finish();

		}
		return false;
	}

}
