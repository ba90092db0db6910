/*
 * Places the user on a map, fills in the current address and time, and lets the user submit an
 * attendance check-in to the server, with a sliding side menu that leads to the app's other
 * screens. onCreate wires the menu and title bar, then jishiInit prepares the check-in panel and
 * mapInit starts the location client, whose listener centres the map and writes the address on the
 * first fix. Pressing the check-in button stamps the time, shows a progress dialog and calls
 * sendjishiDate, which posts date, time and address on a worker thread and passes a result code to
 * sendmyHandler on the main thread. The progress dialog field is shared, so the location listener
 * and the handler both dismiss whichever dialog was shown last.
 */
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.briralin.ecloud.R;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.drarovan.sliderUI.LeftSliderLayout;
import com.drarovan.staticData.StaticData;
import com.drarovan.urlget.GetUrLClient;
import com.drarovan.urlget.Json;
import com.drarovan.urlget.UrlVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 即时考勤
 */
public class KaoQingActivity extends Activity implements LeftSliderLayout.OnLeftSliderLayoutStateListener {
    // 百度地图key
    public static final String BAIDU_KEY = "YOUR_BAIDU_KEY";
    // 主页面item
    private RelativeLayout leftSlidermain;
    private RelativeLayout titlebgcontent;
    private RelativeLayout leftbarcontent;
    private ImageView leftperson;
    private ImageView leftgonggaoimg;
    private ImageView leftjiluimg;
    private ImageView leftanpaiimg;
    private ImageView leftrichangimg;
    private ImageView leftkaoqingimg;
    private ImageView leftqingjiaimg;
    private ImageView lefttongxunimg;
    private ImageView leftshenpiimg;
    private ImageView leftsetimg;
    private LinearLayout leftpersonbtn;
    private LinearLayout leftgonggaobtn;
    private LinearLayout leftjilubtn;
    private LinearLayout leftanpaibtn;
    private LinearLayout leftrichangbtn;
    private LinearLayout leftkaoqingbtn;
    private LinearLayout leftqingjiabtn;
    private LinearLayout lefttongxunbtn;
    private LinearLayout leftshenpibtn;
    private LinearLayout leftsetbtn;
    private TextView leftphoneTxt;
    private TextView leftkaoqingTxt;
    private TextView gonggaoNumTxt;
    private TextView shenpiNumTxt;
    private ImageView jishiaddimg;
    private TextView jishiaddTxt;
    private ImageView jishitimeimg;
    private TextView jishitimeTxt;
    private Button kaoqingbtn;
    private Button chongxindingweibtn;
    private TextView titleT;
    private Button leftbtn;
    /**
     * Set back to null in onDestroy; the location listener checks for null so fixes that arrive
     * after teardown are dropped.
     */
    private MapView mMapView = null;
    public LocationClient locationClient = null;
    /**
     * While true, the next fix recentres the map and rewrites the address text; the re-locate
     * button sets it back to true to repeat that.
     */
    boolean isFirstLoc = true;// 是否首次定位
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private BitmapDescriptor mCurrentMarker = null;
    /**
     * Parses the server reply in sendmyHandler into values picked out by key.
     */
    private Json jsonGet = new Json();
    private RelativeLayout mapcontent;

    private BaiduMap mBaiduMap;


    private LeftSliderLayout leftSliderLayout;
    private LayoutInflater inflater;
    private String typeId;
    private String type;
    /**
     * Holds the progress dialog shown last, either the map loading one from mapInit or the submit
     * one from the check-in button; both the location listener and sendmyHandler dismiss this
     * field.
     */
    private ProgressDialog dialog;

    /**
     * Replaced on each submit by the worker thread, and read again by sendmyHandler through
     * getInput() to get the reply text, so the handler relies on the thread having assigned it
     * before sending its message.
     */
    private GetUrLClient urlclient;// 所需数据请求类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The map SDK is initialized with the application context before any MapView is built in
        // mapInit.
        SDKInitializer.initialize(getApplicationContext());
        // Comes after requestWindowFeature above, which Android only accepts before content is
        // set.
        setContentView(R.layout.activity_kao_qing);
        inflater = LayoutInflater.from(KaoQingActivity.this);
        leftSlidermain = (RelativeLayout) findViewById(R.id.main_slider_main);
        // Inflated without a parent; it gets its place in the layout when it is added to
        // leftbarcontent further down.
        titlebgcontent = (RelativeLayout) inflater.inflate(R.layout.base_bar_style, null);
        leftSliderLayout = (LeftSliderLayout) findViewById(R.id.main_slider_layout);
        leftbarcontent = (RelativeLayout) leftSlidermain.findViewById(R.id.jishibarcontent);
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

