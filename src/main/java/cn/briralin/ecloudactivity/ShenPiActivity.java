/*
 * Shows leave-approval records in a paged pull-to-refresh list with three tabs, plus a left
 * slide-out menu that opens the app's other screens. A tab click, pull-to-refresh or load-more
 * sets qingtype, pageNum and listItem, then getShePiDate sends the request on a worker thread. The
 * worker saves the client in urlclient and reports the outcome to myHandler through msg.what. On
 * the UI thread, the handler parses urlclient's response, refreshes listItem and count, and
 * rebuilds the adapter. A progress dialog is stored in dialog before each request so the handler
 * can dismiss it, and pressing back twice ends the process.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.briralin.ecloud.R;

import com.drarovan.adapter.ShenpiAdapter;
import com.drarovan.listcontrol.XListView;
import com.drarovan.sliderUI.LeftSliderLayout;
import com.drarovan.staticData.StaticData;
import com.drarovan.urlget.GetUrLClient;
import com.drarovan.urlget.Json;
import com.drarovan.urlget.UrlVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShenPiActivity extends Activity implements XListView.IXListViewListener{
	/**
	 * Rows of the slide-out menu; each row except the person row has a click listener that
	 * switches to another activity.
	 */
	private LinearLayout  leftsetbtn,leftqingjiabtn, leftshenpibtn,leftpersonbtn, leftjilubtn,leftrichangbtn,leftanpaibtn, leftgonggaobtn, leftkaoqingbtn,lefttongxunbtn;
	/**
	 * 左侧滑动相关控件
	 */
	private ImageView leftperson,leftgonggaoimg, leftjiluimg,leftanpaiimg, leftrichangimg,leftkaoqingimg,leftqingjiaimg,lefttongxunimg, leftshenpiimg,leftsetimg ;
	private TextView leftphoneTxt,leftshepiTxt;
	/**
	 * 左侧滑动布局相关
	 */
	private LeftSliderLayout leftSliderLayout;
	private RelativeLayout leftSlidermain, leftbarcontent,relativeLayout1;
	private LayoutInflater inflater;
	private Button leftbtn;
	private EditText searchTxt;
	private ImageView searchimg;
	private LinearLayout searchcontent;
	/**
	 * Current tab: "tongguo", "jujue" or anything else, which is treated as "shenpi". It picks the
	 * leaveStatus sent (2, 1, 0) and how item clicks behave.
	 */
	private String qingtype = "shenpi";
	private String type;
	private Button qingtongguobtn, qingjujuebtn,qingshenpibtn ;
	private XListView  qingjialist;
	private ShenpiAdapter shenpiAdapter; 
	private ProgressDialog dialog;
	/**
	 * Rows of the current tab; it is replaced with a new list whenever a tab is chosen or the list
	 * is refreshed.
	 */
	private ArrayList<HashMap<String, Object>> listItem;
	/**
	 * Set by the worker thread on every request and read by the handler to get the response body,
	 * so it always refers to the latest request.
	 */
	private GetUrLClient urlclient;
	/**
	 * Total record count reported by the server; onLoadMore uses it to work out how many pages of
	 * 10 exist.
	 */
	private int count;
    private TextView gonggaoNumTxt,shenpiNumTxt;
	/**
	 * Raw list position of the last clicked row in the "jujue" or "shenpi" tab; it starts at -1,
	 * meaning no row has been clicked.
	 */
	private int currentID = -1;
	private Json jsonGet = new Json();
	/**
	 * 1-based page number sent as pageNumber; it is reset to 1 on refresh and on a tab change.
	 */
	private int pageNum = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shen_pi);
		inflater = LayoutInflater.from(this);
		leftSliderLayout = (LeftSliderLayout) findViewById(R.id.main_slider_layout);
		leftSlidermain = (RelativeLayout)findViewById(R.id.main_slider_main);
		leftbarcontent = (RelativeLayout)leftSlidermain.findViewById(R.id.shenpicontent);
