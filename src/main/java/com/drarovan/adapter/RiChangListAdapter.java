/*
 * Binds each attendance record map to a two-sided list row: the left side shows the check-in time
 * and the right side the check-out time, while a header shows the date and a location. getView
 * inflates and scales a row only when the list passes in no recycled view, and it caches the child
 * views in a ViewHolder stored as the row's tag. It then fills every field from the map at that
 * position. The time fields are epoch-millisecond strings, formatted by getdate and gettime, and
 * isAM reads the hour back out of gettime's "HH:mm" result.
 */
package com.drarovan.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.briralin.ecloud.R;

import com.drarovan.staticData.StaticData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class RiChangListAdapter extends BaseAdapter {
	private Context context;

	private ArrayList<HashMap<String, Object>> richangcontentlist;
	private ViewHolder viewHolder;

	public RiChangListAdapter(Context context,
			ArrayList<HashMap<String, Object>> richangcontentlist) {
		this.richangcontentlist = richangcontentlist;
		this.context = context;
	}

	@Override
	public int getCount() {

		// getCount accepts a null list, but getItem and getView index the list directly, so both
		// assume it is non-null.
		return richangcontentlist == null ? 0 : richangcontentlist.size();
	}

	@Override
	public Object getItem(int position) {

		return richangcontentlist.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// viewHolder is a shared field used as scratch for the row being bound; it is reset here
		// and assigned again on both branches below.
		viewHolder = null;

		if (convertView == null) {

			Log.d("MyBaseAdapter", "新建convertView,position=" + position);

			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.richang_list_item, null);

			viewHolder = new ViewHolder();
			viewHolder.circleleft = (LinearLayout) convertView.findViewById(R.id.circleleft);
			viewHolder.lefttimeTxt = (TextView) convertView.findViewById(R.id.lefttimeTxt);
			viewHolder.leftshangxiaTxt = (TextView) convertView.findViewById(R.id.leftshangxiaTxt);
			viewHolder.leftqian = (LinearLayout) convertView.findViewById(R.id.leftqian);
			viewHolder.lefttypeTxt = (TextView)convertView.findViewById(R.id.lefttypeTxt);
			viewHolder.leftdirectTxt = (TextView)convertView.findViewById(R.id.leftdirectTxt);
			viewHolder.circleright = (LinearLayout) convertView.findViewById(R.id.circleright);
			viewHolder.righttimeTxt = (TextView) convertView.findViewById(R.id.righttimeTxt);
			viewHolder.rightshangxiaTxt = (TextView) convertView.findViewById(R.id.rightshangxiaTxt);
			viewHolder.rightqian = (LinearLayout) convertView.findViewById(R.id.rightqian);
			viewHolder.righttypeTxt = (TextView)convertView.findViewById(R.id.righttypeTxt);
			viewHolder.rightdirectTxt = (TextView)convertView.findViewById(R.id.rightdirectTxt);
			viewHolder.myplaceTxt = (TextView)convertView.findViewById(R.id.myplaceTxt);
			viewHolder.mytimeTxt = (TextView)convertView.findViewById(R.id.mytimeTxt);
			
			// Sizes and padding are scaled only at inflation, and recycled rows keep them, so the
			// else branch needs no rescaling. The padding is nowscale times 20, truncated to an
			// int: a scale of 1.5 gives 30 pixels.
			viewHolder.leftqian.setPadding((int) (StaticData.nowscale*20), 0, 0, 0);
			viewHolder.rightqian.setPadding((int) (StaticData.nowscale*20), 0, 0, 0);

			StaticData.linearLayoutScale(viewHolder.circleleft, 95, 95);
			StaticData.linearLayoutScale(viewHolder.circleright, 95, 95);
			StaticData.linearLayoutScale(viewHolder.leftqian, 95, 0);
			StaticData.linearLayoutScale(viewHolder.rightqian, 95, 0);
			StaticData.textViewScale(viewHolder.myplaceTxt, 0, 280);
			

			
			// The two distance texts are hidden as soon as the row is created, yet their text is
			// still set on every bind below.
			viewHolder.leftdirectTxt.setVisibility(View.GONE);
			viewHolder.rightdirectTxt.setVisibility(View.GONE);

			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();

			Log.d("MyBaseAdapter", "旧的convertView,position=" + position);
		}
		
		// Each timestamp value must be a string of epoch milliseconds, because Long.valueOf throws
		// on anything else; SimpleDateFormat formats it in the device's default time zone.
		viewHolder.mytimeTxt.setText(getdate((String)richangcontentlist.get(position).get("attendanceDate")) );
		viewHolder.myplaceTxt.setText((String)richangcontentlist.get(position).get("attendanceLocationDefault") );
		viewHolder.lefttimeTxt.setText(gettime((String)richangcontentlist.get(position).get("attendanceOnTime")) );
		viewHolder.righttimeTxt.setText(gettime((String)richangcontentlist.get(position).get("attendanceOffTime")) );
		
		// The hour is parsed from the "HH:mm" text, and 12 or later counts as PM: 13:05 gives "PM"
		// and 09:30 gives "AM".
		viewHolder.leftshangxiaTxt.setText(isAM(gettime((String)richangcontentlist.get(position).get("attendanceOnTime"))) );
		viewHolder.rightshangxiaTxt.setText(isAM(gettime((String)richangcontentlist.get(position).get("attendanceOffTime"))) );
		
		String distance = (String)richangcontentlist.get(position).get("missDistance");
		String attendOn = (String)richangcontentlist.get(position).get("attendanceOnDistance");
		String attendOff = (String)richangcontentlist.get(position).get("attendanceOffDistance");
		
		String offtime =(String)richangcontentlist.get(position).get("attendanceOffGetTime");
		
		// The distance values must be non-null strings. The text "null" or an empty string falls
		// back to "0" so that Integer.valueOf below can parse it.
		if (distance.equals("null")||distance.equals("")||distance.equals(null)) {
			distance="0";
		}
		if (attendOn.equals("null")||attendOn.equals("")||attendOn.equals(null)) {
			attendOn="0";
		}
		if (attendOff.equals("null")||attendOff.equals("")||attendOff.equals(null)) {
			attendOff="0";
		}
		
		viewHolder.leftdirectTxt.setText("迟到范围"+attendOn+"米");
		viewHolder.rightdirectTxt.setText("迟到范围"+attendOff+"米");
		// Each side gets the first status text when its distance is at most missDistance, and the
		// second otherwise. For example, 50 against 100 passes and 150 against 100 does not, while
		// two missing values compare 0 against 0 and pass.
		if (Integer.valueOf(attendOn).intValue()<=Integer.valueOf(distance).intValue()) {
			viewHolder.lefttypeTxt.setText("准时签到") ;
		}else {
			viewHolder.lefttypeTxt.setText("缺勤") ;
		}
		
		if (Integer.valueOf(attendOff).intValue()<=Integer.valueOf(distance).intValue()) {
			viewHolder.righttypeTxt.setText("准时签到") ;
		}else {
			viewHolder.righttypeTxt.setText("缺勤") ;
		}
		// A missing check-out time replaces whatever right-side status was set above, so this
		// check must stay after that one.
		if (offtime.equals("null")||offtime.equals("")||offtime.equals(null)) {
			viewHolder.righttypeTxt.setText("未考勤") ;
		}
		
		
		


		return convertView;
	}

	/**
	 * Holds the inflated child views so that a recycled row skips the findViewById lookups.
	 */
	public class ViewHolder {
		LinearLayout circleleft,circleright,leftqian,rightqian;
		TextView lefttimeTxt,leftshangxiaTxt,lefttypeTxt,leftdirectTxt,
		righttimeTxt,rightshangxiaTxt,righttypeTxt,rightdirectTxt,
		mytimeTxt,myplaceTxt;
		

	}
	
	private String isAM(String timestr)
	{
		String amstr;
		String hour[]=timestr.split(":");
		if (Integer.valueOf(hour[0]).intValue()>=12) 
		{
			amstr = "PM";
		}else 
		{
			amstr = "AM";
		}
		return amstr;
	}	
	
	private String getdate(String datestr)
	{
		Date dt=new Date(Long.valueOf(datestr).longValue());
	    // A new formatter is built on every call; a value of 0 formats as "1970.01.01" when the
	    // default zone is UTC.
	    SimpleDateFormat sdf =new SimpleDateFormat("yyyy.MM.dd");
	    String date = sdf.format(dt); 
	    return date;
	}	
	
	private String gettime(String timestr)
	{
		Date dt=new Date(Long.valueOf(timestr).longValue());
	    SimpleDateFormat sdf =new SimpleDateFormat("HH:mm");
	    String time = sdf.format(dt); 
	    return time;
	}

}
