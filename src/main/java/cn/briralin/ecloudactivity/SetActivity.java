/*
 * Settings screen: it builds a left slide-out navigation menu and a settings page whose sizes are
 * scaled by StaticData.nowscale, then offers password, about, feedback, sign-out and an update
 * check. Network calls run on plain worker threads that never touch views; each posts one Message
 * whose what code (0 success, 1 failed, 2 error, 3 exception) a main-thread Handler turns into
 * toasts or dialogs. The update check needs the progress dialog to be shown first, because
 * myHandler dismisses it for every code. Most menu and settings clicks start another activity and
 * finish this one.
 */
package cn.briralin.ecloudactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.briralin.ecloud.R;

import com.drarovan.sliderUI.LeftSliderLayout;
import com.drarovan.staticData.StaticData;
import com.drarovan.urlget.GetUrLClient;
import com.drarovan.urlget.Json;
import com.drarovan.urlget.UrlVO;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SetActivity extends Activity{
	private LayoutInflater inflater;
	private RelativeLayout titlebgcontent,leftSlidermain,leftbarcontent;
	private LeftSliderLayout leftSliderLayout;
	private TextView titleT,leftphoneTxt,leftsetTxt,gonggaoNumTxt,shenpiNumTxt;
	private ImageView leftperson,leftgonggaoimg,leftjiluimg,leftanpaiimg,leftrichangimg,leftkaoqingimg,leftqingjiaimg,lefttongxunimg,leftshenpiimg,leftsetimg;
	private Button leftbtn;
	private LinearLayout leftpersonbtn,leftgonggaobtn,leftjilubtn,leftanpaibtn,leftrichangbtn,leftkaoqingbtn,leftqingjiabtn,lefttongxunbtn,leftshenpibtn,leftsetbtn;
	
	
	private LinearLayout touxiangcontent,editpass,about,banrefresh,wantreply;
	private ProgressDialog dialog;
	private Button signoutbtn;
	private ImageView jiantou1,jiantou2,jiantou3,jiantou4,line1,line2,line3,touxiangimg;
	private TextView phoneTxt,versionTxt;
	private GetUrLClient urlclient;
	/**
	 * One parser shared by both handlers; getJSON returns values in the same order as the key
	 * array it is given.
	 */
	private Json jsonGet=new Json();
	/**
	 * appversion is filled in initSet before any request is sent; downurl is written by myHandler
	 * only when the server version differs and is read later by the update buttons in dialog().
	 */
	private String appversion,type,downurl;
	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there; it
	 * reads the response from the urlclient field that getUserData's thread assigned before
	 * posting.
	 */
	Handler usermyHandler = new Handler() {
	      public void handleMessage(Message msg) {
	        switch (msg.what) {
	        case 0:
	          String httpstr=urlclient.getInput();
	          String loginkey[]={"code","msg","items"};
	          String logindata[]=jsonGet.getJSON(httpstr,loginkey);
	          if(logindata[0].equals("2000")){
	          }
	           break;
	        }
	         super.handleMessage(msg);
	      }
	};
	/**
	 * Handles update-check results posted by getRefreshData. The response comes from the client
	 * carried in msg.obj, not from the shared urlclient field, so the two requests cannot
	 * overwrite each other's input.
	 */
	Handler myHandler = new Handler() {
	      public void handleMessage(Message msg) {
	        switch (msg.what) {
	        case 0:
	        	dialog.dismiss();
		          // msg.obj is set before the request starts, so it is present whenever what is 0.
		          String httpstr=((GetUrLClient) msg.obj).getInput();
		          String loginkey[]={"code","msg","items"};
		          String logindata[]=jsonGet.getJSON(httpstr,loginkey);
		          // logindata[0] is the code, [1] the server message and [2] the items text, which
		          // holds a nested JSON object.
		          if(logindata[0].equals("2000")){
		        	  String versionkey[]={"version","downloadUrl"};
		        	  String versiondata[]=jsonGet.getJSON(logindata[2],versionkey);
		        	  // A plain string comparison: any difference counts as an update. For
		        	  // example, app "1.2" against server "1.3" stores the download URL and offers
		        	  // the "更新" button; a server version older than the app is offered the same
		        	  // way.
		        	  if(appversion.equals(versiondata[0])){
		        		  // The "确定" label is compared in dialog(), so this dialog only closes
		        		  // when clicked.
		        		  dialog("当前版本"+appversion+"\n已经是最新版本了","确定");
		        	  }else{
		        		  downurl=versiondata[1];
		        		  dialog("最新版本"+versiondata[0]+"\n是否需要升级","更新");
		        	  }
		          }else if(logindata[0].equals("3001")){
		        	  new AlertDialog.Builder(SetActivity.this).setTitle("提示").setMessage("客户端版本过低，请到设置中升级客户端").setPositiveButton("确定", null).show();
		          }else if(logindata[0].startsWith("400")){
		        	  new AlertDialog.Builder(SetActivity.this).setTitle("提示").setMessage(logindata[1]+",请重新登录").setPositiveButton("确定", new DialogInterface.OnClickListener() {
		       	 	  @Override
		       	 	  public void onClick(DialogInterface dialog, int which) {
		       	 		  Intent i=new Intent(SetActivity.this,LoginActivity.class); 
		       	 		  i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		       	 		  startActivity(i);
		       	 	  } 
		       	  }).show();
		          }else if(logindata[0].startsWith("500")){
		        	  new AlertDialog.Builder(SetActivity.this).setTitle("提示").setMessage("服务器暂停服务，升级维护中").setPositiveButton("确定", null).show();
		        	   
		          }else{
		        	  new AlertDialog.Builder(SetActivity.this).setTitle("提示").setMessage(logindata[1]).setPositiveButton("确定", null).show();
		          }
	          break;
	        // Codes 1 to 3 come from getRefreshData: "failed", "error" and a thrown exception;
	        // each shows a toast and closes the progress dialog.
	        case 1:
	        	Toast.makeText(SetActivity.this, "数据获取失败。。。", Toast.LENGTH_LONG).show();
	        	dialog.dismiss();
	          break;
	        case 2:
	        	Toast.makeText(SetActivity.this, "网络不给力。。。", Toast.LENGTH_LONG).show();
	        	dialog.dismiss();
	          break;
	        case 3:
	        	Toast.makeText(SetActivity.this, "数据获取失败。。。", Toast.LENGTH_LONG).show();
	        	dialog.dismiss();
	          break;
	        }
	         super.handleMessage(msg);
	      }
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; Android rejects window features requested after content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set);
		inflater = LayoutInflater.from(SetActivity.this);
		// Inflated without a parent so it can be added to leftbarcontent further down, after its
		// title and back button are set up.
		titlebgcontent=(RelativeLayout) inflater.inflate(R.layout.base_bar_style, null);
		leftSliderLayout = (LeftSliderLayout) findViewById(R.id.main_slider_layout);//左边滑动布局
		leftSlidermain = (RelativeLayout) findViewById(R.id.main_slider_main);
		leftbarcontent = (RelativeLayout) leftSlidermain.findViewById(R.id.setbarcontent);//左边按钮入口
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
		// The unread counts are strings: exactly "0" hides the badge and any other value is shown
		// as is. A null value would throw here.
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
		 
		// Every menu row gets the same scale arguments, so the rows keep the same size as one
		// another.
		StaticData.linearLayoutScale(leftpersonbtn, 0,476);
		StaticData.linearLayoutScale(leftgonggaobtn, 0,476);
		StaticData.linearLayoutScale(leftjilubtn, 0,476);
		StaticData.linearLayoutScale(leftanpaibtn, 0,476);
		StaticData.linearLayoutScale(leftrichangbtn, 0,476);
		StaticData.linearLayoutScale(leftkaoqingbtn, 0,476);
		StaticData.linearLayoutScale(leftqingjiabtn, 0,476);
		StaticData.linearLayoutScale(lefttongxunbtn, 0,476);
		StaticData.linearLayoutScale(leftshenpibtn, 0,476);
		StaticData.linearLayoutScale(leftsetbtn, 0,476);
		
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
		leftsetTxt = (TextView) findViewById(R.id.leftsetTxt);
		// Only the settings row gets this icon and white text, which sets it apart from the other
		// rows on this screen.
		leftsetimg.setImageResource(R.drawable.leftsetbtn);
		leftsetTxt.setTextColor(Color.WHITE);//设置字体颜色默认白色
		leftphoneTxt.setText(UrlVO.personName);
		
		// Design pixel values are multiplied by nowscale and truncated by the int cast; with
		// nowscale 1.5 the left padding is 70*1.5 = 105 and the top and bottom are 30*1.5 = 45.
		leftpersonbtn.setPadding((int)(70*StaticData.nowscale), (int)(30*StaticData.nowscale), 0, (int)(30*StaticData.nowscale));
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
		//加载公共头
		titleT=(TextView) titlebgcontent.findViewById(R.id.bartitle);
		titleT.setText("设置");
		leftbtn=(Button)  titlebgcontent.findViewById(R.id.barbackbtn);
		leftbtn.setBackgroundResource(R.drawable.left_btn);
		leftbarcontent.addView(titlebgcontent);
		StaticData.buttonScale(leftbtn, 88, 80);
		StaticData.relativeLayoutScale(titlebgcontent, 88, 0);
		
		// The back-style bar button opens the slider instead of leaving the screen; leftpersonbtn
		// and leftsetbtn get no listener here.
		leftbtn.setOnClickListener(new leftclick());
		leftgonggaobtn.setOnClickListener(new leftgonggaoclick());
		leftjilubtn.setOnClickListener(new leftjiluclick());
		leftqingjiabtn.setOnClickListener(new leftqingjiaclick());
		leftshenpibtn.setOnClickListener(new leftshenpiclick());
		leftanpaibtn.setOnClickListener(new leftanpaiclick());
		leftrichangbtn.setOnClickListener(new leftrichangbtnclick());
		lefttongxunbtn.setOnClickListener(new lefttongxunclick());
		leftkaoqingbtn.setOnClickListener(new leftkaoqingclick());
		
		// Needs the layout set above, because every view it looks up comes from activity_set.
		initSet();
	}
	private void initSet(){
		touxiangcontent = (LinearLayout) findViewById(R.id.touxiangcontent);
		editpass = (LinearLayout) findViewById(R.id.editpass);
		about = (LinearLayout) findViewById(R.id.about);
		banrefresh = (LinearLayout) findViewById(R.id.banrefresh);
		wantreply = (LinearLayout) findViewById(R.id.wantreply);
		versionTxt = (TextView) findViewById(R.id.versionTxt);
		touxiangimg = (ImageView) findViewById(R.id.touxiangimg);
		jiantou1 = (ImageView) findViewById(R.id.jiantou1);
		jiantou2 = (ImageView) findViewById(R.id.jiantou2);
		jiantou3 = (ImageView) findViewById(R.id.jiantou3);
		jiantou4 = (ImageView) findViewById(R.id.jiantou4);
		line1 = (ImageView) findViewById(R.id.line1);
		line2 = (ImageView) findViewById(R.id.line2);
		line3 = (ImageView) findViewById(R.id.line3);
		phoneTxt = (TextView) findViewById(R.id.phoneTxt);
		signoutbtn = (Button) findViewById(R.id.signoutbtn);
		
		touxiangcontent.setPadding(0, (int)(30*StaticData.nowscale), 0, (int)(30*StaticData.nowscale));
		editpass.setPadding((int)(30*StaticData.nowscale), (int)(20*StaticData.nowscale), (int)(30*StaticData.nowscale), (int)(20*StaticData.nowscale));
		about.setPadding((int)(30*StaticData.nowscale), (int)(20*StaticData.nowscale), (int)(30*StaticData.nowscale), (int)(20*StaticData.nowscale));
		banrefresh.setPadding((int)(30*StaticData.nowscale), (int)(20*StaticData.nowscale), (int)(30*StaticData.nowscale), (int)(20*StaticData.nowscale));
		wantreply.setPadding((int)(30*StaticData.nowscale), (int)(20*StaticData.nowscale), (int)(30*StaticData.nowscale), (int)(20*StaticData.nowscale));
		
		StaticData.imageViewScale(touxiangimg, 150,150);
		StaticData.imageViewScale(jiantou1, 26,16);
		StaticData.imageViewScale(jiantou2, 26,16);
		StaticData.imageViewScale(jiantou3, 26,16);
		StaticData.imageViewScale(jiantou4, 26,16);
		
		StaticData.buttonScale(signoutbtn, 80,600);
		
		
		phoneTxt.setText(UrlVO.personName);
		// Must be set before getUserData below, because that request sends appVersion and
		// myHandler compares against it.
		appversion=getAppVersionName(SetActivity.this);
		
		editpass.setOnClickListener(new editpassclick());
		about.setOnClickListener(new aboutclick());
		wantreply.setOnClickListener(new wantreplyclick());
		signoutbtn.setOnClickListener(new signoutclick());
		banrefresh.setOnClickListener(new banrefreshclick());
		
		// getAppVersionName returns "" on failure, so the label then reads just "V ".
		versionTxt.setText("V "+appversion);
		getUserData();//获取用户数据
	}
	/**
	 * This and the other page listeners start their target and finish this activity, so Back from
	 * the target does not return here.
	 */
	public class  wantreplyclick implements OnClickListener{
		 @Override
		 public void onClick(View v) {
			 Intent i=new Intent(SetActivity.this,WantAskActivity.class); 
			 startActivity(i);
			 SetActivity.this.finish();
		 }
	}
	public class  aboutclick implements OnClickListener{
		 @Override
		 public void onClick(View v) {
			 Intent i=new Intent(SetActivity.this,AboutCloudActivity.class); 
			 startActivity(i);
			 SetActivity.this.finish();
		 }
	}
	public class  editpassclick implements OnClickListener{
		 @Override
		 public void onClick(View v) {
			 Intent i=new Intent(SetActivity.this,EditPassActivity.class); 
			 startActivity(i);
			 SetActivity.this.finish();
		 }
	}
	public class  signoutclick implements OnClickListener{
		 @Override
		 public void onClick(View v) {
			 // The login flag is stored as the string "false" before the login screen opens;
			 // unlike the 400-code path, no CLEAR_TOP flag is set.
			 UrlVO.saveShareData("islogin","false",SetActivity.this);
			 Intent i=new Intent(SetActivity.this,LoginActivity.class); 
			 startActivity(i);
			 SetActivity.this.finish();
		 }
	}
	public class  banrefreshclick implements OnClickListener{
		 @Override
		 public void onClick(View v) {
			// The dialog must be assigned before the request starts, since every branch in
			// myHandler dismisses it.
			dialog= ProgressDialog.show(SetActivity.this, "", "Loading. Please wait...", true);
			getRefreshData();
		 }
	}
	/**
	 * Sends device model, Android release and app version to the user endpoint on a background
	 * thread and reports the status to usermyHandler.
	 */
	private void getUserData(){
		  new Thread() {
		       public void run() {	    	   
		           Message msg = usermyHandler.obtainMessage();
			       try {
			    	   String device_model = Build.MODEL;// 手机型号   
			    	   String version_release = "Android "+Build.VERSION.RELEASE;// 系统版本   
			    	   List<NameValuePair> params = new ArrayList<NameValuePair>();
			    	   params.add(new BasicNameValuePair("deviceVersion",device_model));
			    	   params.add(new BasicNameValuePair("systemVersion",version_release));
			    	   params.add(new BasicNameValuePair("appVersion",appversion));
			           // usermyHandler reads the response from this field; the refresh request
			           // hands its own client to myHandler.
			           urlclient=new GetUrLClient();
			           // getCloudData returns only a status word; the response body is read
			           // afterwards through getInput on the same client.
			           String type=urlclient.getCloudData(UrlVO.userallurl,params, UrlVO.phone,UrlVO.tokenid);
			           // A status other than the three known words leaves what at its default of 0
			           // and is handled like success; a null status throws and is reported as 3.
			           if(type.equals("success")){
				           msg.what = 0;
				           
			            }else if (type.equals("failed")) {   
			               msg.what = 1;
			            } else if(type.equals("error")){
			               msg.what = 2;
			            }
			        } catch (Exception e) {
			            e.printStackTrace();
			            msg.what = 3;
			        }
			        // Sent after the try/catch, so exactly one message is posted whether the
			        // request succeeded, failed or threw.
			        usermyHandler.sendMessage(msg);   
		      }
		  }.start();
	}
	/**
	 * Runs the update check on a new thread with no extra parameters; phone and tokenid go with
	 * the call, and the reply is handled by myHandler.
	 */
	private void getRefreshData(){
	  new Thread() {
	       public void run() {	    	   
	           Message msg = myHandler.obtainMessage();
		       try {
		    	   List<NameValuePair> params = new ArrayList<NameValuePair>();
		           GetUrLClient client=new GetUrLClient();
		           // Attached before the call so the handler can read this client's response; if
		           // the call throws, what becomes 3 and that case never reads obj.
		           msg.obj=client;
		           String type=client.getCloudData(UrlVO.refreshurl,params, UrlVO.phone,UrlVO.tokenid);
		           if(type.equals("success")){
			           msg.what = 0;
		            }else if (type.equals("failed")) {   
		               msg.what = 1;
		            } else if(type.equals("error")){
		               msg.what = 2;
		            }
		        } catch (Exception e) {
		            e.printStackTrace();
		            msg.what = 3;
		        }
		        myHandler.sendMessage(msg);   
	      }
	  }.start();
  }
	//获取APP版本号
	private String getAppVersionName(Context context) {
		// The result is never null: a missing package or a null or empty versionName both give "",
		// which lets callers call equals on it.
		String versionName = "";
	    try {
	        PackageManager pm = context.getPackageManager();
	        // Reads the version of the fixed package "cn.briralin.ecloud", not of the calling
	        // context.
	        PackageInfo pi = pm.getPackageInfo("cn.briralin.ecloud", 0);
	        versionName = pi.versionName;
	        if (TextUtils.isEmpty(versionName)) {    
	        	versionName="";
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return versionName;
	}
	/*****
	 * 日常安排
	 */
	public class  leftanpaiclick implements OnClickListener{
		 @Override
		 public void onClick(View v) {
			 Intent i=new Intent(SetActivity.this,RiChangAnPaiActivity.class); 
			 startActivity(i);
			 SetActivity.this.finish();
		 }
	}
	/*****
	 * 记录
	 */
	public class  leftjiluclick implements OnClickListener{
		 @Override
		 public void onClick(View v) {
			 Intent i=new Intent(SetActivity.this,JiLuActivity.class); 
			 startActivity(i);
			 SetActivity.this.finish();
		 }
	}
	/* 
	 * 日常考勤
	 */
	public class  leftrichangbtnclick implements OnClickListener{
		 @Override
		 public void onClick(View v) {
			 Intent i=new Intent(SetActivity.this,RiChangKaoQingActivity.class); 
			 startActivity(i);
			 SetActivity.this.finish();
		 }
	}
	

	/*
	 * 左边slider按钮的点击事件
	 */
	public class  leftclick implements OnClickListener{
		 @Override
		 public void onClick(View v) {
				// Slides the navigation menu open over the settings content.
				leftSliderLayout.open();
		 }
	}
	/*****
	 * 公告
	 */
	public class  leftgonggaoclick implements OnClickListener{
		 @Override
		 public void onClick(View v) {
			 // The notice entry leads to HomeActivity.
			 Intent i=new Intent(SetActivity.this,HomeActivity.class); 
			 startActivity(i);
			 SetActivity.this.finish();
		 }
	}
	/*****
	 * 考勤
	 */
	public class  leftkaoqingclick implements OnClickListener{
		 @Override
		 public void onClick(View v) {
			 Intent i=new Intent(SetActivity.this,KaoQingActivity.class); 
			 startActivity(i);
			 SetActivity.this.finish();
		 }
	}
	/*****
	 * 请假申请
	 */
	public class  leftqingjiaclick implements OnClickListener{
		 @Override
		 public void onClick(View v) {
			 Intent i=new Intent(SetActivity.this,QingJiaActivity.class); 
			 startActivity(i);
			 SetActivity.this.finish();
		 }
	}
	/*****
	 * 审批
	 */
	public class  leftshenpiclick implements OnClickListener{
		 @Override
		 public void onClick(View v) {
			 Intent i=new Intent(SetActivity.this,ShenPiActivity.class); 
			 startActivity(i);
			 SetActivity.this.finish();
		 }
	}
	/*
	 * 通讯录
	 */
	public class  lefttongxunclick implements OnClickListener{
		 @Override
		 public void onClick(View v) {
			 Intent i=new Intent(SetActivity.this,TongXunLuActivity.class); 
			 startActivity(i);
			 SetActivity.this.finish();
		 }
	}	
	/**
	 * The positive button label chooses the behaviour: "确定" only closes, any other label starts
	 * the download flow using downurl. The "取消" button always just closes.
	 */
	protected void dialog(String message,final String btnstr) {
	  	  AlertDialog.Builder builder = new AlertDialog.Builder(this);
	  	  builder.setMessage(message);
	  	  builder.setTitle("提示");
	  	  builder.setPositiveButton(btnstr,  new DialogInterface.OnClickListener() {
	  	      @Override
	  	      public void onClick(DialogInterface dialog, int which) {
	  		  dialog.dismiss();
	  		  if(btnstr.equals("确定")){
	  			  dialog.dismiss();
	  		  }else{
				  // -1 means no active network, or one that is not available.
				  int types= getConnectedType(SetActivity.this);
				  if(types==-1){
					  Toast.makeText(SetActivity.this, "网络不给力。。。", Toast.LENGTH_SHORT).show();
						}else if(types==ConnectivityManager.TYPE_WIFI){
				  		  Uri uri = Uri.parse(downurl);
				  		  Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				  		  intent.setData(uri);
				  		  startActivity(intent);  
			  		  }else{
			  			android.app.AlertDialog.Builder ab=new android.app.AlertDialog.Builder(SetActivity.this);
		                // Not cancelable, so the user has to pick continue or cancel; continuing
		                // opens the URL and also finishes this activity.
		                ab.setCancelable(false);
			  			ab.setTitle("更新提示"); 
			            ab.setMessage("有新的版本更新,但检测到您不在wifi网络状态。");
			            ab.setPositiveButton("继续下载", new DialogInterface.OnClickListener(){
			  			@Override
			  			public void onClick(DialogInterface dialogInterface, int which){
			  				Uri uri = Uri.parse(downurl);  
			  			    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			  			    intent.setData(uri);
			  			    startActivity(intent);
			  			    finish();
			  			}
			  		});
			          ab.setNeutralButton("取消下载", new DialogInterface.OnClickListener() {
			  			@Override
			  			public void onClick(DialogInterface dialog, int which) {
			  				Toast.makeText(SetActivity.this, "您已经取消下载最新版本。", Toast.LENGTH_SHORT).show();
			  				dialog.dismiss();
			  			}
			  		});ab.create().show(); 
			  		  }
	  		  }
	  	    }
	  	  });
	  	  builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	  	      public void onClick(DialogInterface dialog, int which) {
	  		  dialog.dismiss();
	  	      }
	  	  });
	  	  builder.create().show();
	  }
	/**
	 * Returns the active network's ConnectivityManager type constant, such as TYPE_WIFI or
	 * TYPE_MOBILE, or -1 when the context is null or no available active network exists.
	 */
	public static int getConnectedType(Context context) {
        if (context != null) {
        	ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
  		  if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
                return mNetworkInfo.getType();
            }
        }
        return -1;
    }
	/**
	 * 0 until the first Back press and never reset here, so every later Back press while this
	 * activity lives ends the process.
	 */
	private int isout=0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	  // A repeat count of 0 ignores the auto-repeat events sent while Back is held down.
	  if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
		  if(isout==0){
			  Toast.makeText(SetActivity.this, "再按一次退出", Toast.LENGTH_LONG).show();
			  isout=1;
		  }else{
			  System.exit(0);
		  }
	  }
      // Returns false for every key, so no key event is reported as handled here.
      return false; 
	 }
}
