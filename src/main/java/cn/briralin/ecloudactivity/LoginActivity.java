/*
 * Presents a standalone login form with the same validation and request flow as the splash screen,
 * but without the delayed check or location updates. Creating it binds and sizes the controls and
 * loads the stored token into UrlVO. A login press checks user name, password and token, then
 * getLoginDate runs the request on a worker thread and posts a result code to myHandler. On the UI
 * thread myHandler dismisses the progress dialog and either saves the login flag and opens
 * HomeActivity or shows the error. The register and find-password links open their screens and
 * finish this one.
 */
package cn.briralin.ecloudactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.briralin.ecloud.R;

import com.drarovan.staticData.StaticData;
import com.drarovan.urlget.GetUrLClient;
import com.drarovan.urlget.Json;
import com.drarovan.urlget.UrlVO;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginActivity extends Activity {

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
	private ImageView logoicon;
	private RelativeLayout imgcontent;

	private String userphone;
	private ProgressDialog dialog;
	// 网络变量
	private GetUrLClient urlclient;
	private Json jsonGet = new Json();
	private String type;
	private String tokenid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		// Controls are bound before the logo is sized; both use scale factors already held in
		// StaticData.
		initlogin();
		logoicon = (ImageView) findViewById(R.id.logoicon);
		StaticData.imageViewScale(logoicon, 201, 201);
	}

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
		imgcontent = (RelativeLayout)findViewById(R.id.imgcontent);
		StaticData.linearLayoutScale(logincontent, 0, 606);
		StaticData.linearLayoutScale(passwordcontent, 0, 606);
		StaticData.imageViewScale(centerline, 2, 606);
		StaticData.buttonScale(loginbtn, 80, 600);
		// Top padding of 120 design pixels times StaticData.nowscale, e.g. 202 px at scale 1.6875
		// (202.5 truncated).
		imgcontent.setPadding(0, (int)(StaticData.nowscale*120), 0, 0);
		registbtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		findpassbtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// Only the token is loaded here; the login button will not send a request without it.
		UrlVO.tokenid = UrlVO.getShareData("tokenid", this);

		registbtn.setOnClickListener(new registclick());
		findpassbtn.setOnClickListener(new findpassclick());
		loginbtn.setOnClickListener(new loginclick());
	}

	private void getLoginDate() {
		// 创建一个线程
		new Thread() {
			public void run() {
				// what defaults to 0, so an unrecognised reply word is handled as success.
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
				// Posting to myHandler moves the result onto the UI thread.
				myHandler.sendMessage(msg);
			}
		}.start();
	}

	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String[] logindata;// 获取的值
			String httpstr;// 返回的结果json串
			String[] loginkey = { "code", "msg", "items" };
			switch (msg.what) {
			case 0x00:
				dialog.dismiss();
				// The body read here comes from the same client the worker just used; values
				// return in loginkey order.
				httpstr = urlclient.getInput();// 获取的结果集
				logindata = jsonGet.getJSON(httpstr, loginkey);
				// 登录成功后的相关操作
				if (logindata[0].equals("2000")) {
					UrlVO.phone = userTxt.getText().toString();
					UrlVO.saveShareData("islogin", "true", LoginActivity.this);
					// 跳转页面
					StaticData.islogin = "true";
					Intent i = new Intent(LoginActivity.this,
							HomeActivity.class);
					startActivity(i);
					finish();
				}
				// 登录失败
				else {
					// Any other code shows the msg value from the reply.
					new AlertDialog.Builder(LoginActivity.this)
							.setTitle("提示")
							.setMessage(logindata[1])
							.setPositiveButton("确定", null).show();
				}
				break;
			// Codes 1 to 3 turn the failed, error and exception outcomes into toasts.
			case 0x01:
				Toast.makeText(LoginActivity.this, "请检查账号密码是否正确",
						Toast.LENGTH_LONG).show();
				dialog.dismiss();
				break;
			case 0x02:
				Toast.makeText(LoginActivity.this, "网络不给力。。。",
						Toast.LENGTH_LONG).show();
				dialog.dismiss();
				break;
			case 0x03:
				Toast.makeText(LoginActivity.this, "数据获取失败。。。",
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
			Intent i = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(i);
			// finish() keeps this screen off the back stack once registration opens.
			finish();

		}
	}

	// 监听找回密码按钮
	public class findpassclick implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(LoginActivity.this,
					FindPasswordActivity.class);
			startActivity(i);
			finish();

		}
	}

	// 登录表单

	public class loginclick implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Validation order is user name, password, then token; each miss shows its own alert
			// and stops there.
			if (userTxt.getText().toString().equals(null)
					|| userTxt.getText().toString().equals("")) {
				new AlertDialog.Builder(LoginActivity.this).setTitle("提示")
						.setMessage("请输入用户名！")
						.setPositiveButton("确定", null).show();
			} else {
				if (!passTxt.getText().toString().equals(null)
						&& !passTxt.getText().toString().equals("")) {
					// A null, empty or "none" token blocks the request and asks the user to
					// register.
					if (UrlVO.tokenid == null || "".equals(UrlVO.tokenid) || "none".equals(UrlVO.tokenid)) {
						new AlertDialog.Builder(LoginActivity.this)
								.setTitle("提示").setMessage("用户手机未绑定，请先注册！")
								.setPositiveButton("确定", null).show();
					} else {
						// 进度条
						dialog = ProgressDialog.show(LoginActivity.this, "",
								"Loading. Please wait...", true);
						getLoginDate();
					}

				} else {
					new AlertDialog.Builder(LoginActivity.this).setTitle("提示")
							.setMessage("请输入密码！").setPositiveButton("确定", null)
							.show();
				}
			}
		}
	}

}