/**
 * 滑动屏左部按钮	
 */
		leftpersonbtn =(LinearLayout)findViewById(R.id.leftpersonbtn);
		leftgonggaobtn =(LinearLayout)findViewById(R.id.leftgonggaobtn);
		leftjilubtn =(LinearLayout)findViewById(R.id.leftjilubtn);
		leftanpaibtn =(LinearLayout)findViewById(R.id.leftanpaibtn);
		leftrichangbtn =(LinearLayout)findViewById(R.id.leftrichangbtn);
		leftkaoqingbtn =(LinearLayout)findViewById(R.id.leftkaoqingbtn);
		leftqingjiabtn =(LinearLayout)findViewById(R.id.leftqingjiabtn);
		lefttongxunbtn =(LinearLayout)findViewById(R.id.lefttongxunbtn);
		leftshenpibtn =(LinearLayout)findViewById(R.id.leftshenpibtn);
		leftsetbtn =(LinearLayout)findViewById(R.id.leftsetbtn);

		gonggaoNumTxt = (TextView)findViewById(R.id.gonggaoNumTxt);
		shenpiNumTxt = (TextView)findViewById(R.id.shenpiNumTxt);
		// Unread counts are strings, and "0" hides the badge. For example, unreadShe "3" shows 3
		// next to the approval entry.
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
		// All menu rows are sized through the same StaticData.linearLayoutScale call so they look
		// the same.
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
		
		leftperson =(ImageView) findViewById(R.id.leftperson);
		leftgonggaoimg =(ImageView) findViewById(R.id.leftgonggaoimg);
		leftjiluimg =(ImageView) findViewById(R.id.leftjiluimg);
		leftanpaiimg =(ImageView) findViewById(R.id.leftanpaiimg);
		leftrichangimg =(ImageView) findViewById(R.id.leftrichangimg);
		leftkaoqingimg =(ImageView) findViewById(R.id.leftkaoqingimg);
		leftqingjiaimg =(ImageView) findViewById(R.id.leftqingjiaimg);
		lefttongxunimg =(ImageView) findViewById(R.id.lefttongxunimg);
		leftshenpiimg =(ImageView) findViewById(R.id.leftshenpiimg);
		leftsetimg =(ImageView) findViewById(R.id.leftsetimg);
		leftphoneTxt =(TextView) findViewById(R.id.leftphoneTxt);
		leftshepiTxt =(TextView) findViewById(R.id.leftshepiTxt);
		// This screen is the approval entry, so its menu icon and label are highlighted.
		leftshenpiimg.setImageResource(R.drawable.leftshenpibtn);
		leftshepiTxt.setTextColor(Color.WHITE);
		
		leftphoneTxt.setText(UrlVO.personName);
		
		// Paddings are design values multiplied by StaticData.nowscale and cut to int. For
		// example, with nowscale 1.5, 70 becomes 105 pixels.
		leftpersonbtn.setPadding((int)(70 * StaticData.nowscale), (int)(30 * StaticData.nowscale),0, (int)(30 * StaticData.nowscale));
		leftperson.setPadding(0, 0, (int)(30 * StaticData.nowscale), 0);
		
		leftgonggaoimg.setPadding((int)(86 * StaticData.nowscale), 0, (int)(34 * StaticData.nowscale), 0);
		leftjiluimg.setPadding((int)(86 * StaticData.nowscale), 0, (int)(35 * StaticData.nowscale), 0);
		leftanpaiimg.setPadding((int)(86 * StaticData.nowscale), 0, (int)(34 * StaticData.nowscale), 0);
		leftrichangimg.setPadding((int)(86 * StaticData.nowscale), 0, (int)(34 * StaticData.nowscale), 0);
		leftkaoqingimg.setPadding((int)(86 * StaticData.nowscale), 0, (int)(34 * StaticData.nowscale), 0);
		leftqingjiaimg.setPadding((int)(86 * StaticData.nowscale), 0, (int)(40 * StaticData.nowscale), 0);
		leftshenpiimg.setPadding((int)(86 * StaticData.nowscale), 0, (int)(38 * StaticData.nowscale), 0);
		lefttongxunimg.setPadding((int)(86 * StaticData.nowscale), 0, (int)(30 * StaticData.nowscale), 0);
		leftsetimg.setPadding((int)(86 * StaticData.nowscale), 0, (int)(32 * StaticData.nowscale), 0);
		
		
		
		
		qingtongguobtn = (Button)leftSlidermain.findViewById(R.id.qingtongguobtn);
		qingjujuebtn = (Button)leftSlidermain.findViewById(R.id.qingjujuebtn);
		qingshenpibtn = (Button)leftSlidermain.findViewById(R.id.qingshenpibtn);

		leftbtn = (Button) leftSlidermain.findViewById(R.id.shenleftbtn);
		StaticData.buttonScale(qingtongguobtn, 58, 133);
		StaticData.buttonScale(qingjujuebtn, 58, 135);
		StaticData.buttonScale(qingshenpibtn, 58, 135);
		StaticData.buttonScale(leftbtn, 88, 80);
		StaticData.relativeLayoutScale(leftbarcontent, 88, 0);
		leftbtn.setOnClickListener(new leftclick());
		leftgonggaobtn.setOnClickListener(new leftgonggaoclick());
		leftjilubtn.setOnClickListener(new leftjiluclick());
		leftsetbtn.setOnClickListener(new leftsetclick());
		leftqingjiabtn.setOnClickListener(new leftqinjiaclick());
		leftanpaibtn.setOnClickListener(new leftanpaiclick());
		leftrichangbtn.setOnClickListener(new leftrichangbtnclick());
		lefttongxunbtn.setOnClickListener(new lefttongxunclick());
		leftkaoqingbtn.setOnClickListener(new leftkaoqingclick());
		// The approval tab starts selected to match qingtype's initial value "shenpi".
		qingshenpibtn.setSelected(true);
		qingtongguobtn.setOnClickListener(new qingtongguoclick());
		qingjujuebtn.setOnClickListener(new qingjujueclick());
		qingshenpibtn.setOnClickListener(new qingshenpiclick());
		
		qingjialist = (XListView) leftSlidermain.findViewById(R.id.qingjiaListView);
		// Both pull gestures are turned on, so this activity, as listener, gets onRefresh and
		// onLoadMore.
		qingjialist.setPullRefreshEnable(true);
		qingjialist.setPullLoadEnable(true);
		qingjialist.setXListViewListener(this);
		
		
		searchcontent = (LinearLayout) leftSlidermain.findViewById(R.id.searchcontent);
		relativeLayout1 = (RelativeLayout)findViewById(R.id.relativeLayout1);
		searchimg = (ImageView) leftSlidermain.findViewById(R.id.searchimg);
		searchTxt = (EditText) leftSlidermain.findViewById(R.id.searchTxt);
		StaticData.linearLayoutScale(searchcontent, 58, 540);
		StaticData.imageViewScale(searchimg, 33, 32);
		relativeLayout1.setVisibility(View.GONE);
		// The list is first built with listItem still null; onRefresh then loads the first
		// page of the opening tab.
		initjishilist();
		onRefresh();
	}	

	/**
	 * Fetches one page of records with the given leaveStatus off the UI thread. pageSize is fixed
	 * at 10, which onLoadMore's division by 10.0 relies on. The result reaches myHandler only as a
	 * what code; the body stays in urlclient.
	 */
	private void getShePiDate(final String state) {
		new Thread() {public void run() {
			// A message from obtainMessage starts with what 0. A result string other than the
			// three checked below therefore takes the success path in the handler.
			Message msg = myHandler.obtainMessage();
			try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("pageNumber",String.valueOf(pageNum)));
					params.add(new BasicNameValuePair("pageSize", "10"));
					params.add(new BasicNameValuePair("leaveStatus", state));
					urlclient = new GetUrLClient();
					// This local type hides the field of the same name, which stays untouched. Any
					// exception, including a null result on equals, is caught below and reported
					// as code 3.
					String type = urlclient.getCloudData(UrlVO.lookqingjiaurl,params,UrlVO.phone,UrlVO.tokenid);
					
					if (type.equals("success")) {
						msg.what = 0;
					} else if (type.equals("failed")) {
						msg.what = 1;
						} else if(type.equals("error")){
						msg.what = 2;
					}
				
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = 3;
			}
			myHandler.sendMessage(msg);
		}}.start();
		}
	
	/**
	 * 在listview中显示审批列表。
	 */
	private void initjishilist() {
		// All three branches build the same adapter over the current listItem. The tab only
		// changes what the item-click listener does.
		if(qingtype.equals("tongguo")) {
			shenpiAdapter = new ShenpiAdapter(ShenPiActivity.this,
					this.listItem);
	
			qingjialist.setAdapter(shenpiAdapter);
		}else if(qingtype.equals("jujue")){
			shenpiAdapter = new ShenpiAdapter(ShenPiActivity.this,
					this.listItem);
			qingjialist.setAdapter(shenpiAdapter);
		}else{
			shenpiAdapter = new ShenpiAdapter(ShenPiActivity.this,
					this.listItem);
			qingjialist.setAdapter(shenpiAdapter);
		}
		shenpiAdapter.notifyDataSetChanged();
		qingjialist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0,
					View arg1, int position, long id) {
			
				// The adapter is given position minus one, while currentID keeps the raw position.
				// In the "tongguo" tab a click marks no row and only redraws.
				if(qingtype.equals("tongguo"))
				{
					shenpiAdapter.notifyDataSetChanged();
				}else if(qingtype.equals("jujue")){
					shenpiAdapter.setCurrentID(position - 1,"jujue");
					shenpiAdapter.notifyDataSetChanged();
					currentID = position;
				}else if(qingtype.equals("shenpi")){
					shenpiAdapter.setCurrentID(position - 1,"shenpi");
					shenpiAdapter.notifyDataSetChanged();
					currentID = position;
				}
							
			}
			
		});
		
	}
	/**
	 * Maps the tab to leaveStatus, "tongguo" to "2", "jujue" to "1" and any other value to "0".
	 * The dialog is shown before the thread starts so the handler always has one to dismiss.
	 */
	private void loadData() {
		if(qingtype.equals("tongguo")){
			dialog = ProgressDialog.show(this, "", "Loading. Please wait...",
					true);
			getShePiDate("2");
		}
		else if(qingtype.equals("jujue")){
			dialog = ProgressDialog.show(this, "", "Loading. Please wait...",
					true);
			getShePiDate("1");
		}
		else{
			dialog = ProgressDialog.show(this, "", "Loading. Please wait...",
					true);
			getShePiDate("0");
		}
	}
	@Override
	public void onRefresh() {
		// Starts again from page 1 with an empty list, then fetches the current tab.
		pageNum = 1;
		if (listItem != null) {
			listItem.clear();
		}
		listItem = new ArrayList<HashMap<String, Object>>();
		loadData();
	}
	@Override
	public void onLoadMore() {
		// For example, with count 25 the page count is ceil(2.5) = 3. Pages 2 and 3 are fetched,
		// and at page 3 the load-more spinner is simply stopped. If count is still 0, pageNum is
		// set to 0 and no request is made.
		if (pageNum < (int) Math.ceil(count / 10.0)) {
			pageNum++;
			loadData();
		} else {
			pageNum = (int) Math.ceil(count / 10.0);
			qingjialist.stopLoadMore();
			qingjialist.stopRefresh();
		}
	}
