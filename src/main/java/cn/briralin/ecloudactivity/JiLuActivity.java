/*
 * Shows one month of attendance records in a list inside a sliding-menu screen, fetched from a
 * server ten at a time. Pull-to-refresh, load-more, a record-type popup and a month popup each set
 * pageNum, and sometimes isrichang or datestr, and then start getRecordData. getRecordData runs
 * the request on a worker thread and posts a result code to myHandler. myHandler runs on the main
 * thread: it reads the reply through the shared urlclient, parses it with jsonGet into listItem
 * and rebuilds the adapter for the selected type. The two popups close each other, so at most one
 * is open, and each side-menu entry starts another activity and finishes this one.
 */
package cn.briralin.ecloudactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.briralin.ecloud.R;

import com.drarovan.adapter.JiShiListAdapter;
import com.drarovan.adapter.RiChangListAdapter;
import com.drarovan.listcontrol.XListView;
import com.drarovan.sliderUI.LeftSliderLayout;
import com.drarovan.staticData.StaticData;
import com.drarovan.urlget.GetUrLClient;
import com.drarovan.urlget.Json;
import com.drarovan.urlget.UrlVO;
import com.zoey.timepicker.ScreenInfo;
import com.zoey.timepicker.WheelMain;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("SimpleDateFormat")
public class JiLuActivity extends Activity implements XListView.IXListViewListener{

	//全局数据获取类
			private Json jsonGet = new Json();
			
			/**
			 * Rows of the current list, read from the dataList of each reply. It is replaced with
			 * a new empty list whenever loading restarts at page 1, and is handed to whichever
			 * adapter is rebuilt after a successful reply.
			 */
			private ArrayList<HashMap<String,Object>> listItem;
			/**
			 * Only one adapter is attached to jilulist at a time: RiChangListAdapter while
			 * isrichang is false and JiShiListAdapter while it is true. A new one is built from
			 * listItem on every successful reply.
			 */
			private RiChangListAdapter richangAdapter;
			private JiShiListAdapter jishiAdapter;
			private XListView jilulist;
			
			private TextView titleT;
			private LayoutInflater inflater;
			private RelativeLayout titlebgcontent,leftbarcontent;
			private Button leftbtn;
			private ProgressDialog dialog;
			
			private LeftSliderLayout leftSliderLayout;		
			private RelativeLayout leftSlidermain;
			
			private LinearLayout leftshenpibtn,leftpersonbtn,leftgonggaobtn,leftanpaibtn,leftrichangbtn,leftkaoqingbtn,leftsetbtn,leftqingjiabtn,leftjilubtn,lefttongxunbtn;
			private ImageView leftperson,leftgonggaoimg,leftanpaiimg,leftrichangimg,leftkaoqingimg,leftsetimg,leftqingjiaimg,leftjiluimg,lefttongxunimg,leftshenpiimg;
			private TextView leftphoneTxt,leftjiluTxt,gonggaoNumTxt,shenpiNumTxt;
					
			//考勤类型，时间悬窗
			private PopupWindow typewindow;
			/**
			 * Set when the month popup opens and set back to null by the close paths in leftclick,
			 * kaoqingtypeclick and kaoqingtimeclick; istimepop mirrors whether it is showing.
			 */
			private TimePopupWindows timewindow;
			private TextView jilu1Txt,jilu2Txt;
			/**
			 * Tracks whether the type popup is showing; every path that closes that popup resets
			 * this flag to false.
			 */
			private Boolean istypepop = false;
			/**
			 * false selects UrlVO.dayrecordurl and the fifteen-key record layout; true selects
			 * UrlVO.otherrecordurl and the eight-key layout. loadData, myHandler, the month
			 * popup's finish button and the type popup all branch on it.
			 */
			private Boolean isrichang = false;
			
			private Button kaoqingtimebtn,kaoqingtypebtn;
			
