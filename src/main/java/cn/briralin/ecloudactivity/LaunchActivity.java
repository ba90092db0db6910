/*
 * Shows a splash screen that, after a 2.5 s delay, either sends an already logged-in user to
 * HomeActivity or slides the logo up and reveals a login form. On creation it computes screen
 * scale factors into StaticData, starts periodic location updates whose coordinates are copied
 * into StaticData, and loads the stored token, phone and name into UrlVO. A login press validates
 * the fields, then getLoginDate runs the request on a worker thread and posts a result code to
 * myHandler, which on the UI thread dismisses the progress dialog and either opens HomeActivity or
 * reports the failure. The register and find-password links open their screens and close this one.
 */
package cn.briralin.ecloudactivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.briralin.ecloud.R;
import cn.jpush.android.api.InstrumentedActivity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.drarovan.staticData.StaticData;
import com.drarovan.urlget.GetUrLClient;
import com.drarovan.urlget.Json;
import com.drarovan.urlget.UrlVO;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LaunchActivity extends InstrumentedActivity {

	private ImageView icon;
	/**
	 * Second copy of the logo, made visible and animated upward only when the delayed check finds
	 * no login.
	 */
	private ImageView donglogoicon;
	/**
	 * Splash block; hidden when the login form is revealed.
	 */
	private LinearLayout launchcontent;
	private TextView logoTxt;
	// 地图相关
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	// 定位相关
	public LocationClient locationClient = null;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	private BitmapDescriptor mCurrentMarker = null;
	boolean isFirstLoc = true;// 是否首次定位

	// 登录表单控件
	private LinearLayout loginall;
	private LinearLayout logincontent;
	private EditText userTxt;
	private ImageView centerline;
	private LinearLayout passwordcontent;
	private EditText passTxt;
	private Button loginbtn;
	private TextView registbtn;
	private TextView findpassbtn;

	/**
	 * Progress dialog shown by loginclick before the request starts; every case in myHandler
	 * dismisses it.
	 */
	private ProgressDialog dialog;
	// 网络变量
	private GetUrLClient urlclient;
	/**
	 * Parses the login reply into code, msg and items values inside myHandler.
	 */
	private Json jsonGet = new Json();
	private String type;
	private String tokenid;
	/**
	 * Carries only the delayed splash check, so onDestroy can cancel it without touching
	 * myHandler.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_launch);
		// 计算屏幕尺寸
		DisplayMetrics dm = new DisplayMetrics();
		dm = getApplicationContext().getResources().getDisplayMetrics();
		// Scale factors are relative to a 640 x 960 design, e.g. a 1080 x 1920 screen gives scale
		// 1.6875 and heightscale 2.0, which are stored in StaticData for later sizing.
		float scale = (dm.widthPixels * 1) / 640f;
		float heightscale = (dm.heightPixels * 1) / 960f;
		StaticData.nowscale = scale;
		StaticData.highscale = heightscale;

		icon = (ImageView) findViewById(R.id.logoicon);
		donglogoicon = (ImageView) findViewById(R.id.donglogoicon);
		// The logo is sized from its 201 x 201 design size through StaticData.
		StaticData.imageViewScale(icon, 201, 201);
		StaticData.imageViewScale(donglogoicon, 201, 201);

		launchcontent = (LinearLayout) findViewById(R.id.launchcontent);
		// Top padding of 170 design pixels, e.g. 286 px at scale 1.6875 once the int cast drops
		// the 0.875.
		launchcontent.setPadding(0, (int) (StaticData.nowscale * 170), 0, 0);

		logoTxt = (TextView) findViewById(R.id.logoTxt);
		// Both setups run before the delayed check is posted, so the form fields it later shows
		// are already bound.
		initMyLocation();
		initlogin();
		// 延迟后：已登录则进入首页，否则显示登录表单
		handler = new Handler() {

		};
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The stored flag is read when the delay fires, not at creation; any value other
				// than "false" or "none" counts as logged in.
				StaticData.islogin = UrlVO
						.getShareData("islogin", LaunchActivity.this);
				if ((!StaticData.islogin.equals("false"))
						&& (!StaticData.islogin.equals("none"))) {
					Intent i = new Intent(LaunchActivity.this,
							HomeActivity.class);
					startActivity(i);
					finish();
				} else {
					launchcontent.setVisibility(View.GONE);
					donglogoicon.setVisibility(View.VISIBLE);
					// Slides the logo up by 60 design pixels, from 170 to 110 times scale; at
					// scale 1.6875 that is from about 286.9 to 185.6 px, and setFillAfter keeps it
					// at the end position.
					TranslateAnimation translationAnimation = new TranslateAnimation(
							0, 0, 170 * StaticData.nowscale,
							110 * StaticData.nowscale);
					translationAnimation.setFillAfter(true);// 设置后图片位置变换到新位置
					translationAnimation.setDuration(2000);// 设置动画时间
					donglogoicon.startAnimation(translationAnimation);// 开始动画
					translationAnimation
							.setAnimationListener(new AnimationListener() {

								@Override
								public void onAnimationStart(
										Animation animation) {
								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {

								}

								@Override
								public void onAnimationEnd(Animation animation) {
									// The form controls become visible only once the 2 s slide has
									// finished.
									findpassbtn.setVisibility(View.VISIBLE);
									registbtn.setVisibility(View.VISIBLE);
									loginbtn.setVisibility(View.VISIBLE);
									loginall.setVisibility(View.VISIBLE);
								}
							});
				}

			}
		}, 2500);

	}

	@Override
	protected void onDestroy() {
		// A splash check still pending when the screen goes must not open the home screen or
		// animate its views.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Creates a map view in code at zoom 14 that receives location data, then registers
	 * myListener, applies the options and only then starts the client.
	 */
	private void initMyLocation() {
		BaiduMapOptions options = new BaiduMapOptions().zoomControlsEnabled(
				false);
		mMapView = new MapView(this, options);
		mBaiduMap = mMapView.getMap();
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14f);
		mBaiduMap.setMapStatus(msu);
		// 定位初始化
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(myListener); // 注册监听函数
		setLocationOption();
		locationClient.start();
	}

	// 设置相关参数
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setAddrType("all");
		// Asks for a fix every 30000 ms, so the StaticData coordinates refresh about every 30 s
		// while the client runs.
		option.setScanSpan(30000);
		locationClient.setLocOption(option);
	}

	public BDLocationListener myListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes that arrive with no location, or before the map view exists, are dropped.
			if (location == null || mMapView == null)
				return;
			// Direction is fixed at 100 rather than taken from the fix.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Every fix overwrites the shared StaticData coordinates.
			StaticData.lat = location.getLatitude();
			StaticData.lng = location.getLongitude();
			// Only the first fix clears the flag and builds a zoom-16 update centred on that
			// point.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate update = MapStatusUpdateFactory
						.newLatLngZoom(ll, 16);
				StaticData.lat = location.getLatitude();
				StaticData.lng = location.getLongitude();
			}

		}

		@Override
		public void onReceivePoi(BDLocation arg0) {

		}
	};

	/**
	 * Binds the login controls, sizes them through StaticData, underlines the two text links and
	 * attaches the three click listeners.
	 */
	private void initlogin() {
		loginall = (LinearLayout) findViewById(R.id.loginall);

		logincontent = (LinearLayout) findViewById(R.id.logincontent);
		userTxt = (EditText) findViewById(R.id.userTxt);
		centerline = (ImageView) findViewById(R.id.centerline);
		passwordcontent = (LinearLayout) findViewById(R.id.passwordcontent);
		passTxt = (EditText) findViewById(R.id.passTxt);
		loginbtn = (Button) findViewById(R.id.loginbtn);
		registbtn = (TextView) findViewById(R.id.registbtn);
		findpassbtn = (TextView) findViewById(R.id.findpassbtn);
		StaticData.linearLayoutScale(logincontent, 0, 606);
		StaticData.linearLayoutScale(passwordcontent, 0, 606);
		StaticData.imageViewScale(centerline, 2, 606);
		StaticData.buttonScale(loginbtn, 80, 600);
		registbtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		findpassbtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// The token, phone and name are loaded from shared data into UrlVO statics. The login button
		// later requires the token.
		UrlVO.tokenid = UrlVO.getShareData("tokenid", this);
		UrlVO.phone = UrlVO.getShareData("phone", this);
		UrlVO.personName = UrlVO.getShareData("name", this);

		registbtn.setOnClickListener(new registclick());
		findpassbtn.setOnClickListener(new findpassclick());
		loginbtn.setOnClickListener(new loginclick());
	}

	/**
	 * Sends the password as loginPassword, with the typed user name and stored token, through
	 * getCloudData on a new thread; the returned word maps to a code: success 0, failed 1, error
	 * 2, and any exception 3.
	 */
	private void getLoginDate() {
		// 创建一个线程
		new Thread() {
			public void run() {
				// obtainMessage starts with what at 0, so a reply other than the three known words
				// falls through to the success code.
				Message msg = myHandler.obtainMessage();
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// 要传递的参数
					params.add(new BasicNameValuePair("loginPassword", passTxt
							.getText().toString()));
					urlclient = new GetUrLClient();
					// 请求URL，并得到返回的结果
					String type = urlclient.getCloudData(UrlVO.loginurl, params,
							userTxt.getText().toString(), UrlVO.tokenid);
					if (type.equals("success")) {
						msg.what = 0x00;
					} else if (type.equals("failed")) {
						msg.what = 0x01;
					} else if (type.equals("error")) {
						msg.what = 0x02;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 0x03;
				}
				// The outcome goes back through myHandler so dialogs and toasts run on the UI
				// thread.
				myHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Handles the worker's code on the main thread; each case dismisses the progress dialog.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String[] logindata;// 获取的值
			String httpstr;// 返回的结果json串
			String[] loginkey = { "code", "msg", "items" };
			switch (msg.what) {
			case 0x00:
				dialog.dismiss();
				// Reads the body the same client just fetched; values come back in loginkey order,
				// so index 0 is code and 1 is msg.
				httpstr = urlclient.getInput();// 获取的结果集
				logindata = jsonGet.getJSON(httpstr, loginkey);
				// 登录成功后的相关操作
				if (logindata[0].equals("2000")) {
					UrlVO.phone = userTxt.getText().toString();
					UrlVO.saveShareData("islogin", "true", LaunchActivity.this);
					// 跳转页面
					StaticData.islogin = "true";
					Intent i = new Intent(LaunchActivity.this,
							HomeActivity.class);
					startActivity(i);
					finish();
				}
				// 登录失败
				else {
					// Any other code shows the msg text from the reply.
					new AlertDialog.Builder(LaunchActivity.this)
							.setTitle("提示")
							.setMessage(logindata[1])
							.setPositiveButton("确定", null).show();
				}
				break;
			case 0x01:
				Toast.makeText(LaunchActivity.this, "请检查账号密码是否正确",
						Toast.LENGTH_LONG).show();
				dialog.dismiss();
				break;
			case 0x02:
				Toast.makeText(LaunchActivity.this, "网络不给力。。。",
						Toast.LENGTH_LONG).show();
				dialog.dismiss();
				break;
			case 0x03:
				Toast.makeText(LaunchActivity.this, "数据获取失败。。。",
						Toast.LENGTH_LONG).show();
				dialog.dismiss();
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 监听注册按钮
	public class registclick implements OnClickListener {

		@Override
		public void onClick(View v) {
			// finish() takes this screen off the back stack, so leaving registration does not
			// return here.
			Intent i = new Intent(LaunchActivity.this, RegisterActivity.class);
			startActivity(i);
			finish();

		}
	}

	// 监听找回密码按钮
	public class findpassclick implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(LaunchActivity.this,
					FindPasswordActivity.class);
			startActivity(i);
			finish();

		}
	}

	// 登录表单
	public class loginclick implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Checks run in order: user name, then password, then a stored token; the request is
			// sent only when all three pass.
			if (userTxt.getText().toString().equals(null)
					|| userTxt.getText().toString().equals("")) {
				new AlertDialog.Builder(LaunchActivity.this).setTitle("提示")
						.setMessage("请输入用户名！")
						.setPositiveButton("确定", null).show();
			} else {
				if (!passTxt.getText().toString().equals(null)
						&& !passTxt.getText().toString().equals("")) {
					// A null, empty or "none" token means no bound phone, so the user is told to
					// register instead of the request being sent.
					if (UrlVO.tokenid == null || "".equals(UrlVO.tokenid) || "none".equals(UrlVO.tokenid)) {
						new AlertDialog.Builder(LaunchActivity.this)
								.setTitle("提示").setMessage("用户手机未绑定，请先注册！")
								.setPositiveButton("确定", null).show();
					} else {
						// 进度条
						dialog = ProgressDialog.show(LaunchActivity.this, "",
								"Loading. Please wait...", true);
						getLoginDate();
					}

				} else {
					new AlertDialog.Builder(LaunchActivity.this).setTitle("提示")
							.setMessage("请输入密码！").setPositiveButton("确定", null)
							.show();
				}
			}
		}
	}

}
