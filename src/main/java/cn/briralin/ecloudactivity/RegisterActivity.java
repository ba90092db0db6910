/*
 * Runs the account registration screen: it checks the phone and password fields, shows a progress
 * dialog, and sends device, app and push details with the credentials to the server on a
 * background thread. The thread turns the client's result string into a message code. myHandler
 * handles that code on the UI thread: it dismisses the dialog, then either parses the JSON reply
 * or shows a toast. On success the token, name and phone are written to shared storage, and the
 * user is sent to LoginActivity. The back button and the hardware back key also return to
 * LoginActivity and finish this screen.
 */
package cn.briralin.ecloudactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.briralin.ecloud.R;
import cn.jpush.android.api.JPushInterface;

import com.drarovan.staticData.StaticData;
import com.drarovan.urlget.GetUrLClient;
import com.drarovan.urlget.Json;
import com.drarovan.urlget.UrlVO;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/********* 注册   ***********/
public class RegisterActivity extends Activity {

    private LayoutInflater inflater;
    private RelativeLayout titlebgcontent;
    private RelativeLayout content;
    private TextView titleT;
    private Button backbtn;

    private ProgressDialog dialog;
    /**
     * Filled on each register click, before the worker thread starts. The thread then sends the
     * values captured at the moment of that click.
     */
    private String device_model,version_release,appversion;
    private String type;

    private EditText phoneTxt,passTxt,passagainTxt;
    private ImageView oneline,twoline;
    private Button registerbtn;

