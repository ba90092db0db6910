/*
 * Lets the user set up a location-based attendance reminder: a map location, two times of day, a
 * color and either specific dates or weekdays, saved as AlarmModel records and scheduled as
 * AlarmManager broadcasts to MyAlarmReceiver. onCreate loads the saved records, binds the form in
 * newInit and starts location tracking in mapInit. The first location fix or an Enter-key search
 * fills latitude, longitude and the address label, the wheel popup fills shangtime or xiatime, and
 * SelectWeekActivity fills StaticData's date or weekday lists. surebtnclick checks these in order
 * and rejects selections that clash with saved records. It then schedules one-shot alarms through
 * setalarmTime or weekly ones through setweekalarmTime, stores the records and returns to
 * RiChangSetActivity.
 */
package cn.briralin.ecloudactivity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.briralin.ecloud.R;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.drarovan.recieverd.MyAlarmReceiver;
import com.drarovan.staticData.AlarmModel;
import com.drarovan.staticData.ClearEditText;
import com.drarovan.staticData.StaticData;
import com.drarovan.urlget.AlarmDBManager;
import com.drarovan.urlget.UrlVO;
import com.zoey.wheel.widget.OnWheelScrollListener;
import com.zoey.wheel.widget.WheelView;
import com.zoey.wheel.widget.adapters.ArrayWheelAdapter;
import com.zoey.wheel.widget.adapters.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Fields hold view references bound in onCreate and newInit, the map and location objects, and the
 * form state that surebtnclick reads when saving.
 */
public class NewKaoQingActivity extends Activity {
	private LayoutInflater inflater;
	private View view;
	/**
	 * Recreated from the popup's inflated view each time a TimePopupWindows opens, so they refer
	 * only to the most recent popup.
	 */
	private WheelView hourwheel,minutewheel,timetypewheel;
	private ImageView newAddimg,newkaoqingimg,jiantou1,jiantou2,jiantou3,searchimg,selectcolor1,selectcolor2,selectcolor3,
	selectcolor4,selectcolor5,selectcolor6,selectCline;
	private TextView newtimeTxt,newxiatimeTxt,shijiandanTxt,newshangtimeTxt1,newAddTxt;
	private Button backbtn,surebtn;
    private RelativeLayout content,titlebgcontent,newmapcontent;
    private ClearEditText searchTxt;
    private LinearLayout searchcontent,selectC,newtimecontent,newkaoqingimgcontent,newxiatimecontent,newshangtimecontent;
    /**
     * Only one time popup is kept; both time-row handlers dismiss the previous one before creating
     * a new one.
     */
    private PopupWindow timepopwindow;
	private MapView mMapView = null;
	public LocationClient locationClient = null;
	private BaiduMap mBaiduMap;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	private BitmapDescriptor mCurrentMarker = null;
	/**
	 * Reassigned on every scheduling call; nothing reads it between calls.
	 */
	private AlarmManager am;
	private AlarmDBManager dbManager;
	/**
	 * Rebuilt on each successful save, holding one AlarmModel per selected date or weekday, and
	 * handed to dbManager.add as one batch.
	 */
	private ArrayList<AlarmModel> newalarmlist;
		// 是否首次定位
		   boolean isFirstLoc = true;
		   /**
		    * Working values while a popup is open: hour runs 1 to 12, minute 0 to 59, and isM
		    * indexes item (0 for AM, 1 for PM).
		    */
		   private int hour=0,minute=0,isM=0;
		   /**
		    * False while the popup edits shangtime and its "上班考勤时间" label, true while it edits
		    * xiatime and "下班考勤时间"; the popup constructor and all scroll listeners branch on it.
		    */
		   private Boolean isagain=false;
		   /**
		    * shangtime and xiatime take the form "AM  hh:mm" with two spaces, which timemesure
		    * splits on. timecolor holds "1" to "6", matching the swatch last chosen.
		    */
		   private String shangtime="",xiatime="",timecolor="1";
		   /**
		    * Written by the first location fix and by each successful search, so the most recent
		    * of these wins; saved into every AlarmModel as strings.
		    */
		   private String latitude="",longitude="";
		   /**
		    * Loaded once in onCreate and used only for the clash checks in surebtnclick.
		    */
		   private ArrayList<AlarmModel> alarmlist=new ArrayList<AlarmModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK must be initialized before any MapView is created, which happens later in
		// mapInit.
		SDKInitializer.initialize(getApplicationContext());
		
		// Android accepts window features only before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_new_kao_qing);
		StaticData.nowcontext=getApplicationContext();
		inflater = LayoutInflater.from(this);
		
		content=(RelativeLayout) this.findViewById(R.id.newbarcontent);
		backbtn=(Button) this.findViewById(R.id.newbackbtn);
		StaticData.relativeLayoutScale(content, 88, 0);
		StaticData.buttonScale(backbtn, 88, 80);
		backbtn.setOnClickListener(new backclick());
		
