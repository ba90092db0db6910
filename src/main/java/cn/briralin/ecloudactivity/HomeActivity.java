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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.briralin.ecloud.R;

import com.drarovan.adapter.GongGaoAdapter;
import com.drarovan.listcontrol.XListView;
import com.drarovan.sliderUI.LeftSliderLayout;
import com.drarovan.staticData.StaticData;
import com.drarovan.urlget.GetUrLClient;
import com.drarovan.urlget.Json;
import com.drarovan.urlget.UrlVO;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 公告 screen, the landing screen after login. It lists the notices and keeps the two unread
 * counts of the left menu (StaticData.unreadGong/unreadShe) up to date. A notice opens
 * GongDetailActivity and the menu header opens PeopleDetailActivity without finishing this
 * screen; both come back with REORDER_TO_FRONT, which delivers onNewIntent, and the list and the
 * counts are loaded again there.
 */
public class HomeActivity extends Activity implements XListView.IXListViewListener{
	private Json jsonGet = new Json();
	private ArrayList<HashMap<String,Object>> listItem;
	private GongGaoAdapter gonggaoAdapter;
	private XListView gonggaolist;
	
	private TextView titleT;
	private LayoutInflater inflater;
	private RelativeLayout titlebgcontent,leftbarcontent;
	private Button leftbtn;
	private ProgressDialog dialog;
	
	private LeftSliderLayout leftSliderLayout;
	private RelativeLayout leftSlidermain;
	
	private LinearLayout leftshenpibtn,leftpersonbtn,leftgonggaobtn,leftanpaibtn,leftrichangbtn,leftkaoqingbtn,leftsetbtn,leftqingjiabtn,leftjilubtn,lefttongxunbtn;
	private ImageView leftperson,leftgonggaoimg,leftanpaiimg,leftrichangimg,leftkaoqingimg,leftsetimg,leftqingjiaimg,leftjiluimg,lefttongxunimg,leftshenpiimg;
	private TextView leftphoneTxt,leftgonggaoTxt,gonggaoNumTxt,shenpiNumTxt;
	