        // The unread counts are strings compared with "0"; any other text, for example "3", is
        // shown as the badge, and "0" hides the badge entirely.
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
        // Each menu row goes through the same StaticData scaling call with the same arguments, so
        // all rows get the same size.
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
        leftkaoqingTxt = (TextView) findViewById(R.id.leftkaoqingTxt);

        // Marks this screen's own menu entry as selected with its icon and white text; neither
        // that entry nor the person row gets a click listener below.
        leftkaoqingimg.setImageResource(R.drawable.leftkaoqingbtn);
        leftkaoqingTxt.setTextColor(Color.WHITE);

        leftphoneTxt.setText(UrlVO.personName);

        // Paddings are design values multiplied by StaticData.nowscale and truncated to int; with
        // a scale of 0.75, 70 becomes 52.5 and then 52.
        leftpersonbtn.setPadding((int) (70 * StaticData.nowscale), (int) (30 * StaticData.nowscale), 0, (int) (30 * StaticData.nowscale));
        leftperson.setPadding(0, 0, (int) (30 * StaticData.nowscale), 0);
        leftgonggaoimg.setPadding((int) (86 * StaticData.nowscale), 0, (int) (34 * StaticData.nowscale), 0);
        leftjiluimg.setPadding((int) (86 * StaticData.nowscale), 0, (int) (35 * StaticData.nowscale), 0);
        leftanpaiimg.setPadding((int) (86 * StaticData.nowscale), 0, (int) (34 * StaticData.nowscale), 0);
        leftrichangimg.setPadding((int) (86 * StaticData.nowscale), 0, (int) (34 * StaticData.nowscale), 0);
        leftkaoqingimg.setPadding((int) (86 * StaticData.nowscale), 0, (int) (34 * StaticData.nowscale), 0);
        leftqingjiaimg.setPadding((int) (86 * StaticData.nowscale), 0, (int) (40 * StaticData.nowscale), 0);
        leftshenpiimg.setPadding((int) (86 * StaticData.nowscale), 0, (int) (38 * StaticData.nowscale), 0);
        lefttongxunimg.setPadding((int) (86 * StaticData.nowscale), 0, (int) (30 * StaticData.nowscale), 0);
        leftsetimg.setPadding((int) (86 * StaticData.nowscale), 0, (int) (32 * StaticData.nowscale), 0);

        titleT = (TextView) titlebgcontent.findViewById(R.id.bartitle);
        titleT.setText("即时考勤");
        leftbtn = (Button) titlebgcontent.findViewById(R.id.barbackbtn);
        // The title bar's refresh button is reused as the re-locate button: its background is
        // cleared so only the text shows, and it is made visible.
        chongxindingweibtn = (Button) titlebgcontent.findViewById(R.id.barrefreshbtn);
        leftbtn.setBackgroundResource(R.drawable.left_btn);
        chongxindingweibtn.setBackgroundResource(0);
        chongxindingweibtn.setText("重新定位");
        chongxindingweibtn.setPadding(0, 0, (int) (15 * StaticData.nowscale), 0);
        chongxindingweibtn.setVisibility(View.VISIBLE);
        // Adds the inflated title bar into the main panel before its size is scaled below.
        leftbarcontent.addView(titlebgcontent);
        StaticData.buttonScale(leftbtn, 88f, 80f);

        StaticData.relativeLayoutScale(titlebgcontent, 88, 0);