		searchcontent=(LinearLayout) this.findViewById(R.id.newsearchcontent);
        searchimg=(ImageView) this.findViewById(R.id.newsearchimg);
        searchTxt=(ClearEditText) this.findViewById(R.id.newsearchTxt);
        StaticData.linearLayoutScale(searchcontent, 58, 540);
        StaticData.imageViewScale(searchimg, 33, 32);
        // Pressing Enter in the search field geocodes the typed text and moves the map and the
        // selected location to the result.
        searchTxt.setOnKeyListener(new OnKeyListener() { 
        	  private GeoCoder mSearch;
			@Override 
	         public boolean onKey(View v, int keyCode, KeyEvent event) { 
	         if (keyCode == KeyEvent.KEYCODE_ENTER) { 
	        	 // Key down and key up both arrive; only key down searches.
	        	 if (event.getAction() != KeyEvent.ACTION_DOWN) {
	        		 return true;
	        	 }
	        	 // Hides the soft keyboard so the map is visible when the result arrives.
	        	 InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	        	 if(imm.isActive()){
	        		 imm.hideSoftInputFromWindow(v.getApplicationWindowToken() , 0);
	        	 }
	        	 // A new GeoCoder is made for each search and destroyed in the result callback.
	        	 mSearch = GeoCoder.newInstance();
	             // The search is limited to the city "上海", so addresses outside it are not looked
	             // up there.
	             mSearch.geocode(new GeoCodeOption()
	                     .city("上海")
	                     .address(searchTxt.getText().toString()));
	             mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
	                 public void onGetGeoCodeResult(GeoCodeResult result) {
	                     if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
	                         mSearch.destroy();
	                     }
	                     // 将地图移到到最后一个经纬度位置
	                     mBaiduMap.clear();
	                     // Any exception while reading the result is caught and ignored, so a
	                     // failed lookup leaves latitude, longitude and the address label as they
	                     // were, with the map overlays already cleared.
	                     try{
	                     LatLng ll= new LatLng(result.getLocation().latitude, result.getLocation().longitude);
						// Only u, built without a zoom level, is animated below, so the map
						// recenters at its current zoom.
						MapStatusUpdateFactory.newLatLngZoom(ll, 16);
						 MapStatusUpdate u = MapStatusUpdateFactory
								   .newLatLng(ll);
								 latitude=String.valueOf(result.getLocation().latitude);
								 longitude=String.valueOf(result.getLocation().longitude);
				 				//构建Marker图标
				 				BitmapDescriptor bd = BitmapDescriptorFactory
				 						.fromResource(R.drawable.kaoqingzuobiao);
				 				//构建MarkerOption，用于在地图上添加Marker
				 				OverlayOptions ooA = new MarkerOptions().position(ll).icon(bd)
				 						.zIndex(5);
				                mBaiduMap.addOverlay(ooA);
								  // The label takes the text the user typed, not an address from
								  // the geocoder, and surebtnclick saves this label as the alarm
								  // address.
								  newAddTxt.setText(searchTxt.getText().toString());
		                          mBaiduMap.animateMapStatus(u);
	                     }catch(Exception e){
	                    	 
	                     }
	                     mSearch.destroy();
	                 }
	                  
	                 public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
	                     if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
	                         mSearch.destroy();
	                     }
	                     mSearch.destroy();
	                 }
	             }); 
	             // Consuming Enter keeps it from reaching the text field; other keys are passed on
	             // by returning false.
	             return true;
	         } 
	         return false; 
	         } 
	         }); 
        
        //获取已保存的考勤数据
        dbManager=new AlarmDBManager(this);
        // Saved records are needed before any save so clashes can be detected.
        alarmlist=dbManager.query();
        
		// newInit must run before mapInit because the location listener started there writes to
		// newAddTxt, which newInit binds.
		newInit();
		mapInit();
	}
	
	/**
	 * Binds and scales the form views, hides the color strip until the color icon is tapped, and
	 * attaches the click handlers for the time rows, the date row, the color icon and the save
	 * button.
	 */
	private void newInit(){
		newAddimg=(ImageView) this.findViewById(R.id.newAddimg);
		newAddTxt=(TextView) this.findViewById(R.id.newAddTxt);
		newshangtimeTxt1=(TextView) this.findViewById(R.id.newshangtimeTxt1);
		jiantou1=(ImageView) this.findViewById(R.id.jiantou1);
		newxiatimeTxt=(TextView) this.findViewById(R.id.newxiatimeTxt);
		jiantou2=(ImageView) this.findViewById(R.id.jiantou2);
		newkaoqingimg=(ImageView) this.findViewById(R.id.newkaoqingimg);
		newtimeTxt=(TextView) this.findViewById(R.id.newtimeTxt);
		shijiandanTxt=(TextView) this.findViewById(R.id.shijiandanTxt);
		jiantou3=(ImageView) this.findViewById(R.id.jiantou3);
		surebtn=(Button) this.findViewById(R.id.surebtn);
		
		selectC=(LinearLayout) this.findViewById(R.id.selectC);
		selectcolor1=(ImageView) this.findViewById(R.id.selectcolor1);
		selectcolor2=(ImageView) this.findViewById(R.id.selectcolor2);
		selectcolor3=(ImageView) this.findViewById(R.id.selectcolor3);
		selectcolor4=(ImageView) this.findViewById(R.id.selectcolor4);
		selectcolor5=(ImageView) this.findViewById(R.id.selectcolor5);
		selectcolor6=(ImageView) this.findViewById(R.id.selectcolor6);
		selectCline=(ImageView) this.findViewById(R.id.selectCline);
		
		newtimecontent=(LinearLayout) this.findViewById(R.id.newtimecontent);
		newkaoqingimgcontent=(LinearLayout) this.findViewById(R.id.newkaoqingimgcontent);
		newxiatimecontent=(LinearLayout) this.findViewById(R.id.newxiatimecontent);
		newshangtimecontent=(LinearLayout) this.findViewById(R.id.newshangtimecontent);
		
		StaticData.imageViewScale(newAddimg, 41, 33);
		StaticData.imageViewScale(jiantou1, 26, 16);
		StaticData.imageViewScale(jiantou2, 26, 16);
		StaticData.imageViewScale(jiantou3, 26, 16);
		StaticData.imageViewScale(newkaoqingimg, 30, 30);
		StaticData.buttonScale(surebtn, 80, 600);
		StaticData.imageViewScale(selectcolor1, 50, 50);
		StaticData.imageViewScale(selectcolor2, 50, 50);
		StaticData.imageViewScale(selectcolor3, 50, 50);
		StaticData.imageViewScale(selectcolor4, 50, 50);
		StaticData.imageViewScale(selectcolor5, 50, 50);
		StaticData.imageViewScale(selectcolor6, 50, 50);
		StaticData.textViewScale(shijiandanTxt, 0, 300);
		selectCline.setVisibility(View.GONE);
		selectC.setVisibility(View.GONE);
		
		newkaoqingimgcontent.setOnClickListener(new newkaoqingimgcontentclick());
		newshangtimecontent.setOnClickListener(new newshangtimecontentclick());
		newxiatimecontent.setOnClickListener(new newxiatimecontentclick());
		newtimecontent.setOnClickListener(new newtimecontentclick());
		
		surebtn.setOnClickListener(new surebtnclick());
	}
	
	/**
	 * Builds the MapView in code with zoom controls off, adds it to newmapcontent, starts at zoom
	 * 14 with the my-location layer on, starts the LocationClient, then hides the MapView's first
	 * ImageView child.
	 */
	private void mapInit(){
		newmapcontent=(RelativeLayout) this.findViewById(R.id.newmapcontent);
		BaiduMapOptions options = new BaiduMapOptions()
 		.zoomControlsEnabled(false); 
		mMapView = new MapView(this, options);
		// MATCH_PARENT for both width and height.
		newmapcontent.addView(mMapView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mBaiduMap = mMapView.getMap();
		// Starting zoom; the first location fix zooms in further, to 16.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
        mBaiduMap.setMyLocationEnabled(true);
        //声明LocationClient类
        locationClient = new LocationClient(getApplicationContext());
    		    //注册监听函数     
    		    locationClient.registerLocationListener(myListener);
    		    //设置定位参数
    		    setLocationOption();
    		    // 开启定位
    		    locationClient.start();
    		    mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
       // 隐藏地图上的第一个图片控件
       int count=mMapView.getChildCount();
       View baidumaplogo=null;
       for(int i=0;i<count;i++){
           View child=mMapView.getChildAt(i);
           if(child instanceof ImageView)
           {
        	   baidumaplogo=child;
        	   break; 
           }
       }
      baidumaplogo.setVisibility(View.GONE);
	}
	
	/**
	 * Requests GPS, the "bd09ll" coordinate type and full address data; the address setting is
	 * what lets getAddrStr in the listener return a street address.
	 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setAddrType("all");//返回的定位结果包含地址信息
		locationClient.setLocOption(option);
	}
	
	/**
	 * Receives location fixes from locationClient and draws each one as the my-location marker on
	 * the map.
	 */
	public BDLocationListener myListener = new BDLocationListener() {
	    @Override
	    public void onReceiveLocation(BDLocation location) {
	        // map view 销毁后不在处理新接收的位置
	        if (location == null || mMapView == null)
	            return;
	        // Accuracy comes from the fix, while direction is a fixed value rather than a sensor
	        // reading.
	        MyLocationData locData = new MyLocationData.Builder()
	                .accuracy(location.getRadius())
	                // 此处设置开发者获取到的方向信息，顺时针0-360
	                .direction(100).latitude(location.getLatitude())
	                .longitude(location.getLongitude()).build();
	        mBaiduMap.setMyLocationData(locData);
	        // Only the first fix recenters the map and sets the selected coordinates and address;
	        // later fixes only move the my-location marker, so a searched location is not
	        // overwritten.
	        if (isFirstLoc) {
	            isFirstLoc = false;
	            MapStatusUpdate u = MapStatusUpdateFactory
						   .newLatLngZoom(new LatLng(location.getLatitude(),
					       location.getLongitude()), 16);
							 latitude=String.valueOf(location.getLatitude());
							 longitude=String.valueOf(location.getLongitude());
							 String nowAdd=location.getAddrStr();
							 newAddTxt.setText(nowAdd);
	            mBaiduMap.animateMapStatus(u);
	        }
	    }
	    
	    public void onReceivePoi(BDLocation arg0) {
		}
	};
	
	/**
	 * The hour wheel shows 1 to 12, so its item index is the hour minus 1. Callers pass nowHour-1,
	 * and scrolledoneListener adds 1 back; for example, index 8 gives hour 9, shown as "09".
	 */
	private WheelView inithourWheel(int id,int nowNum){
		 WheelView wheel=(WheelView) view.findViewById(id);
		 wheel.setViewAdapter(new NumericWheelAdapter(NewKaoQingActivity.this, 1, 12));
		 wheel.setCurrentItem(nowNum);
		 wheel.setCyclic(true);
		 wheel.setInterpolator(new AnticipateOvershootInterpolator());
		return wheel;
	 }
	 
	 /**
	  * Minute wheel items run 0 to 59, so the item index is the minute itself.
	  */
	 private WheelView initminuteWheel(int id,int nowNum){
		 WheelView wheel=(WheelView) view.findViewById(id);
		 wheel.setViewAdapter(new NumericWheelAdapter(NewKaoQingActivity.this, 0, 59));
		 wheel.setCurrentItem(nowNum);
		 wheel.setCyclic(true);
		 wheel.setInterpolator(new AnticipateOvershootInterpolator());
		return wheel;
	 }
	 
	 /**
	  * Two non-cyclic items from item, so the index is the isM value directly.
	  */
	 private WheelView inittypeWheel(int id,int nowNum){
		 WheelView wheel=(WheelView) view.findViewById(id);
		 wheel.setViewAdapter(new ArrayWheelAdapter<String>(NewKaoQingActivity.this, item));
		 wheel.setCurrentItem(nowNum);
		 wheel.setCyclic(false);
		 wheel.setInterpolator(new AnticipateOvershootInterpolator());
		return wheel;
	 }
	 
	 /**
	  * Last confirmed values for the shangtime popup (now*) and the xiatime popup (end*);
	  * reopening a popup starts its wheels from these. The defaults are 01:00 AM.
	  */
	 private int nowM=0,endM=0,nowMinute=0,endMinute=0,nowHour=1,endHour=1;
	 private boolean wheelScrolled1=false;
		/**
		 * Minute wheel listener: when scrolling stops it stores the minute and refreshes the label
		 * for the popup being edited.
		 */
		OnWheelScrollListener scrolledtenListener=new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel1) {
				wheelScrolled1=true;
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel1) {
				wheelScrolled1=false;
				   // The scroll listeners only update the label. shangtime and xiatime are set
				   // only by the popup's confirm button, and saving requires both.
				   minute=wheel1.getCurrentItem();
		    	   // Zero-pads single digits, so minute 5 becomes "05".
		    	   if(minute<=9){
		    		   minutestr="0"+minute;
		    	   }else{
		    		   minutestr=String.valueOf(minute);
		    	   }
		    	   // Reads isMstr from the current isM so the label matches all three wheels, not
		    	   // just the one that moved.
		    	   isMstr=item[isM];
		    	   if(isagain.equals(false)){
		    		   newshangtimeTxt1.setText("上班考勤时间"+"   "+isMstr+"  "+hourstr+":"+minutestr);
		    	   }else{
		    		   newxiatimeTxt.setText("下班考勤时间"+"   "+isMstr+"  "+hourstr+":"+minutestr);
		    	   }
			}
		};
		/**
		 * Label parts shared by the three scroll listeners and the confirm button; "01" matches
		 * the default nowHour of 1.
		 */
		private String minutestr="00",hourstr="01",isMstr="";
	 private boolean wheelScrolled=false;
		/**
		 * Hour wheel listener: it turns the wheel index back into an hour from 1 to 12 and
		 * refreshes the label the same way.
		 */
		OnWheelScrollListener scrolledoneListener=new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				wheelScrolled=true;
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				wheelScrolled=false;
		           hour=wheel.getCurrentItem()+1;
		    	   if(hour<=9){
		    		   hourstr="0"+hour;
		    	   }else{
		    		   hourstr=String.valueOf(hour);
		    	   }
		    	   isMstr=item[isM];
		    	   if(isagain.equals(false)){
		    		   newshangtimeTxt1.setText("上班考勤时间"+"   "+isMstr+"  "+hourstr+":"+minutestr);
		    	   }else{
		    		   newxiatimeTxt.setText("下班考勤时间"+"   "+isMstr+"  "+hourstr+":"+minutestr);
		    	   }
			}
		};
		private boolean wheelScrolled2=false;
		/**
		 * AM/PM wheel listener: it stores isM and refreshes the label with the current hour and
		 * minute strings.
		 */
		OnWheelScrollListener scrolledismListener=new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				wheelScrolled2=true;
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				wheelScrolled2=false;
		           isM=wheel.getCurrentItem();
		    	   isMstr=item[isM];
		    	   if(isagain.equals(false)){
		    		   newshangtimeTxt1.setText("上班考勤时间"+"   "+isMstr+"  "+hourstr+":"+minutestr);
		    	   }else{
		    		   newxiatimeTxt.setText("下班考勤时间"+"   "+isMstr+"  "+hourstr+":"+minutestr);
		    	   }
			}
		};
		private boolean wheelScrolledone=false;
		/**
		 * Index 0 is "AM" and 1 is "PM"; timemesure compares against the literal "AM", so these
		 * strings must stay as they are.
		 */
		String[] item={"AM","PM"};
		private Boolean isselect=false;
		/**
		 * Request code for SelectWeekActivity, matched in onActivityResult.
		 */
		private final int ADD = 1;
		/**
		 * Display text for the chosen dates or weekdays; surebtnclick refuses to save while it is
		 * empty.
		 */
		private String dateStr="";
		long firstTime = SystemClock.elapsedRealtime();

	    /**
	     * Rebuilds dateStr from StaticData whenever SelectWeekActivity returns, whatever the
	     * resultCode. For example, weekArr [1, 3] gives "每周一;每周三;", and any weekday value other
	     * than 1 to 6 is written as "每周日".
	     */
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	super.onActivityResult(requestCode, resultCode, data);
	    	switch (requestCode) {
			case ADD:
				dateStr="";
				// StaticData.isWeek chooses between the specific-date list and the weekday list;
				// surebtnclick uses the same flag to choose how to save.
				if(!StaticData.isWeek){
				for(int j=0;j<StaticData.dateArr.size();j++){
					dateStr+=StaticData.dateArr.get(j)+";";
				}
				}else{
					for(int w=0;w<StaticData.weekArr.size();w++){
						if(StaticData.weekArr.get(w)==1){
							   dateStr+="每周一"+";";
						}else if(StaticData.weekArr.get(w)==2){
							   dateStr+="每周二"+";";
						}else if(StaticData.weekArr.get(w)==3){
							   dateStr+="每周三"+";";
						}else if(StaticData.weekArr.get(w)==4){
							   dateStr+="每周四"+";";
						}else if(StaticData.weekArr.get(w)==5){
							   dateStr+="每周五"+";";
						}else if(StaticData.weekArr.get(w)==6){
							   dateStr+="每周六"+";";
						}else{
							   dateStr+="每周日"+";";
						}
					}
				}
				shijiandanTxt.setText(dateStr);
				break;

			default:
				break;
			}
			
	    }
	    
		/**
		 * Schedules a one-shot wakeup broadcast. date is "year/month/day" and time is 24-hour
		 * "HH:mm" from timemesure; the month is reduced by 1 because Calendar months start at 0.
		 * request is both the PendingIntent request code and the "isshang" extra.
		 */
		public void setalarmTime(String date,String time,int request,AlarmModel alarm){
	    	calendar = Calendar.getInstance();
	    	String[] dateArr=date.split("/");
	    	String[] timeArr=time.split(":");
	    	calendar.set(Calendar.YEAR, Integer.valueOf(dateArr[0]));
	    	calendar.set(Calendar.MONTH, Integer.valueOf(dateArr[1])-1);
	    	calendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(dateArr[2]));
	    	calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(timeArr[0]));
	    	calendar.set(Calendar.MINUTE, Integer.valueOf(timeArr[1]));
			calendar.set(Calendar.SECOND, 0);
			Intent intent = new Intent(this, MyAlarmReceiver.class);
			intent.putExtra("address", alarm.getAddress());
			intent.putExtra("latitude", alarm.getLatitude());
			intent.putExtra("longitude", alarm.getLongitude());
			intent.putExtra("stime", alarm.getMorningtime());
			intent.putExtra("xtime", alarm.getNighttime());
			// Here "isshang" carries the request code itself, while setweekalarmTime passes 0 or
			// 1.
			intent.putExtra("isshang", request);
			am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			// FLAG_UPDATE_CURRENT puts these extras into an existing PendingIntent for the same
			// request code.
			PendingIntent sender = PendingIntent.getBroadcast(this, request, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			long selectTime = calendar.getTimeInMillis();
			long systemTime = System.currentTimeMillis();
			// A time already past is not scheduled; a time equal to now still is.
			if(systemTime>selectTime){
				//当前时间大于设定时间则不设此告警
			return;
			}
			// Adding the difference back makes systemTime equal to selectTime. For example, now =
			// 1000 and select = 5000 gives time1 = 4000 and a trigger at 5000.
			long time1 = selectTime - systemTime;
			systemTime += time1;
			am.set(AlarmManager.RTC_WAKEUP, systemTime, sender);
	}
		
		/**
		 * Shared by both scheduling methods and overwritten at the start of each call.
		 */
		private Calendar calendar=null;
		
		/**
		 * Schedules a weekly repeating broadcast. week is "1" (Monday) to "7" (Sunday), time is
		 * 24-hour "HH:mm", and request 0 or 1 selects the first or second time of the day.
		 */
		public void setweekalarmTime(String week,String time,int request,AlarmModel alarm){
			new Date(System.currentTimeMillis());
			calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			// Calendar's DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7.
			int nowweek = calendar.get(Calendar.DAY_OF_WEEK);
			if(nowweek==1){
				nowweek=8;
			}
			// week counts Monday as 1 and Sunday as 7, and nowweek-1 (with Sunday's DAY_OF_WEEK 1
			// moved to 8) puts Calendar's DAY_OF_WEEK onto that scale. Example: on a Wednesday,
			// DAY_OF_WEEK is 4, so nowweek-1 is 3. Week "5" is then 2 days ahead, and week "1" is
			// 7-(3-1) = 5 days ahead.
			if(Integer.valueOf(week)>(nowweek-1)){
			int daydistance=(Integer.valueOf(week))-(nowweek-1);
			// The largest offset, 7 days, is 604,800,000 ms, so this int multiplication stays
			// below the int limit.
			calendar.setTimeInMillis(System.currentTimeMillis()+daydistance*24*60*60*1000);
			}else if(Integer.valueOf(week)==(nowweek-1)){
				calendar.setTimeInMillis(System.currentTimeMillis());
			}else{
				int daydistance=7-(nowweek-1-(Integer.valueOf(week)));
				calendar.setTimeInMillis(System.currentTimeMillis()+daydistance*24*60*60*1000);
			}
			// requestnum = 2*(week-1) + request, so Monday takes codes 0 and 1 and Sunday takes 12
			// and 13. For example, week "3" with request 1 gives 5. Any other week string leaves
			// it at 0.
			int requestnum=0;
			if(week.equals("1")){
				if(request==0){
					requestnum=0;
				}else{
					requestnum=1;
				}
			}else if(week.equals("2")){
				if(request==0){
					requestnum=2;
				}else{
					requestnum=3;
				}
			}else if(week.equals("3")){
				if(request==0){
					requestnum=4;
				}else{
					requestnum=5;
				}
			}else if(week.equals("4")){
				if(request==0){
					requestnum=6;
				}else{
					requestnum=7;
				}
			}else if(week.equals("5")){
				if(request==0){
					requestnum=8;
				}else{
					requestnum=9;
				}
			}else if(week.equals("6")){
				if(request==0){
					requestnum=10;
				}else{
					requestnum=11;
				}
			}else if(week.equals("7")){
				if(request==0){
					requestnum=12;
				}else{
					requestnum=13;
				}
			}
	    	// Sets the time of day on the target day chosen above; seconds are zeroed so the alarm
	    	// fires on the minute.
	    	String[] timeArr=time.split(":");
	    	calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(timeArr[0]));
	    	calendar.set(Calendar.MINUTE, Integer.valueOf(timeArr[1]));
			calendar.set(Calendar.SECOND, 0);
			Intent intent = new Intent(this, MyAlarmReceiver.class);
			intent.putExtra("address", alarm.getAddress());
			intent.putExtra("latitude", alarm.getLatitude());
			intent.putExtra("longitude", alarm.getLongitude());
			intent.putExtra("stime", alarm.getMorningtime());
			intent.putExtra("xtime", alarm.getNighttime());
			intent.putExtra("isshang", request);
			am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			// Extras take no part in intent matching, so the request code alone keeps these
			// PendingIntents apart. Scheduling again with a code already in use replaces that
			// alarm, and FLAG_UPDATE_CURRENT gives it these extras.
			PendingIntent sender = PendingIntent.getBroadcast(this, requestnum, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			long selectTime = calendar.getTimeInMillis();
			long systemTime = System.currentTimeMillis();
			// Covers today's slot when its time has passed. For example, on a Wednesday at 10:00,
			// week "3" at "09:00" moves to the next Wednesday.
			if(systemTime>selectTime){
				//当前时间大于设定时间则把告警设定在下周此时刻
			calendar.add(Calendar.DAY_OF_MONTH, 7);
			selectTime = calendar.getTimeInMillis();
			}
			long time1 = selectTime - systemTime;
			systemTime += time1;
			// INTERVAL_DAY*7 repeats the alarm every week from the first trigger.
			am.setRepeating(AlarmManager.RTC_WAKEUP, systemTime,
					AlarmManager.INTERVAL_DAY*7, sender);
	}
		
		/**
		 * Full-screen popup with hour, minute and AM/PM wheels. The constructor shows it at once
		 * and sets the activity's view field, which the init*Wheel methods read, so view must be
		 * inflated before the wheels are built.
		 */
		public class TimePopupWindows extends PopupWindow {

			@SuppressWarnings("deprecation")
			public TimePopupWindows(Context mContext,View parent) {
				super(parent);
				view=View.inflate(mContext,R.layout.hour_select,null);
		         //设置PopupWindow的宽和高
		         this.setWidth(LayoutParams.FILL_PARENT);
		         this.setHeight(LayoutParams.FILL_PARENT);
		         this.setOutsideTouchable(true);
		         //给PopupWindow设置一个布局文件
		         this.setContentView(view);
		         //把PopupWindow展示在窗口顶部
		         this.showAtLocation(parent,Gravity.TOP,0,0);
		         this.update();
		                 //对PopupWindow上具体的组件如何设置
		                 if(isagain.equals(false)){
		                	 isM=nowM;
		                	  hour=nowHour;
			 				  minute=nowMinute;
			 				  minutewheel=initminuteWheel(R.id.minute, nowMinute);
							  hourwheel=inithourWheel(R.id.hour,nowHour-1);
							  timetypewheel=inittypeWheel(R.id.isMorning, nowM);
		                 }else{
		                	 isM=endM;
		                	 hour=endHour;
			 				 minute=endMinute;
			 				 minutewheel=initminuteWheel(R.id.minute, endMinute);
							 hourwheel=inithourWheel(R.id.hour,endHour-1);
							 timetypewheel=inittypeWheel(R.id.isMorning, endM);
		                 }
	   	                 // These listeners update only the label while the user scrolls; the time
	   	                 // string itself changes only on confirm.
	   	                 hourwheel.addScrollingListener(scrolledoneListener);
	   		             minutewheel.addScrollingListener(scrolledtenListener);
	   		             timetypewheel.addScrollingListener(scrolledismListener);
	   		             // From here on, surebtn refers to the popup's button; the activity's save
	   		             // button keeps the listener attached in newInit.
	   		             surebtn=(Button) view.findViewById(R.id.sureagebt);
	   		             surebtn.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Confirm turns the working values into "AM  hh:mm" form. For
								// example, isM 1, hour 7 and minute 5 give "PM  07:05", which is
								// stored and remembered in the now* or end* fields for reopening.
								if (minute <= 9) {
									minutestr = "0" + minute;
								} else {
									minutestr = String.valueOf(minute);
								}
								if (hour<= 9) {
									hourstr = "0" + hour;
								} else {
									hourstr = String.valueOf(hour);
								}
								if (isagain.equals(false)) {
									nowM = isM;
									nowHour = hour;
									nowMinute = minute;
									newshangtimeTxt1.setText("上班考勤时间" + "   " + item[isM] + "  " + hourstr + ":" + minutestr);
									shangtime = item[isM] + "  " + hourstr + ":" + minutestr;
								} else {
									endM = isM;
									endHour = hour;
									endMinute = minute;
									newxiatimeTxt.setText("下班考勤时间" + "   " + item[isM] + "  " + hourstr + ":" + minutestr);
									xiatime = item[isM] + "  " + hourstr + ":" + minutestr;
								}
								TimePopupWindows.this.dismiss();
							} 
						});
	     }
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// The first Back press returns to RiChangSetActivity and finishes; the method returns
			// false for every key.
			if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
				Intent i = new Intent(this, RiChangSetActivity.class);
		        startActivity(i);
		        this.finish();
			}
			return false;
		}
	
	  @Override
	  protected void onPause() {
	      super.onPause();
	      // The MapView must receive the activity's pause and resume calls.
	      mMapView.onPause();
	  }

	  @Override
	  protected void onResume() {
	      super.onResume();
	      mMapView.onResume();
	  }
	  
	  @Override
	  protected void onDestroy() {
		  // Location updates stop first, and mMapView is set to null last, so a fix arriving late
		  // is dropped by the listener's null check.
		  locationClient.stop();
		// 关闭定位图层
		  mBaiduMap.setMyLocationEnabled(false);
	      super.onDestroy();
	      mMapView.onDestroy();
	      mMapView = null;
	  }
	  
	  // 将 "AM  hh:mm" / "PM  hh:mm" 转为24小时制
	  private String timemesure(String timestr){
		  // Converts the "AM  hh:mm" strings from the popup to 24-hour "HH:mm" for scheduling: "AM
		  // 12:30" gives "00:30", "AM  07:05" stays "07:05", "PM  12:00" stays "12:00" and "PM
		  // 07:05" gives "19:05".
		  String times="";
		  String[] timeArr=timestr.split("  ");
		  int hourNum=Integer.valueOf(timeArr[1].split(":")[0]);
		  if(timeArr[0].equals("AM")){
			  if(hourNum==12){
				  times="00:"+timeArr[1].split(":")[1];
			  }else{
				  times=timeArr[1];
			  }
		  }else{
			  times=(hourNum==12?12:hourNum+12)+":"+timeArr[1].split(":")[1];
		  }
		  return times;
	  }
	  
	/**
	 * Does the same as the Back key: opens RiChangSetActivity and finishes this activity.
	 */
	public class backclick implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(NewKaoQingActivity.this, RiChangSetActivity.class);
	        startActivity(i);
	        NewKaoQingActivity.this.finish();
		}
	}
	
    /**
     * Opens the popup for shangtime; isagain has to be set before the constructor runs because the
     * constructor reads it.
     */
    public class newshangtimecontentclick implements OnClickListener {
		
		@Override
		public void onClick(View v) {
			if(timepopwindow!=null){
				timepopwindow.dismiss();
			}
			isagain=false;
			timepopwindow=new TimePopupWindows(NewKaoQingActivity.this,newshangtimecontent);
		}
    }
    
    /**
     * Opens the popup for xiatime; it sets isagain to true before construction for the same
     * reason.
     */
    public class newxiatimecontentclick implements OnClickListener {
		
		@Override
		public void onClick(View v) {
			if(timepopwindow!=null){
				timepopwindow.dismiss();
			}
			isagain=true;
			timepopwindow=new TimePopupWindows(NewKaoQingActivity.this,newxiatimecontent);
		}
    }
    
    /**
     * Toggles the color strip, tracking whether it is open in isselect, and attaches fresh
     * handlers to the six swatches on each tap.
     */
    public class newkaoqingimgcontentclick implements OnClickListener {
		
		@Override
		public void onClick(View v) {
			     if(isselect==false){
			    	 selectCline.setVisibility(View.VISIBLE);
				     selectC.setVisibility(View.VISIBLE);
				     isselect=true;
				 }else{
					 selectCline.setVisibility(View.GONE);
				     selectC.setVisibility(View.GONE);
				     isselect=false;
				 }
			     selectcolor1.setOnClickListener(new selectcolor1click());
			     selectcolor2.setOnClickListener(new selectcolor2click());
			     selectcolor3.setOnClickListener(new selectcolor3click());
			     selectcolor4.setOnClickListener(new selectcolor4click());
			     selectcolor5.setOnClickListener(new selectcolor5click());
			     selectcolor6.setOnClickListener(new selectcolor6click());
		}
    }
    
    /**
     * Each swatch handler sets the icon image, closes the strip, records its number in timecolor
     * and clears isselect so the next tap on the icon opens the strip again.
     */
    public class selectcolor1click implements OnClickListener {
		
		@Override
		public void onClick(View v) {
			    newkaoqingimg.setBackgroundResource(R.drawable.kaoqingxiaohong);
			    selectCline.setVisibility(View.GONE);
			    selectC.setVisibility(View.GONE);
			    timecolor="1";
			    isselect=false;
		}
    }
    
    public class selectcolor2click implements OnClickListener {
		
		@Override
		public void onClick(View v) {
			    newkaoqingimg.setBackgroundResource(R.drawable.kaoqingxiaocheng);
			    selectCline.setVisibility(View.GONE);
			    selectC.setVisibility(View.GONE);
			    timecolor="2";
			    isselect=false;
		}
    }
    
    public class selectcolor3click implements OnClickListener {
		
		@Override
		public void onClick(View v) {
			 newkaoqingimg.setBackgroundResource(R.drawable.kaoqingxiaolv);
			 selectCline.setVisibility(View.GONE);
			 selectC.setVisibility(View.GONE);
			 timecolor="3";
			 isselect=false;
		}
    }
    
    public class selectcolor4click implements OnClickListener {
		
		@Override
		public void onClick(View v) {
			    newkaoqingimg.setBackgroundResource(R.drawable.kaoqingxiaoshenlv);
			    selectCline.setVisibility(View.GONE);
			    selectC.setVisibility(View.GONE);
			    timecolor="4";
			    isselect=false;
		}
    }
    
    public class selectcolor5click implements OnClickListener {
		
		@Override
		public void onClick(View v) {
			    newkaoqingimg.setBackgroundResource(R.drawable.kaoqingxiaolan);
			    selectCline.setVisibility(View.GONE);
			    selectC.setVisibility(View.GONE);
			    timecolor="5";
			    isselect=false;
		}
    }
    
    public class selectcolor6click implements OnClickListener {
		
		@Override
		public void onClick(View v) {
			    newkaoqingimg.setBackgroundResource(R.drawable.kaoqingxiaozi);
			    selectCline.setVisibility(View.GONE);
			    selectC.setVisibility(View.GONE);
			    timecolor="6";
			    isselect=false;
		}
    }
    
    /**
     * Opens the date and weekday picker; its result is read in onActivityResult under ADD.
     */
    public class newtimecontentclick implements OnClickListener {
		
		@Override
		public void onClick(View v) {
			Intent i = new Intent(NewKaoQingActivity.this, SelectWeekActivity.class);
	        startActivityForResult(i, ADD);
		}
    }
    
    /**
     * Save handler. It requires an address, both times and a non-empty dateStr, in that order. It
     * then checks the selection against saved records in date mode or weekday mode, and only if
     * there is no clash schedules the alarms, stores the records and returns to
     * RiChangSetActivity.
     */
    public class surebtnclick implements OnClickListener {
		
		@Override
		public void onClick(View v) {
			// The address label is filled by the first location fix or by a search; only a
			// non-empty label passes.
			if(!newAddTxt.getText().toString().equals(null)&&!newAddTxt.getText().toString().equals("")){
				if(!shangtime.equals("")&&!xiatime.equals("")){
					if(!dateStr.equals("")){
						boolean isrepeat =false;
						// In date mode a chosen date clashes if it equals a saved record's date or
						// falls on the weekday prefix of a saved record's week. Saved one-shot
						// records have prefix 0, while week-1 here is always 1 to 7, so those
						// records clash only by exact date.
						if(!StaticData.isWeek){
			        		for(int i=0;i<alarmlist.size();i++){
			        			for(int j=0;j<StaticData.dateArr.size();j++){
			        				if(StaticData.dateArr.get(j).equals(alarmlist.get(i).getDate())){
			        					isrepeat=true;
			        				}
			        				String[] datenum=StaticData.dateArr.get(j).split("/");
			        				int month=Integer.valueOf(datenum[1])-1;
			        				Calendar cal_Now = Calendar.getInstance();
								    cal_Now.set(Calendar.YEAR, Integer.valueOf(datenum[0]));
								    cal_Now.set(Calendar.MONTH, month);
								    cal_Now.set(Calendar.DAY_OF_MONTH, Integer.valueOf(datenum[2]));
								    // Maps onto the Monday = 1 to Sunday = 7 scale: a Sunday gives
								    // DAY_OF_WEEK 1, which becomes 8, so week-1 is 7.
								    int week=cal_Now.get(Calendar.DAY_OF_WEEK);
								    if(week==1){
								    	week=8;
								    }
								    if((week-1)==Integer.valueOf(alarmlist.get(i).getWeek().split(";")[0])){
					        				isrepeat=true;
					        			}
			        				}
			        			}
			        		if(!isrepeat){
			        			newalarmlist=new ArrayList<AlarmModel>();
			        			for(int t=0;t<StaticData.dateArr.size();t++){
			        				AlarmModel alarm=new AlarmModel();
			        				alarm.setAddress(newAddTxt.getText().toString());
			        				alarm.setLatitude(latitude);
			        				alarm.setLongitude(longitude);
			        				alarm.setMorningtime(timemesure(shangtime));
			        				alarm.setNighttime(timemesure(xiatime));
			        				alarm.setColor(timecolor);
			        				alarm.setDate(StaticData.dateArr.get(t));
			        				// The next free request code comes from the "alarmNo" shared
			        				// preference and defaults to 14, which keeps one-shot codes
			        				// above the weekly codes 0 to 13. Each date takes two codes
			        				// and saves the next one. For example, two dates get 14/15 and
			        				// 16/17, and "18" is stored.
			        				if(!"none".equals(UrlVO.getShareData("alarmNo", NewKaoQingActivity.this))){
					        			StaticData.alarmnum=Integer.valueOf(UrlVO.getShareData("alarmNo", NewKaoQingActivity.this));
					        		}else{
					        			StaticData.alarmnum=14;
					        		}
			        				// Prefix 0 marks a one-shot record, and the part after ";"
			        				// records its first request code.
			        				alarm.setWeek("0;"+StaticData.alarmnum);
			        				alarm.setIsall("");
			        				setalarmTime(StaticData.dateArr.get(t),timemesure(shangtime),StaticData.alarmnum,alarm);
			        				setalarmTime(StaticData.dateArr.get(t),timemesure(xiatime),(StaticData.alarmnum+1),alarm);
			        				UrlVO.saveShareData("alarmNo", String.valueOf(StaticData.alarmnum+2), NewKaoQingActivity.this);
			        				newalarmlist.add(alarm);
			        			}
		        				// The records are saved only after every date has been scheduled.
		        				dbManager.add(newalarmlist);
				        		Intent i = new Intent(NewKaoQingActivity.this, RiChangSetActivity.class);
				    	        startActivity(i);
				    	        NewKaoQingActivity.this.finish();
			        		}else{
			        			new AlertDialog.Builder(NewKaoQingActivity.this)
				                .setTitle("提示")
				                .setMessage("请确认您已删除了所选择日期中的考勤设置。")
				                .setPositiveButton("确定", null)
				                .show();
			        		}
						}else{
							// In weekday mode a clash is a saved record with the same weekday
							// prefix, or a saved one-shot record (prefix "0") whose date falls on
							// a chosen weekday.
							for(int i=0;i<alarmlist.size();i++){
			        			for(int w=0;w<StaticData.weekArr.size();w++){
			        				if(alarmlist.get(i).getWeek().split(";")[0].equals(String.valueOf(StaticData.weekArr.get(w)))){
			        					isrepeat=true;
			        				}
			        			}
			        			if(alarmlist.get(i).getWeek().split(";")[0].equals("0")){
			        				String[] datenum=alarmlist.get(i).getDate().split("/");
			        				int month=Integer.valueOf(datenum[1])-1;
			        				Calendar cal_Now = Calendar.getInstance();
								    cal_Now.set(Calendar.YEAR, Integer.valueOf(datenum[0]));
								    cal_Now.set(Calendar.MONTH, month);
								    cal_Now.set(Calendar.DAY_OF_MONTH, Integer.valueOf(datenum[2]));
								    int week=cal_Now.get(Calendar.DAY_OF_WEEK);
								    if(week==1){
								    	week=8;
								    }
			        				for(int w=0;w<StaticData.weekArr.size();w++){
			        					if((week-1)==StaticData.weekArr.get(w)){
			        						isrepeat=true;
			        					}
					        		}
			        			}
			        		}
			        		if(!isrepeat){
			        			newalarmlist=new ArrayList<AlarmModel>();
			        			// Concatenates the chosen weekdays, so [1, 3, 5] gives "135", and
			        			// the same string is stored on every record of this save.
			        			String isall="";
			        			for(int w=0;w<StaticData.weekArr.size();w++){
			        				isall+=StaticData.weekArr.get(w);
			        			}
			        			for(int w=0;w<StaticData.weekArr.size();w++){
			        				AlarmModel alarm=new AlarmModel();
			        				alarm.setAddress(newAddTxt.getText().toString());
			        				alarm.setLatitude(latitude);
			        				alarm.setLongitude(longitude);
			        				alarm.setMorningtime(timemesure(shangtime));
			        				alarm.setNighttime(timemesure(xiatime));
			        				alarm.setColor(timecolor);
			        				// Weekly records store "weekday;0" and an empty date, which is
			        				// how the clash checks tell them apart from one-shot records.
			        				alarm.setWeek(StaticData.weekArr.get(w)+";0");
				        			alarm.setDate("");
				        			alarm.setIsall(isall);
			        				// Request 0 and 1 become codes 2*(weekday-1) and
			        				// 2*(weekday-1)+1 inside setweekalarmTime, so saving the same
			        				// weekday again replaces its earlier alarms.
			        				setweekalarmTime(alarm.getWeek().split(";")[0], timemesure(shangtime), 0, alarm);
			        				setweekalarmTime(alarm.getWeek().split(";")[0], timemesure(xiatime), 1, alarm);
			        				newalarmlist.add(alarm);
			        			}
		        				dbManager.add(newalarmlist);
				        		Intent i = new Intent(NewKaoQingActivity.this, RiChangSetActivity.class);
				    	        startActivity(i);
				    	        NewKaoQingActivity.this.finish();
			        		}else{
			        			new AlertDialog.Builder(NewKaoQingActivity.this)
				                .setTitle("提示")
				                .setMessage("请确认您已删除了所选择日期中的考勤设置。")
				                .setPositiveButton("确定", null)
				                .show();
			        		}
						}
					}else{
						// Reached when no dates or weekdays have been chosen, so dateStr is still
						// empty.
						new AlertDialog.Builder(NewKaoQingActivity.this)
		                .setTitle("提示")
		                .setMessage("请选择考勤时间段")
		                .setPositiveButton("确定", null)
		                .show();
					}
				}else{
					new AlertDialog.Builder(NewKaoQingActivity.this)
	                .setTitle("提示")
	                .setMessage("请选择上下班考勤时间")
	                .setPositiveButton("确定", null)
	                .show();
				}
			}else{
	    		new AlertDialog.Builder(NewKaoQingActivity.this)
                .setTitle("提示")
                .setMessage("请选择考勤地点")
                .setPositiveButton("确定", null)
                .show();
	        }
		}
    }
}