	//网络请求：公告列表和未读数各用一个，两个请求可以同时进行
	private GetUrLClient urlclient,unreadclient;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home);
		
		inflater = LayoutInflater.from(HomeActivity.this);
		titlebgcontent = (RelativeLayout) inflater.inflate(R.layout.base_bar_style, null);
		
		leftSliderLayout = (LeftSliderLayout)findViewById(R.id.main_slider_layout);
		leftSlidermain = (RelativeLayout)findViewById(R.id.main_slider_main);
		leftbarcontent = (RelativeLayout) leftSlidermain.findViewById(R.id.homebarcontent);
		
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
		setNumTxt();
		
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
		leftgonggaoTxt = (TextView) findViewById(R.id.leftgonggaoTxt);
		leftgonggaoimg.setImageResource(R.drawable.leftgonggaobtn);
		leftgonggaoTxt.setTextColor(Color.WHITE);
		
		leftphoneTxt.setText(UrlVO.personName);
		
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
		titleT.setText("公告");
		leftbtn = (Button)titlebgcontent.findViewById(R.id.barbackbtn);
		leftbtn.setBackgroundResource(R.drawable.left_btn);
		leftbarcontent.addView(titlebgcontent);
		
		StaticData.buttonScale(leftbtn, 88, 80);
		StaticData.relativeLayoutScale(titlebgcontent, 88, 0);
		
		leftbtn.setOnClickListener(new leftclick());
		leftpersonbtn.setOnClickListener(new leftpersonclick());
		leftjilubtn.setOnClickListener(new leftjiluclick());
		leftanpaibtn.setOnClickListener(new leftanpaiclick());
		leftrichangbtn.setOnClickListener(new leftrichangbtnclick());
		leftkaoqingbtn.setOnClickListener(new leftkaoqingclick());
		leftqingjiabtn.setOnClickListener(new leftqingjiaclick());
		lefttongxunbtn.setOnClickListener(new lefttongxunclick());
		leftshenpibtn.setOnClickListener(new leftshenpiclick());
		leftsetbtn.setOnClickListener(new leftsetclick());
		
		gonggaolist = (XListView)leftSlidermain.findViewById(R.id.gonggaoListView);
		gonggaolist.setPullRefreshEnable(true);
		gonggaolist.setPullLoadEnable(false);
		gonggaolist.setXListViewListener(this);
		gonggaolist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				// 第0行是下拉刷新的头部
				Intent i = new Intent(HomeActivity.this, GongDetailActivity.class);
				i.putExtra("gonggao", (Serializable) gonggaoAdapter.getItem(position - 1));
				startActivity(i);
			}
		});
		initgonggaolist();
		
		loadData();
	}
	
	/**
	 * 从公告详细页和个人页以REORDER_TO_FRONT返回时，重新获取公告列表和未读数
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		loadData();
	}
	
	private void loadData()
	{
		// 旧列表仍由适配器显示，数据返回后才换成新列表
		listItem = new ArrayList<HashMap<String,Object>>();
		dialog = ProgressDialog.show(this, "", "Loading. Please wait...", true);
		getGongGaoData();
		getUnreadData();
	}
	
	//未读数角标："0"隐藏，其他原样显示
	private void setNumTxt()
	{
		if(StaticData.unreadGong.equals("0"))
		{
			gonggaoNumTxt.setVisibility(View.GONE);
		}
		else
		{
			gonggaoNumTxt.setText(StaticData.unreadGong);
			gonggaoNumTxt.setVisibility(View.VISIBLE);
		}
		if(StaticData.unreadShe.equals("0"))
		{
			shenpiNumTxt.setVisibility(View.GONE);
		}
		else
		{
			shenpiNumTxt.setText(StaticData.unreadShe);
			shenpiNumTxt.setVisibility(View.VISIBLE);
		}
	}
	
	private void initgonggaolist()
	{
		gonggaoAdapter = new GongGaoAdapter(this, listItem);
		gonggaolist.setAdapter(gonggaoAdapter);
		gonggaoAdapter.notifyDataSetChanged();
	}
	
	//获取公告列表
	private void getGongGaoData()
	{
		new Thread() {
			public void run() {
				Message msg = myHandler.obtainMessage();
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					urlclient = new GetUrLClient();
					String type = urlclient.getCloudData(UrlVO.noticeurl,params,UrlVO.phone,UrlVO.tokenid);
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
				myHandler.sendMessage(msg);
			}
		}.start();
	}
	
	//获取未读公告数和待审批数
	private void getUnreadData()
	{
		new Thread() {
			public void run() {
				Message msg = unreadHandler.obtainMessage();
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					unreadclient = new GetUrLClient();
					String type = unreadclient.getCloudData(UrlVO.unreadurl,params,UrlVO.phone,UrlVO.tokenid);
					msg.what = type.equals("success") ? 0 : 1;
				}
				catch (Exception e) {
					e.printStackTrace();
					msg.what = 3;
				}
				unreadHandler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * 未读数只在成功时更新角标；失败的提示由公告列表的请求给出
	 */
	Handler unreadHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what == 0)
			{
				String httpstr = unreadclient.getInput();
				String[] loginkey = {"code","msg","items"};
				String[] logindata = jsonGet.getJSON(httpstr,loginkey);
				if(logindata[0].equals("2000"))
				{
					String[] itemkey = {"unreadGong","unreadShe"};
					String[] itemArr = jsonGet.getJSON(logindata[2],itemkey);
					StaticData.unreadGong = itemArr[0];
					StaticData.unreadShe = itemArr[1];
					setNumTxt();
				}
			}
			super.handleMessage(msg);
		}
	};
	
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			gonggaolist.stopRefresh();
			gonggaolist.stopLoadMore();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date curDate = new Date(System.currentTimeMillis());
			String nowdatestr = formatter.format(curDate);
			gonggaolist.setRefreshTime(nowdatestr);
			
			switch(msg.what)
			{
				case 0:
				{
					dialog.dismiss();
					String httpstr = urlclient.getInput();
					String[] loginkey = {"code","msg","items"};
					String[] logindata = jsonGet.getJSON(httpstr,loginkey);
					
					if(logindata[0].equals("2000"))
					{
						String[] listkey = {"id","noticeTitle","noticeContent","noticeTargetName","noticeCreateDate","isTop","isRead"};
						listItem = jsonGet.getJSONArray(listItem,httpstr,listkey,"items");
						initgonggaolist();
					}
					else if(logindata[0].equals("3001"))
					{
						new AlertDialog.Builder(HomeActivity.this).setTitle("提示").setMessage("客户端版本过低，请到设置中升级客户端").setPositiveButton("确定", null).show();
					}
					//令牌失效
					else if(logindata[0].startsWith("400"))
					{
						new AlertDialog.Builder(HomeActivity.this).setTitle("提示").setMessage(logindata[1]+",请重新登录").setPositiveButton("确定",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent i = new Intent(HomeActivity.this, LoginActivity.class);
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(i);
							}
						}).show();
					}
					else if(logindata[0].startsWith("500"))
					{
						new AlertDialog.Builder(HomeActivity.this).setTitle("提示").setMessage("服务器暂停服务，升级维护中").setPositiveButton("确定", null).show();
					}
					else
					{
						new AlertDialog.Builder(HomeActivity.this).setTitle("提示").setMessage(logindata[1]).setPositiveButton("确定", null).show();
					}
				}
				break;
				case 1:
					Toast.makeText(HomeActivity.this, "数据获取失败。。。", Toast.LENGTH_LONG).show();
					dialog.dismiss();
					break;
				case 2:
					Toast.makeText(HomeActivity.this, "网络不给力。。。", Toast.LENGTH_LONG).show();
					dialog.dismiss();
					break;
				case 3:
					Toast.makeText(HomeActivity.this, "数据获取失败。。。", Toast.LENGTH_LONG).show();
					dialog.dismiss();
					break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onRefresh() {
		loadData();
	}
	
	@Override
	public void onLoadMore() {
		gonggaolist.stopLoadMore();
	}
	
	//键盘事件操作（退出）
	private int isout = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			if(isout == 0)
			{
				Toast.makeText(HomeActivity.this, "再按一次退出", Toast.LENGTH_LONG).show();
				isout = 1;
			}
			else
			{
				System.exit(0);
			}
		}
		return false;
	}
	
	//菜单按钮列表点击事件
	public class leftclick implements OnClickListener
	{
		@Override
		public void onClick(View v) {
			leftSliderLayout.open();
		}
	}
	
	//个人页返回时以REORDER_TO_FRONT回到本页，所以这里不关闭
	public class leftpersonclick implements OnClickListener
	{
		@Override
		public void onClick(View v) {
			Intent i = new Intent(HomeActivity.this, PeopleDetailActivity.class);
			startActivity(i);
		}
	}
	
	public class leftjiluclick implements OnClickListener
	{
		@Override
		public void onClick(View v) {
			Intent i = new Intent(HomeActivity.this, JiLuActivity.class);
			startActivity(i);
			HomeActivity.this.finish();
		}
	}
	
	public class leftanpaiclick implements OnClickListener
	{
		@Override
		public void onClick(View v) {
			Intent i = new Intent(HomeActivity.this, RiChangAnPaiActivity.class);
			startActivity(i);
			HomeActivity.this.finish();
		}
	}
	
	public class leftrichangbtnclick implements OnClickListener
	{
		@Override
		public void onClick(View v) {
			Intent i = new Intent(HomeActivity.this, RiChangKaoQingActivity.class);
			startActivity(i);
			HomeActivity.this.finish();
		}
	}
	
	public class leftkaoqingclick implements OnClickListener
	{
		@Override
		public void onClick(View v) {
			Intent i = new Intent(HomeActivity.this, KaoQingActivity.class);
			startActivity(i);
			HomeActivity.this.finish();
		}
	}
	
	public class leftqingjiaclick implements OnClickListener
	{
		@Override
		public void onClick(View v) {
			Intent i = new Intent(HomeActivity.this, QingJiaActivity.class);
			startActivity(i);
			HomeActivity.this.finish();
		}
	}
	
	public class lefttongxunclick implements OnClickListener
	{
		@Override
		public void onClick(View v) {
			Intent i = new Intent(HomeActivity.this, TongXunLuActivity.class);
			startActivity(i);
			HomeActivity.this.finish();
		}
	}
	
	public class leftshenpiclick implements OnClickListener
	{
		@Override
		public void onClick(View v) {
			Intent i = new Intent(HomeActivity.this, ShenPiActivity.class);
			startActivity(i);
			HomeActivity.this.finish();
		}
	}
	
	public class leftsetclick implements OnClickListener
	{
		@Override
		public void onClick(View v) {
			Intent i = new Intent(HomeActivity.this, SetActivity.class);
			startActivity(i);
			HomeActivity.this.finish();
		}
	}
}
