/*
 * Handles an alarm broadcast that records one attendance check. It reads the configured address,
 * start and end times and target coordinates from the intent, takes the current position from
 * StaticData, and computes the distance between the two points. An even isshang hands these to
 * GetShangTimeData.setShangbanDate; an odd one sets UrlVO.kaoqingid from saved shared data and
 * calls setXiabanDate. For odd values above 13 it also cancels the pending alarms registered with
 * request codes isshang and isshang-1.
 */
package com.drarovan.recieverd;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.drarovan.staticData.StaticData;
import com.drarovan.urlget.GetShangTimeData;
import com.drarovan.urlget.UrlVO;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyAlarmReceiver extends BroadcastReceiver {  
    private GetShangTimeData shangtime;
    private String nowtime;
    private Context context;
    
    private int twodistance;
    
    private String address;
    private String stime;
    private String xtime;
    
    private double setlatitude;
    private double setlongitude;
    private double nowlatitude;
    private double nowlongitude;
    
    private int isshang;
    
    private Location loc;
	private double EARTH_RADIUS = 6378137.0;
	
	private int num = 0;
    
    @Override  
    public void onReceive(Context context, Intent intent) { 
    	// The map SDK is initialised on each broadcast, before any other work, using the
    	// application context.
    	SDKInitializer.initialize(context.getApplicationContext());
        intent.getAction();  
        Log.e("ActionBroadCast", "New Message !"+(num++));
        Log.e("ActionBroadCast", "cloud");
        
        this.context=context;
		shangtime=new GetShangTimeData();
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");       
		Date curDate    =   new Date(System.currentTimeMillis());//获取当前时间       
		nowtime    =   formatter.format(curDate);
		Toast.makeText(context, "开始考勤", Toast.LENGTH_LONG).show();
		address = intent.getStringExtra("address");
		// Combines today's date from nowtime with the extra's hour and minute, e.g. an stime of
		// "08:30" becomes today's date followed by " 08:30:00", matching the formatter's pattern.
		stime    =   nowtime.split(" ")[0]+" "+intent.getStringExtra("stime")+":00";    
		xtime    =   nowtime.split(" ")[0]+" "+intent.getStringExtra("xtime")+":00";
		Toast.makeText(context, "开始考勤1", Toast.LENGTH_LONG).show();
		// Coordinates arrive as strings; a missing or non-numeric extra makes Double.valueOf throw
		// and stops the check.
		setlatitude = Double.valueOf(intent.getStringExtra("latitude"));
		setlongitude = Double.valueOf(intent.getStringExtra("longitude"));
		Toast.makeText(context, "开始考勤2", Toast.LENGTH_LONG).show();
		isshang = intent.getIntExtra("isshang", 0);
		// The current position is not measured here; it is whatever StaticData.lat and lng hold
		// when the alarm fires.
		nowlatitude = StaticData.lat ;
		nowlongitude = StaticData.lng;
		Toast.makeText(context, "开始考勤3", Toast.LENGTH_LONG).show();
		initlocal();
    } 
    
    private void initlocal(){
    	twodistance = DistanceOfTwoPoints(nowlatitude, nowlongitude, setlatitude,setlongitude);
    	
    	// Only used on the odd branch: a stored id other than empty or "none" is kept, otherwise
    	// "0" is sent.
    	String kid = UrlVO.getShareData("kaoqingid", context);
    	if (isshang % 2 == 0) {
			//是上班打卡
    		shangtime.setShangbanDate(context, nowtime, stime, xtime, address, twodistance);
    	}else {
			//是下班打卡
    		if (!kid.equals("") && !kid.equals("none")) {
				UrlVO.kaoqingid = kid;
			}else {
				UrlVO.kaoqingid ="0";
			}
    		shangtime.setXiabanDate(context, twodistance, nowtime);
    		if (isshang > 13) {
    			Intent intent = new Intent(context, MyAlarmReceiver.class);
    			// A PendingIntent matches on request code and intent target, not extras, so this
    			// finds the alarm registered under code isshang; for isshang 15, codes 15 and 14
    			// are cancelled.
    			PendingIntent sender = PendingIntent.getBroadcast(context, isshang, intent, 0);
    			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    			//取消当前闹钟
    			am.cancel(sender);
    			//同时取消前一个闹钟
    		    Intent intent1 = new Intent(context, MyAlarmReceiver.class);
    		    PendingIntent sender1 = PendingIntent.getBroadcast(context, isshang-1, intent1, 0); 
    		    AlarmManager am1 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    		    am1.cancel(sender1);
			}
		}
        abortBroadcast();
    }
    
    
    private double rad(double d)
	{
       return d * Math.PI / 180.0;
    }
    
    /**
     * Haversine great-circle distance in metres, since EARTH_RADIUS is in metres; e.g. two points
     * 0.001 degrees of latitude apart are about 111 m apart.
     */
    public int DistanceOfTwoPoints(double lat1, double lng1, double lat2, double lng2) {
           double radLat1 = rad(lat1);
           double radLat2 = rad(lat2);
           double a = radLat1 - radLat2;
           double b = rad(lng1) - rad(lng2);
           double s = 2 *Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) +
            Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(b/2),2)));
           s = s *EARTH_RADIUS;
           // Math.round yields a long, so the division truncates to whole metres before the int
           // cast, e.g. 111.3 m gives 111.
           s=Math.round(s * 10000) / 10000;
           return (int) s;
    }
    
}
