/*
 * Builds a form for adding a daily schedule entry for a date passed in by the caller. The user
 * picks a start time and an end time on three wheels (hour 1 to 12, minute, AM/PM), picks a type
 * from a list fetched from the server, and types free text. Two background threads do the network
 * calls. Each stores its GetUrLClient in the shared urlclient field and posts a result code to its
 * own Handler, which reads the response from that client on the UI thread. Confirmed wheel
 * positions are kept in nowHour, nowMinute, nowM and their end counterparts, and the flag isagain
 * decides which label and which saved set a picker works on. Submission converts the 12-hour
 * labels to 24-hour "HH:mm:ss" strings before sending.
 */
package cn.briralin.ecloudactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.briralin.ecloud.R;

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

/**
 * 
 * @description 添加日常安排的activity
 * 
 */
public class AddAnPaiActivity extends Activity {

	/**
	 * Root of the time picker's inflated layout. TimePopupWindows assigns it before the init*Wheel
	 * helpers call findViewById on it, so those helpers always work on the most recently opened
	 * picker.
	 */
	private View view;

	private RelativeLayout content;
	private RelativeLayout titlebgcontent;
	private LayoutInflater inflater;

	private TextView titleT;
	private Button backbtn;
	// 选择时间的部分
	private WheelView hourwheel;
	private WheelView minutewheel;
	private WheelView timetypewheel;
	/**
	 * Working values for the picker that is open: hour runs 1 to 12, minute 0 to 59, and isM is an
	 * index into item (0 for AM, 1 for PM). The scroll listeners update them, and the picker's
	 * confirm button copies them into the saved start or end set.
	 */
	private int hour = 0;
	private int minute = 0;
	private int isM = 0;
	private Button surebtn;
	private PopupWindow timepopwindow;
	private Boolean isagain = false;// true 结束 false 开始

	/**
	 * Two-digit text forms of minute and hour, used to build the labels. The defaults match a
	 * first picker at 01:00.
	 */
	private String minutestr = "00";
	private String hourstr = "01";
	private String isMstr = "";

	/**
	 * Last confirmed start (now*) and end (end*) selections, used to place the wheels when a
	 * picker reopens. nowHour and endHour start at 1 because the hour wheel has no 0.
	 */
	private int nowM = 0;
	private int endM = 0;
	private int nowMinute = 0;
	private int endMinute = 0;
	private int nowHour = 1;
	private int endHour = 1;
	private boolean wheelScrolled1 = false;

	/**
	 * Minute wheel listener. On each scroll stop it reformats the minute and rewrites the start or
	 * end label at once, while the saved selection changes only when the picker's confirm button
	 * is pressed.
	 */
	OnWheelScrollListener scrolledtenListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled1 = true;
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled1 = false;
			// The minute adapter starts at 0, so the item index is the minute itself; for example,
			// index 7 gives minutestr "07".
			minute = wheel.getCurrentItem();

			if (minute <= 9) {
				minutestr = "0" + minute;
			} else {
				minutestr = String.valueOf(minute);
			}