			private Boolean istimepop = false;
			/**
			 * Sent as the month parameter on every request and kept in yyyy-MM form. onCreate sets
			 * it to the current month, and only the month popup's finish button changes it
			 * afterwards.
			 */
			private String datestr;
			/**
			 * Wheel picker of the current month popup; its finish button reads the chosen month
			 * from it with getYM.
			 */
			private WheelMain wheelMain;
			
			/**
			 * Anchor view that both popups drop down from.
			 */
			private ImageView fengeline;
			//提示没有记录的
			private TextView jilutishiTxt;
			
			//网络请求
			private GetUrLClient urlclient;
			
			//数据总数
			private int count;
			private int pageNum = 1;//当前显示的页数
			
	/**
	 * Binds the side menu, title bar, filter buttons and list before the first load, so every view
	 * the reply handler touches is already set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ji_lu);
		
		inflater = LayoutInflater.from(JiLuActivity.this);
		titlebgcontent = (RelativeLayout) inflater.inflate(R.layout.base_bar_style, null);
		
		// The list, its empty hint and the title bar host are looked up inside the slider's main
		// panel rather than in the whole window.
		leftSliderLayout = (LeftSliderLayout)findViewById(R.id.main_slider_layout);
		leftSlidermain = (RelativeLayout)findViewById(R.id.main_slider_main);
		leftbarcontent = (RelativeLayout) leftSlidermain.findViewById(R.id.jilubarcontent);
		
		//左方菜单按钮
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
		
		// The unread counts are strings kept in StaticData. Exactly "0" hides the badge, and any
		// other value is shown as its text.
		if(StaticData.unreadGong.equals("0"))
		{
		   gonggaoNumTxt.setVisibility(View.GONE);
		}
		else
		{
			gonggaoNumTxt.setText(StaticData.unreadGong);
		}
		
		if(StaticData.unreadShe.equals("0"))
		{
			shenpiNumTxt.setVisibility(View.GONE);
		}
		else
		{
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
		
		
		//菜单按钮图片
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
		leftjiluTxt = (TextView) findViewById(R.id.leftjiluTxt);
		// Marks this screen's own side-menu entry as the current one, with its icon and white
		// text.
		leftjiluimg.setImageResource(R.drawable.leftjilubtn);
		leftjiluTxt.setTextColor(Color.WHITE);

		
		leftphoneTxt.setText(UrlVO.personName);
		
		
		// Each padding is a design-pixel value multiplied by StaticData.nowscale and truncated to
		// int. With a scale of 1.5, 70 becomes 105 and 86 becomes 129.
		leftpersonbtn.setPadding((int)(70*StaticData.nowscale), (int)(30*StaticData.nowscale), 0, (int)(30*StaticData.nowscale));
		leftperson.setPadding(0, 0, (int)(30*StaticData.nowscale), 0);
		leftgonggaoimg.setPadding((int)(86*StaticData.nowscale), 0, (int)(34*StaticData.nowscale), 0);
		leftjiluimg.setPadding((int)(86*StaticData.nowscale), 0,(int)(35*StaticData.nowscale), 0);
		leftanpaiimg.setPadding((int)(86*StaticData.nowscale),0, (int)(34*StaticData.nowscale), 0);
		leftrichangimg.setPadding((int)(86*StaticData.nowscale), 0, (int)(34*StaticData.nowscale), 0);
		leftkaoqingimg.setPadding((int)(86*StaticData.nowscale), 0, (int)(34*StaticData.nowscale), 0);
		leftqingjiaimg.setPadding((int)(86*StaticData.nowscale), 0, (int)(40*StaticData.nowscale), 0);
		leftshenpiimg.setPadding((int)(86*StaticData.nowscale), 0, (int)(38*StaticData.nowscale), 0);
		lefttongxunimg.setPadding((int)(86*StaticData.nowscale), 0, (int)(30*StaticData.nowscale), 0);
		leftsetimg.setPadding((int)(86*StaticData.nowscale), 0, (int)(32*StaticData.nowscale), 0);
		//titlebarstyle
		titleT = (TextView)titlebgcontent.findViewById(R.id.bartitle);
		titleT.setText("我的考勤");

		leftbtn = (Button)titlebgcontent.findViewById(R.id.barbackbtn);
		
		leftbtn.setBackgroundResource(R.drawable.left_btn);
		
		// The title bar is inflated on its own and attached here, only after its title text and
		// button have been bound.
		leftbarcontent.addView(titlebgcontent);
		
		
		StaticData.buttonScale(leftbtn, 88, 80);
		StaticData.relativeLayoutScale(titlebgcontent, 88, 0);
		
		// The title bar button opens the side menu; each menu entry gets its own listener class,
		// defined further down.
		leftbtn.setOnClickListener(new leftclick());
		
		
		leftgonggaobtn.setOnClickListener(new leftgonggaoclick());
		
		leftsetbtn.setOnClickListener(new leftsetclick());
		
		leftqingjiabtn.setOnClickListener(new leftqingjiaclick());
		
		leftshenpibtn.setOnClickListener(new leftshenpiclick());
		leftanpaibtn.setOnClickListener(new leftanpaiclick());
		leftrichangbtn.setOnClickListener(new leftrichangbtnclick());
		lefttongxunbtn.setOnClickListener(new lefttongxunclick());
		leftkaoqingbtn.setOnClickListener(new leftkaoqingclick());
		
		
		jilulist = (XListView)leftSlidermain.findViewById(R.id.jiluListView);
		jilutishiTxt = (TextView) leftSlidermain.findViewById(R.id.jilutishiTxt);
		jilutishiTxt.setVisibility(View.GONE);
		// Both list gestures call back into this activity: pulling down runs onRefresh, and
		// scrolling past the end runs onLoadMore.
		jilulist.setPullRefreshEnable(true);	
		
		jilulist.setPullLoadEnable(true);	
		jilulist.setXListViewListener(this);
		
		// This must be set before the time popup can open, because that popup parses datestr,
		// and before the first page is loaded below.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
		Date curDate = new Date(System.currentTimeMillis());    
		datestr = formatter.format(curDate);

		jiluInit();
		// listItem is still null when this first adapter is built; onRefresh loads the first page.
		initrichanglist();
		onRefresh();
	}
	
	//考勤初始化操作
		private void jiluInit()
		{
			// Binds and sizes the type and month buttons; their listeners open the two popups.
			kaoqingtimebtn = (Button)findViewById(R.id.kaoqingtimebtn);
			kaoqingtypebtn = (Button)findViewById(R.id.kaoqingtypebtn);
			fengeline = (ImageView) findViewById(R.id.fengeline);
			
			StaticData.buttonScale(kaoqingtimebtn, 88, 322);
			StaticData.buttonScale(kaoqingtypebtn, 88, 322);
			kaoqingtimebtn.setPadding((int)(100*StaticData.nowscale), 0, 0, 0);
			kaoqingtypebtn.setPadding((int)(100*StaticData.nowscale), 0, 0, 0);
			
			kaoqingtypebtn.setOnClickListener(new kaoqingtypeclick());
			kaoqingtimebtn.setOnClickListener(new kaoqingtimeclick());
		}
		
		//获取考勤记录
		private void getRecordData(final String url)
		{
			// The request runs off the main thread and reports back only through myHandler, whose
			// what value encodes the outcome. It is 0 for a success reply, 1 for failed, 2 for
			// error and 3 for any exception. A null reply from getCloudData throws in equals and
			// so also ends as 3.
			Thread t = new Thread() {
		        public void run() {
		        	Message msg = myHandler.obtainMessage();
					try {
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						// pageNum and datestr are read on the worker thread when the parameters
						// are built, so callers set both before calling. The page size of 10 must
						// stay equal to the divisor in onLoadMore.
						params.add(new BasicNameValuePair("pageNumber", String.valueOf(pageNum)));
						params.add(new BasicNameValuePair("pageSize", "10"));
						params.add(new BasicNameValuePair("month", datestr));
						
						// Kept in a field because myHandler later reads the reply body from it
						// with getInput.
						urlclient = new GetUrLClient();
						String type = urlclient.getCloudData(url,params,UrlVO.phone,UrlVO.tokenid);
						if(type.equals("success"))
						{
							msg.what = 0;
						}
						else if(type.equals("failed"))
						{
							msg.what = 1;
						}
						else if(type.equals("error"))
						{
							msg.what = 2;
						}
					}
					catch (Exception e) {
						e.printStackTrace();
						msg.what = 3;
					}
		        	// The message is sent after the exception path too, so myHandler still runs
		        	// and dismisses the progress dialog.
		        	myHandler.sendMessage(msg);
		        }
		    };
			t.start();
		}
		
		//列表数据初始化
		private void initrichanglist()
		{
			// Called from onCreate while listItem is still null, and again after each successful
			// reply while isrichang is false. Each call creates a new adapter and replaces the one
			// on the list.
			richangAdapter = new RiChangListAdapter(this,listItem);
			jilulist.setAdapter(richangAdapter);
			richangAdapter.notifyDataSetChanged();
		}
		
		private void initjishilist()
		{
			// Counterpart of initrichanglist for isrichang true; each successful reply swaps in a
			// new adapter over the current listItem.
			jishiAdapter = new JiShiListAdapter(this,listItem);
			jilulist.setAdapter(jishiAdapter);
			jishiAdapter.notifyDataSetChanged();
		}
		
		private void loadData()
		{
			// Both branches show the same blocking progress dialog, which myHandler dismisses in
			// each of its four cases; only the endpoint differs with isrichang.
			if(isrichang.equals(false))
			{
				dialog = ProgressDialog.show(this, "", "Loading. Please wait...", true);
				getRecordData(UrlVO.dayrecordurl);
			}
			else
			{
				dialog = ProgressDialog.show(this, "", "Loading. Please wait...", true);
				getRecordData(UrlVO.otherrecordurl);
			}
		}
		/**
		 * Created as a field while the activity is built on the main thread, so handleMessage runs
		 * there and may touch views. It is the only place replies from getRecordData are consumed.
		 */
		Handler myHandler = new Handler() {
	        public void handleMessage(Message msg) {   
	        	// Both list indicators are stopped first, whatever the outcome, and the refresh
	        	// header is stamped with the current time in yyyy-MM-dd HH:mm form.
	        	jilulist.stopRefresh();
				jilulist.stopLoadMore();
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Date curDate = new Date(System.currentTimeMillis());    
				String nowdatestr = formatter.format(curDate);
				jilulist.setRefreshTime(nowdatestr);
				// Only a load-more asks for a page past 1. When it fails, here or by a reply code
				// other than 2000 below, pageNum goes back so the next load-more asks for the same
				// page again.
				if(msg.what != 0 && pageNum > 1)
				{
					pageNum--;
				}
				
				switch(msg.what)
				{
					case 0:
					{
						dialog.dismiss();
						String httpstr = urlclient.getInput();
						
						String[] loginkey = {"code","msg","items"};
						// The returned values are read in the order of the keys asked for: index 0
						// as code, 1 as msg, and 2 as the items object, which is parsed again
						// below.
						String[] logindata = jsonGet.getJSON(httpstr,loginkey);
						if(!logindata[0].equals("2000") && pageNum > 1)
						{
							pageNum--;
						}
						
						//请求成功
						if(logindata[0].equals("2000"))
						{
							String[] itemkey = {"currentPage","pageSize","totalCount","dataList"};
							String[] itemArr = jsonGet.getJSON(logindata[2],itemkey);		
							// count keeps totalCount from the reply, and onLoadMore turns it into
							// a page total. Integer.valueOf throws NumberFormatException if
							// totalCount is not a whole number.
							count = Integer.valueOf(itemArr[2]);
							
							if(isrichang.equals(false))
							{
								String[] listkey = {"id","personId","companyId","attendanceDate","attendanceOnTime","attendanceOnGetTime",
										"attendanceOffTime","attendanceOffGetTime","attendanceLocationDefault","attendanceOnDistance",
										"attendanceOffDistance","validate","createAt","updateAt","missDistance"};
								// The current listItem is passed in and the returned list replaces
								// it; listkey names the fields read from each dataList entry.
								listItem = jsonGet.getJSONArray(listItem,logindata[2],listkey,"dataList");						
								
								initrichanglist();
								jilutishiTxt.setVisibility(View.GONE);
								// The hint is hidden on every success and shown again only when
								// page 1 comes back with no rows.
								if(pageNum == 1 && listItem.size() == 0)
								{
									jilutishiTxt.setVisibility(View.VISIBLE);
								}
							}
							else
							{
								String[] listkey = {"id","personId","companyId","attendanceDate","attendanceTime","attendanceLocationActual",
										"createAt","updateAt"};
								listItem = jsonGet.getJSONArray(listItem,logindata[2],listkey,"dataList");						
								
								initjishilist();
								jilutishiTxt.setVisibility(View.GONE);
								if(pageNum == 1 && listItem.size() == 0)
								{
									jilutishiTxt.setVisibility(View.VISIBLE);
								}
							}
							
						}
						
						else if(logindata[0].equals("3001"))
						{
							// Reached only for a code other than 2000. The exact 3001 test runs
							// before the 400 and 500 prefix tests, so a code such as 4001 gets the
							// re-login dialog and 5003 gets the maintenance one.
							new AlertDialog.Builder(JiLuActivity.this).setTitle("提示").setMessage("客户端版本过低，请到设置中升级客户端").setPositiveButton("确定", null).show();
						}
						//令牌失效
						else if(logindata[0].startsWith("400"))
						{
							// The server's msg is put in front of the re-login prompt, and
							// LoginActivity opens only when the dialog button is pressed.
							new AlertDialog.Builder(JiLuActivity.this).setTitle("提示").setMessage(logindata[1]+",请重新登录").setPositiveButton("确定",new DialogInterface.OnClickListener() {
				                
				                public void onClick(DialogInterface dialog, int which) {
				                	Intent i = new Intent(JiLuActivity.this, LoginActivity.class);
									//设置Intent标记，如此以后按回退键就不会返回到这个Activity
									i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(i);
				                }
				            }).show();
						}
						else if(logindata[0].startsWith("500"))
						{
							new AlertDialog.Builder(JiLuActivity.this).setTitle("提示").setMessage("服务器暂停服务，升级维护中").setPositiveButton("确定", null).show();
						}
						else
						{
							new AlertDialog.Builder(JiLuActivity.this).setTitle("提示").setMessage(logindata[1]).setPositiveButton("确定", null).show();
						}
						
					}
					break;
					case 1:
						// Cases 1 to 3 only show a toast and dismiss the dialog. listItem and the
						// adapter are left untouched, and pageNum was already stepped back above
						// for a load-more.
						Toast.makeText(JiLuActivity.this, "数据获取失败。。。", Toast.LENGTH_LONG).show();
						dialog.dismiss();
						break;
					case 2:
						Toast.makeText(JiLuActivity.this, "网络不给力。。。", Toast.LENGTH_LONG).show();
						dialog.dismiss();
						break;
					case 3:
						Toast.makeText(JiLuActivity.this, "数据获取失败。。。", Toast.LENGTH_LONG).show();
						dialog.dismiss();
						break;
					
				}
				
	            super.handleMessage(msg);  
	        }  
	          
	    }; 