        leftbtn.setOnClickListener(new leftclick());
        leftgonggaobtn.setOnClickListener(new leftgonggaoclick());
        leftjilubtn.setOnClickListener(new leftjiluclick());
        leftsetbtn.setOnClickListener(new leftsetclick());
        leftqingjiabtn.setOnClickListener(new leftqingjiaclick());
        leftshenpibtn.setOnClickListener(new leftshenpiclick());
        leftanpaibtn.setOnClickListener(new leftanpaiclick());
        leftrichangbtn.setOnClickListener(new leftrichangbtnclick());
        lefttongxunbtn.setOnClickListener(new lefttongxunclick());
        // Lets the slider report open and close to this activity, which hides and shows the map in
        // response.
        leftSliderLayout.setOnLeftSliderLayoutListener(this);
        chongxindingweibtn.setOnClickListener(new chongxindingweiclick());
        // jishiInit must run before mapInit, because mapInit starts the location client and the
        // listener writes into jishiaddTxt, which jishiInit looks up.
        jishiInit();
        mapInit();
    }

    /**
     * 页面打卡初始化
     */
    private void jishiInit() {
        jishiaddimg = (ImageView) leftSlidermain.findViewById(R.id.jishiaddimg);
        jishiaddTxt = (TextView) leftSlidermain.findViewById(R.id.jishiaddTxt);
        jishitimeimg = (ImageView) leftSlidermain.findViewById(R.id.jishitimeimg);
        jishitimeTxt = (TextView) leftSlidermain.findViewById(R.id.jishitimeTxt);
        kaoqingbtn = (Button) leftSlidermain.findViewById(R.id.kaoqingbtn);


        StaticData.imageViewScale(jishiaddimg, 41, 33);
        StaticData.imageViewScale(jishitimeimg, 37, 43);
        StaticData.buttonScale(kaoqingbtn, 80, 600);

        // The panel shows the time the screen was opened until the check-in button restamps it.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间

        jishitimeTxt.setText(formatter.format(curDate));

        kaoqingbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //更新提交时间上
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The time is restamped at the moment of the press; sendjishiDate reads it back
                // from jishitimeTxt, not from this Date.
                Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                jishitimeTxt.setText(formatter.format(curDate));
                // Replaces the dialog field with the submit dialog, which sendmyHandler dismisses
                // in each of its four cases.
                dialog = ProgressDialog.show(KaoQingActivity.this, "", "Loading. Please wait...", true);
                sendjishiDate();
            }
        });
    }

    /**
     * 发送即时考勤
     */
    private void sendjishiDate() {
        new Thread() {

            @Override
            public void run() {
                // what starts at its default of 0, so a reply other than the three known strings
                // leaves it at 0 and the handler treats it like success and parses the reply.
                Message msg = sendmyHandler.obtainMessage();
                try {
                    urlclient = new GetUrLClient();
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    // The shown text has the form yyyy-MM-dd HH:mm:ss, so splitting on the single
                    // space gives the date part at index 0 and the time part at index 1.
                    params.add(new BasicNameValuePair("attendanceDate", jishitimeTxt
                            .getText().toString().split(" ")[0]));
                    params.add(new BasicNameValuePair("attendanceTime", jishitimeTxt
                            .getText().toString().split(" ")[1]));
                    // Sends whatever address text the view holds, which is the address written by
                    // the most recent first-fix pass of the listener.
                    params.add(new BasicNameValuePair("attendanceLocationActual", jishiaddTxt
                            .getText().toString()));
                    // The request carries the stored phone and token, and the returned string
                    // selects the message code; the reply body itself is fetched later by
                    // sendmyHandler.
                    String type = urlclient.getCloudData(UrlVO.addkaourl, params, UrlVO.phone,
                            UrlVO.tokenid);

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
                // Sent from the worker thread; the handler runs handleMessage on the thread it was
                // created on, so dialogs and toasts are shown there.
                sendmyHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 地图功能初始化
     */
    private void mapInit() {
        // Kept on screen until the listener's first callback, so the user waits for a location
        // before checking in.
        dialog = ProgressDialog.show(this, "", "Loading. Please wait...", true);
        mapcontent = (RelativeLayout) leftSlidermain.findViewById(R.id.mapcontent);
        StaticData.relativeLayoutScale(mapcontent, 412, 640);
        // The MapView is built in code with zoom controls turned off and fills the scaled
        // container.
        BaiduMapOptions options = new BaiduMapOptions().zoomControlsEnabled(false);


        mMapView = new MapView(KaoQingActivity.this, options);
        // MATCH_PARENT for width and height, so the map fills the scaled container.
        mapcontent.addView(mMapView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mBaiduMap = mMapView.getMap();
        // Passes the map view to the slider layout.
        leftSliderLayout.setMap(mMapView);
        // Starts at zoom 14; the first fix later animates to zoom 16 at the user's position.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
        mBaiduMap.setMapStatus(msu);
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        locationClient = new LocationClient(getApplicationContext());
        // The listener is registered before start so the first fix is delivered to it.
        locationClient.registerLocationListener(myListener); // 注册监听函数
        setLocationOption();
        locationClient.start();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // Hides the first ImageView child found among the MapView's children; the loop stops at
        // the first match.
        View scale = null;
        int count = mMapView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = mMapView.getChildAt(i);
            if (child instanceof ImageView) {
                scale = child;
                break;
            }
        }
        scale.setVisibility(View.GONE);
    }

    /**
     * 初始化定位参数配置
     */
    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        // GPS is enabled, fixes come in bd09ll, the coordinate type the map SDK draws in, and
        // address type all makes getAddrStr return the street address used in the check-in.
        option.setOpenGps(true);
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setAddrType("all");
        locationClient.setLocOption(option);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The MapView is given the activity's pause and resume so it can stop and restart drawing
        // with the screen.
        mMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    /**
     * Location updates are stopped and the location layer turned off before the map is destroyed;
     * mMapView is then set to null so a late callback returns early.
     */
    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        locationClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        super.onDestroy();
        mMapView.onDestroy();
        mMapView = null;
    }

    /**
     * 定位SDK监听函数
     */
    public BDLocationListener myListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            // Accuracy and position come from the fix, while direction is a fixed value rather
            // than read from the location.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // Only the first fix after isFirstLoc is set moves the camera and writes the address,
            // so later automatic fixes update the marker without pulling the view back.
            if (isFirstLoc) {
                isFirstLoc = false;
                MapStatusUpdate u = MapStatusUpdateFactory
                        .newLatLngZoom(new LatLng(location.getLatitude(), location
                                .getLongitude()), 16);
                String nowAdd = location.getAddrStr();
                mBaiduMap.animateMapStatus(u);
                jishiaddTxt.setText(nowAdd);
            }
            // Runs on every accepted fix, not just the first, dismissing whichever dialog the
            // field holds at that time.
            dialog.dismiss();
        }

        @Override
        public void onReceivePoi(BDLocation poi) {
        }
    };

    /**
     * The map is hidden while the menu is open; on close it is shown again and a new fix
     * requested, which moves the marker but does not recentre unless re-locate was pressed.
     */
    @Override
    public void OnLeftSliderLayoutStateChanged(boolean bIsOpen) {
        if (bIsOpen) {
            mMapView.setVisibility(View.INVISIBLE);
        } else {
            mMapView.setVisibility(View.VISIBLE);
            locationClient.requestLocation();

        }
    }


    @Override
    public boolean OnLeftSliderLayoutInterceptTouch(MotionEvent ev) {
        return false;
    }

    /**
     * Hides the map before opening the menu so the menu is not drawn under the map surface.
     */
    public class leftclick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mMapView.setVisibility(View.INVISIBLE);
            leftSliderLayout.open();

        }
    }

    private Boolean isopen = false;

    /**
     * Each menu handler resets the back-press state, starts its target screen and finishes this
     * one, so only one main screen stays in the back stack from here.
     */
    public class leftshenpiclick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            isout = 0;
            Intent i = new Intent(KaoQingActivity.this, ShenPiActivity.class);
            startActivity(i);
            finish();
        }
    }

    public class leftanpaiclick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            isout = 0;
            Intent i = new Intent(KaoQingActivity.this, RiChangAnPaiActivity.class);
            startActivity(i);
            finish();
        }
    }

    public class lefttongxunclick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            isout = 0;
            Intent i = new Intent(KaoQingActivity.this, TongXunLuActivity.class);
            startActivity(i);
            finish();
        }
    }

    public class leftjiluclick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            isout = 0;
            Intent i = new Intent(KaoQingActivity.this, JiLuActivity.class);
            startActivity(i);
            finish();
        }
    }

    public class leftsetclick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            isout = 0;
            Intent i = new Intent(KaoQingActivity.this, SetActivity.class);
            startActivity(i);
            finish();
        }
    }

    public class leftqingjiaclick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            isout = 0;
            Intent i = new Intent(KaoQingActivity.this, QingJiaActivity.class);
            startActivity(i);
            finish();
        }
    }

    /**
     * The notice entry leads to HomeActivity.
     */
    public class leftgonggaoclick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            isout = 0;
            Intent i = new Intent(KaoQingActivity.this, HomeActivity.class);
            startActivity(i);
            finish();
        }
    }

    public class leftrichangbtnclick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            isout = 0;
            Intent i = new Intent(KaoQingActivity.this, RiChangKaoQingActivity.class);
            startActivity(i);
            finish();
        }
    }

    /**
     * Setting isFirstLoc first makes the next fix recentre the map and refresh the address; a
     * request is sent only if the client exists and has been started, otherwise a debug line is
     * logged.
     */
    public class chongxindingweiclick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            isFirstLoc = true;
            if (locationClient != null && locationClient.isStarted()) {
                locationClient.requestLocation();
            } else {
                Log.d("msg", "locClient is null or not started");
            }
        }
    }

    /**
     * Created in a field initializer while the activity is built on the main thread, so
     * handleMessage runs there: 0 parses the reply, 1 and 3 show a data error, 2 shows a network
     * error.
     */
    Handler sendmyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) { // 处理消息的方法
            switch (msg.what) { // msg.what是传过来的消息代码
                case 0:
                    dialog.dismiss();
                    String httpstr = urlclient.getInput();
                    String[] loginkey = new String[]{"code", "msg",
                            "items"};
                    // logindata is read by position in the order of loginkey: index 0 holds code
                    // and index 1 holds msg.
                    String[] logindata = jsonGet.getJSON(httpstr, loginkey);

                    // Codes are matched as strings: "2000" means success, "3001" an outdated
                    // client, any code starting "400" forces a new login, and any code starting
                    // "500" means maintenance.
                    if (logindata[0].equals("2000")) {
                        new AlertDialog.Builder(KaoQingActivity.this)
                                .setTitle("提示")
                                .setMessage("即时考勤成功")
                                .setPositiveButton("确定", null).show();
                    } else if (logindata[0].equals("3001")) {
                        new AlertDialog.Builder(KaoQingActivity.this)
                                .setTitle("提示")
                                .setMessage("客户端版本过低，请到设置中升级客户端")
                                .setPositiveButton("确定", null).show();
                    } else if (logindata[0].startsWith("400")) {
                        new AlertDialog.Builder(KaoQingActivity.this)
                                .setTitle("提示")
                                .setMessage(logindata[1] + ",请重新登录")
                                .setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                Intent i = new Intent(KaoQingActivity.this,
                                                        LoginActivity.class);
                                                // With CLEAR_TOP, if a LoginActivity is already in
                                                // the task, the activities above it are closed and
                                                // it comes to the front.
                                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(i);
                                            }
                                        }).show();

                    } else if (logindata[0].startsWith("500")) {
                        new AlertDialog.Builder(KaoQingActivity.this)
                                .setTitle("提示")
                                .setMessage("服务器暂停服务，升级维护中")
                                .setPositiveButton("确定", null).show();
                    } else {
                        new AlertDialog.Builder(KaoQingActivity.this)
                                .setTitle("提示")
                                .setMessage(logindata[1])

                                .setPositiveButton("确定", null).show();
                    }
                    break;
                // Case 1 is the server's failed result and case 3 a thrown exception; both show
                // the same data error text.
                case 1:
                    Toast.makeText(KaoQingActivity.this,
                            "数据出错。。。", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                    break;
                case 2:
                    Toast.makeText(KaoQingActivity.this,
                            "网络不给力。。。", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                    break;
                case 3:
                    Toast.makeText(KaoQingActivity.this,
                            "数据出错。。。", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Counts back presses: 0 means the next press only warns, 1 means the next press exits; each
     * menu navigation resets it to 0.
     */
    private int isout = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Held-key repeats are ignored by the repeat-count check, so one long press counts once;
        // the first press shows the warning and the second calls System.exit.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            if (isout == 0) {
                Toast.makeText(KaoQingActivity.this, "再按一次退出", Toast.LENGTH_LONG).show();
                isout = 1;
            } else {
                System.exit(0);
            }
        }
        return false;
    }

}
