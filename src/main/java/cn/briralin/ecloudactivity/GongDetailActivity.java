/*
 * Shows one notice that the caller passes in as a serialized map, after first reporting that
 * notice as read to the server. A worker thread posts the notice id and sends a message code to a
 * main-thread Handler. The text views are filled only when the request completes (case 0),
 * whatever code the server returns. On a failure result, an error result or an exception, only a
 * toast appears.
 */
package cn.briralin.ecloudactivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.briralin.ecloud.R;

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

public class GongDetailActivity extends Activity {
	private LayoutInflater inflater;
	private RelativeLayout titlebgcontent,content;
	private TextView titleT;
	private Button backbtn;
	private TextView gongtitleTxt,gongcontentTxt,gongbumenTxt,gongtimeTxt;
	private ProgressDialog dialog;
	private GetUrLClient urlclient;
	private String type;
	/**
	 * Replaced in onCreate by the intent extra; id, noticeTitle, noticeContent, noticeTargetName
	 * and noticeCreateDate are read from it as strings.
	 */
	private HashMap<String,Object> gonggaomap=new HashMap<String, Object>();
	private Json jsonGet=new Json();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gong_detail);
		
		 inflater=LayoutInflater.from(this);
	 	 titlebgcontent =(RelativeLayout) inflater.inflate(R.layout.base_bar_style, null);
	 	 content=(RelativeLayout) findViewById(R.id.gongbarcontent);
	 	 titleT=(TextView) titlebgcontent.findViewById(R.id.bartitle);
	 	 titleT.setText("详细公告");
	 	 
	 	 backbtn=(Button) titlebgcontent.findViewById(R.id.barbackbtn);
	 	 content.addView(titlebgcontent);
	 	 
	 	StaticData.relativeLayoutScale(titlebgcontent, 88, 0);
		StaticData.buttonScale(backbtn, 88, 80);
	 	 
	 	 backbtn.setOnClickListener(new backclick());
	 	 
	 	// The unchecked cast needs the caller to put a HashMap under the key gonggao. A missing
	 	// extra leaves the field null, and the worker's get then throws and ends in case 3.
	 	gonggaomap=(HashMap<String, Object>) getIntent().getSerializableExtra("gonggao");
	 	gongtitleTxt=(TextView) findViewById(R.id.gongtitleTxt);
	 	gongcontentTxt=(TextView) findViewById(R.id.gongcontentTxt);
	 	gongbumenTxt=(TextView) findViewById(R.id.gongbumenTxt);
	 	gongtimeTxt=(TextView) findViewById(R.id.gongtimeTxt);
	 	
	 	// Started last, after the text views are looked up, because the handler writes to them.
	 	setIsreadDate();
	}
	
	//提交当前公告已读状态的异步
	private void setIsreadDate(){
		new Thread(){
			   public void run() {
			    // A pooled message starts with what 0, so a result string other than the three
			    // known ones is handled like success. A non-String id throws a ClassCastException
			    // below, which also ends in case 3.
			    Message msg=myHandler.obtainMessage();
			    try {
			     List<NameValuePair> params = new ArrayList<NameValuePair>();
			     params.add(new BasicNameValuePair("noticeId", (String) gonggaomap.get("id")));
			     urlclient=new GetUrLClient();
			     String type=urlclient.getCloudData(UrlVO.noticeisreadurl, params,UrlVO.phone,UrlVO.tokenid);
			     if(type.equals("success")){
			    	 msg.what=0;
			     }else if(type.equals("failed")){
			    	 msg.what=1;
			     }else if(type.equals("error")){
			    	 msg.what=2;
			     }
			    } catch (Exception e) {
			    	e.printStackTrace();
			    	msg.what=3;
			    }
			    myHandler.sendMessage(msg);
			   }; 
			  }.start();
	}
	
	
	/**
	 * Created on the main thread during field initialization, so its cases may update the views
	 * directly.
	 */
	Handler myHandler=new Handler(){
	 public void handleMessage(android.os.Message msg) {
	  switch (msg.what) {
	  case 0:
		  {  
			  String httpstr;//服务器访问成功的数据
			  httpstr = urlclient.getInput();
				
				String[] loginkey;//定义json数据名
				loginkey =new String[3];
				loginkey[0] = "code";
				loginkey[1] = "msg";
				loginkey[2] = "items";
				
				String logindata[];
			  logindata = jsonGet.getJSON(httpstr, loginkey);
			  // Code 2000 differs from every other code only in setting the title's text color;
			  // the other fields are filled the same way.
			  if(logindata[0].equals("2000")){
				  gongtitleTxt.setTextColor(Color.parseColor("#707171"));
				  gongtitleTxt.setText((String) gonggaomap.get("noticeTitle"));
				  gongcontentTxt.setText((String) gonggaomap.get("noticeContent"));
				  gongbumenTxt.setText((String) gonggaomap.get("noticeTargetName"));
				  String mintime=(String) gonggaomap.get("noticeCreateDate");
				  // The stored value is parsed as a millisecond count. A missing or non-numeric
				  // value throws NumberFormatException here on the main thread, where nothing
				  // catches it.
				  Date dt=new Date(Long.valueOf(mintime));//如果date为13位不需要乘1000
				  // Formats in the device's default time zone as a four-digit year, dot-separated
				  // month and day, then 24-hour hour and minute.
				  SimpleDateFormat sdf=new SimpleDateFormat("yyyy.MM.dd HH:mm");
				  String time=sdf.format(dt);
				  gongtimeTxt.setText(time);
			  }else{
				  gongtitleTxt.setText((String) gonggaomap.get("noticeTitle"));
				  gongcontentTxt.setText((String) gonggaomap.get("noticeContent"));
				  gongbumenTxt.setText((String) gonggaomap.get("noticeTargetName"));
				  String mintime=(String) gonggaomap.get("noticeCreateDate");
				  Date dt=new Date(Long.valueOf(mintime));//如果date为13位不需要乘1000
				  SimpleDateFormat sdf=new SimpleDateFormat("yyyy.MM.dd HH:mm");
				  String time=sdf.format(dt);
				  gongtimeTxt.setText(time);
			  }
		  }
		    break;
	  // No progress dialog is shown on this screen, so these cases only show a toast; cases 1 and
	  // 3 share the same message.
	  case 2:
		  Toast.makeText(GongDetailActivity.this, "网络不给力。。。", Toast.LENGTH_LONG).show();
	   break;
	  case 1:
		  Toast.makeText(GongDetailActivity.this, "数据获取失败。。。", Toast.LENGTH_LONG).show();
	   break;
	  case 3:
		  Toast.makeText(GongDetailActivity.this, "数据获取失败。。。", Toast.LENGTH_LONG).show();
	   break;
	  default:
	   break;
	  }
	  super.handleMessage(msg);
	 };
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// REORDER_TO_FRONT brings an existing HomeActivity in the task forward instead of adding
		// another copy, then this screen finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent i =new Intent(GongDetailActivity.this,HomeActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);
			finish();
		}
		return false;
	}

	public class backclick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent i =new Intent(GongDetailActivity.this,HomeActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);
			finish();
		}
	}
}