    private Json jsonGet = new Json();
    /**
     * Replaced with a new client on every request by the worker thread. myHandler later reads the
     * reply from this same instance. The thread assigns it before sendMessage, so the handler sees
     * the instance that made the request.
     */
    private GetUrLClient urlclient;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register);

        inflater =LayoutInflater.from(this);
        // The shared title bar is inflated without a parent. It is then added into
        // registbarcontent, so its own layout must be sized afterwards through StaticData.
        titlebgcontent = (RelativeLayout)inflater.inflate(R.layout.base_bar_style, null);
        content = (RelativeLayout)findViewById(R.id.registbarcontent);
        titleT = (TextView)titlebgcontent.findViewById(R.id.bartitle);
        titleT.setText("注册");
        backbtn = (Button)titlebgcontent.findViewById(R.id.barbackbtn);
        content.addView(titlebgcontent);
        StaticData.relativeLayoutScale(titlebgcontent, 88, 0);
        StaticData.buttonScale(backbtn, 88, 80);
        backbtn.setOnClickListener(new backclick());

        registerInit();
    }


    private void registerInit(){

        phoneTxt = (EditText)findViewById(R.id.phoneTxt);
        oneline = (ImageView)findViewById(R.id.oneline);
        passTxt = (EditText)findViewById(R.id.passTxt);
        twoline = (ImageView)findViewById(R.id.twoline);
        passagainTxt = (EditText)findViewById(R.id.passagainTxt);
        registerbtn = (Button)findViewById(R.id.registerbtn);

        StaticData.editTextScale(phoneTxt, 0, 606);
        StaticData.editTextScale(passTxt, 0, 606);
        StaticData.editTextScale(passagainTxt, 0, 606);

        StaticData.imageViewScale(oneline, 2, 606);
        StaticData.imageViewScale(twoline,2, 606);

        StaticData.buttonScale(registerbtn, 80, 600);

        registerbtn.setOnClickListener(new registerclick());
    }




    /**** 注册 按钮 监听 *****/
    public class  registerclick implements View.OnClickListener{

        @Override
        public void onClick(View v) {

            // Collected on the UI thread at click time, even when validation later fails and no
            // request is sent.
            device_model=android.os.Build.MODEL;// 手机型号
            version_release="Android "+Build.VERSION.RELEASE;
            appversion=getAppVersionName(RegisterActivity.this);


            // Checks run in order: phone, password, confirmation, match, then length. The first
            // failure shows its own alert and stops. Each emptiness test only ever rejects the
            // empty string.
            if(!phoneTxt.getText().toString().equals(null)&&!phoneTxt.getText().toString().equals("")){
                if(!passTxt.getText().toString().equals(null)&&!passTxt.getText().toString().equals("")){
                    if(!passagainTxt.getText().toString().equals(null)&&!passagainTxt.getText().toString().equals("")){
                        if(passTxt.getText().toString().equals(passagainTxt.getText().toString())){
                            // Bounds are inclusive. A 5-character password gets the "6-16" alert,
                            // while 6 or 16 characters pass.
                            if(passTxt.getText().length()>=6&&passTxt.getText().length()<=16){
                                // The dialog is shown before the request starts. Every handler
                                // case dismisses it, because the worker always sends exactly one
                                // message.
                                dialog = ProgressDialog.show(RegisterActivity.this, "","Loading. Please wait...", true);
                                getregisterDate();
                            }else{
                                new AlertDialog.Builder(RegisterActivity .this).setTitle("提示").setMessage("请输入 6-16 位字符").setPositiveButton("确定", null).show();
                            }
                        }else{
                            new AlertDialog.Builder(RegisterActivity .this).setTitle("提示").setMessage("确认密码有误，请重新输入！").setPositiveButton("确定", null).show();
                        }
                    }else{
                        new AlertDialog.Builder(RegisterActivity .this).setTitle("提示").setMessage("请再次输入密码！").setPositiveButton("确定", null).show();
                    }
                }else{
                    new AlertDialog.Builder(RegisterActivity .this).setTitle("提示").setMessage("请输入密码！").setPositiveButton("确定", null).show();
                }
            }else{
                new AlertDialog.Builder(RegisterActivity .this).setTitle("提示").setMessage("请输入用户名！").setPositiveButton("确定", null).show();
            }
        }
    }



    /**** 注册获取服务器数据 ****/
    private void getregisterDate(){

        // The network call runs off the UI thread. Its outcome reaches the UI only through
        // myHandler.
        new Thread(){
            public void run() {

                Message msg = myHandler.obtainMessage();
                try {

                    // Stored in the shared UrlVO field before sending, so other screens can read
                    // the same push registration ID.
                    UrlVO.jpushid = JPushInterface.getRegistrationID(getApplicationContext());

                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("deviceVersion",device_model));//设备型号
                    params.add(new BasicNameValuePair("systemVersion",version_release));//系统版本
                    params.add(new BasicNameValuePair("appVersion",appversion));//应用版本
                    params.add(new BasicNameValuePair("registrationId",UrlVO.jpushid));//极光注册ID
                    params.add(new BasicNameValuePair("loginAccount",phoneTxt.getText().toString()));//登录账号
                    params.add(new BasicNameValuePair("loginPassword",passTxt.getText().toString()));//登录密码

                    urlclient = new GetUrLClient();
                    String type = urlclient.getRegisterData(UrlVO.registerurl, params);

                    // Any string other than these three leaves what at the obtained message's
                    // default of 0, which the handler treats like success.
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
                // Sent in every path, including after an exception, so the progress dialog is
                // always closed.
                myHandler.sendMessage(msg);
            }
        }.start();
    }



    /**
     * Created during activity construction on the main thread, so handleMessage runs on the UI
     * looper and can touch views and dialogs.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // 注册请求返回数据
                    dialog.dismiss();

                    // The raw reply is read from the client that made the request. getRegisterData
                    // only reported its category.
                    String httpstr = urlclient.getInput();

                    String[] loginkey = {"code","msg","items"};
                    String[] logindata = jsonGet.getJSON(httpstr, loginkey);
                    // Code "2000" counts as success. For any other code the server's msg field
                    // (index 1) is shown as the alert text.
                    if(logindata[0].equals("2000")){
                        StaticData.islogin="true";

                       String[] itemkey = {"appToken","personName"};
                         // Index 0 of the items object is the appToken and index 1 is the
                         // personName, following the order of itemkey.
                         UrlVO.tokenid = jsonGet.getJSON(logindata[2], itemkey)[0];
                         UrlVO.personName = jsonGet.getJSON(logindata[2], itemkey)[1];
                         // Saved under the keys "phone", "tokenid" and "name", so the values
                         // outlast this activity.
                         UrlVO.saveShareData("phone", phoneTxt.getText().toString(), RegisterActivity.this);
                         UrlVO.saveShareData("tokenid", UrlVO.tokenid, RegisterActivity.this);
                         UrlVO.saveShareData("name", UrlVO.personName, RegisterActivity.this);

                        // Navigation waits for the user to confirm. Dismissing the dialog another
                        // way leaves the user on this screen.
                        new AlertDialog.Builder(RegisterActivity.this).setTitle("提示").setMessage("注册成功，请登录").setPositiveButton("确定", new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent i = new Intent(RegisterActivity.this,LoginActivity.class);
                                RegisterActivity.this.startActivity(i);
                                RegisterActivity.this.finish();
                            }
                        }).show();
                    }else{
                        new AlertDialog.Builder(RegisterActivity .this).setTitle("提示").setMessage(logindata[1]).setPositiveButton("确定", null).show();
                    }
                    break;
                // Code 1 comes from a "failed" result, code 2 from "error", and code 3 from an
                // exception in the worker.
                case 1:
                    Toast.makeText(RegisterActivity.this, "请检查账号密码是否正确", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                    break;
                case 2:
                    Toast.makeText(RegisterActivity.this, "网络不给力。。。", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                    break;
                case 3:
                    Toast.makeText(RegisterActivity.this, "数据获取失败。。。",
                            Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                    break;

            }
            super.handleMessage(msg);
        }
    };



    /**
     * This looks up the package "cn.briralin.ecloud" by name, not the caller's package. It
     * returns "" when the version name is empty or the lookup throws, so the result is never null.
     */
    private String getAppVersionName(Context context){
        String versionName= "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("cn.briralin.ecloud",0);
            versionName = packageInfo.versionName;
            if(TextUtils.isEmpty(versionName)){
                versionName = "";
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return versionName;
    }


    /***** 返回按钮监听 *****/
    public class backclick implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            Intent i = new Intent(RegisterActivity.this,LoginActivity.class);
            RegisterActivity.this.startActivity(i);
            RegisterActivity.this.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is acted on. Auto-repeat events are ignored, so holding the key
        // does not start LoginActivity several times.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            Intent i = new Intent(RegisterActivity.this,LoginActivity.class);
            RegisterActivity.this.startActivity(i);
            RegisterActivity.this.finish();
        }
        // Returns false for every key, so none is reported as consumed.
        return false;
    }
}
