/*
 * Lets a signed-in user change the password. The confirm button checks the three fields, shows a
 * modal progress dialog and starts a worker thread that posts the old and new password to the
 * server. The worker turns the client's result string into a message code for a Handler on the
 * main thread. The Handler dismisses the dialog and, when the request completed, parses the
 * response kept in the shared client and branches on its code field.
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

public class EditPassActivity extends Activity {
	private LayoutInflater inflater;
	private RelativeLayout titlebgcontent,content;
	private TextView titleT;
	private Button backbtn,surebtn;
	private EditText oldpassTxt,newpassTxt,againpassTxt;
	private ProgressDialog dialog;
	/**
	 * Written by the worker thread and read by the handler in case 0; only the latest request's
	 * client is kept.
	 */
	private GetUrLClient urlclient;
	private String type;
	private Json jsonGet=new Json();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edit_pass);
		
		 inflater=LayoutInflater.from(this);
	 	 titlebgcontent =(RelativeLayout) inflater.inflate(R.layout.base_bar_style, null);
	 	 content=(RelativeLayout) findViewById(R.id.editpassbarcontent);
	 	 titleT=(TextView) titlebgcontent.findViewById(R.id.bartitle);
	 	 titleT.setText("修改密码");
	 	 
	 	 backbtn=(Button) titlebgcontent.findViewById(R.id.barbackbtn);
	 	 content.addView(titlebgcontent);
	 	 
	 	StaticData.relativeLayoutScale(titlebgcontent, 88, 0);
		StaticData.buttonScale(backbtn, 88, 80);
	 	 
	 	 backbtn.setOnClickListener(new backclick());
	 	 
	 	 editpassInit();
	}
	
	private void editpassInit(){
		oldpassTxt=(EditText) findViewById(R.id.oldpassTxt);
		newpassTxt=(EditText) findViewById(R.id.newpassTxt);
		againpassTxt=(EditText) findViewById(R.id.againpassTxt);
		surebtn=(Button) findViewById(R.id.surebtn);
		StaticData.buttonScale(surebtn, 80, 600);
		surebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fields are checked in a fixed order: old, then new, then repeat. Only the first
				// empty one is reported in an alert, and nothing is sent until all three are
				// filled.
				if(oldpassTxt.getText().toString().equals("")||oldpassTxt.getText().toString().equals(null)){
					new AlertDialog.Builder(EditPassActivity.this).setTitle("提示")
					.setMessage("请输入旧密码！").setPositiveButton("确定", null).show();
				}else{
					if(newpassTxt.getText().toString().equals("")||newpassTxt.getText().toString().equals(null)){
						new AlertDialog.Builder(EditPassActivity.this).setTitle("提示")
						.setMessage("请输入新密码！").setPositiveButton("确定", null).show();
					}else{
						if(againpassTxt.getText().toString().equals("")||againpassTxt.getText().toString().equals(null)){
							new AlertDialog.Builder(EditPassActivity.this).setTitle("提示")
							.setMessage("请再次输入密码！").setPositiveButton("确定", null).show();
						}else{
							// The comparison is exact and case-sensitive, so "abc" and "abc "
							// count as different. On a match the progress dialog is shown before
							// the thread starts, and each handler case 0 to 3 dismisses it.
							if(newpassTxt.getText().toString().equals(againpassTxt.getText().toString())){
								dialog=ProgressDialog.show(EditPassActivity.this, "", "Loading. Please wait...", true);
								getEditPwdDate();
							}else{
								new AlertDialog.Builder(EditPassActivity.this).setTitle("提示")
								.setMessage("确认密码有误，请重新输入！").setPositiveButton("确定", null).show();
							}
						}
					}
				}
				
			}
		});
	}

	//修改密码的异步
	private void getEditPwdDate(){
		  new Thread(){
			   public void run() {
			    // A message from the pool starts with what 0, so a result string other than
			    // success, failed or error is handled like success. Any exception, including one
			    // from a null result, ends in case 3.
			    Message msg=myHandler.obtainMessage();
			    try {
			     List<NameValuePair> params = new ArrayList<NameValuePair>();
			     params.add(new BasicNameValuePair("oldPwd", oldpassTxt.getText().toString()));
			     params.add(new BasicNameValuePair("newPwd", newpassTxt.getText().toString()));
			     urlclient=new GetUrLClient();
			     // The password pair is sent to the edit password URL together with the phone and
			     // token held in UrlVO.
			     String type=urlclient.getCloudData(UrlVO.editpassurl, params,UrlVO.phone,UrlVO.tokenid);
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
	 * Built during field initialization on the main thread, so handleMessage runs there and may
	 * touch the dialog and views.
	 */
	Handler myHandler=new Handler(){
	 public void handleMessage(android.os.Message msg) {
	  switch (msg.what) {
	  case 0:
		  {
			  dialog.dismiss();
			  
			  String httpstr;//服务器访问成功的数据
			  // Reads the response body kept by the client from the worker's request.
			  httpstr = urlclient.getInput();
				
				String[] loginkey;//定义json数据名
				loginkey =new String[3];
				loginkey[0] = "code";
				loginkey[1] = "msg";
				loginkey[2] = "items";
				
				String logindata[];
			  // The returned array follows the key order, so index 0 holds code and index 1 holds
			  // msg.
			  logindata = jsonGet.getJSON(httpstr, loginkey);
			  // Only the exact code 2000 counts as success; closing its dialog returns to
			  // SetActivity and finishes this screen.
			  if(logindata[0].equals("2000")){
				  new AlertDialog.Builder(EditPassActivity.this).setTitle("提示")
				  .setMessage("密码修改成功！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i =new Intent(EditPassActivity.this,SetActivity.class);
						startActivity(i);
						finish();
					}
				}).show();
			  }else if(logindata[0].equals("3001")){
					//版本过低请前往升级
					new AlertDialog.Builder(EditPassActivity.this).setTitle("提示")
					.setMessage("客户端版本过低，请到设置中升级客户端").setPositiveButton("确定", null).show();
			  }else if(logindata[0].startsWith("400")){
					//返回值为400，重新登录
					new AlertDialog.Builder(EditPassActivity.this).setTitle("提示")
					.setMessage(logindata[1]+",请重新登录").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Any code starting with 400, such as 4001, asks for a new login.
							// CLEAR_TOP brings back an existing LoginActivity in the task and
							// removes the activities above it.
							Intent i =new Intent(EditPassActivity.this,LoginActivity.class);
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
						}
					}).show();
			  }else if(logindata[0].startsWith("500")){
					// Codes starting with 500, such as 5003, show a maintenance notice and keep
					// the user on this screen.
					new AlertDialog.Builder(EditPassActivity.this).setTitle("提示")
					.setMessage("服务器暂停服务，升级维护中").setPositiveButton("确定", null).show();
			  }else {
					//错误信息
					new AlertDialog.Builder(EditPassActivity.this).setTitle("提示")
					.setMessage(logindata[1]).setPositiveButton("确定", null).show();
			  }
		  }
		    break;
	  // Cases 1 to 3 only dismiss the dialog and show a toast: 2 for an error result, 1 for a
	  // failed result, 3 for an exception while sending.
	  case 2:
	   dialog.dismiss();
	   Toast.makeText(EditPassActivity.this, "网络不给力。。。", Toast.LENGTH_LONG).show();
	   break;
	  case 1:
	   dialog.dismiss();
	   Toast.makeText(EditPassActivity.this, "请检查账号密码是否正确", Toast.LENGTH_LONG).show();
	   break;
	  case 3:
	   dialog.dismiss();
	   Toast.makeText(EditPassActivity.this, "数据获取失败。。。", Toast.LENGTH_LONG).show();
	   break;
	  default:
	   break;
	  }
	  super.handleMessage(msg);
	 };
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a back press that is not a repeat returns to SetActivity. The method returns false
		// for every key, so none is reported as consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent i =new Intent(EditPassActivity.this,SetActivity.class);
			startActivity(i);
			finish();
		}
		return false;
	}

	public class backclick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent i =new Intent(EditPassActivity.this,SetActivity.class);
			startActivity(i);
			finish();
		}
	}
}
