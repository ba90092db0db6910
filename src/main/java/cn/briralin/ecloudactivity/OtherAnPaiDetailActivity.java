/*
 * Shows a month calendar and, under it, the schedule list for one chosen day, for either the
 * signed-in user or another person. onCreate has anpaiInit read the intent extras, build a 6×7
 * grid of day cells and set datestr, the target phone and the target id; it then shows a progress
 * dialog and calls getDayDetailData. That method runs the request on a worker thread and posts a
 * status code to myHandler, which dismisses the dialog and, on server code "2000", parses the
 * items into listItem and binds the adapter. Day-cell clicks and the previous/next month buttons
 * change datestr and repeat the same dialog-then-fetch sequence. The worker thread stores the
 * response in urlclient, and the handler reads it back from there.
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

public class OtherAnPaiDetailActivity extends Activity {
	private RelativeLayout	titlebgcontent;
	private RelativeLayout	leftbarcontent;
	private TextView titleT;
	private Button backbtn;
	
	private ListView anpailist;
	private AnPaiListAdapter anpaiAdapter ;
	

	private LayoutInflater				inflater;	
	private ProgressDialog     			dialog;							//加载提示框
	/**
	 * Replaced with a new list before each fetch; the handler fills it from the "items" array and
	 * then hands it to a new adapter.
	 */
	private ArrayList<HashMap<String, Object>>	listItem;				//日常安排列表
	private GetUrLClient 				urlclient;
	private String datestr;//选中的日期 yyyy-MM-dd
	private String nowstr;
	private int count;
	/**
	 * Millis of the date the screen opened on, from the "detailDate" extra; a day-cell click also
	 * updates it.
	 */
	private  long datetimemillis;
	private RelativeLayout		riliC;		//日历父容器
	private Button clastbtn;
	private TextView calendar_month;
	private Button cnextbtn;
	private String type;
	private long time;
	private String perphone;//目标手机号
	private String perid;//目标id
	
	private String date=null;
	/**
	 * Replaced by the "recorddata" extra in anpaiInit; each entry is split on "-" into year, month
	 * and day.
	 */
	ArrayList<String> recordDate = new ArrayList<String>(); //数据源 记录信息
	/**
	 * One map per recorded date, holding "year", "month" and "day" strings. Month stays 1-based as
	 * in the text, so updateCalendar subtracts 1 before comparing it with Calendar.MONTH.
	 */
	ArrayList<HashMap<String, String>> Calendar_Source = new ArrayList<HashMap<String,String>>();
	private int Calendar_Width = 0;
	/**
	 * Screen width / 7 + 1, so a 720 px screen gives 103 px per cell and seven cells slightly
	 * overfill the row.
	 */
	private int Cell_Width = 0;
	/**
	 * Holds the 42 grid cells in row order; updateCalendar walks them in that order, giving each
	 * one the next consecutive date from calStartDate.
	 */
	private ArrayList<DateWidgetDayCell> days = new ArrayList<DateWidgetDayCell>();
	LinearLayout arrange_layout=null;
	private LinearLayout layContent = null;//日历内容
	private Calendar calToday = Calendar.getInstance();
	private Calendar calCalendar = Calendar.getInstance();
	/**
	 * A time of 0 means "no day selected": updateCalendar then highlights nothing and
	 * getCalendarStartDate falls back to the current time.
	 */
	private Calendar calSelected = Calendar.getInstance();
	/**
	 * Zero-based month (0–11) and year of the month being shown; the month buttons step these and
	 * compare year*12+month with nowMonth.
	 */
	private int iMonthViewCurrentMonth = 0; 
	private int nowMonth = 0; 
	private int iMonthViewCurrentYear = 0;  
	/**
	 * The grid and its header start on Sunday; GetStartDate and GetTodayDate use Monday on their
	 * own Calendar objects instead.
	 */
	private int iFirstDayOfWeek = Calendar.SUNDAY;
	Calendar startDate=null;
	Calendar endDate=null;
	
	/**
	 * Date of the top-left grid cell, which can fall in the previous month. It is static, so all
	 * instances of this activity share it.
	 */
	public static Calendar calStartDate = Calendar.getInstance();
	
	private Json					jsonGet		=new Json();		//json解析
	
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题，需在setContentView之前调用
		 setContentView(R.layout.activity_other_an_pai_detail);
		 inflater=LayoutInflater.from(this);
		 
		 // The shared title bar is inflated from its own layout and added to this screen's bar
		 // container; back is wired to backclick.
		 titlebgcontent=(RelativeLayout)inflater.inflate(R.layout.base_bar_style, null);
		 leftbarcontent=(RelativeLayout)findViewById(R.id.otheranpaidetailbarcontent);
		 titleT=(TextView)titlebgcontent.findViewById(R.id.bartitle);
		 titleT.setText("日常安排详情");
		 backbtn=(Button)titlebgcontent.findViewById(R.id.barbackbtn);
		 leftbarcontent.addView(titlebgcontent);
		 StaticData.buttonScale(backbtn, 88, 80);
		 StaticData.relativeLayoutScale(titlebgcontent, 88, 0);
		 //返回按钮点击
		 backbtn.setOnClickListener(new backclick());
		 
		    anpailist=(ListView)findViewById(R.id.anpailist);
	//日常安排

	    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	    Date  curDate=new Date(System.currentTimeMillis());//获取当前时间
	    nowstr = formatter.format(curDate);
	    // Months counted with the year from "yyyy-MM-dd": year * 12 + the zero-based month of
	    // Calendar.MONTH, so "2015-03" gives 2015 * 12 + 2.
	    nowMonth = Integer.valueOf(nowstr.split("-")[0])*12+Integer.valueOf(nowstr.split("-")[1])-1;
	    
	   
	    // Overwritten at the end of anpaiInit with the "selectDate" extra, so the first request
	    // uses that date rather than today.
	    datestr = formatter.format(curDate);
	    // Must run before getDayDetailData: it sets perphone, perid and datestr, which the request
	    // reads.
	    anpaiInit();
    	// Shown before the fetch starts because every handler branch that handles codes 0–3
    	// dismisses it.
    	dialog = ProgressDialog.show(this, "",  
                "Loading. Please wait...", true);  
    	listItem= new ArrayList<HashMap<String, Object>>();
    	getDayDetailData();

	 }
	 //获取日常安排当天的详情 
		private void getDayDetailData() {
			// The request runs off the UI thread; the result reaches the UI only through
			// myHandler.
			new Thread(){
				public void run() {
					Message msg=myHandler.obtainMessage();
					try {
						String type = null;
						// When the target phone equals the stored "phone" value, the own-schedule
						// URL is used with just the date; otherwise otherPersonId is added and the
						// other-person URL is used.
						if (perphone.equals(UrlVO.getShareData("phone", OtherAnPaiDetailActivity.this))) {
							List<NameValuePair> paramsanpai=new ArrayList<NameValuePair>();
							paramsanpai.add(new BasicNameValuePair("date",datestr));
						    urlclient=new GetUrLClient();
						    // getCloudData returns a status string; the response body stays inside
						    // urlclient for the handler to read with getInput.
						    type = urlclient.getCloudData(UrlVO.lookmydaynurl, paramsanpai, UrlVO.phone, UrlVO.tokenid);
						}else {
							List<NameValuePair> paramsanpai=new ArrayList<NameValuePair>();
							paramsanpai.add(new BasicNameValuePair("date",datestr));
							paramsanpai.add(new BasicNameValuePair("otherPersonId",perid));
							urlclient=new GetUrLClient();
							type = urlclient.getCloudData(UrlVO.lookotherdaynurl, paramsanpai, UrlVO.phone, UrlVO.tokenid);
						}
						
						// Maps status "success"/"failed"/"error" to what 0/1/2. Any other string
						// leaves what at the default 0 from obtainMessage, so the handler treats
						// it like success.
						if(type.equals("success")){//连接云服务器成功
							msg.what = 0;
						}
						else if(type.equals("failed")){//连接云服务器失败
							msg.what = 1;
						}
						else if(type.equals("error")){//连接云服务器异常
							msg.what = 2;
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Any exception, including a null status, becomes code 3.
						msg.what = 3;
					}
					myHandler.sendMessage(msg);
				}
		}.start();
	}
	    //信息提示     	
		Handler myHandler = new Handler() {  
			  // Runs on the thread that created the handler. As a field initializer of the
			  // activity, that is the UI thread, so dialogs and list changes are allowed here.
			  public void handleMessage(Message msg) {  
			     switch (msg.what) {
			     case 0: {
			    	 dialog.dismiss();
			    	
			    	 String httpstr=urlclient.getInput();//返回json串
			    	 String[] loginkey={"code","msg","items"};
			    	 // logindata[0] is the server code and logindata[1] its message, in the order
			    	 // of loginkey.
			    	 String[] logindata=jsonGet.getJSON(httpstr, loginkey);//json 解析后返回数值
			    	 if(logindata[0].equals("2000")){//如果返回成功
			    		 String[] listkey={"id","personId","scheduleStartTime","scheduleEndTime","scheduleType","scheduleContent"};
				    	 // Each item becomes a map keyed by the six listkey names, appended to
				    	 // listItem.
				    	 listItem= jsonGet.getJSONArray(listItem, httpstr, listkey, "items");
						 //获取日常安排数据成功，初始化列表
				    	 anpailistInit();
			    	 }
			    	 else if(logindata[0].equals("3001")){//如果返回客户端版本过低
			    		 new AlertDialog.Builder(OtherAnPaiDetailActivity.this)
			 			.setTitle("提示")
			 			.setMessage("客户端版本过低，请到设置中升级客户端")
			 			.setPositiveButton("确定",null)
			 			.show();
			    	 }
			    	 else if(logindata[0].startsWith("400")){//如果发出的请求不会服务器进行处理
			    		 new AlertDialog.Builder(OtherAnPaiDetailActivity.this)
					 			.setTitle("提示")
					 			.setMessage(logindata[1]+",请重新登录")
					 			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					 				
					 				
					 				public void onClick(DialogInterface dialogInterface, int which) {
					 					//登录状态过期重新进入登录界面
					 			        Intent i = new Intent(OtherAnPaiDetailActivity.this,LoginActivity.class);  
					 			        // CLEAR_TOP clears the activities above an existing login
					 			        // screen in the task, so going back does not return to
					 			        // this expired session.
					 			        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					 			        startActivity(i);
					 				}
					 			})
					 			.show();
			    	 }
			    	 else if(logindata[0].startsWith("500")){//如果发出的请求时服务器内部错误
			    		 new AlertDialog.Builder(OtherAnPaiDetailActivity.this)
					 			.setTitle("提示")
					 			.setMessage("服务器暂停服务，升级维护中")
					 			.setPositiveButton("确定",null)
					 			.show();
			    	 }
			    	 else{//如果其他
			    		 new AlertDialog.Builder(OtherAnPaiDetailActivity.this)
			 			.setTitle("提示")
			 			.setMessage(logindata[1])
			 			.setPositiveButton("确定",null)
			 			.show();
			    	 }
					 break;
			    }
			     case 1:  
			     {  
			    	 // Codes 1 and 3 show the same toast; code 2 shows a network message.
			    	 Toast.makeText(OtherAnPaiDetailActivity.this, "数据获取失败。。。", Toast.LENGTH_LONG).show();
			    	 dialog.dismiss();
			    	 break;  
			     }
			     case 2:  
			     {  
			    	 Toast.makeText(OtherAnPaiDetailActivity.this, "网络不给力。。。", Toast.LENGTH_LONG).show();
			    	 dialog.dismiss();
			    	 break;  
			     }
			     case 3:
			     {
			    	 Toast.makeText(OtherAnPaiDetailActivity.this, "数据获取失败。。。", Toast.LENGTH_LONG).show();
			    	 dialog.dismiss();
			    	 break;
			     }
			     default:
			    	 break;
			  }
			     super.handleMessage(msg);  
			 }  
		};
	    //填充符合的列表数据
	    private void anpailistInit(){
	    	// A new adapter is built over the current listItem after each successful fetch.
	    	anpaiAdapter=new AnPaiListAdapter(OtherAnPaiDetailActivity.this, listItem);
	    	anpailist.setAdapter(anpaiAdapter);
	    }
	    
	    private void anpaiInit(){
	    	 //日历模块
		    riliC=(RelativeLayout)findViewById(R.id.rilicontent);
		    clastbtn=(Button)findViewById(R.id.clastbtn);
		    calendar_month=(TextView)findViewById(R.id.calendar_month);
		    cnextbtn=(Button)findViewById(R.id.cnextbtn);
			 StaticData.buttonScale(clastbtn, 88, 80);
			 StaticData.buttonScale(cnextbtn, 88, 80);
			 WindowManager windowManager = getWindowManager(); 
		     Display display = windowManager.getDefaultDisplay(); 
		     // Full screen width is used as the calendar width for cell sizing.
		     int screenWidth = display.getWidth();
		     Calendar_Width=screenWidth;
		     Cell_Width=Calendar_Width/7+1;
			 clastbtn.setOnClickListener(new Pre_MonthOnClickListener());
			 cnextbtn.setOnClickListener(new Next_MonthOnClickListener());
			 
			 //取出传递的参数
		    Intent i=this.getIntent();
		    // Extras are cast directly. "detailDate" must be a Long in millis, and "recorddata"
		    // must be a list of "year-month-day" strings.
		    time=(Long) i.getSerializableExtra("detailDate");
		    perphone = (String) i.getSerializableExtra("perphone");
		    recordDate = (ArrayList<String>) i.getSerializableExtra("recorddata");
		    String selectday=(String) i.getSerializableExtra("selectDate");
		    perid=(String) i.getSerializableExtra("perid");
				for(int j=0;j<recordDate.size();j++){
					// For example "2015-03-07" splits into "2015", "03", "07"; Integer.valueOf
					// later reads "03" as 3.
					String[] recordArr=recordDate.get(j).split("-");
					HashMap<String, String> datehash = new HashMap<String, String>();
					datehash.put("year", recordArr[0]);
					datehash.put("month", recordArr[1]);
					datehash.put("day", recordArr[2]);
					Calendar_Source.add(datehash);
				}
			//重要参数
			datetimemillis=time;
			// Setting calSelected before getCalendarStartDate makes the grid open on the month of
			// detailDate and highlight that day.
			calSelected.setTimeInMillis(time);
			calStartDate=getCalendarStartDate();
			// The grid must exist before updateCalendar, which fills the cells in days and
			// invalidates layContent.
			riliC.addView(generateCalendarMain());
			DateWidgetDayCell daySelected = updateCalendar(false);
			// Null when the selected date is not among the 42 cells shown.
			if(daySelected != null){
				daySelected.requestFocus();
			}
			
			LinearLayout.LayoutParams Param1 = new LinearLayout.LayoutParams( 
					LinearLayout.LayoutParams.FILL_PARENT, 
					LinearLayout.LayoutParams.FILL_PARENT); 
				 // A scroll view holding the empty arrange_layout is added to the calendar
				 // container below the grid.
				 ScrollView view =new ScrollView(this);				
					//以下是填充row1中的数据
					arrange_layout = createLayout(LinearLayout.VERTICAL); 
					arrange_layout.setPadding(5,2, 0,0);
			        riliC.setBackgroundColor(Color.WHITE);
			      
					//当前时间
					startDate = GetStartDate();
					calToday = GetTodayDate();
					endDate = GetEndDate(startDate);
			        //填充row1中的数据结束
				
					
					view.addView(arrange_layout, Param1);
					riliC.addView(view);
					// The first request uses this date; the grid highlight comes from detailDate
					// instead.
					datestr=selectday;
					
	    }
	    	 
	    /**
		 * 获得代表今天的时间,以天为单位
		 * 
		 * @return Calendar 今天
		 */
		public Calendar GetTodayDate() {	
			Calendar cal_Today = Calendar.getInstance(); 
			cal_Today.set(Calendar.HOUR_OF_DAY, 0);
			cal_Today.set(Calendar.MINUTE, 0);
			cal_Today.set(Calendar.SECOND, 0);
			// Hour, minute and second are zeroed but milliseconds keep the current value.
			cal_Today.setFirstDayOfWeek(Calendar.MONDAY);
			return cal_Today;
		}

		/**
		 * 根据今天获得 本月第一周 星期一的日期
		 * 
		 * @return Calendar 开始日期
		 */
		public Calendar GetStartDate() {
			Calendar cal_Now = Calendar.getInstance();
			cal_Now.set(Calendar.DAY_OF_MONTH, 1);
			cal_Now.set(Calendar.HOUR_OF_DAY, 0);
			cal_Now.set(Calendar.MINUTE, 0);
			cal_Now.set(Calendar.SECOND, 0);
			cal_Now.setFirstDayOfWeek(Calendar.MONDAY);// 默认从星期一开始
			// 取当月1号距星期一的天数，星期日时为6
			int iDay = cal_Now.get(Calendar.DAY_OF_WEEK) - 2;
			if (iDay < 0) {
				iDay = 6;
			}
			// 根据日历的规则，给当前日期减去星期几，得到星期一的日期
			cal_Now.add(Calendar.DAY_OF_WEEK, -iDay);
			return cal_Now;
		}

		/**
		 * 根据给定的开始日期,返回41天后的日期（日历共显示42天）
		 * 
		 * @param startDate
		 *          开始日期
		 * @return Calendar 结束日期
		 */
		public Calendar GetEndDate(Calendar startDate) {

			Calendar EndDate = Calendar.getInstance();
			// Cloned so that adding days leaves the caller's startDate unchanged; adding 41 makes
			// a 42-day span that includes the start.
			EndDate = (Calendar) startDate.clone();
			EndDate.add(Calendar.DAY_OF_MONTH, 41);

			return EndDate;
		}

		/**
		 * 格式化显示日期
		 * 
		 * @param date
		 *          给定日期
		 * @return String 以YYYY/M/D字符形式显示
		 */
		protected String GetDateShortString(Calendar date) {
			String returnString = date.get(Calendar.YEAR) + "/";
			// Calendar.MONTH is zero-based, so March 7, 2015 becomes "2015/3/7".
			returnString += (date.get(Calendar.MONTH) + 1) + "/";
			returnString += date.get(Calendar.DAY_OF_MONTH);

			return returnString;
		}

		/**
		 * 计算给定日期到当前日期相差多少天
		 * 
		 * @param now当前日期
		 * @param returnDate起始日期
		 * @return 相差天数
		 */
		private int GetNumFromDate(Calendar now, Calendar returnDate) {

			// Works on clones so that truncating to midnight does not alter the callers'
			// calendars.
			Calendar cNow = (Calendar) now.clone();
			Calendar cReturnDate = (Calendar) returnDate.clone();

			setTimeToMidnight(cNow);
			setTimeToMidnight(cReturnDate);

			// 计算两个日期相差的天数
			long todayMs = cNow.getTimeInMillis();
			long returnMs = cReturnDate.getTimeInMillis();
			// Positive when now is after returnDate.
			long intervalMs = todayMs - returnMs;
			int index = millisecondsToDays(intervalMs);

			return index;
		}

		/**
		 * 将给定的毫秒数转换成天数
		 * 
		 * @param intervalMs
		 *          毫秒数
		 * @return 天数
		 */
		private int millisecondsToDays(long intervalMs) {
			// 1000 * 86400 = 86,400,000 fits in an int. The long division drops the fraction
			// before Math.round, so 129,600,000 ms (1.5 days) gives 1.
			return (int) Math.round((intervalMs / (1000 * 86400)));
		}

		/**
		 * 将给定的日期的时间去除，以天为单位记
		 * 
		 * @param calendar
		 *          给定日期
		 */
		private void setTimeToMidnight(Calendar calendar) {
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
		}

		/**
		 * 根据给定的方向生成线性布局
		 * 
		 * @param iOrientation
		 *          布局的方向
		 * @return 已经生成的布局
		 */
		private LinearLayout createLayout(int iOrientation) {
			// 建立新的线性布局
			LinearLayout lay = new LinearLayout(this);
			// 设置布局的宽度和高度
			lay.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			// 设置布局内组件的显示方式
			lay.setOrientation(iOrientation);
			// Width fills the parent; height wraps its content.
			return lay;
		}

		/**
		 * 生成日历头部，显示星期
		 * 
		 * @return 日历头部对象
		 */
		private View generateCalendarHeader() {
			// 一个星期一排，所以是水平线性布局
			// 建立水平布局,内部对象的摆放方式是水平一字摆开
			LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);

			// 根据一周七天循环建立日历头部
			for (int iDay = 0; iDay < 7; iDay++) {
				// 建立星期显示组件
				DateWidgetDayHeader day = new DateWidgetDayHeader(this,Cell_Width,(int) (50f * StaticData.nowscale));
				// 计算当前需要显示的星期
				int iWeekDay = DayStyle.getWeekDay(iDay, iFirstDayOfWeek);
				// 填充星期显示内容
				day.setData(iWeekDay);
				// 把这个组件添加到布局当中
				layRow.addView(day);
			}

			// Seven header cells, each Cell_Width wide and 50 scaled units tall.
			return layRow;
		}

		/**
		 * 生成日历显示对象
		 * 
		 * @return 生成的对象
		 */
		private View generateCalendarMain() {
			// 日历拥护在一个垂直线性布局当中,即包括日历头部(显示星期),又包括日历本体
			layContent = createLayout(LinearLayout.VERTICAL);
			// 日历整体背景设置为白色
			layContent.setBackgroundColor(Color.WHITE);
			// 生成并且添加日历头部(显示星期)
			layContent.addView(generateCalendarHeader());

			// Cleared so days holds only the 42 cells created below, matching the 6×7 grid
			// updateCalendar walks.
			days.clear();

			// 循环填充日历每周日期
			for (int iRow = 0; iRow < 6; iRow++) {
				layContent.addView(generateCalendarRow());
			}

			return layContent;
		}

		/**
		 * 填充日历每周的日期
		 * 
		 * @return 完成的布局对象
		 */
		private View generateCalendarRow() {
			// 一个星期一排，所以是水平线性布局
			// 建立水平布局
			LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);

			// Cells are centred in the row, which matters when their total width differs from the
			// screen width.
			layRow.setGravity(Gravity.CENTER);
			// 升成并且添加一周七天
			for (int iDay = 0; iDay < 7; iDay++) {
				// 填充日期单元格显示
				DateWidgetDayCell dayCell = new DateWidgetDayCell(this,Cell_Width ,(int) (70f * StaticData.nowscale));
				// 设置日期单元格点击事件
				dayCell.setItemClick(mOnDayCellClick);
				// 把日期填充单元格对象添加到数组当中
				days.add(dayCell);
				// 把填充单元格对象添加到线性布局
				layRow.addView(dayCell);
			}

			return layRow;
		}

		/**
		 * 获得日历本月开始的日期
		 * 
		 * @return 本月开始日期
		 */
		private Calendar getCalendarStartDate() {
			// Refreshes today's date so that the today highlight is current each time the grid is
			// rebuilt.
			calToday.setTimeInMillis(System.currentTimeMillis());
			calToday.setFirstDayOfWeek(iFirstDayOfWeek);

			// With no selection the grid shows the current month; otherwise it shows the selected
			// date's month.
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
		 * 根据日历的规则，为给定的日历设置正确的日期
		 */
		private void UpdateStartDateForMonth() {
			// Month and year are read before calStartDate is moved back to the week start, which
			// may land in the previous month.
			iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
			iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);

			// 设置日历的日期到当月的1号
			calStartDate.set(Calendar.DATE, 1);
			calStartDate.set(Calendar.HOUR_OF_DAY, 0);
			calStartDate.set(Calendar.MINUTE, 0);
			calStartDate.set(Calendar.SECOND, 0);

			// 显示当前月份
			UpdateCurrentMonthDisplay();

			// 星期日是一周第一天
			int iDay = 0;
			int iStartDay = iFirstDayOfWeek;
			// Only the Monday case can go negative (Sunday = 1 − 2). With a Sunday start,
			// DAY_OF_WEEK − 1 is already 0–6.
			if (iStartDay == Calendar.MONDAY) {
				// 星期一
				iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
				if (iDay < 0) {
					iDay = 6;
				}
			}
			if (iStartDay == Calendar.SUNDAY) {
				// 星期日
				iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
				if (iDay < 0) {
					iDay = 6;
				}
			}

			// 根据日历的规则，给当前日期减去星期几，得到本周第一天的日期
			calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
		}

		/**
		 * 动态生成日历显示内容
		 * 
		 * @param isclick
		 *          传给日期单元的点击标记
		 * @return 被选中的元素
		 */
		private DateWidgetDayCell updateCalendar(boolean isclick) {
			DateWidgetDayCell daySelected = null;
			
			// 是否有被选中的单元
			boolean bIsSelection = false;
			// When calSelected is 0, no cell is marked selected and this method returns null.
			if (calSelected.getTimeInMillis() != 0) {
				bIsSelection = true;
			}

			// 获得当前选中的年份，月份，日期
			int iSelectedYear = calSelected.get(Calendar.YEAR);
			int iSelectedMonth = calSelected.get(Calendar.MONTH);
			int iSelectedDay = calSelected.get(Calendar.DAY_OF_MONTH);

			// 根据需要显示的日期设置，获得设置日历的开始日期
			calCalendar.setTimeInMillis(calStartDate.getTimeInMillis());
			// 循环显示日历上的内容
			for (int i = 0; i < days.size(); i++) {
				// 获得相对的年份，月份，日期，星期
				final int iYear = calCalendar.get(Calendar.YEAR);
				final int iMonth = calCalendar.get(Calendar.MONTH);
				final int iDay = calCalendar.get(Calendar.DAY_OF_MONTH);
				final int iDayOfWeek = calCalendar.get(Calendar.DAY_OF_WEEK);

				// 得到当前日历显示的单元
				DateWidgetDayCell dayCell = days.get(i);

				// 判断单元是否是今天
				boolean bToday = false;
				// Today is matched by year, month and day.
				if (calToday.get(Calendar.YEAR) == iYear) {
					if (calToday.get(Calendar.MONTH) == iMonth) {
						if (calToday.get(Calendar.DAY_OF_MONTH) == iDay) {
							bToday = true;
						}
					}
				}

				// 判断是周六周日还是一月一日
				boolean bHoliday = false; // 其他日期
				// Saturdays, Sundays and January 1 are flagged as holidays for the cell's styling.
				if ((iDayOfWeek == Calendar.SATURDAY)
						|| (iDayOfWeek == Calendar.SUNDAY)) { // 周六
					// 周日
					bHoliday = true;
				}
				// 一月一日为特殊日期
				if ((iMonth == (Calendar.JANUARY)) && (iDay == 1)) {
					bHoliday = true;
				}

				// 判断是否是被选中的单元
				boolean bSelected = false; // 是否选中的单元
				if (bIsSelection) {
					// Only a cell whose year, month and day all match calSelected is selected, so
					// at most one of the 42 cells.
					if ((iSelectedDay == iDay) && (iSelectedMonth == iMonth) && (iSelectedYear == iYear)) {
						bSelected = true;
					}
				}

				dayCell.setSelected(bSelected);

				// 判断当天是否有记录
				boolean hasRecord = false;
				// Linear scan of all recorded dates for each cell, so 42 × the number of records
				// comparisons per redraw.
				for (int j=0; j<Calendar_Source.size();j++) {
					if((Integer.valueOf(Calendar_Source.get(j).get("year"))== iYear)&&(Integer.valueOf(Calendar_Source.get(j).get("month"))-1==iMonth)&&(Integer.valueOf(Calendar_Source.get(j).get("day")) == iDay)){
						   hasRecord=true;
					   }
				}

				if (bSelected) {//如果当前日期已选中
					daySelected = dayCell;
				}

				// 设置日历单元
				dayCell.setData(iYear, iMonth, iDay, bToday, bHoliday,iMonthViewCurrentMonth, hasRecord,isclick);

				// Steps one day, so cells i and i+1 always hold consecutive dates.
				calCalendar.add(Calendar.DATE, 1);
			}

			// 重绘日历显示内容
			layContent.invalidate();
			return daySelected;
		}

		/**
		 * 显示当前的月份
		 */
		private void UpdateCurrentMonthDisplay() {
			// Example: March 2015 shows "2015年3月" (Calendar.MONTH + 1).
			String date = calStartDate.get(Calendar.YEAR)+"年"+(calStartDate.get(Calendar.MONTH)+1)+"月";
			calendar_month.setText(date);

		}
		
		//日历点击日期参数
		private DateWidgetDayCell.OnItemClick mOnDayCellClick = new DateWidgetDayCell.OnItemClick() {

			
			public void OnClick(DateWidgetDayCell item) {
				// The clicked date becomes the selection, and the grid is redrawn so that only
				// this cell is highlighted.
				calSelected.setTimeInMillis(item.getDate().getTimeInMillis());
				GetNumFromDate(calSelected, startDate);
				item.setSelected(true);
				updateCalendar(false);
				datetimemillis = item.getDate().getTimeInMillis();
				// The request date is built from the cell's own year, month and day getters.
				datestr = item.getYear()+ "-" +item.getMonth() +"-" + item.getDay();
				// The old rows are emptied and a fresh list is made before the new request, and a
				// new dialog is shown for the handler to dismiss.
				if (listItem!=null) {
					listItem.clear();
				}
				 dialog = ProgressDialog.show(OtherAnPaiDetailActivity.this, "",  
			                "Loading. Please wait...", true);  
				   listItem= new ArrayList<HashMap<String, Object>>();
				   getDayDetailData();
			}
		};	
	
		/**
		 * 上一月按钮点击响应事件
		 */
		class Pre_MonthOnClickListener implements View.OnClickListener{

			
			public void onClick(View v) {
				 // Cleared first so the current-month branch shows no highlighted cell; the other
				 // in-range branch selects the 1st of the month.
				 calSelected.setTimeInMillis(0);
				 // Stepping back from January (0) wraps to December (11) of the previous year.
				 iMonthViewCurrentMonth -= 1; 
				 if(iMonthViewCurrentMonth == -1){ 
					 iMonthViewCurrentMonth = 11; 
					 iMonthViewCurrentYear -= 1; 
				 }
				 // The year and month are compared with nowMonth. Back on the current month, the
				 // request uses today's date, nowstr.
				 if (iMonthViewCurrentYear*12+iMonthViewCurrentMonth == nowMonth) {
					 calStartDate.set(Calendar.DATE,1);
					 calStartDate.set(Calendar.MONTH,iMonthViewCurrentMonth);  
					 calStartDate.set(Calendar.YEAR,iMonthViewCurrentYear);  
					 UpdateStartDateForMonth();
					    startDate=(Calendar) calStartDate.clone();
						endDate=GetEndDate(startDate);
						updateCalendar(false);
						datestr=nowstr;
						 if (listItem!=null) {
								listItem.clear();
							}
						   dialog = ProgressDialog.show(OtherAnPaiDetailActivity.this, "",  
					                "Loading. Please wait...", true);  
						   listItem= new ArrayList<HashMap<String, Object>>();
						   getDayDetailData();
				}
				 else if (iMonthViewCurrentYear*12+iMonthViewCurrentMonth < nowMonth-1) {
					 iMonthViewCurrentMonth += 1;
					 if(iMonthViewCurrentMonth == 12){
						 iMonthViewCurrentMonth = 0;
						 iMonthViewCurrentYear += 1;
					 }
					 Toast.makeText(OtherAnPaiDetailActivity.this, "已经是最前啦~", Toast.LENGTH_LONG).show();//最多只能查看当前月的前一个月
				}
				 else {
				 calStartDate.set(Calendar.DATE,1);
				 calStartDate.set(Calendar.MONTH,iMonthViewCurrentMonth);  
				 calStartDate.set(Calendar.YEAR,iMonthViewCurrentYear);  
				 // The 1st of the new month becomes the selection, so it is highlighted and
				 // matches the request date.
				 calSelected.setTimeInMillis(calStartDate.getTimeInMillis());
				 UpdateStartDateForMonth();
				    startDate=(Calendar) calStartDate.clone();
					endDate=GetEndDate(startDate);
					updateCalendar(false);
					
					// Pads single-digit months to match "yyyy-MM-dd": month index 2 gives
					// "2015-03-01", and index 9 gives "2015-10-01".
					if((iMonthViewCurrentMonth+1)<=9){
						datestr=iMonthViewCurrentYear+"-"+"0"+(iMonthViewCurrentMonth+1)+"-01";
					}else {
						datestr=iMonthViewCurrentYear+"-"+(iMonthViewCurrentMonth+1)+"-01";
					}
					
					if (listItem!=null) {
						listItem.clear();
					}
					 dialog = ProgressDialog.show(OtherAnPaiDetailActivity.this, "",  
				                "Loading. Please wait...", true);  
					   listItem= new ArrayList<HashMap<String, Object>>();
					   getDayDetailData();
			 }
			 }
		}
		
		/**
		 * 下一月按钮点击响应事件
		 */
		class Next_MonthOnClickListener implements View.OnClickListener{

			
			public void onClick(View v) {
				 // Mirrors the previous-month handler in the forward direction; clearing the
				 // selection first works the same way.
				 calSelected.setTimeInMillis(0);
				 iMonthViewCurrentMonth +=1; 
				 if(iMonthViewCurrentMonth == 12){ 
					 iMonthViewCurrentMonth = 0; 
					 iMonthViewCurrentYear += 1; 
				 }
				 // Returning to the current month requests today's date, nowstr, with no cell
				 // highlighted.
				 if (iMonthViewCurrentYear*12+iMonthViewCurrentMonth == nowMonth) {
					 calStartDate.set(Calendar.DATE,1);
					 calStartDate.set(Calendar.MONTH,iMonthViewCurrentMonth);  
					 calStartDate.set(Calendar.YEAR,iMonthViewCurrentYear);  
					 UpdateStartDateForMonth();
					    startDate=(Calendar) calStartDate.clone();
						endDate=GetEndDate(startDate);
						updateCalendar(false);
						datestr=nowstr;
						 if (listItem!=null) {
								listItem.clear();
							}
						   dialog = ProgressDialog.show(OtherAnPaiDetailActivity.this, "",  
					                "Loading. Please wait...", true);  
						   listItem= new ArrayList<HashMap<String, Object>>();
						   getDayDetailData();
				}
				 else if (iMonthViewCurrentYear*12+iMonthViewCurrentMonth > nowMonth+1) {
					 iMonthViewCurrentMonth -= 1;
					 if(iMonthViewCurrentMonth == -1){
						 iMonthViewCurrentMonth = 11;
						 iMonthViewCurrentYear -= 1;
					 }
					 Toast.makeText(OtherAnPaiDetailActivity.this, "已经是最后啦~", Toast.LENGTH_LONG).show();//最多只能查看当前月的后一个月
				}
				 else {
				 calStartDate.set(Calendar.DATE,1);
				 calStartDate.set(Calendar.MONTH,iMonthViewCurrentMonth);  
				 calStartDate.set(Calendar.YEAR,iMonthViewCurrentYear);  
				 // Highlights the 1st of the new month, matching the "-01" request date built
				 // below.
				 calSelected.setTimeInMillis(calStartDate.getTimeInMillis());
				 UpdateStartDateForMonth();
				    startDate=(Calendar) calStartDate.clone();
					endDate=GetEndDate(startDate);
					updateCalendar(false);
					if((iMonthViewCurrentMonth+1)<=9){
						datestr=iMonthViewCurrentYear+"-"+"0"+(iMonthViewCurrentMonth+1)+"-01";
					}else {
						datestr=iMonthViewCurrentYear+"-"+(iMonthViewCurrentMonth+1)+"-01";
					}
				
					if (listItem!=null) {
						listItem.clear();
					}
					 dialog = ProgressDialog.show(OtherAnPaiDetailActivity.this, "",  
				                "Loading. Please wait...", true);  
					   listItem= new ArrayList<HashMap<String, Object>>();
					   getDayDetailData();
			 }
			 }
		}
		 
		 
		 
		 
		 //重写返回键：回到日常安排页面
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// On the first back press only (repeat count 0), the list screen is brought forward
			// instead of creating a new one, and this screen finishes. The method returns false
			// for every key without calling the superclass.
			if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
				 Intent i = new Intent(OtherAnPaiDetailActivity.this,OtherAnPaiActivity.class);  
			        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			        startActivity(i);
			        this.finish();
			}
			return false;
		}
		//返回按钮点击
		public class backclick implements View.OnClickListener{

			
			public void onClick(View v) {
				// Same navigation as the hardware back key: reorder the list screen to the front,
				// then finish this one.
				Intent i = new Intent(OtherAnPaiDetailActivity.this,OtherAnPaiActivity.class);  
		        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		        startActivity(i);
		        finish();
			}
			
		}
	
}