	//键盘事件操作（退出）
	private int isout = 0;//是否退出：0->没有退出；1->退出；
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Only the first key-down of a back press counts, so repeats from a held key are skipped.
        // The first press shows a hint and sets isout; any later press ends the process with
        // System.exit. isout is never reset, so once set, the next back press exits however much
        // later it comes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)   
        {
        	if(isout == 0)
			{
				Toast.makeText(JiLuActivity.this, "再按一次退出", Toast.LENGTH_LONG).show();
				isout = 1;
			}
			else
			{
				System.exit(0);
			}
        }  
        // Returns false for every key without calling super, so this method reports no key as
        // handled.
        return false;  
    }
	
	
	//考勤类型悬窗
		public class PopupWindows extends PopupWindow
		{
			/**
			 * Building this window shows it at once below parent, so the caller's new expression
			 * is what opens it. It stores its two entries in the outer fields, colours the one
			 * matching isrichang, and lets each entry reload the list through jilu1Txtclick or
			 * jilu2Txtclick.
			 */
			public PopupWindows(Context mContext, View parent)
			{
				super(parent);
				
				View view = View.inflate(mContext, R.layout.kaoqing_type_select, null);
				
				setWidth(LayoutParams.FILL_PARENT);
		        setHeight(LayoutParams.FILL_PARENT);
		        setOutsideTouchable(true);
		        setContentView(view);
				
		        showAsDropDown(parent);
		        update();
		        
		        jilu1Txt = (TextView)view.findViewById(R.id.jilu1Txt);
		        jilu2Txt = (TextView)view.findViewById(R.id.jilu2Txt);
		        
		        if(isrichang.equals(false))
		        {
		        	jilu1Txt.setTextColor(Color.parseColor("#2ccdb6"));
		        }
		        else
		        {
		        	jilu2Txt.setTextColor(Color.parseColor("#2ccdb6"));
		        }
		        
		        
		        jilu1Txt.setOnClickListener(new jilu1Txtclick());
		        jilu2Txt.setOnClickListener(new jilu2Txtclick());
			}
		}
		
		//时间悬窗
		public class TimePopupWindows extends PopupWindow
		{
			/**
			 * This window also shows itself as soon as it is built. The wheel starts at the month
			 * held in datestr, and initDatePicker is given the month part minus one, so 07 is
			 * passed as 6.
			 */
			public TimePopupWindows(Context mContext, View parent)
			{
				super(parent);
				
				View view = View.inflate(mContext, R.layout.time_select, null);
				setWidth(LayoutParams.FILL_PARENT);
		        setHeight(LayoutParams.FILL_PARENT);
		        setOutsideTouchable(true);
		        setContentView(view);
		        
		        showAsDropDown(parent);
		        update();
		        wheelMain = new WheelMain(view, false);
		        ScreenInfo screenInfo = new ScreenInfo(JiLuActivity.this);
		        wheelMain.screenheight = screenInfo.getHeight();
		        //以当前选择的月份初始化
		        
				int year = Integer.valueOf(datestr.split("-")[0]);
				int month = Integer.valueOf(datestr.split("-")[1])-1;
	
		        wheelMain.initDatePicker(year, month);//初始化时间数据
		        
		        Button finishbtn = (Button)view.findViewById(R.id.finishbtn);
		        finishbtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						kaoqingtimebtn.setBackgroundResource(R.drawable.mykaoqingbtn);
			        	istimepop = false;
					     //获取数据，下次获取列表用
						    String[] yearArr = wheelMain.getYM().split("-");
						    if(Integer.valueOf(yearArr[1])<=9)
						    {
						    	datestr = yearArr[0]+"-"+"0"+yearArr[1];
						    }
						    else
						    {
						    	datestr = yearArr[0]+"-"+yearArr[1];
						    }
						    
						    dismiss();
						    
							//从网络上分页获取数据，然后更新列表
							if(listItem!=null){
								listItem.clear();
							}
							dialog = ProgressDialog.show(JiLuActivity.this, "", "Loading. Please wait...", true);
							// A new empty list and page 1 are set before the request starts,
							// because the worker thread reads pageNum when it builds the
							// parameters.
							listItem = new ArrayList<HashMap<String,Object>>();
							pageNum = 1;
							if(!isrichang)
							{
								getRecordData(UrlVO.dayrecordurl);
							}
							else
							{
								getRecordData(UrlVO.otherrecordurl);
							}
					}
				});
			}
		}
		
		//菜单按钮列表点击事件
		public class leftshenpiclick implements OnClickListener
		{
			/**
			 * This listener and each one like it below starts its target activity and then
			 * finishes this one, so changing sections does not leave this screen on the back
			 * stack.
			 */
			@Override
			public void onClick(View v) {
				Intent i = new Intent(JiLuActivity.this, ShenPiActivity.class);
				startActivity(i);
				JiLuActivity.this.finish();
			}		
		}
		
		public class leftanpaiclick implements OnClickListener
		{
			@Override
			public void onClick(View v) {
				Intent i = new Intent(JiLuActivity.this, RiChangAnPaiActivity.class);
				startActivity(i);
				JiLuActivity.this.finish();
			}		
		}
		
		public class leftrichangbtnclick implements OnClickListener
		{
			@Override
			public void onClick(View v) {
				Intent i = new Intent(JiLuActivity.this, RiChangKaoQingActivity.class);
				startActivity(i);
				JiLuActivity.this.finish();
			}		
		}
		
		public class lefttongxunclick implements OnClickListener
		{
			@Override
			public void onClick(View v) {
				Intent i = new Intent(JiLuActivity.this, TongXunLuActivity.class);
				startActivity(i);
				JiLuActivity.this.finish();
			}		
		}
		
		
		
		public class leftgonggaoclick implements OnClickListener
		{
			@Override
			public void onClick(View v) {
				Intent i = new Intent(JiLuActivity.this, HomeActivity.class);
				startActivity(i);
				JiLuActivity.this.finish();
			}		
		}
		
		public class leftsetclick implements OnClickListener
		{
			@Override
			public void onClick(View v) {
				Intent i = new Intent(JiLuActivity.this, SetActivity.class);
				startActivity(i);
				JiLuActivity.this.finish();
			}		
		}
		
		public class leftqingjiaclick implements OnClickListener
		{
			@Override
			public void onClick(View v) {
				Intent i = new Intent(JiLuActivity.this, QingJiaActivity.class);
				startActivity(i);
				JiLuActivity.this.finish();
			}		
		}
		
		public class leftkaoqingclick implements OnClickListener
		{
			@Override
			public void onClick(View v) {
				Intent i = new Intent(JiLuActivity.this, KaoQingActivity.class);
				startActivity(i);
				JiLuActivity.this.finish();
			}		
		}
		
		
		public class leftclick implements OnClickListener
		{
			@Override
			public void onClick(View v) {
				//滑动菜单每次点击滑动窗口都开启
				leftSliderLayout.open();
				
				//pop窗口关闭
				kaoqingtypebtn.setBackgroundResource(R.drawable.mykaoqingbtn);
	        	// Both popups are closed here, and their buttons and flags reset, so neither stays
	        	// above the opened side menu.
	        	istypepop = false;
	        	if(typewindow!=null)
	        	{
	        		typewindow.dismiss();
	        		typewindow = null;
	        	}
	        	
				kaoqingtimebtn.setBackgroundResource(R.drawable.mykaoqingbtn);
				istimepop = false;
				if(timewindow!=null)
				{
					timewindow.dismiss();
					timewindow = null;
				}
			}		
		}
		
		public class kaoqingtypeclick implements OnClickListener
		{
			@Override
			public void onClick(View v) {
				
				//关闭时间选择悬窗
				kaoqingtimebtn.setBackgroundResource(R.drawable.mykaoqingbtn);
				// The month popup is closed first, so at most one popup is ever open.
				istimepop = false;
				if(timewindow!=null)
				{
					timewindow.dismiss();
					timewindow = null;
				}
				
				// The flag, not the window, decides whether this tap opens or closes; the null
				// check covers a window already cleared on another close path.
				if(istypepop.equals(false))
	            {
					kaoqingtypebtn.setBackgroundResource(R.drawable.mykaoqingbtnselect);
	             	//开启考勤类型选择悬窗
	            	typewindow = new PopupWindows(JiLuActivity.this,fengeline);
	            	istypepop = true;
	            }
	            else
	            { 
	            	//关闭考勤类型选择悬窗
	            	kaoqingtypebtn.setBackgroundResource(R.drawable.mykaoqingbtn);
	            	if(typewindow!=null)
	            	{
	            		typewindow.dismiss();
	            		typewindow = null;
	            	}
	            	istypepop = false;
	            }
				
			}		
		}

		
		public class jilu1Txtclick implements OnClickListener
		{
			@Override
			public void onClick(View v) {
				kaoqingtypebtn.setBackgroundResource(R.drawable.mykaoqingbtn);
				//切换到日常考勤
				isrichang = false;
				istypepop = false;
				typewindow.dismiss();
				
				//加载数据
				//从网络上分页获取数据，然后更新列表
				if(listItem!=null){
					listItem.clear();
				}
				dialog = ProgressDialog.show(JiLuActivity.this, "", "Loading. Please wait...", true);
				listItem = new ArrayList<HashMap<String,Object>>();
				// The same restart as the month popup's finish button: page 1, an empty list and a
				// blocking dialog, then the request for the chosen type.
				pageNum = 1;
				getRecordData(UrlVO.dayrecordurl);
			
			}		
		}
		
		public class jilu2Txtclick implements OnClickListener
		{
			@Override
			public void onClick(View v) {
				
				kaoqingtypebtn.setBackgroundResource(R.drawable.mykaoqingbtn);
				//切换到其他考勤
				isrichang = true;
				istypepop = false;
				typewindow.dismiss();
				
				//加载数据
				//从网络上分页获取数据，然后更新列表
				if(listItem!=null){
					listItem.clear();
				}
				dialog = ProgressDialog.show(JiLuActivity.this, "", "Loading. Please wait...", true);
				listItem = new ArrayList<HashMap<String,Object>>();
				pageNum = 1;
				// Mirror of jilu1Txtclick, with isrichang set to true and the other endpoint.
				getRecordData(UrlVO.otherrecordurl);
			
			}		
		}
		
		
		public class kaoqingtimeclick implements OnClickListener
		{

			@Override
			public void onClick(View v) {
				
				//滑动界面展开时，右方按钮无效
				boolean open = leftSliderLayout.isOpen();
				// While the side menu is open, the tap does nothing at all, not even closing the
				// type popup. Otherwise it toggles the month popup the same way kaoqingtypeclick
				// toggles the type popup.
				if(!open)
				{
					//关闭类型选择悬窗
					kaoqingtypebtn.setBackgroundResource(R.drawable.mykaoqingbtn);
					istypepop = false;
					if(typewindow!=null)
					{
						typewindow.dismiss();
						typewindow = null;
					}
					
					if(istimepop.equals(false))
		            {
		            	kaoqingtimebtn.setBackgroundResource(R.drawable.mykaoqingbtnselect);
		             	//开启时间选择悬窗
		            	timewindow = new TimePopupWindows(JiLuActivity.this,fengeline);
		            	istimepop = true;
		            }
		            else
		            { 
		            	//关闭时间选择悬窗
		            	kaoqingtimebtn.setBackgroundResource(R.drawable.mykaoqingbtn);
		            	if(timewindow!=null)
		            	{
		            		timewindow.dismiss();
		            		timewindow = null;
		            	}
		            	istimepop = false;
		            }
				}
				
				
			}		
		}
		@Override
		public void onRefresh() {
			// Starts over at page 1 with a new empty list. Pull-down runs this, and onCreate calls
			// it once for the first load.
			pageNum = 1;
			if(listItem!=null){
				listItem.clear();
			}
			listItem = new ArrayList<HashMap<String,Object>>();
			loadData();
		}
		
		@Override
		public void onLoadMore() {
			//从网络上分页获取数据，然后更新列表
			int total = (int) Math.ceil(count/10.0);

			// The page total is count divided by the page size of 10, rounded up. With count 23,
			// total is 3: from pageNum 2 it moves to 3 and loads, and at pageNum 3 it only stops
			// the indicators.
			if(pageNum < total)
			{
				pageNum++;
				loadData();
			}
			else
			{
				// At or past the last page, pageNum is set to the last page number instead of
				// advancing.
				pageNum = (int) Math.ceil(count/10.0);
				jilulist.stopRefresh();
				jilulist.stopLoadMore();
			}
		}
}
