/*
 * Screen that posts the text typed into its edit field to a server on a background thread and
 * reports the outcome. The submit click shows a progress dialog and starts sendyijianDate(). That
 * thread sends the server's reply to the serving server URL along with the phone and token values
 * from UrlVO, turns the returned status string into a message code and sends it to myHandler.
 * myHandler, on the main thread, dismisses the dialog and shows the result. The title-bar back
 * button, the hardware back key and the confirm button of a successful reply all open SetActivity
 * and finish this screen.
 */
package cn.briralin.ecloudactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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

public class WantAskActivity extends Activity {
	private Json jsonGet = new Json();
	private GetUrLClient urlclient;
	private RelativeLayout titlebgcontent, content;
	private LayoutInflater inflater;
	private TextView titleT;
	private ProgressDialog dialog;
	private EditText yijianTxt;
	private String type;
	/**
	 * Created on the main thread, so handleMessage runs there and may touch views. Every branch
	 * dismisses the dialog that the submit click showed before the worker thread started.
	 */
	Handler myHandler = new Handler() {
		// 重写消息处理函数
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dialog.dismiss();
				// urlclient is assigned by the worker thread before it sends message 0, so this
				// read depends on that order.
				String httpstr = urlclient.getInput();
				String[] loginkey = { "code", "msg", "items" };
				// Results are read by position: element 0 is compared with "2000", element 2 is
				// shown on success and element 1 is shown otherwise.
				String logindata[] = jsonGet.getJSON(httpstr, loginkey);
				if (logindata[0].equals("2000")) {
					new AlertDialog.Builder(WantAskActivity.this).setTitle("")
							.setMessage(logindata[2])
							.setPositiveButton("", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											Intent i = new Intent(
													WantAskActivity.this,
													SetActivity.class);
											startActivity(i);
											WantAskActivity.this.finish();
										}
									}).show();
				}
				else{
					
					new AlertDialog.Builder(WantAskActivity.this).setTitle("")
				    .setMessage(logindata[1])
				    .setPositiveButton("", null).show();
					
				}
				
				break;
			case 1:
				Toast.makeText(WantAskActivity.this, "", Toast.LENGTH_LONG).show();
				dialog.dismiss();
				break;
			case 2:
				Toast.makeText(WantAskActivity.this, "", Toast.LENGTH_LONG).show();
				dialog.dismiss();
				break;
				
			case 3:
				Toast.makeText(WantAskActivity.this, "", Toast.LENGTH_LONG).show();
				dialog.dismiss();
				break;
			}
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_want_ask);
		inflater = LayoutInflater.from(this);
		titlebgcontent = (RelativeLayout) inflater.inflate(
				R.layout.base_bar_style, null);
		content = (RelativeLayout) findViewById(R.id.wantbarcontent);
		titleT = (TextView) titlebgcontent.findViewById(R.id.bartitle);
		yijianTxt=(EditText) findViewById(R.id.yijianTxt);
		titleT.setText("");
		backbtn = (Button) titlebgcontent.findViewById(R.id.barbackbtn);
		content.addView(titlebgcontent);
		StaticData.relativeLayoutScale(titlebgcontent, 88, 640);
		StaticData.buttonScale(backbtn, 88, 80);
		backbtn.setOnClickListener(new backclick());
		submitbtn=(Button) findViewById(R.id.submitbtn);
		StaticData.buttonScale(submitbtn, 80, 600);
	    submitbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog must exist before the worker starts, because each handler branch
				// calls dismiss() on this field.
				dialog=ProgressDialog.show(WantAskActivity.this, "", "Loading. Please wait...", true);
				sendyijianDate();
			}
		});
		
	}
	private void sendyijianDate() {
		new Thread() {
			public void run() {
				// The message is obtained outside the try block so that the exception path can
				// still send it. Its what field starts at 0, so a status matching none of the
				// three strings below is handled like "success".
				Message msg = myHandler.obtainMessage();
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>(); 
			        params.add(new BasicNameValuePair("",yijianTxt.getText().toString())); 
					urlclient = new GetUrLClient();
					String type = urlclient.getCloudData(UrlVO.wantaskeurl,params,UrlVO.phone,
							UrlVO.tokenid);
					if (type.equals("success")) {
						msg.what = 0;
					} else if (type.equals("failed")) {
						msg.what = 1;
					} else if (type.equals("error")) {
						msg.what = 2;
					}
				} catch (Exception e) {
					// 4.发生异常，发送一个异常消息
					e.printStackTrace();
					// This also covers a null status, because type.equals then throws inside the
					// try block.
					msg.what = 3;
				}
				// 3.用sendMessage将消息发送
				myHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Does the same as the hardware back key in onKeyDown: opens SetActivity and finishes this
	 * activity.
	 */
	public class backclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(WantAskActivity.this, SetActivity.class);
			startActivity(i);
			WantAskActivity.this.finish();
		}

	}

	private Button backbtn,submitbtn;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press acts, because auto-repeated events have a repeat count above
		// 0. The method returns false for every key, so no event is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) // 按下的如果是BACK，同时没有重复
		{
			Intent i = new Intent(WantAskActivity.this, SetActivity.class);
			startActivity(i);
			WantAskActivity.this.finish();
		}
		return false;
	}
}
