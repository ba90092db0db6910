/*
 * Builds a leave-request form inside a left sliding menu, and submits it to a server. The user
 * picks people to report to and leave dates in other activities, a start and end time in a wheel
 * popup, and a leave type from a list fetched from the server. The person and date pickers return
 * their choices through the shared lists in StaticData, which are joined into comma- and
 * semicolon-separated strings. Network calls run on plain threads that keep the reply in the
 * shared urlclient field and post a status code to one of two Handlers, which parse the JSON on
 * the main thread. Every menu entry that opens another screen clears the shared lists first, so
 * the next form starts empty.
 */
package cn.briralin.ecloudactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.briralin.ecloud.R;

import com.drarovan.sliderUI.LeftSliderLayout;
import com.drarovan.staticData.StaticData;
import com.drarovan.urlget.GetUrLClient;
import com.drarovan.urlget.Json;
import com.drarovan.urlget.UrlVO;
import com.zoey.wheel.widget.OnWheelScrollListener;
import com.zoey.wheel.widget.WheelView;
import com.zoey.wheel.widget.adapters.ArrayWheelAdapter;
import com.zoey.wheel.widget.adapters.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class QingJiaActivity extends Activity {
	/**
	 * Content view of the most recently opened time popup. The wheel init helpers look their
	 * wheels up in it, so TimePopupWindows must inflate it before calling them.
	 */
	private View view;
	/**
	 * Working values while a time popup is open: hour runs 1 to 12, minute runs 0 to 59, and isM
	 * indexes item (0 is AM, 1 is PM).
	 */
	private int hour = 1;
	private int minute = 0;
	private int isM = 0;
	/**
	 * False while the start time is being edited and true for the end time. The row click
	 * listeners set it, and the popup and wheel listeners read it to pick which label and which
	 * saved values to use.
	 */
	private Boolean isagain = false;
	private RelativeLayout titlebgcontent;
	private LeftSliderLayout leftSliderLayout;
	private RelativeLayout leftSlidermain;
	private RelativeLayout leftbarcontent;
	private ImageView leftperson, leftgonggaoimg, leftjiluimg, leftanpaiimg,
			leftrichangimg, leftkaoqingimg, leftqingjiaimg, lefttongxunimg,
			leftshenpiimg, leftsetimg;
	private TextView leftphoneTxt, leftqingjiaTxt, titleT, gonggaoNumTxt,
			shenpiNumTxt;
	private LinearLayout leftpersonbtn, leftgonggaobtn, leftjilubtn,
			leftanpaibtn, leftrichangbtn, leftkaoqingbtn, leftqingjiabtn,
			lefttongxunbtn, leftshenpibtn, leftsetbtn;
	private Button leftbtn, qingjiajilubtn;
	/**
	 * Comma-joined names and person ids built from StaticData.selectArr; peridArr is sent as
	 * acceptPersonalId.
	 */
	private String nameStr = "", peridArr = "";
	/**
	 * Each date in StaticData.riqiArr followed by ";", so dates a and b give "a;b;". Sent as
	 * leaveTime.
	 */
	private String riqiStr = "";
	private TextView qingjianameTxt, qingjiariqiTxt, qingjiaqishiTxt,
			qingjiajieshuiTxt, qingjialeixingTxt;
	private ImageView huibaobtn, riqibtn, qishibtn, jieshubtn, leixingbtn;
	private EditText qingjiacontent;
	private LinearLayout huibaocontent;
	private RelativeLayout leixingcontent;
	private LayoutInflater inflater;
	private Button surebtn;
	private ProgressDialog dialog;
	/**
	 * 24-hour times built when the form is submitted, or "00:00" for both when the request covers
	 * more than one date.
	 */
	private String starttime, endtime;
	/**
	 * typeId holds the "value" of the leave type picked in the list popup and is sent as
	 * leaveType.
	 */
	private String type, typeId;
	private Json jsonGet = new Json();
	private LinearLayout qingqishicontent, qingjieshucontent, qingleixingcontent;
	private PopupWindow qingjiapopwindow;
	private PopupWindow timepopwindow;
	/**
	 * Two-digit text for the chosen minute and hour, and the AM/PM label, used to build strings
	 * such as "PM  03:30".
	 */
	private String minutestr = "00", hourstr = "01", isMstr = "";
	private TextView starttxthint, endtxthint;
	/**
	 * Confirmed start and end selections. They change only when the popup's confirm button is
	 * pressed, and a reopened popup starts from them. The hours start at 1 so the hour wheel opens
	 * at index 0.
	 */
	private int nowM = 0, endM = 0, nowMinute = 0, endMinute = 0;
	private int nowHour = 1, endHour = 1;
	private LinearLayout qingjiariqicontent;
	private WheelView hourwheel, timetypewheel, minutewheel;
	private boolean wheelScrolled1 = false;
	/**
	 * When the minute wheel stops, its index is the minute itself, because its adapter starts at
	 * 0. The start or end label is rewritten at once, while the saved start and end values change
	 * only on confirm.
	 */
	OnWheelScrollListener scrolledtenListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel1) {
			wheelScrolled1 = true;
		}

		@Override
		public void onScrollingFinished(WheelView wheel1) {
			wheelScrolled1 = false;
			minute = wheel1.getCurrentItem();
			// Zero-pads single digits: 5 becomes "05" and 12 stays "12".
			if (minute <= 9) {
				minutestr = "0" + minute;
			} else {
				minutestr = String.valueOf(minute);
			}
			// isM here is the value the popup loaded, or the last AM/PM wheel stop.
			isMstr = item[isM];
			if (isagain.equals(false)) {
				qingjiaqishiTxt.setText(isMstr + "  " + hourstr
						+ ":" + minutestr);
			} else {
				qingjiajieshuiTxt.setText(isMstr + "  "
						+ hourstr + ":" + minutestr);
			}

		}
	};
	private boolean wheelScrolled = false;
	OnWheelScrollListener scrolledoneListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			// The adapter runs from 1 to 12, so index 2 gives hour 3, shown as "03".
			hour = wheel.getCurrentItem() + 1;
			if (hour <= 9) {
				hourstr = "0" + hour;
			} else {
				hourstr = String.valueOf(hour);
			}
			isMstr = item[isM];
			if (isagain.equals(false)) {
				qingjiaqishiTxt.setText(isMstr + "  " + hourstr
						+ ":" + minutestr);
			} else {
				qingjiajieshuiTxt.setText(isMstr + "  "
						+ hourstr + ":" + minutestr);
			}
		}
	};
	private boolean wheelScrolled2 = false;
	OnWheelScrollListener scrolledismListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled2 = true;

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled2 = false;
			// The index is 0 or 1 and goes straight into item.
			isM = wheel.getCurrentItem();
			isMstr = item[isM];
			if (isagain.equals(false)) {
				qingjiaqishiTxt.setText(isMstr + "  " + hourstr
						+ ":" + minutestr);
			} else {
				qingjiajieshuiTxt.setText(isMstr + "  "
						+ hourstr + ":" + minutestr);
			}
		}
	};
	private boolean wheelScrolledone = false;
	/**
	 * The index order matches isM, nowM and endM. The submit code checks for the "AM" text when
	 * converting times.
	 */
	String[] item = { "AM", "PM" };
	private GetUrLClient urlclient;
	/**
	 * Handles the reply to the leave submission. what 0 means getCloudData returned "success" and
	 * the body is read from urlclient. What 1, 2 and 3 show toasts for failure, network error and
	 * exception. Each branch dismisses the progress dialog.
	 */
	Handler sendmyHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dialog.dismiss();
				String httpstr = urlclient.getInput();
				String[] loginkey = { "code", "msg", "items" };
				// Values are read by position in loginkey order: [0] is the code and [1] the
				// message.
				String[] logindata = jsonGet.getJSON(httpstr, loginkey);
				if (logindata[0].equals("2000")) {
					new AlertDialog.Builder(QingJiaActivity.this)
							.setTitle("提示")
							.setMessage("请假申请成功")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The shared selections are cleared before leaving, so
											// the next leave form starts empty.
											StaticData.riqiArr.clear();
											StaticData.selectArr.clear();
											Intent i = new Intent(
													QingJiaActivity.this,
													QingJiaJiLuActivity.class);
											i.putExtra("qingtype", "shenpi");
											startActivity(i);
											finish();
										}
									}).show();
				} else if (logindata[0].equals("3001")) {
					new AlertDialog.Builder(QingJiaActivity.this)
							.setTitle("提示")
							.setMessage("客户端版本过低，请到设置中升级客户端")
							.setPositiveButton("确定", null).show();
				} else if (logindata[0].startsWith("400")) {
					new AlertDialog.Builder(QingJiaActivity.this)
							.setTitle("提示")
							.setMessage(logindata[1] + ",请重新登录")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											Intent i = new Intent(
													QingJiaActivity.this,
													LoginActivity.class);
											// If LoginActivity is already in the back stack,
											// CLEAR_TOP removes the activities above it rather
											// than stacking a new one on top.
											i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(i);
										}
									}).show();
				} else if (logindata[0].startsWith("500")) {
					new AlertDialog.Builder(QingJiaActivity.this)
							.setTitle("提示")
							.setMessage("服务器暂停服务，升级维护中")
							.setPositiveButton("确定", null).show();
				} else {
					new AlertDialog.Builder(QingJiaActivity.this)
							.setTitle("提示").setMessage(logindata[1])
							.setPositiveButton("确定", null).show();
				}
				break;
			case 1:
				Toast.makeText(QingJiaActivity.this, "数据获取失败。。。", Toast.LENGTH_LONG)
						.show();
				dialog.dismiss();
				break;
			case 2:
				Toast.makeText(QingJiaActivity.this, "网络不给力。。。", Toast.LENGTH_LONG)
						.show();
				dialog.dismiss();
				break;
			case 3:
				Toast.makeText(QingJiaActivity.this, "数据获取失败。。。", Toast.LENGTH_LONG)
						.show();
				dialog.dismiss();
				break;
			}
			super.handleMessage(msg);
		}
	};
	private final int ADD = 1;

	/**
	 * Leave types as maps with "value" and "name" keys, filled from the reply's "items" array.
	 * This list backs the adapter in PopupWindows, and a row's "value" becomes typeId.
	 */
	private ArrayList<HashMap<String, Object>> typeItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Handles the leave-type fetch with the same code checks as sendmyHandler. On "2000" it
	 * refills typeItem and opens the type picker anchored at leixingbtn.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dialog.dismiss();
				String httpstr = urlclient.getInput();
				String[] loginkey = { "code", "msg", "items" };
				String[] logindata = jsonGet.getJSON(httpstr, loginkey);
				if (logindata[0].equals("2000")) {
					String[] typekey = { "value", "name" };
					typeItem.clear();
					// The field is replaced by the list that getJSONArray returns.
					typeItem = jsonGet.getJSONArray(typeItem, httpstr, typekey,
							"items");
					// A new popup is built for each successful fetch, and its constructor shows
					// it.
					qingjiapopwindow = new PopupWindows(QingJiaActivity.this,
							leixingbtn);
				} else if (logindata[0].equals("3001")) {
					new AlertDialog.Builder(QingJiaActivity.this)
							.setTitle("提示")
							.setMessage("客户端版本过低，请到设置中升级客户端")
							.setPositiveButton("确定", null).show();
				} else if (logindata[0].startsWith("400")) {
					new AlertDialog.Builder(QingJiaActivity.this)
							.setTitle("提示")
							.setMessage(logindata[1] + ",请重新登录")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											Intent i = new Intent(
													QingJiaActivity.this,
													LoginActivity.class);
											i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(i);
										}
									}).show();
				} else if (logindata[0].startsWith("500")) {
					new AlertDialog.Builder(QingJiaActivity.this)
							.setTitle("提示")
							.setMessage("服务器暂停服务，升级维护中")
							.setPositiveButton("确定", null).show();
				} else {
					new AlertDialog.Builder(QingJiaActivity.this)
							.setTitle("提示").setMessage(logindata[1])
							.setPositiveButton("确定", null).show();
				}
				break;
			case 1:
				Toast.makeText(QingJiaActivity.this, "数据获取失败。。。", Toast.LENGTH_LONG)
						.show();
				dialog.dismiss();
				break;
			case 2:
				Toast.makeText(QingJiaActivity.this, "网络不给力。。。", Toast.LENGTH_LONG)
						.show();
				dialog.dismiss();
				break;
			case 3:
				Toast.makeText(QingJiaActivity.this, "数据获取失败。。。", Toast.LENGTH_LONG)
						.show();
				dialog.dismiss();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qing_jia);
		inflater = LayoutInflater.from(QingJiaActivity.this);
		// The title bar is inflated on its own with no parent and added into leftbarcontent
		// further down.
		titlebgcontent = (RelativeLayout) inflater.inflate(
				R.layout.base_bar_style, null);
		leftSliderLayout = (LeftSliderLayout) findViewById(R.id.main_slider_layout);
		leftSlidermain = (RelativeLayout) findViewById(R.id.main_slider_main);
		leftbarcontent = (RelativeLayout) leftSlidermain
				.findViewById(R.id.qingbarcontent);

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
		// Unread badges are hidden when the count string is "0" and show the count otherwise.
		if (StaticData.unreadGong.equals("0")) {
			gonggaoNumTxt.setVisibility(View.GONE);
		} else {
			gonggaoNumTxt.setText(StaticData.unreadGong);
		}
		if (StaticData.unreadShe.equals("0")) {
			shenpiNumTxt.setVisibility(View.GONE);
		} else {
			shenpiNumTxt.setText(StaticData.unreadShe);
		}

		// All ten menu rows get the same scale arguments.
		StaticData.linearLayoutScale(leftpersonbtn, 0, 560 * 0.85f);
		StaticData.linearLayoutScale(leftgonggaobtn, 0, 560 * 0.85f);
		StaticData.linearLayoutScale(leftjilubtn, 0, 560 * 0.85f);
		StaticData.linearLayoutScale(leftanpaibtn, 0, 560 * 0.85f);
		StaticData.linearLayoutScale(leftrichangbtn, 0, 560 * 0.85f);
		StaticData.linearLayoutScale(leftkaoqingbtn, 0, 560 * 0.85f);
		StaticData.linearLayoutScale(leftqingjiabtn, 0, 560 * 0.85f);
		StaticData.linearLayoutScale(lefttongxunbtn, 0, 560 * 0.85f);
		StaticData.linearLayoutScale(leftshenpibtn, 0, 560 * 0.85f);
		StaticData.linearLayoutScale(leftsetbtn, 0, 560 * 0.85f);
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
		leftqingjiaTxt = (TextView) findViewById(R.id.leftqingjiaTxt);

		// Marks the leave entry as the current screen with its selected icon and white text.
		leftqingjiaimg.setImageResource(R.drawable.leftqingjiabtn);
		leftqingjiaTxt.setTextColor(Color.WHITE);
		leftphoneTxt.setText(UrlVO.personName);

		// Padding values are multiplied by StaticData.nowscale and truncated: with nowscale 1.5,
		// 70 becomes 105 and 30 becomes 45.
		leftpersonbtn.setPadding((int) (70 * StaticData.nowscale),
				(int) (30 * StaticData.nowscale), 0,
				(int) (30 * StaticData.nowscale));
		leftperson.setPadding(0, 0, (int) (30 * StaticData.nowscale), 0);
		leftgonggaoimg.setPadding((int) (86 * StaticData.nowscale), 0,
				(int) (34 * StaticData.nowscale), 0);
		leftjiluimg.setPadding((int) (86 * StaticData.nowscale), 0,
				(int) (35 * StaticData.nowscale), 0);
		leftanpaiimg.setPadding((int) (86 * StaticData.nowscale), 0,
				(int) (34 * StaticData.nowscale), 0);
		leftrichangimg.setPadding((int) (86 * StaticData.nowscale), 0,
				(int) (34 * StaticData.nowscale), 0);
		leftkaoqingimg.setPadding((int) (86 * StaticData.nowscale), 0,
				(int) (34 * StaticData.nowscale), 0);
		leftqingjiaimg.setPadding((int) (86 * StaticData.nowscale), 0,
				(int) (40 * StaticData.nowscale), 0);
		leftshenpiimg.setPadding((int) (86 * StaticData.nowscale), 0,
				(int) (38 * StaticData.nowscale), 0);
		lefttongxunimg.setPadding((int) (86 * StaticData.nowscale), 0,
				(int) (30 * StaticData.nowscale), 0);
		leftsetimg.setPadding((int) (86 * StaticData.nowscale), 0,
				(int) (32 * StaticData.nowscale), 0);

		titleT = (TextView) titlebgcontent.findViewById(R.id.bartitle);
		titleT.setText("请假");
		leftbtn = (Button) titlebgcontent.findViewById(R.id.barbackbtn);
		qingjiajilubtn = (Button) titlebgcontent.findViewById(R.id.barrefreshbtn);

		leftbtn.setBackgroundResource(R.drawable.left_btn);
		// Resource 0 removes the background, so the refresh button acts as a text button that
		// opens the leave records.
		qingjiajilubtn.setBackgroundResource(0);
		qingjiajilubtn.setText("请假记录");
		qingjiajilubtn.setPadding(0, 0, (int) (15 * StaticData.nowscale), 0);
		qingjiajilubtn.setVisibility(View.VISIBLE);

		leftbarcontent.addView(titlebgcontent);

		StaticData.buttonScale(leftbtn, 88, 80);
		StaticData.relativeLayoutScale(titlebgcontent, 88f, 0f);

		leftbtn.setOnClickListener(new leftclick());
		leftgonggaobtn.setOnClickListener(new leftgonggaoclick());
		leftjilubtn.setOnClickListener(new leftjiluclick());
		leftsetbtn.setOnClickListener(new leftsetclick());
		leftshenpibtn.setOnClickListener(new leftshenpiclick());
		leftanpaibtn.setOnClickListener(new leftanpaiclick());
		leftrichangbtn.setOnClickListener(new leftrichangbtnclick());
		lefttongxunbtn.setOnClickListener(new lefttongxunclick());
		leftkaoqingbtn.setOnClickListener(new leftkaoqingclick());
		qingjiajilubtn.setOnClickListener(new qingjiajiluclick());

		qingjiaInit();

	}

	/**
	 * Binds the form views and sizes them, then fills the recipient and date labels from whatever
	 * the shared lists hold when the screen opens, and attaches the row listeners.
	 */
	private void qingjiaInit() {
		qingjianameTxt = (TextView) findViewById(R.id.qingjianameTxt);
		huibaobtn = (ImageView) findViewById(R.id.huibaobtn);
		qingjiariqiTxt = (TextView) findViewById(R.id.qingjiariqiTxt);
		riqibtn = (ImageView) findViewById(R.id.riqibtn);
		qingjiaqishiTxt = (TextView) findViewById(R.id.qingjiaqishiTxt);
		qishibtn = (ImageView) findViewById(R.id.qishibtn);
		qingjiajieshuiTxt = (TextView) findViewById(R.id.qingjiajieshuiTxt);
		jieshubtn = (ImageView) findViewById(R.id.jieshubtn);
		qingjialeixingTxt = (TextView) findViewById(R.id.qingjialeixingTxt);
		leixingbtn = (ImageView) findViewById(R.id.leixingbtn);
		qingjiacontent = (EditText) findViewById(R.id.qingjiacontent);
		surebtn = (Button) findViewById(R.id.surebtn);
		qingqishicontent = (LinearLayout) findViewById(R.id.qingqishicontent);
		qingjieshucontent = (LinearLayout) findViewById(R.id.qingjieshucontent);
		qingleixingcontent = (LinearLayout) findViewById(R.id.qingleixingcontent);
		huibaocontent = (LinearLayout) findViewById(R.id.huibaocontent);
		qingjiariqicontent = (LinearLayout) findViewById(R.id.qingjiariqicontent);
		endtxthint = (TextView) findViewById(R.id.endtxthint);
		starttxthint = (TextView) findViewById(R.id.starttxthint);

		StaticData.imageViewScale(huibaobtn, 88, 80);
		StaticData.imageViewScale(riqibtn, 88, 80);
		StaticData.imageViewScale(qishibtn, 26, 16);
		StaticData.imageViewScale(jieshubtn, 26, 16);
		StaticData.imageViewScale(leixingbtn, 26, 16);
		StaticData.editTextScale(qingjiacontent, 233, 600);
		StaticData.buttonScale(surebtn, 80, 600);
		StaticData.textViewScale(qingjiariqiTxt, 0, 200);

		huibaocontent.setOnClickListener(new huibaoclick());
		// The last entry gets no trailing comma: names A, B and C give "A,B,C", and the ids are
		// joined the same way.
		if (StaticData.selectArr.size() != 0) {
			for (int i = 0; i < StaticData.selectArr.size(); i++) {
				if (StaticData.selectArr.size() - 1 == i) {
					nameStr = nameStr + StaticData.selectArr.get(i).get("name");
					peridArr = peridArr
							+ StaticData.selectArr.get(i).get("personid");
				} else {
					nameStr = nameStr + StaticData.selectArr.get(i).get("name")
							+ ",";
					peridArr = peridArr
							+ StaticData.selectArr.get(i).get("personid") + ",";
				}
			}
		}
		if (StaticData.riqiArr.size() != 0) {
			// Unlike the names, every date gets a trailing ";".
			for (int j = 0; j < StaticData.riqiArr.size(); j++) {
				riqiStr = riqiStr + StaticData.riqiArr.get(j) + ";";
			}
		}

		qingjianameTxt.setText(nameStr);
		qingjiariqiTxt.setText(riqiStr);

		qingleixingcontent.setOnClickListener(new leixingclick());
		qingqishicontent.setOnClickListener(new qingqishicontentclick());
		qingjieshucontent.setOnClickListener(new qingjieshucontentclick());
		qingjiariqicontent.setOnClickListener(new riqibtnclick());
		surebtn.setOnClickListener(new surebtnclick());

	}

	/**
	 * nowNum is a wheel index, so callers pass hour minus 1. The wheel is cyclic, so scrolling
	 * past 12 wraps to 1.
	 */
	private WheelView inithourWheel(int id, int nowNum) {
		WheelView wheel = (WheelView) view.findViewById(id);
		wheel.setViewAdapter(new NumericWheelAdapter(QingJiaActivity.this, 1,
				12));
		wheel.setCurrentItem(nowNum);
		wheel.setCyclic(true);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
		return wheel;
	}

	/**
	 * Index equals minute, since the range starts at 0. The wheel wraps from 59 to 0.
	 */
	private WheelView initminuteWheel(int id, int nowNum) {
		WheelView wheel = (WheelView) view.findViewById(id);
		wheel.setViewAdapter(new NumericWheelAdapter(QingJiaActivity.this, 0,
				59));
		wheel.setCurrentItem(nowNum);
		wheel.setCyclic(true);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
		return wheel;
	}

	/**
	 * Two non-cyclic entries from item, so the index is always 0 (AM) or 1 (PM).
	 */
	private WheelView inittypeWheel(int id, int nowNum) {
		WheelView wheel = (WheelView) view.findViewById(id);
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(
				QingJiaActivity.this, item));
		wheel.setCurrentItem(nowNum);
		wheel.setCyclic(false);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
		return wheel;
	}

	/**
	 * Opens the slider menu and closes the type popup if one exists. The time popup is left as it
	 * is.
	 */
	public class leftclick implements OnClickListener {
		@Override
		public void onClick(View v) {
			leftSliderLayout.open();
			if (qingjiapopwindow != null) {
				qingjiapopwindow.dismiss();
			}
		}
	}

	/**
	 * Each menu entry that opens another screen clears the shared selections and resets isout. It
	 * then starts the target and finishes this activity, so this activity does not stay on the
	 * back stack.
	 */
	public class leftgonggaoclick implements OnClickListener {
		@Override
		public void onClick(View v) {

			StaticData.riqiArr.clear();
			StaticData.selectArr.clear();
			isout = 0;
			Intent i = new Intent(QingJiaActivity.this, HomeActivity.class);

			startActivity(i);
			finish();
		}
	}

	public class leftjiluclick implements OnClickListener {
		@Override
		public void onClick(View v) {
			StaticData.riqiArr.clear();
			StaticData.selectArr.clear();
			isout = 0;
			Intent i = new Intent(QingJiaActivity.this, JiLuActivity.class);

			startActivity(i);
			finish();
		}
	}

	public class leftsetclick implements OnClickListener {
		@Override
		public void onClick(View v) {
			StaticData.riqiArr.clear();
			StaticData.selectArr.clear();
			isout = 0;
			Intent i = new Intent(QingJiaActivity.this, SetActivity.class);

			startActivity(i);
			finish();
		}
	}

	public class leftshenpiclick implements OnClickListener {
		@Override
		public void onClick(View v) {
			StaticData.riqiArr.clear();
			StaticData.selectArr.clear();
			isout = 0;
			Intent i = new Intent(QingJiaActivity.this, ShenPiActivity.class);

			startActivity(i);
			finish();
		}
	}

	public class leftanpaiclick implements OnClickListener {

		@Override
		public void onClick(View v) {
			StaticData.riqiArr.clear();
			StaticData.selectArr.clear();
			isout = 0;
			Intent i = new Intent(QingJiaActivity.this,
					RiChangAnPaiActivity.class);

			startActivity(i);
			finish();
		}
	}

	public class leftrichangbtnclick implements OnClickListener {

		@Override
		public void onClick(View v) {
			StaticData.riqiArr.clear();
			StaticData.selectArr.clear();
			isout = 0;
			Intent i = new Intent(QingJiaActivity.this,
					RiChangKaoQingActivity.class);

			startActivity(i);
			finish();
		}
	}

	public class lefttongxunclick implements OnClickListener {

		@Override
		public void onClick(View v) {
			StaticData.riqiArr.clear();
			StaticData.selectArr.clear();
			isout = 0;
			Intent i = new Intent(QingJiaActivity.this, TongXunLuActivity.class);

			startActivity(i);
			finish();
		}
	}

	public class leftkaoqingclick implements OnClickListener {
		@Override
		public void onClick(View v) {
			StaticData.riqiArr.clear();
			StaticData.selectArr.clear();
			isout = 0;
			Intent i = new Intent(QingJiaActivity.this, KaoQingActivity.class);

			startActivity(i);
			finish();
		}
	}

	/**
	 * Opens the leave records with qingtype "tongguo", while a successful submit passes "shenpi".
	 */
	public class qingjiajiluclick implements OnClickListener {

		@Override
		public void onClick(View v) {
			StaticData.riqiArr.clear();
			StaticData.selectArr.clear();
			isout = 0;
			Intent i = new Intent(QingJiaActivity.this,
					QingJiaJiLuActivity.class);
			i.putExtra("qingtype", "tongguo");
			startActivity(i);
			finish();
		}
	}

	/**
	 * The person picker writes its choice to StaticData.selectArr. onActivityResult reads that
	 * list, not the result Intent.
	 */
	public class huibaoclick implements OnClickListener {

		@Override
		public void onClick(View v) {
			isout = 0;
			Intent i = new Intent(QingJiaActivity.this,
					SelectPersonActivity.class);
			startActivityForResult(i, 1);
		}
	}

	/**
	 * The date picker also uses request code 1, so onActivityResult rebuilds both the recipient
	 * and date strings whichever picker returned.
	 */
	public class riqibtnclick implements OnClickListener {

		@Override
		public void onClick(View v) {
			isout = 0;
			Intent i = new Intent(QingJiaActivity.this, RiQiSelectActivity.class);
			i.putExtra("riqitype", "qing");
			startActivityForResult(i, 1);
		}
	}

	/**
	 * Shows a modal progress dialog and refetches the leave types on every tap. myHandler
	 * dismisses the dialog.
	 */
	public class leixingclick implements OnClickListener {

		@Override
		public void onClick(View v) {
			dialog = ProgressDialog.show(QingJiaActivity.this, "",
					"Loading. Please wait...", true);
			gettypeDate();
		}
	}

	/**
	 * Runs the submission on a worker thread. It reads the form fields filled in by the submit
	 * handler and the message box text. The status string maps to what 0, 1 or 2, and an exception
	 * gives 3. Any other return leaves what at 0, the default in an obtained Message. The body
	 * stays in the shared urlclient field for the handler to read.
	 */
	private void sendqingjiaDate() {
		new Thread() {
			public void run() {
				Message msg = sendmyHandler.obtainMessage();
				try {
					urlclient = new GetUrLClient();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("acceptPersonalId",
							peridArr));
					params.add(new BasicNameValuePair("leaveTime", riqiStr));
					params.add(new BasicNameValuePair("leaveStartTime",
							starttime));
					params.add(new BasicNameValuePair("leaveEndTime", endtime));
					params.add(new BasicNameValuePair("leaveType", typeId));
					params.add(new BasicNameValuePair("leaveMessage",
							qingjiacontent.getText().toString()));
					String type = urlclient.getCloudData(UrlVO.addqingjiaurl,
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
				sendmyHandler.sendMessage(msg);

			}
		}.start();
	}

	/**
	 * Fetches leave types with no parameters, using the same status mapping and the same shared
	 * urlclient field as the submission.
	 */
	private void gettypeDate() {
		new Thread() {
			public void run() {
				Message msg = myHandler.obtainMessage();
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					urlclient = new GetUrLClient();
					String type = urlclient.getCloudData(UrlVO.qingjiatypeurl,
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
				myHandler.sendMessage(msg);

			}
		}.start();
	}

	/**
	 * Back-press exit state: 0 means no exit is pending. The first back press shows a toast and
	 * sets it to 1, and the next one calls System.exit(0). Navigating or opening a picker resets
	 * it to 0.
	 */
	private int isout=0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if(isout==0){
				Toast.makeText(QingJiaActivity.this, "再按一次退出", Toast.LENGTH_LONG).show();
				isout=1;
			}else{
				System.exit(0);
			}
		}
		return false;
	}
	/**
	 * Ignores resultCode and data and rebuilds everything from the shared lists. Empty lists give
	 * empty strings.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		case 1:
			nameStr = "";
			peridArr = "";
			riqiStr = "";
			if (StaticData.selectArr.size() != 0) {
				for (int i = 0; i < StaticData.selectArr.size(); i++) {
					if (StaticData.selectArr.size() - 1 == i) {
						nameStr = nameStr
								+ StaticData.selectArr.get(i).get("name");
						peridArr = peridArr
								+ StaticData.selectArr.get(i).get("personid");
					} else {
						nameStr = nameStr
								+ StaticData.selectArr.get(i).get("name") + ",";
						peridArr = peridArr
								+ StaticData.selectArr.get(i).get("personid")
								+ ",";
					}
				}
			}
			if (StaticData.riqiArr.size() != 0) {
				for (int j = 0; j < StaticData.riqiArr.size(); j++) {
					riqiStr = riqiStr + StaticData.riqiArr.get(j) + ";";
				}
			}

			qingjianameTxt.setText(nameStr);
			qingjiariqiTxt.setText(riqiStr);
			// Exactly one date enables the time rows with a dark hint color. Any other count greys
			// them, clears the chosen times and makes the rows unclickable, and such requests
			// later send "00:00" for both times.
			if (StaticData.riqiArr.size() == 1) {
				endtxthint.setTextColor(Color.parseColor("#242525"));
				starttxthint.setTextColor(Color.parseColor("#242525"));
				qingqishicontent.setClickable(true);
				qingjieshucontent.setClickable(true);
			} else {
				endtxthint.setTextColor(Color.parseColor("#999999"));
				starttxthint.setTextColor(Color.parseColor("#999999"));
				qingjiaqishiTxt.setText("");
				qingjiajieshuiTxt.setText("");
				qingqishicontent.setClickable(false);
				qingjieshucontent.setClickable(false);

			}
			break;

		default:
			break;
		}
	}

	/**
	 * isagain must be set before the popup is built, because its constructor uses it to choose the
	 * saved start or end values. Any open time popup is dismissed first, so only one is shown.
	 */
	public class qingqishicontentclick implements OnClickListener {

		@Override
		public void onClick(View v) {
			isagain = false;
			if (timepopwindow != null) {
				timepopwindow.dismiss();
			}
			timepopwindow = new TimePopupWindows(QingJiaActivity.this,
					qingqishicontent);
		}
	}

	public class qingjieshucontentclick implements OnClickListener {

		@Override
		public void onClick(View v) {
			// true selects the end time for the popup and the wheel listeners.
			isagain = true;
			if (timepopwindow != null) {
				timepopwindow.dismiss();
			}
			timepopwindow = new TimePopupWindows(QingJiaActivity.this,
					qingjieshucontent);
		}
	}

	/**
	 * Checks the fields in this order: recipients, then dates. With exactly one date it checks
	 * start time, end time and type; otherwise only the type. The first missing field shows its
	 * prompt and stops the submit.
	 */
	public class surebtnclick implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (qingjianameTxt.getText().equals("")
					|| qingjianameTxt.getText().equals(null)) {
				new AlertDialog.Builder(QingJiaActivity.this).setTitle("提示")
						.setMessage("请选择汇报对象").setPositiveButton("确定", null)
						.show();
			} else if (qingjiariqiTxt.getText().equals("")
					|| qingjiariqiTxt.getText().equals(null)) {
				new AlertDialog.Builder(QingJiaActivity.this).setTitle("提示")
						.setMessage("请选择请假日期").setPositiveButton("确定", null)
						.show();
			} else if (StaticData.riqiArr.size() == 1) {
				if (qingjiaqishiTxt.getText().equals("")
						|| qingjiaqishiTxt.getText().equals(null)) {
					new AlertDialog.Builder(QingJiaActivity.this).setTitle("提示")
							.setMessage("请选择请假开始时间")
							.setPositiveButton("确定", null).show();
				} else if (qingjiajieshuiTxt.getText().equals("")
						|| qingjiajieshuiTxt.getText().equals(null)) {
					new AlertDialog.Builder(QingJiaActivity.this).setTitle("提示")
							.setMessage("请选择请假结束时间")
							.setPositiveButton("确定", null).show();
				} else if (qingjialeixingTxt.getText().equals("")
						|| qingjialeixingTxt.getText().equals(null)) {
					new AlertDialog.Builder(QingJiaActivity.this).setTitle("提示")
							.setMessage("请选择请假类型")
							.setPositiveButton("确定", null).show();
				} else {
					dialog = ProgressDialog.show(QingJiaActivity.this, "",
							"Loading. Please wait...", true);
					// Splitting on two spaces matches the label format built by the popup, such as
					// "AM  03:30": [0] is AM or PM and [1] is "hh:mm".
					startArr = qingjiaqishiTxt.getText().toString().split("  ");
					endArr = qingjiajieshuiTxt.getText().toString().split("  ");

					// PM hours are shifted by 12, but 12 PM stays 12; 12 AM becomes 00
					if (startArr[0].equals("AM")) {
						starttime = startArr[1].replaceFirst("^12:", "00:");

					} else {
						// Worked example: "PM  03:30" gives 3 + 12 = 15, so "15:30". "PM  12:05"
						// gives 24, which is not below 24, so it stays "12:05". The shifted hour
						// is not zero-padded, and AM times are sent as shown, except that
						// "AM  12:00" becomes "00:00".
						if (Integer.valueOf(startArr[1].split(":")[0]) + 12 < 24) {
							starttime = String.valueOf(Integer
									.valueOf(startArr[1].split(":")[0]) + 12)
									+ ":" + startArr[1].split(":")[1];
						} else {
							starttime = "12:" + startArr[1].split(":")[1];
						}
					}
					// The end time is converted the same way as the start.
					if (endArr[0].equals("AM")) {
						endtime = endArr[1].replaceFirst("^12:", "00:");

					} else {
						if (Integer.valueOf(endArr[1].split(":")[0]) + 12 < 24) {
							endtime = String.valueOf(Integer
									.valueOf(endArr[1].split(":")[0]) + 12)
									+ ":" + endArr[1].split(":")[1];
						} else {
							endtime = "12:" + endArr[1].split(":")[1];
						}
					}
					sendqingjiaDate();
				}
			} else if (qingjialeixingTxt.getText().equals("")
					|| qingjialeixingTxt.getText().equals(null)) {
				new AlertDialog.Builder(QingJiaActivity.this).setTitle("提示")
						.setMessage("请选择请假类型").setPositiveButton("确定", null)
						.show();
			} else {
				dialog = ProgressDialog.show(QingJiaActivity.this, "",
						"Loading. Please wait...", true);
				// Multi-date requests send midnight for both ends.
				starttime = "00:00";
				endtime = "00:00";
				sendqingjiaDate();
			}

		}
	}

	private String[] startArr, endArr;

	/**
	 * Full-screen list of leave types, shown at the bottom of the parent's window as soon as it is
	 * built. A background drawable is set so the focusable window can be dismissed by outside
	 * touches and the back key.
	 */
	public class PopupWindows extends PopupWindow {
		public PopupWindows(Context mContext, View parent) {
			super(parent);
			View view = View.inflate(mContext, R.layout.qingjialeixing_select,
					null);
			this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			this.setBackgroundDrawable(new BitmapDrawable());
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			this.setContentView(view);
			this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			this.update();

			ListView typelistview = (ListView) view.findViewById(R.id.typelist);

			// Shows each type's "name" in typeitemTxt, in typeItem order.
			typelistview.setAdapter(new SimpleAdapter(QingJiaActivity.this,
					typeItem, R.layout.type_list_item,
					new String[] { "name" }, new int[] { R.id.typeitemTxt }));

			typelistview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// The label and typeId come from the same position in typeItem, so they always
					// match.
					qingjialeixingTxt.setText((String) typeItem.get(position)
							.get("name"));
					typeId = (String) typeItem.get(position).get("value");
					dismiss();
				}
			});

			// Tapping the root view around the list closes it without choosing.
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	/**
	 * Time picker with hour, minute and AM/PM wheels. It assigns the activity's view field so the
	 * init helpers can find the wheels, and loads the saved start or end values into the working
	 * fields according to isagain.
	 */
	public class TimePopupWindows extends PopupWindow {
		public TimePopupWindows(Context mContext, View parent) {
			super(parent);

			view = View.inflate(mContext, R.layout.hour_select, null);
			this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			this.setOutsideTouchable(true);
			this.setContentView(view);
			this.showAtLocation(parent, Gravity.TOP, 0, 0);
			this.update();
			if (isagain.equals(false)) {
				isM = nowM;
				hour = nowHour;
				minute = nowMinute;
				minutewheel = initminuteWheel(R.id.minute, nowMinute);
				// Hour index is hour minus 1, so hour 1 opens at index 0.
				hourwheel = inithourWheel(R.id.hour, nowHour - 1);
				timetypewheel = inittypeWheel(R.id.isMorning, nowM);
			} else {
				isM = endM;
				hour = endHour;
				minute = endMinute;
				minutewheel = initminuteWheel(R.id.minute, endMinute);
				hourwheel = inithourWheel(R.id.hour, endHour - 1);
				timetypewheel = inittypeWheel(R.id.isMorning, endM);
			}

			hourwheel.addScrollingListener(scrolledoneListener);
			minutewheel.addScrollingListener(scrolledtenListener);
			timetypewheel.addScrollingListener(scrolledismListener);
			// This replaces the activity's surebtn field with the popup's confirm button. The form
			// button keeps the listener attached in qingjiaInit.
			surebtn = (Button) view.findViewById(R.id.sureagebt);
			surebtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The strings are rebuilt from the working values, which may come from saved
					// state with no scroll: reopening at 9:05 and confirming without scrolling
					// still writes "09:05".
					if (minute <= 9) {
						minutestr = "0" + minute;
					} else {
						minutestr = String.valueOf(minute);
					}
					if (hour <= 9) {
						hourstr = "0" + hour;
					} else {
						hourstr = String.valueOf(hour);
					}
					// Saves the confirmed values so the next popup for the same field opens at
					// them.
					if (isagain.equals(false)) {
						nowM = isM;
						nowHour = hour;
						nowMinute = minute;
						qingjiaqishiTxt.setText(item[isM]
								+ "  " + hourstr + ":" + minutestr);
					} else {
						endM = isM;
						endHour = hour;
						endMinute = minute;
						qingjiajieshuiTxt.setText(item[isM]
								+ "  " + hourstr + ":" + minutestr);
					}
					dismiss();
				}
			});
		}
	}
}