			isMstr = item[isM];
			if (isagain.equals(false)) {
				addqinshiTxt.setText(isMstr + "  " + hourstr + ":"
						+ minutestr);
			} else {
				addjieshuTxt.setText(isMstr + "  " + hourstr + ":"
						+ minutestr);
			}
		}

	};

	private boolean wheelScrolled = false;

	/**
	 * Hour wheel listener. It does the same label update as the minute listener, using the current
	 * minutestr and AM/PM text.
	 */
	OnWheelScrollListener scrolledoneListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			// The hour adapter runs 1 to 12, so index 0 is hour 1; index 11 gives 12 and hourstr
			// "12".
			hour = wheel.getCurrentItem() + 1;

			if (hour <= 9) {
				hourstr = "0" + hour;
			} else {
				hourstr = String.valueOf(hour);
			}
			isMstr = item[isM];
			if (isagain.equals(false)) {
				addqinshiTxt.setText(isMstr + "  " + hourstr + ":"
						+ minutestr);
			} else {
				addjieshuTxt.setText(isMstr + "  " + hourstr + ":"
						+ minutestr);
			}
		}

	};

	private boolean wheelScrolled2 = false;

	/**
	 * AM/PM wheel listener. It stores the index into item and rewrites the label with the last
	 * hour and minute text.
	 */
	OnWheelScrollListener scrolledismListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled2 = true;
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled2 = false;
			isM = wheel.getCurrentItem();
			isMstr = item[isM];
			if (isagain.equals(false)) {
				addqinshiTxt.setText(isMstr + "  " + hourstr + ":"
						+ minutestr);
			} else {
				addjieshuTxt.setText(isMstr + "  " + hourstr + ":"
						+ minutestr);
			}
		}

	};

	// 安排类型选择框
	private TypePopupWindows qingjiapopwindow;

	private boolean wheelScrolledone = false;

	/**
	 * Labels for the AM/PM wheel, where index 0 is AM and index 1 is PM. The submit code compares
	 * the label prefix against these exact strings.
	 */
	String item[] = new String[] { "AM", "PM" };

	// 当前取值返回参数
	private String starttime;
	/**
	 * endtime and starttime hold the 24-hour "HH:mm:ss" times built on submit, and typeId comes
	 * from the type list; all three go into the upload parameters.
	 */
	private String endtime;
	private String typeId;

	// 接口参数的部分
	private TextView addqinshiTxt;
	private Button kaishibtn;
	private TextView addjieshuTxt;
	private Button jieshubtn;
	private TextView addshijianTxt;
	private Button shijianbtn;
	private EditText qitaliyouTxt;
	private LinearLayout kaishicontent;
	private LinearLayout jieshucontent;
	private LinearLayout leixingcontent;

	private ProgressDialog dialog;

	/**
	 * Shared between threads. Each worker thread replaces it with a new client before posting its
	 * message, and the matching Handler then reads the response body from it via getInput.
	 */
	private GetUrLClient urlclient;
	private Json jsonGet = new Json();

	/**
	 * Start and end labels split on the two-space separator: element 0 is "AM" or "PM" and element
	 * 1 is "hh:mm".
	 */
	private String[] startArr;
	private String[] endArr;

	// 当前日期
	private String dateStr;

	// 返回的部分
	private ArrayList<HashMap<String, Object>> typeItem = new ArrayList<HashMap<String, Object>>();

	/**
	 * 安排类型数据的部分
	 */
	Handler myHandler = new Handler() {
		// Runs on the UI thread for the type-list request. msg.what is 0 when the client reported
		// "success", 1 for "failed", 2 for "error", and 3 when the call threw. Each case dismisses
		// the progress dialog shown by shijianclick.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 成功
			case 0:
				dialog.dismiss();
				String[] loginkey;
				String[] logindata;
				String httpstr = urlclient.getInput();
				loginkey = new String[] { "code", "msg", "items" };
				// Index 0 is compared as the result code, and index 1 is used as the message text
				// in the error dialogs.
				logindata = jsonGet.getJSON(httpstr, loginkey);
				// "2000" is success and "3001" is an outdated client. After that, only the first
				// three characters are compared.
				if (logindata[0].equals("2000")) {
					String[] reqitemskey = new String[] { "value", "name" };
					// The list is cleared before getJSONArray receives it, and the field then
					// takes that call's return value. TypePopupWindows reads its "value" and
					// "name" entries.
					typeItem.clear();
					typeItem = jsonGet.getJSONArray(typeItem, httpstr,
							reqitemskey, "items");
					// 弹出安排类型选择框
					qingjiapopwindow = new TypePopupWindows(
							AddAnPaiActivity.this, surebtn);
				} else if (logindata[0].equals("3001")) {
					// 客户端版本过低，请到设置中升级客户端
					new AlertDialog.Builder(AddAnPaiActivity.this)
							.setTitle("提示")
							.setMessage("客户端版本过低，请到设置中升级客户端")
							.setPositiveButton("确定", null).show();
				} else if (logindata[0].startsWith("400")) {
					// A code starting with 400 shows the server message and, on OK, opens the
					// login screen with FLAG_ACTIVITY_CLEAR_TOP.
					new AlertDialog.Builder(AddAnPaiActivity.this)
							.setTitle("提示")
							.setMessage(logindata[1] + ",请重新登录")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent i = new Intent(
													AddAnPaiActivity.this,
													LoginActivity.class);
											i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(i);
										}
									}).show();
				} else if (logindata[0].startsWith("500")) {
					new AlertDialog.Builder(AddAnPaiActivity.this)
							.setTitle("提示")
							.setMessage("服务器暂停服务，升级维护中")
							.setPositiveButton("确定", null).show();
				} else {
					new AlertDialog.Builder(AddAnPaiActivity.this)
							.setTitle("提示").setMessage(logindata[1])
							.setPositiveButton("确定", null).show();
				}
				break;
			// 数据结构验证失败
			case 1:
				Toast.makeText(AddAnPaiActivity.this,
						"数据出错。。。", Toast.LENGTH_LONG).show();
				dialog.dismiss();
				break;
			// 访问出错
			case 2:
				Toast.makeText(AddAnPaiActivity.this,
						"网络不给力。。。", Toast.LENGTH_LONG).show();
				dialog.dismiss();
				break;
			// 没有获取到数据
			case 3:
				Toast.makeText(AddAnPaiActivity.this,
						"数据获取失败。。。", Toast.LENGTH_LONG).show();
				dialog.dismiss();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 发布安排数据的部分
	 */
	Handler sendmyHandler = new Handler() {
		// UI-thread side of the publish request, with the same mapping of client results to
		// msg.what as myHandler. Results 1 and 3 show the same toast.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 成功
			case 0:
				dialog.dismiss();
				String[] loginkey;
				String[] logindata;
				String httpstr = urlclient.getInput();
				loginkey = new String[] { "code", "msg", "items" };
				logindata = jsonGet.getJSON(httpstr, loginkey);
				// On success the OK button returns RESULT_OK with the same "selectdate" extra that
				// came in, then finishes, so the caller gets that date back.
				if (logindata[0].equals("2000")) {
					new AlertDialog.Builder(AddAnPaiActivity.this)
							.setTitle("提示")
							.setMessage("安排发布成功")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent i = new Intent(
													AddAnPaiActivity.this,
													RiChangAnPaiDetailActivity.class);
											i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
											i.putExtra("selectdate", dateStr);
											setResult(RESULT_OK, i);
											AddAnPaiActivity.this.finish();
										}
									}).show();
				} else if (logindata[0].equals("3001")) {
					// 客户端版本过低，请到设置中升级客户端
					new AlertDialog.Builder(AddAnPaiActivity.this)
							.setTitle("提示")
							.setMessage("客户端版本过低，请到设置中升级客户端")
							.setPositiveButton("确定", null).show();
				} else if (logindata[0].startsWith("400")) {
					new AlertDialog.Builder(AddAnPaiActivity.this)
							.setTitle("提示")
							.setMessage(logindata[1] + ",请重新登录")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent i = new Intent(
													AddAnPaiActivity.this,
													LoginActivity.class);
											i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(i);
										}
									}).show();
				} else if (logindata[0].startsWith("500")) {
					new AlertDialog.Builder(AddAnPaiActivity.this)
							.setTitle("提示")
							.setMessage("服务器暂停服务，升级维护中")
							.setPositiveButton("确定", null).show();
				} else {
					new AlertDialog.Builder(AddAnPaiActivity.this)
							.setTitle("提示").setMessage(logindata[1])
							.setPositiveButton("确定", null).show();
				}
				break;
			// 没有获取到数据
			case 1:
				Toast.makeText(AddAnPaiActivity.this,
						"数据获取失败。。。", Toast.LENGTH_LONG).show();
				dialog.dismiss();
				break;
			// 数据连接不上
			case 2:
				Toast.makeText(AddAnPaiActivity.this,
						"网络不给力。。。", Toast.LENGTH_LONG).show();
				dialog.dismiss();
				break;
			// 数据结构异常
			case 3:
				Toast.makeText(AddAnPaiActivity.this,
						"数据获取失败。。。", Toast.LENGTH_LONG).show();
				dialog.dismiss();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window title is dropped because a bar inflated from base_bar_style is added to the
		// addbarcontent layout instead.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_an_pai);
		inflater = LayoutInflater.from(this);
		titlebgcontent = (RelativeLayout) inflater.inflate(
				R.layout.base_bar_style, null);
		content = (RelativeLayout) findViewById(R.id.addbarcontent);
		titleT = (TextView) titlebgcontent.findViewById(R.id.bartitle);
		titleT.setText("日常安排");
		backbtn = (Button) titlebgcontent.findViewById(R.id.barbackbtn);
		content.addView(titlebgcontent);

		StaticData.relativeLayoutScale(titlebgcontent, 88, 0);
		StaticData.buttonScale(backbtn, 88, 80);
		backbtn.setOnClickListener(new backclick());
		// 初始化绑定数据
		addInit();

	}

	/**
	 * 表单的部分初始化
	 */
	private void addInit() {
		addqinshiTxt = (TextView) findViewById(R.id.addqinshiTxt);
		kaishibtn = (Button) findViewById(R.id.kaishibtn);
		addjieshuTxt = (TextView) findViewById(R.id.addjieshuTxt);
		jieshubtn = (Button) findViewById(R.id.jieshubtn);
		addshijianTxt = (TextView) findViewById(R.id.addshijianTxt);
		shijianbtn = (Button) findViewById(R.id.shijianbtn);
		qitaliyouTxt = (EditText) findViewById(R.id.qitaliyouTxt);
		surebtn = (Button) findViewById(R.id.surebtn);
		kaishicontent = (LinearLayout) findViewById(R.id.kaishicontent);
		jieshucontent = (LinearLayout) findViewById(R.id.jieshucontent);
		leixingcontent = (LinearLayout) findViewById(R.id.leixingcontent);

		// 控件大小控制
		StaticData.buttonScale(kaishibtn, 26, 16);
		StaticData.buttonScale(jieshubtn, 26, 16);
		StaticData.buttonScale(shijianbtn, 26, 16);
		StaticData.buttonScale(surebtn, 80, 600);

		StaticData.editTextScale(qitaliyouTxt, 221, 602);
		// The type row fetches types from the server on every tap, while the start and end rows
		// open the local time picker.
		leixingcontent.setOnClickListener(new shijianclick());
		kaishicontent.setOnClickListener(new kaishiclick());
		jieshucontent.setOnClickListener(new jieshuclick());
		surebtn.setOnClickListener(new sureAddclick());
		// 获取当前日期的部分
		dateStr = (String) getIntent().getSerializableExtra("selectdate");
	}

	/**
	 * 返回按钮的点击事件
	 * 
	 *
	 */
	public class backclick implements View.OnClickListener {
		/**
		 * Closes any open picker or type list first, then returns the incoming date to the caller
		 * with RESULT_OK. onKeyDown repeats the same steps for the back key.
		 */
		public void onClick(View v) {
			// 销毁popwindow
			if (timepopwindow != null) {
				timepopwindow.dismiss();
			}
			if (qingjiapopwindow != null) {
				qingjiapopwindow.dismiss();
			}
			Intent i = new Intent(AddAnPaiActivity.this,
					RiChangAnPaiDetailActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			i.putExtra("selectdate", dateStr);
			setResult(RESULT_OK, i);
			AddAnPaiActivity.this.finish();
		}
	}

	/**
	 * 选择结束时间的点击事件
	 * 
	 *
	 */
	public class jieshuclick implements View.OnClickListener {
		public void onClick(View v) {
			// isagain must be set before the picker is built, because the TimePopupWindows
			// constructor reads it to choose the end selection.
			isagain = true;
			// Any previous picker is closed first, so only one picker shows and timepopwindow
			// refers to it.
			if (timepopwindow != null) {
				timepopwindow.dismiss();
			}
			timepopwindow = new TimePopupWindows(AddAnPaiActivity.this,
					jieshucontent);
		}
	}

	/**
	 * Builds the cyclic hour wheel over 1 to 12. nowNum is an index, so callers pass the hour
	 * minus one.
	 */
	private WheelView inithourWheel(int id, int nowNum) {
		WheelView wheel = (WheelView) view.findViewById(id);
		wheel.setViewAdapter(new NumericWheelAdapter(this, 1, 12));
		wheel.setCurrentItem(nowNum);
		wheel.setCyclic(true);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
		return wheel;
	}

	/**
	 * Builds the cyclic minute wheel over 0 to 59, where the index equals the minute.
	 */
	private WheelView initminuteWheel(int id, int nowNum) {
		WheelView wheel = (WheelView) view.findViewById(id);
		wheel.setViewAdapter(new NumericWheelAdapter(this, 0, 59));
		wheel.setCurrentItem(nowNum);
		wheel.setCyclic(true);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
		return wheel;
	}

	private WheelView inittypeWheel(int id, int nowNum) {
		WheelView wheel = (WheelView) view.findViewById(id);
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(this, item));
		wheel.setCurrentItem(nowNum);
		// Not cyclic, since it has only two entries.
		wheel.setCyclic(false);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
		return wheel;
	}

	/**
	 * 安排类型的弹出框
	 * 
	 *
	 */
	public class TypePopupWindows extends PopupWindow {

		/**
		 * Full-screen list of schedule types anchored at the bottom of the given view. It is
		 * created only after typeItem has been filled on a successful response.
		 */
		public TypePopupWindows(Context mContext, View parent) {
			super(parent);
			View view = View.inflate(mContext, R.layout.anpaileixing_select,
					null);
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			// A background drawable is set alongside focusable and outside-touchable, which
			// PopupWindow needs before outside touches and the back key close it.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			// 获取控件对象
			final ListView typelistview = (ListView) view
					.findViewById(R.id.typelist);
			// Each row shows the entry's "name". The adapter reads typeItem directly, so entries
			// must exist before this point.
			SimpleAdapter listadapter = new SimpleAdapter(
					AddAnPaiActivity.this, typeItem, R.layout.type_list_item,
					new String[] { "name" }, new int[] { R.id.typeitemTxt });
			typelistview.setAdapter(listadapter);
			typelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// Picking a row sets the visible type name and typeId together, which the
					// submit check and the upload both rely on.
					addshijianTxt.setText((String) typeItem.get(position).get(
							"name"));
					typeId = (String) typeItem.get(position).get("value");
					TypePopupWindows.this.dismiss();
				}
			});
			// Tapping the root layout around the list closes the window without changing the type.
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					TypePopupWindows.this.dismiss();
				}
			});
		}
	}

	/**
	 * 安排类型的点击事件
	 * 
	 *
	 */
	public class shijianclick implements View.OnClickListener {
		public void onClick(View v) {
			// The progress dialog is kept in the field so that myHandler can dismiss it when the
			// request finishes.
			dialog = ProgressDialog.show(AddAnPaiActivity.this, "",
					"Loading. Please wait...", true);
			gettypeDate();
		}
	}

	/**
	 * 选择开始时间的点击事件
	 * 
	 *
	 */
	public class kaishiclick implements View.OnClickListener {
		public void onClick(View v) {
			isagain = false;
			if (timepopwindow != null) {
				timepopwindow.dismiss();
			}
			timepopwindow = new TimePopupWindows(AddAnPaiActivity.this,
					kaishicontent);
		}
	}

	/**
	 * 提交安排的点击事件
	 * 
	 *
	 */
	public class sureAddclick implements View.OnClickListener {
		public void onClick(View v) {
			// Checks run in the order start time, end time, type. The first empty one shows its
			// prompt and nothing is sent.
			if (!addqinshiTxt.getText().equals("")
					&& !addqinshiTxt.getText().equals(null)) {
				if (!addjieshuTxt.getText().equals("")
						&& !addjieshuTxt.getText().equals(null)) {
					if (!addshijianTxt.getText().equals("")
							&& !addshijianTxt.getText().equals(null)) {
						dialog = ProgressDialog.show(AddAnPaiActivity.this, "",
								"Loading. Please wait...", true);
						// Labels are built as item plus two spaces plus "hh:mm", so splitting on
						// two spaces gives, for example, ["AM", "07:45"].
						startArr = addqinshiTxt.getText().toString()
								.split("  ");
						endArr = addjieshuTxt.getText().toString().split("  ");

						// 对开始时间结束时间的数据进行处理
						if (startArr[0].equals("AM")) {
							// AM maps only hour 12 to 00; for example, "07:45" becomes "07:45:00".
							starttime = startArr[1].replaceFirst("^12:", "00:") + ":00";
						} else {
							// Worked example of the PM conversion: "PM  03:30" gives 3 + 12 = 15,
							// so "15:30:00". "PM  12:05" gives 24, which is not below 24, so it
							// stays "12:05:00". The AM branch keeps the hour text unchanged except
							// for 12, so "AM  12:05" gives "00:05:00".
							if ((Integer.valueOf(startArr[1].split(":")[0]) + 12) < 24) {
								starttime = (Integer.valueOf(startArr[1]
										.split(":")[0]) + 12)
										+ ":"
										+ startArr[1].split(":")[1] + ":00";
							} else {
								// Reached only for PM 12, which stays at noon.
								starttime = "12:" + startArr[1].split(":")[1]
										+ ":00";
							}
						}
						// 对结束时间数据的处理
						if (endArr[0].equals("AM")) {
							// The end time uses the same rules as the start time; for example, "PM
							// 09:10" gives 9 + 12 = 21 and "21:10:00".
							endtime = endArr[1].replaceFirst("^12:", "00:") + ":00";
						} else {
							if ((Integer.valueOf(endArr[1].split(":")[0]) + 12) < 24) {
								endtime = (Integer.valueOf(endArr[1].split(":")[0]) + 12)
										+ ":"
										+ endArr[1].split(":")[1]
										+ ":00";
							} else {
								endtime = "12:" + endArr[1].split(":")[1]
										+ ":00";
							}
						}
						// Called only after both times and the type are present. The progress
						// dialog shown above is dismissed by sendmyHandler.
						sendanpaiDate();
					} else {
						new AlertDialog.Builder(AddAnPaiActivity.this)
								.setTitle("提示").setMessage("请选择安排类型")
								.setPositiveButton("确定", null).show();
					}
				} else {
					new AlertDialog.Builder(AddAnPaiActivity.this)
							.setTitle("提示").setMessage("请选择安排结束时间")
							.setPositiveButton("确定", null).show();
				}
			} else {
				new AlertDialog.Builder(AddAnPaiActivity.this).setTitle("提示")
						.setMessage("请选择安排起始时间").setPositiveButton("确定", null)
						.show();
			}
		}
	}

	/**
	 * 获取安排类型的数据
	 */
	private void gettypeDate() {
		// Runs the request off the UI thread and reports through myHandler. It sends an empty
		// parameter list along with UrlVO.phone and UrlVO.tokenid.
		new Thread() {
			public void run() {
				Message msg = myHandler.obtainMessage();
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					urlclient = new GetUrLClient();
					// The string result of getCloudData selects the message code, while the
					// response body stays in urlclient for the handler.
					String type = urlclient.getCloudData(UrlVO.anpaitypeurl,
							params, UrlVO.phone, UrlVO.tokenid);
					if (type.equals("success")) {
						msg.what = 0;
					} else if (type.equals("failed")) {
						msg.what = 1;
					} else if (type.equals("error")) {
						msg.what = 2;
					}
				} catch (Exception e) {
					// Any exception becomes code 3, which myHandler shows as a data fetch failure.
					e.printStackTrace();
					msg.what = 3;
				}
				myHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 发布日程安排
	 */
	private void sendanpaiDate() {
		new Thread() {
			public void run() {
				Message msg = sendmyHandler.obtainMessage();
				try {
					urlclient = new GetUrLClient();

					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// Each time is sent as dateStr, a space, then the 24-hour time; for example,
					// dateStr + " 15:30:00".
					params.add(new BasicNameValuePair("scheduleStartTime",
							dateStr + " " + starttime));
					params.add(new BasicNameValuePair("scheduleEndTime", dateStr
							+ " " + endtime));
					// typeId is the "value" of the type row picked in TypePopupWindows.
					params.add(new BasicNameValuePair("scheduleType", typeId));
					params.add(new BasicNameValuePair("scheduleContent",
							qitaliyouTxt.getText().toString()));
					String type = urlclient.getCloudData(UrlVO.addrichangurl,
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
	 * 时间选择的popwindow
	 * 
	 *
	 */
	public class TimePopupWindows extends PopupWindow {

		/**
		 * Time picker anchored at the top of the given row. It inflates into the shared view field
		 * first, because the wheel helpers look up their wheels there.
		 */
		public TimePopupWindows(Context mContext, View parent) {
			super(parent);
			view = View.inflate(mContext, R.layout.hour_select, null);
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.TOP, 0, 0);
			update();
			// Seeds the working values and wheel positions from the saved start or end set chosen
			// by isagain. The hour index is the hour minus one, so a saved 1 o'clock sits at index
			// 0.
			if (isagain.equals(false)) {
				isM = nowM;
				hour = nowHour;
				minute = nowMinute;

				minutewheel = initminuteWheel(R.id.minute, nowMinute);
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

			// Each scroll stop on these wheels updates the working hour, minute and isM, which the
			// confirm button below then saves.
			hourwheel.addScrollingListener(scrolledoneListener);
			minutewheel.addScrollingListener(scrolledtenListener);
			timetypewheel.addScrollingListener(scrolledismListener);
			// This local button is the picker's confirm button, and it hides the activity's submit
			// button field of the same name.
			Button surebtn = (Button) view.findViewById(R.id.sureagebt);
			surebtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Reformats both parts to two digits; for example, hour 9 and minute 5 give
					// "09" and "05".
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

					// Confirming saves the working values as the new start or end set and writes
					// the label, so the next picker for that row opens at this choice.
					if (isagain.equals(false)) {
						nowM = isM;
						nowHour = hour;
						nowMinute = minute;
						addqinshiTxt.setText(item[isM] + "  " + hourstr + ":"
								+ minutestr);
					} else {
						endM = isM;
						endHour = hour;
						endMinute = minute;
						addjieshuTxt.setText(item[isM] + "  " + hourstr + ":"
								+ minutestr);
					}
					TimePopupWindows.this.dismiss();
				}
			});
		}

	}

	/**
	 * 在activity当中监听返回点击事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first back event of a repeat sequence and does the same steps as
		// backclick.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 销毁popwindow
			if (timepopwindow != null) {
				timepopwindow.dismiss();
			}
			if (qingjiapopwindow != null) {
				qingjiapopwindow.dismiss();
			}
			Intent i = new Intent(AddAnPaiActivity.this,
					RiChangAnPaiDetailActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			i.putExtra("selectdate", dateStr);
			setResult(RESULT_OK, i);
			AddAnPaiActivity.this.finish();
		}
		// Returns false for every key, including after finishing on back, without calling the
		// superclass handler.
		return false;
	}
}