/**
 * Created in a field initializer, so it is bound to the thread that builds the activity and
 * handleMessage runs there. This is what lets it touch views.
 */
Handler myHandler = new Handler() {
		

		@Override
		public void handleMessage(Message msg) { 
			// Both spinners are stopped and the refresh time is stamped whatever the outcome, so
			// the list never stays stuck in a loading state.
			qingjialist.stopRefresh();
			qingjialist.stopLoadMore();
			SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm");       
			  Date curDate =  new Date(System.currentTimeMillis());
			  String   nowdatestr   = formatter.format(curDate);
			qingjialist.setRefreshTime(nowdatestr);

			switch (msg.what) { 

			case 0: {
				dialog.dismiss();
				
				// Server replies are JSON with code, msg and items. Only code "2000" counts as
				// success.
				String httpstr = urlclient.getInput();
				String[] loginkey = { "code", "msg", "items" };
				String[] logindata = jsonGet.getJSON(httpstr, loginkey);
				if (logindata[0].equals("2000")) {
					String[] itemkey = { "currentPage", "pageSize", "totalCount","dataList"};
					String[] itemArr = jsonGet.getJSON(logindata[2], itemkey);
					// totalCount drives paging in onLoadMore.
					count = Integer.valueOf(itemArr[2]);
					
					String[] tongguokey = { "id", "personId","personName","companyId",
							"receiveId","leaveType","leaveTime","leaveMessage",
							"leaveStartTime","leaveEndTime","returnMessage","returnTime",
							"leaveDenyPersonId","leaveStatus","createAt","updateAt","leaveDenyPersonName"};
					// The current listItem is passed to getJSONArray together with items, and the
					// returned list becomes listItem.
					listItem = jsonGet.getJSONArray(listItem,logindata[2],tongguokey,"dataList");
					// A new adapter is built on each successful response, using the current
					// listItem.
					initjishilist();
				}else if(logindata[0].equals("3001")){
					// Code "3001" asks the user to upgrade the client from settings and stays on
					// this screen.
					new AlertDialog.Builder(ShenPiActivity.this)
					.setTitle("提示")
					.setMessage("客户端版本过低，请到设置中升级客户端")
					.setPositiveButton("确定", null)
					.show();
				} 
				else if(logindata[0].startsWith("400")){
					// Any code starting "400" shows the server message. OK opens LoginActivity
					// with CLEAR_TOP, which removes activities above an existing login screen.
					new AlertDialog.Builder(ShenPiActivity.this)
					.setTitle("提示")
					.setMessage(logindata[1]+",请重新登录")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent i = new Intent(ShenPiActivity.this, LoginActivity.class);
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
						}
					})
					.show();
				}else if(logindata[0].startsWith("500")){
					// Codes starting "500" report server maintenance. Any other code shows the
					// server's msg as is.
					new AlertDialog.Builder(ShenPiActivity.this)
					.setTitle("提示")
					.setMessage("服务器暂停服务，升级维护中")
					.setPositiveButton("确定", null)
					.show();
				}
				else {
					new AlertDialog.Builder(ShenPiActivity.this)
					.setTitle("提示")
					.setMessage(logindata[1])
					.setPositiveButton("确定", null)
					.show();
				}
				break;
			}
			// Code 1 is a "failed" result, 2 is an "error" result and 3 is an exception in the
			// worker. Each shows a toast and closes the dialog.
			case 1: {
				Toast.makeText(ShenPiActivity.this, "数据获取失败。。。", Toast.LENGTH_LONG)
						.show();
				dialog.dismiss();
				break;
			}
			case 2: {
				Toast.makeText(ShenPiActivity.this, "网络不给力。。。", Toast.LENGTH_LONG).show();
				dialog.dismiss();
				break;
			}
			case 3: {
				Toast.makeText(ShenPiActivity.this, "数据获取失败。。。", Toast.LENGTH_LONG)
						.show();
				dialog.dismiss();
				break;
			}
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * The three tab listeners repeat onRefresh's reset inline. Each selects only its own button,
	 * sets qingtype, starts from page 1 with a new list and requests its leaveStatus.
	 */
	public class qingtongguoclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			qingtongguobtn.setSelected(true);
			qingjujuebtn.setSelected(false);
			qingshenpibtn.setSelected(false);
			qingtype = "tongguo";
			if (listItem != null) {
				listItem.clear();
			}
			pageNum = 1;
			dialog = ProgressDialog.show(ShenPiActivity.this, "", "Loading. Please wait...",
					true);
			listItem = new ArrayList<HashMap<String, Object>>();
			// "tongguo" requests leaveStatus "2", the same value loadData uses for this tab, so
			// later refreshes stay consistent.
			getShePiDate("2");
		}
	}

	public class qingjujueclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			qingtongguobtn.setSelected(false);
			qingjujuebtn.setSelected(true);
			qingshenpibtn.setSelected(false);
			qingtype = "jujue";
			if (listItem != null) {
				listItem.clear();
			}
			pageNum = 1;
			dialog = ProgressDialog.show(ShenPiActivity.this, "", "Loading. Please wait...",
					true);
			listItem = new ArrayList<HashMap<String, Object>>();
			getShePiDate("1");
		}
	}

	public class qingshenpiclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			qingtongguobtn.setSelected(false);
			qingjujuebtn.setSelected(false);
			qingshenpibtn.setSelected(true);
			qingtype = "shenpi";
			if (listItem != null) {
				listItem.clear();
			}
			pageNum = 1;
			dialog = ProgressDialog.show(ShenPiActivity.this, "", "Loading. Please wait...",
					true);
			listItem = new ArrayList<HashMap<String, Object>>();
			getShePiDate("0");
		}
	}
	/*
	 * 左部点击事件
	 */
	
	public class leftclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The menu button only opens the slider. Closing is left to LeftSliderLayout.
			leftSliderLayout.open();
			
		}

	}
	/**
	 * Each menu listener resets the back-press state, starts its target activity and finishes this
	 * one, so this screen is not left behind on the back stack.
	 */
	public class leftgonggaoclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			isout = 0;
			Intent i = new Intent(ShenPiActivity.this,HomeActivity.class);
			ShenPiActivity.this.startActivity(i);
			ShenPiActivity.this.finish();
		}

	}
	public class leftjiluclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			isout = 0;
			Intent i = new Intent(ShenPiActivity.this,JiLuActivity.class);
			ShenPiActivity.this.startActivity(i);
			ShenPiActivity.this.finish();
		}

	}
	public class leftanpaiclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			isout = 0;
			Intent i = new Intent(ShenPiActivity.this,RiChangAnPaiActivity.class);
			ShenPiActivity.this.startActivity(i);
			ShenPiActivity.this.finish();
		}

	}
	public class leftrichangbtnclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			isout = 0;
			Intent i = new Intent(ShenPiActivity.this,RiChangKaoQingActivity.class);
			ShenPiActivity.this.startActivity(i);
			ShenPiActivity.this.finish();
		}

	}
	public class leftkaoqingclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			isout = 0;
			Intent i = new Intent(ShenPiActivity.this,KaoQingActivity.class);
			ShenPiActivity.this.startActivity(i);
			ShenPiActivity.this.finish();
		}

	}
	public class leftqinjiaclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			isout = 0;
			Intent i = new Intent(ShenPiActivity.this,QingJiaActivity.class);
			ShenPiActivity.this.startActivity(i);
			ShenPiActivity.this.finish();
		}

	}
	public class lefttongxunclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			isout = 0;
			Intent i = new Intent(ShenPiActivity.this,TongXunLuActivity.class);
			ShenPiActivity.this.startActivity(i);
			ShenPiActivity.this.finish();
		}

	}

	public class leftsetclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			isout = 0;
			Intent i = new Intent(ShenPiActivity.this,SetActivity.class);
			ShenPiActivity.this.startActivity(i);
			ShenPiActivity.this.finish();
		}

	}
	/**
	 * 0 means the next back press shows the exit hint; 1 means the next back press ends the
	 * process.
	 */
	private int isout = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// getRepeatCount() == 0 ignores auto-repeat while back is held, so one long press cannot
		// count as two presses.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if(isout == 0){
			Toast.makeText(this, "再按一次退出", Toast.LENGTH_LONG).show();
			isout = 1;
			}else{
				System.exit(0);
			}
		}
		// It returns false for every key and never calls super.
		return false;
	}
	

}
