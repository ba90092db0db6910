/*
 * Shows a vertically scrolling calendar of three consecutive months inside a left-slider layout,
 * marks days that have records fetched from the server, and opens a detail screen for a tapped
 * day. onCreate wires the title bar and side menu, then initRiLi builds the grids and starts
 * getAnpaiData on a background thread, whose result reaches myHandler on the main thread.
 * initLastMonth and initNextMonth step the shared iMonthViewCurrentMonth/iMonthViewCurrentYear
 * cursor and calStartDate, then generateCalendarMain and updateCalendar build and fill a 42-cell
 * grid. The handler and the day-click listener rebuild all three months starting from
 * lastMonth/lastYear.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.briralin.ecloud.R;

import com.drarovan.sliderUI.DateScrollWidgetCell;
import com.drarovan.sliderUI.DateWidgetDayHeader;
import com.drarovan.sliderUI.DayStyle;
import com.drarovan.sliderUI.LeftSliderLayout;
import com.drarovan.staticData.StaticData;
import com.drarovan.urlget.GetUrLClient;
import com.drarovan.urlget.Json;
import com.drarovan.urlget.UrlVO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

public class RiChangAnPaiActivity extends Activity{
	private LinearLayout dateitem;
	private RelativeLayout dateitemcontent;
	private TextView datetitleTxt;
	
	private TextView gonggaoNumTxt;
	private TextView shenpiNumTxt;
	private LayoutInflater inflater;
	//左侧菜单栏
	private LeftSliderLayout leftSliderLayout;
	private RelativeLayout leftSlidermain;
	private RelativeLayout leftbarcontent;
	private LinearLayout leftpersonbtn;
	private LinearLayout leftgonggaobtn;
	private LinearLayout leftjilubtn;
	private LinearLayout leftanpaibtn;
	private LinearLayout leftrichangbtn;
	private LinearLayout leftkaoqingbtn;
	private LinearLayout leftqingjiabtn;
	private LinearLayout lefttongxunbtn;
	private LinearLayout leftshenpibtn;
	private LinearLayout leftsetbtn;
	private ImageView leftperson;
	private ImageView leftgonggaoimg;
	private ImageView leftjiluimg;
	private ImageView leftanpaiimg;
	private ImageView leftrichangimg;
	private ImageView leftkaoqingimg;
	private ImageView leftqingjiaimg;
	private ImageView lefttongxunimg;
	private ImageView leftshenpiimg;
	private ImageView leftsetimg;
	private TextView leftphoneTxt;
	private TextView leftanpaiTxt;
	
	
	
	private Button refreshbtn,leftbtn;
	private RelativeLayout titlebgcontent;
	private TextView titleT;
	
	//内容区域
	
	private LinearLayout riliaddcontent;
	private LinearLayout richangweekcontent;
	private ScrollView scrollView1;
	

	//日历控件定义
	public static Calendar calStartDate = Calendar.getInstance();// 当前显示的日历
	/**
	 * Calendar_Width is the screen width minus 30*nowscale, and Cell_Width is a seventh of that
	 * plus one; both are set in initRiLi before any cell is built.
	 */
	private int Calendar_Width = 0;
	private int Cell_Width = 0;
	/**
	 * Holds the cells of the month grid built most recently. generateCalendarMain clears it, so
	 * updateCalendar always fills the grid that was just created (6 rows of 7 cells).
	 */
	private ArrayList<DateScrollWidgetCell> days = new ArrayList<DateScrollWidgetCell>();// 天
	/**
	 * Record dates parsed from the server reply, one map per date, with a 1-based "month".
	 * updateCalendar scans the whole list for every cell to decide hasRecord.
	 */
	ArrayList<HashMap<String, String>> Calendar_Source = new ArrayList<HashMap<String, String>>(); 
	LinearLayout arrange_layout = null;//日历
	private LinearLayout layContent = null;
	
	private Calendar calToday = Calendar.getInstance();// 今日
	private Calendar calCalendar = Calendar.getInstance();// 日历

	private Calendar calSelected = Calendar.getInstance();// 选择的日期
	/**
	 * Cursor month (0-based) and year. initLastMonth and initNextMonth step them by one before
	 * building a grid, and UpdateStartDateForMonth then resets them from calStartDate.
	 */
	private int iMonthViewCurrentMonth = 0; // 当前视图月
	private int iMonthViewCurrentYear = 0; // 当前视图年
	private int iFirstDayOfWeek = Calendar.SUNDAY;
	Calendar startDate = null;
	Calendar endDate = null;
	private String type;
	/**
	 * Last tapped day as "year/month/day"; while it is empty, no cell is drawn selected.
	 */
	private String riqistr = "";
	/**
	 * Assigned by the background thread in getAnpaiData; myHandler reads its response body after
	 * that thread's message arrives.
	 */
	private GetUrLClient urlclient;
	//请求数据-记录数据
	private Json jsonGet = new Json();
	private ArrayList<String> recordDate;
	private ProgressDialog dialog = null;// 加载时弹出的等待框
	// 更新主线程
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dialog.dismiss();
				String httpstr = urlclient.getInput();
				String[] loginkey = { "code", "msg", "items" };
				String[] logindata;
				// The reply is split into code, msg and items; code "2000" takes the success path,
				// and any other code selects one of the alerts below.
				logindata = jsonGet.getJSON(httpstr, loginkey);
				if (logindata[0].equals("2000")) {
					recordDate = jsonGet.getJSONList(logindata[2],"items");
					Calendar_Source.clear();
					for (int i = 0; i < recordDate.size(); i++) {
					// Each item must split on "-" into at least three parts, read as year, month
					// and day; an item with fewer parts throws here.
					String[] recordArr = recordDate.get(i).split("-");
					   HashMap<String, String> datehash = new HashMap<String, String>();
					   datehash.put("year", recordArr[0]);
					   datehash.put("month",recordArr[1]);
					   datehash.put("day", recordArr[2]);
					   Calendar_Source.add(datehash);
				    }
					// Rebuilds the grids so the hasRecord marks appear. Setting the cursor to
					// lastMonth+1 lets initLastMonth step back to lastMonth, and the two
					// initNextMonth calls give the following two months. For example, lastMonth 11
					// gives 12 here, which initLastMonth decrements back to 11 without wrapping.
					iMonthViewCurrentMonth = lastMonth + 1;
					iMonthViewCurrentYear = lastYear;
					riliaddcontent.removeAllViews();
					riliaddcontent.addView(initLastMonth(true));
					riliaddcontent.addView(initNextMonth(false));
					riliaddcontent.addView(initNextMonth(true));
					// This scrolls to six cell rows of 70*nowscale plus 10*nowscale per row down.
					// At nowscale 1 that is 420 + 60 = 480 px.
					scrollView1.smoothScrollTo(0, (int)(70*StaticData.nowscale * 6 + (10*StaticData.nowscale*6)));
				} else {
					// Code 3001 asks for a client upgrade. Codes starting with 400 send the user
					// back to LoginActivity with FLAG_ACTIVITY_CLEAR_TOP. Codes starting with 500
					// report maintenance. Any other code shows the server's msg.
					if (logindata[0].equals("3001")) {
						new AlertDialog.Builder(RiChangAnPaiActivity.this).setTitle("提示").setMessage("客户端版本过低，请到设置中升级客户端").setPositiveButton("确定", null).show();
					} else if (logindata[0].startsWith("400")) {
						new AlertDialog.Builder(RiChangAnPaiActivity.this).setTitle("提示").setMessage(logindata[1]+",请重新登录").setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent i = new Intent(RiChangAnPaiActivity.this,LoginActivity.class);
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(i);
							}
						}).show();
					} else if (logindata[0].startsWith("500")) {
						new AlertDialog.Builder(RiChangAnPaiActivity.this).setTitle("提示").setMessage("服务器暂停服务，升级维护中").setPositiveButton("确定", null).show();
					} else {
						new AlertDialog.Builder(RiChangAnPaiActivity.this).setTitle("提示").setMessage(logindata[1]).setPositiveButton("确定", null).show();
					}
				}
				break;
			case 1:
				Toast.makeText(RiChangAnPaiActivity.this,"数据获取失败。。。",Toast.LENGTH_LONG).show();
				dialog.dismiss();
				break;
			case 2:
				Toast.makeText(RiChangAnPaiActivity.this,"网络不给力。。。",Toast.LENGTH_LONG).show();
				dialog.dismiss();
				break;
			case 3:
				Toast.makeText(RiChangAnPaiActivity.this,"数据获取失败。。。",Toast.LENGTH_LONG).show();
				dialog.dismiss();
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}
	};
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ri_chang_an_pai);
		inflater = LayoutInflater.from(this);
		// The title bar is inflated on its own and attached to leftbarcontent further down.
		titlebgcontent = (RelativeLayout)inflater.inflate(R.layout.base_bar_style, null);
		//左侧栏
		leftSliderLayout = (LeftSliderLayout) findViewById(R.id.main_slider_layout);
		leftSlidermain = (RelativeLayout) findViewById(R.id.main_slider_main);
		leftbarcontent = (RelativeLayout) leftSlidermain.findViewById(R.id.anpaibarcontent);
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
		shenpiNumTxt  = (TextView) findViewById(R.id.shenpiNumTxt);
		// Each unread badge is hidden when its count string is "0"; otherwise it shows the count.
		if(StaticData.unreadGong.equals("0")){
			gonggaoNumTxt.setVisibility(View.GONE);
		}else{
			gonggaoNumTxt.setText(StaticData.unreadGong);
		}
		if(StaticData.unreadShe.equals("0")){
			shenpiNumTxt.setVisibility(View.GONE);
		}else{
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
		leftanpaiTxt = (TextView) findViewById(R.id.leftanpaiTxt);
		
		// Highlights this screen's entry in the side menu.
		leftanpaiimg.setImageResource(R.drawable.leftanpaibtn);
		leftanpaiTxt.setTextColor(Color.WHITE);
		leftphoneTxt.setText(UrlVO.personName);
		
		
		// Each padding is a base value times StaticData.nowscale; at nowscale 1.5, 86 becomes 129
		// px.
		leftpersonbtn.setPadding((int)(70*StaticData.nowscale),(int)(30*StaticData.nowscale),0,(int)(30*StaticData.nowscale));
		leftperson.setPadding(0, 0, (int)(30*StaticData.nowscale), 0);
		leftgonggaoimg.setPadding((int)(86*StaticData.nowscale), 0, (int)(34*StaticData.nowscale), 0);
		leftjiluimg.setPadding((int)(86*StaticData.nowscale), 0, (int)(35*StaticData.nowscale), 0);
		leftanpaiimg.setPadding((int)(86*StaticData.nowscale), 0, (int)(34*StaticData.nowscale), 0);
		leftrichangimg.setPadding((int)(86*StaticData.nowscale), 0, (int)(34*StaticData.nowscale), 0);
		leftkaoqingimg.setPadding((int)(86*StaticData.nowscale), 0, (int)(34*StaticData.nowscale), 0);
		leftqingjiaimg.setPadding((int)(86*StaticData.nowscale), 0, (int)(40*StaticData.nowscale), 0);
		leftshenpiimg.setPadding((int)(86*StaticData.nowscale), 0, (int)(38*StaticData.nowscale), 0);
		lefttongxunimg.setPadding((int)(86*StaticData.nowscale), 0, (int)(30*StaticData.nowscale), 0);
		leftsetimg.setPadding((int)(86*StaticData.nowscale), 0, (int)(32*StaticData.nowscale), 0);
		
		
		//        标题栏
    	        titleT = (TextView)titlebgcontent.findViewById(R.id.bartitle);
    	        titleT.setText("日常安排");
    	       
    	        leftbtn = (Button)titlebgcontent.findViewById(R.id.barbackbtn);
    	        refreshbtn = (Button)titlebgcontent.findViewById(R.id.barrefreshbtn);
    	        refreshbtn.setVisibility(View.VISIBLE);
    	        
    	        leftbtn.setBackgroundResource(R.drawable.left_btn);
    	       
    	        leftbarcontent.addView(titlebgcontent);
	        StaticData.buttonScale(leftbtn, 88, 80);
	        StaticData.buttonScale(refreshbtn, 88, 80);
	        StaticData.relativeLayoutScale(titlebgcontent, 88, 0);
	        leftbtn.setOnClickListener(new leftclick());
	        refreshbtn.setOnClickListener(new refreshclick());
	        
	        //左侧栏
	        leftgonggaobtn.setOnClickListener(new leftgonggaoclick());
	        leftjilubtn.setOnClickListener(new leftjiluclick());
	        leftsetbtn.setOnClickListener(new leftsetclick());
	        leftqingjiabtn.setOnClickListener(new leftqingjiaclick());
	        leftshenpibtn.setOnClickListener(new leftshenpiclick());
	        leftrichangbtn.setOnClickListener(new leftrichangbtnclick());
	        lefttongxunbtn.setOnClickListener(new lefttongxunclick());
	        leftkaoqingbtn.setOnClickListener(new leftkaoqingclick());
	        
	        // These containers must be found before initRiLi runs, because it adds the week header
	        // and the month grids to them.
	        riliaddcontent = (LinearLayout) leftSlidermain.findViewById(R.id.riliaddcontent);
	        richangweekcontent = (LinearLayout) leftSlidermain.findViewById(R.id.weekcontent);
	        scrollView1 = (ScrollView) leftSlidermain.findViewById(R.id.scrollView1);


	     //执行初始化日历
	        initRiLi();
	    
		
	}

	
	
	
	// 初始化日历
	private void initRiLi() {
		// Example: a 720 px screen at nowscale 1 gives Calendar_Width 690 and Cell_Width 690/7+1 =
		// 99, so seven cells span 693 px.
		WindowManager windowmanager = getWindowManager();
		Display display = windowmanager.getDefaultDisplay();
		int screenWidth = display.getWidth();// 获取屏幕分辨率宽度
		Calendar_Width = screenWidth-(int)(30*StaticData.nowscale);	
		Cell_Width = (Calendar_Width / 7)+1;
		
		// This inflated item only gives getCalendarStartDate a title view to write to; it is not
		// added to riliaddcontent here.
		dateitem = (LinearLayout) inflater.inflate(R.layout.date_scroll_styel, null);
		datetitleTxt = (TextView) dateitem.findViewById(R.id.datetitleTxt);
		
		// Sets the cursor to today's month. The first initLastMonth then steps it back one, so the
		// three grids show the previous, current and next month.
		calStartDate = getCalendarStartDate(datetitleTxt);
		richangweekcontent.addView(generateCalendarHeader());
		riliaddcontent.addView(initLastMonth(true));
		riliaddcontent.addView(initNextMonth(false));
		riliaddcontent.addView(initNextMonth(true));
		
		//请求数据
		dialog = ProgressDialog.show(RiChangAnPaiActivity.this, "", "Loading. Please wait...",true);
		recordDate = new ArrayList<String>();
		getAnpaiData();
		
	}
	//请求日常安排数据
	private void getAnpaiData(){
		// The network call runs off the main thread, and the outcome is handed back through
		// myHandler.
		new Thread() {
			public void run() {
				Message msg = myHandler.obtainMessage();
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					urlclient = new GetUrLClient();
					// Sends an empty parameter list along with UrlVO.phone and UrlVO.tokenid; the
					// returned status string chooses msg.what.
					String type = urlclient.getCloudData(UrlVO.lookmyrichangnurl,  params, UrlVO.phone,UrlVO.tokenid);
					if (type.equals("success"))
						msg.what = 0;
					else if (type.equals("failed"))
						msg.what = 1;
					else if (type.equals("error"))
						msg.what = 2;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 3;
				}
				myHandler.sendMessage(msg);
			}
		}.start();
		
	}
	
	/**
	 * Steps the cursor back one month, wrapping month -1 to 11 and decrementing the year. It then
	 * inflates a titled month item and fills a fresh grid. Resetting calSelected to 0 leaves
	 * riqistr as the only source of selection in updateCalendar.
	 */
	private LinearLayout initLastMonth(boolean isclick) {
		dateitem = (LinearLayout) inflater.inflate(R.layout.date_scroll_styel, null);
		datetitleTxt = (TextView) dateitem.findViewById(R.id.datetitleTxt);
		dateitemcontent = (RelativeLayout) dateitem.findViewById(R.id.dateitemcontent);
		calSelected.setTimeInMillis(0);
		this.iMonthViewCurrentMonth= iMonthViewCurrentMonth - 1;
		if (iMonthViewCurrentMonth == -1) {
			iMonthViewCurrentMonth = 11;
			iMonthViewCurrentYear--;
		}
		
		// Day, month and year are all replaced, so calStartDate becomes the 1st of the cursor
		// month no matter which grid-start day it held before.
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
		calStartDate.set(Calendar.HOUR_OF_DAY, 0);
		dateitemcontent.addView(generateCalendarMain());
		
		// Moves calStartDate back to the week start on or before the 1st, which updateCalendar
		// uses as the first cell's date, and writes the month title.
		UpdateStartDateForMonth(datetitleTxt);
	
		// isclick is passed to every cell of this grid through setData.
		updateCalendar(isclick);
		
		return dateitem;
	}

	/**
	 * Mirror of initLastMonth, going forward: month 11 wraps to 0 and the year goes up by one.
	 */
	private LinearLayout initNextMonth(boolean isclick) {
		dateitem = (LinearLayout) inflater.inflate(R.layout.date_scroll_styel, null);
		datetitleTxt = (TextView) dateitem.findViewById(R.id.datetitleTxt);
		dateitemcontent = (RelativeLayout) dateitem.findViewById(R.id.dateitemcontent);
		calSelected.setTimeInMillis(0);
		this.iMonthViewCurrentMonth = iMonthViewCurrentMonth + 1;
		if (iMonthViewCurrentMonth == 12) {
			iMonthViewCurrentMonth = 0;
			iMonthViewCurrentYear++;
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
	 * @Description 更新日历
	 * @Return 选中的日期格子
	 */
	private DateScrollWidgetCell updateCalendar(boolean isclick) {
		// Walks calCalendar one day per cell from calStartDate. For each cell it works out whether
		// the day is today, a weekend or January 1st, the tapped day, or a day with a record, and
		// passes these flags to the cell. Returns the selected cell, or null when none matches.
		DateScrollWidgetCell daySelected = null;
		boolean bSelected = false;
		final boolean isSelection = (calSelected.getTimeInMillis() != 0);
		final int iSelectedYear = calSelected.get(Calendar.YEAR);
		final int iSelectedMonth = calSelected.get(Calendar.MONTH);
		final int iSelectedDay = calSelected.get(Calendar.DAY_OF_MONTH);

		calCalendar.setTimeInMillis(calStartDate.getTimeInMillis());
		for (int i = 0; i < days.size(); i++) {
			final int iYear = calCalendar.get(Calendar.YEAR);
			final int iMonth = calCalendar.get(Calendar.MONTH);
			final int iDay = calCalendar.get(Calendar.DAY_OF_MONTH);
			final int iDayOfWeek = calCalendar.get(Calendar.DAY_OF_WEEK);
			final DateScrollWidgetCell dayCell = days.get(i);
			// 判断是否是今日
			boolean bToday = false;
			if (calToday.get(Calendar.YEAR) == iYear)
				if (calToday.get(Calendar.MONTH) == iMonth) 
					if (calToday.get(Calendar.DAY_OF_MONTH) == iDay) 
						bToday = true;
			// 判断是否周末
			boolean bHoliday = false;
			if (((iDayOfWeek == Calendar.SATURDAY) || (iDayOfWeek == Calendar.SUNDAY)))
				bHoliday = true;
			// January 1st gets the same holiday flag as weekends.
			if(iMonth == 0&&iDay == 1)
				bHoliday = true;
			bSelected = false;
			
			if(riqistr.equals("")){
				bSelected = false;
			}else{
				// The middle field of riqistr is compared with iMonth+1, so it is read as 1-based,
				// while Calendar months are 0-based.
				String[] riqiarr = riqistr.split("/");
				if(Integer.valueOf(riqiarr[2]) == iDay && (Integer.valueOf(riqiarr[1]) == iMonth+1) && Integer.valueOf(riqiarr[0]) == iYear){
					bSelected = true;
				}
			}
			dayCell.setSelected(bSelected);
			boolean hasRecord = false;
			// Every record is checked for every cell; "month" is 1-based, hence the -1, so record
			// month "3" matches iMonth 2.
			for(int j = 0;j <Calendar_Source.size();j++){
				if(((Integer.valueOf(Calendar_Source.get(j).get("year")) == iYear))){
					if(((Integer.valueOf(Calendar_Source.get(j).get("month"))-1 == iMonth ) && (Integer.valueOf(Calendar_Source.get(j).get("day")) == iDay))){
						hasRecord = true;
					}
					
				}
				
				
			}
			if (bSelected)
				daySelected = dayCell;
			// At this point iMonthViewCurrentMonth is this grid's own month, as set by
			// UpdateStartDateForMonth.
			dayCell.setData(iYear, iMonth, iDay, bToday, bHoliday,
					iMonthViewCurrentMonth, hasRecord,isclick);

			calCalendar.add(Calendar.DATE, 1);
		}
		// layContent is the grid that generateCalendarMain built just before.
		layContent.invalidate();
		return daySelected;
	}

	/**
	 * Replaces layContent and clears days, so updateCalendar touches only the newest grid. Six
	 * rows of seven always fit a month: at most 6 leading days plus 31 days is 37 cells.
	 */
	private View generateCalendarMain() {
		layContent = createLayout(LinearLayout.VERTICAL);
		layContent.setBackgroundColor(Color.WHITE);
		
		days.clear();
		for (int iRow = 0; iRow < 6; iRow++) {
			layContent.addView(generateCalendarRow());
		}

		return layContent;
	}

	private View generateCalendarRow() {
		LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);
		layRow.setGravity(Gravity.CENTER);
		for (int iDay = 0; iDay < 7; iDay++) {
			// Cells are Cell_Width wide and 70*nowscale high. clicknum counts every cell ever
			// created and is never reset, so the first cell, built in initRiLi's first
			// initLastMonth, fixes lastMonth and lastYear for every later rebuild.
			DateScrollWidgetCell dayCell = new DateScrollWidgetCell(this,Cell_Width,(int)(70*StaticData.nowscale));
			if(clicknum == 0){
				lastMonth = iMonthViewCurrentMonth;
				lastYear = iMonthViewCurrentYear;
			}else if(clicknum == 1){
				nowMonth = iMonthViewCurrentMonth;
			}else{
				nextMonth = iMonthViewCurrentMonth;
			}
			clicknum++;
			
			dayCell.setItemClick(mOnDayCellClick);
			days.add(dayCell);
			layRow.addView(dayCell);

		}
		return layRow;
	}

	private View generateCalendarHeader() {
		LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);
		for (int iDay = 0; iDay < 7; iDay++) {
			DateWidgetDayHeader day = new DateWidgetDayHeader(this,Cell_Width,(int)(50*StaticData.nowscale));
			// Header labels start from iFirstDayOfWeek through DayStyle.getWeekDay and are
			// 50*nowscale high.
			final int iWeekDay = DayStyle.getWeekDay(iDay, iFirstDayOfWeek);
			day.setData(iWeekDay);
			layRow.addView(day);
		}
		return layRow;
	}

	private LinearLayout createLayout(int iOrientation) {
		final LinearLayout lay = new LinearLayout(this);
		lay.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		lay.setOrientation(iOrientation);

		return lay;
	}

	/**
	 * Sets calToday to now, and calStartDate to now or to calSelected when that is non-zero.
	 * calSelected starts as Calendar.getInstance(), so at startup both branches give about the
	 * current time.
	 */
	private Calendar getCalendarStartDate(TextView datetitleTxt) {
		calToday.setTimeInMillis(System.currentTimeMillis());
		calToday.setFirstDayOfWeek(iFirstDayOfWeek);

		if (calSelected.getTimeInMillis() == 0) {
			calStartDate.setTimeInMillis(System.currentTimeMillis());
			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		} else {
			calStartDate.setTimeInMillis(calSelected.getTimeInMillis());
			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		}

		UpdateStartDateForMonth(datetitleTxt);

		return calStartDate;
	}

	// 选择给定月的第一天
	private void UpdateStartDateForMonth(TextView datetitleTxt) {
		
		
		// Month and year are read before the shift below, because after moving back to the week
		// start, calStartDate can lie in the previous month.
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);
		
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.HOUR_OF_DAY, 0);
		calStartDate.set(Calendar.MINUTE, 0);
		calStartDate.set(Calendar.SECOND, 0);

		UpdateCurrentMonthDisplay(datetitleTxt);
		// 获取月的第一天
		int iDay = 0;
		// Example with Sunday first: a month starting on a Wednesday (DAY_OF_WEEK 4) gives iDay 3,
		// so the grid starts three days earlier, on Sunday. With Monday first, a Sunday 1st gives
		// -1, which is mapped to 6.
		int iStartDay = iFirstDayOfWeek;
		if (iStartDay == Calendar.MONDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			if (iDay < 0)
				iDay = 6;
		}
		if (iStartDay == Calendar.SUNDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			if (iDay < 0)
				iDay = 6;
		}
		calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
		
		
	}

	private void UpdateCurrentMonthDisplay(TextView datetitleTxt) {
		final int iYear = calStartDate.get(Calendar.YEAR);
		final int iMonth = calStartDate.get(Calendar.MONTH);
		// The title is the year, "年", the 1-based month and "月".
		String date = iYear + "年" + (iMonth + 1) + "月";
		
		datetitleTxt.setText(date);
	}

	/**
	 * Listener calendar item click
	 */
	private DateScrollWidgetCell.OnItemClick mOnDayCellClick = new DateScrollWidgetCell.OnItemClick() {
		// Stores the tapped day in riqistr and rebuilds the three months from lastMonth/lastYear
		// so the selection is drawn. It then resets the back-press counter and opens
		// RiChangAnPaiDetailActivity, passing the day's time in millis, the fetched record list
		// and the date as "y-m-d".
		public void OnClick(DateScrollWidgetCell item) {
			riqistr = item.getYear()+"/"+item.getMonth()+"/"+item.getDay();
			iMonthViewCurrentMonth = lastMonth+1;
			iMonthViewCurrentYear = lastYear;
			riliaddcontent.removeAllViews();
			riliaddcontent.addView(initLastMonth(true));
			riliaddcontent.addView(initNextMonth(false));
			riliaddcontent.addView(initNextMonth(true));
			isout = 0;
			Intent i = new Intent(RiChangAnPaiActivity.this,RiChangAnPaiDetailActivity.class);
			i.putExtra("detailDate", item.getDate().getTimeInMillis());
			i.putExtra("recorddata", recordDate);
			i.putExtra("selectDate", item.getYear()+"-"+item.getMonth()+"-"+item.getDay());
			startActivity(i);
		}
	};

	
	
	
	
	
	
	
	

	/**
	 * Running count of cells created, used by generateCalendarRow.
	 */
	private int clicknum =0;
	//当前显示的月份，上一个和下一个
	private int nowMonth = 0;
	/**
	 * Month and year of the first grid ever built; every rebuild starts from them.
	 */
	private int lastMonth = 0;
	private int lastYear = 0;
	private int nextMonth = 0;
	//左按钮点击事件
	public class leftclick implements OnClickListener{
		public void onClick(View v) {
			// Slides the side menu open.
			leftSliderLayout.open();			
		}
	}
	//左侧栏按钮点击效果
	public class leftgonggaoclick implements OnClickListener{
		public void onClick(View v) {
			isout = 0;
			Intent i = new Intent(RiChangAnPaiActivity.this,HomeActivity.class);
			startActivity(i);
			finish();			
		}
	}
	public class leftjiluclick implements OnClickListener{
		public void onClick(View v) {
			isout = 0;
			Intent i = new Intent(RiChangAnPaiActivity.this,JiLuActivity.class);
			startActivity(i);
			finish();			
		}
	}
	public class leftkaoqingclick implements OnClickListener{
		public void onClick(View v) {
			isout = 0;
			Intent i = new Intent(RiChangAnPaiActivity.this,KaoQingActivity.class);
			startActivity(i);
			finish();			
		}
	}
	public class leftqingjiaclick implements OnClickListener{
		public void onClick(View v) {
			isout = 0;
			Intent i = new Intent(RiChangAnPaiActivity.this,QingJiaActivity.class);
			startActivity(i);
			finish();			
		}
	}
	public class leftrichangbtnclick implements OnClickListener{
		public void onClick(View v) {
			isout = 0;
			Intent i = new Intent(RiChangAnPaiActivity.this,RiChangKaoQingActivity.class);
			startActivity(i);
			finish();			
		}
	}
	public class leftsetclick implements OnClickListener{
		public void onClick(View v) {
			isout = 0;
			Intent i = new Intent(RiChangAnPaiActivity.this,SetActivity.class);
			startActivity(i);
			finish();			
		}
	}
	public class leftshenpiclick implements OnClickListener{
		public void onClick(View v) {
			isout = 0;
			Intent i = new Intent(RiChangAnPaiActivity.this,ShenPiActivity.class);
			startActivity(i);
			finish();			
		}
	}
	public class lefttongxunclick implements OnClickListener{
		public void onClick(View v) {
			isout = 0;
			Intent i = new Intent(RiChangAnPaiActivity.this,TongXunLuActivity.class);
			startActivity(i);
			finish();			
		}
	}
	//刷新按钮点击事件
	public class refreshclick implements OnClickListener{

		public void onClick(View v) {
			// Clears the previous list, shows the progress dialog and fetches again; the handler
			// rebuilds the grids when a "2000" reply arrives.
			if(recordDate != null){
				recordDate.clear();
			}
			dialog = ProgressDialog.show(RiChangAnPaiActivity.this, "", "Loading. Please wait...",true);
			recordDate = new ArrayList<String>();
			getAnpaiData();
			
		}

	}
    /**
     * Stays 0 until the first back press; leaving through the menu or tapping a day sets it back
     * to 0.
     */
    private int isout = 0;
    //按两次返回键退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {	  	
		
    	// The first back press (repeat count 0) shows a toast and sets isout; a second one ends
    	// the process with System.exit(0). Repeats from a held key are ignored.
    	if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
    		if(isout == 0){
    			Toast.makeText(this, "再按一次退出", Toast.LENGTH_LONG).show();
    			isout = 1;
    		}else{
    			System.exit(0);
    		}
    		
    	}
    	// Returns false for every key, including the back presses handled above.
    	return false;
	   
    }



	
	
}
