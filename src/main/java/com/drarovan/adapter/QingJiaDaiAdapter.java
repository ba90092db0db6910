/*
 * Binds each map in a list to a row of qingjiadai_list_item, reusing inflated rows through a
 * ViewHolder kept as the row's tag. Each row shows the leave type, a time line built from
 * leaveTime plus start and end times shown as HH:mm, the creation moment as a full date and time,
 * the message and receiveId. Only the position stored through setCurrentID has its dailiyoucontent
 * panel shown. Tapping the time line rebuilds the same text from the map and shows it in a dialog.
 * Time fields arrive as strings of milliseconds and are turned into text by the private format
 * helpers.
 */
package com.drarovan.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.briralin.ecloud.R;

import com.drarovan.staticData.StaticData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class QingJiaDaiAdapter extends BaseAdapter {

	/**
	 * Used both to inflate rows and to build the dialog shown on tap.
	 */
	private Context context;;
	/**
	 * The caller's list is kept by reference, so each bind and each tap reads whatever the list
	 * holds at that moment.
	 */
	private ArrayList<HashMap<String, Object>> daicontentlist;

	/**
	 * Holds the holder of the row being bound; every getView call overwrites it.
	 */
	private ViewHolder viewHolder;
	/**
	 * -1 matches no position, so no row starts with its panel open.
	 */
	int currentID=-1;
	/**
	 * Caches the child views so findViewById runs once per inflated row rather than on every bind.
	 */
	public class ViewHolder {
		TextView daitimeTxt;
		TextView daitypeTxt;
		TextView qingjiaactionTxt;
		LinearLayout dailiyoucontent;
		TextView dailiyouTxt;
		Button qingjianobtn;
		TextView daiduixiangTxt;
	}

	public QingJiaDaiAdapter(Context context,
			ArrayList<HashMap<String, Object>> daicontentlist) {
		this.daicontentlist = daicontentlist;
		this.context = context;
	}

	/**
	 * A null list reports zero rows, so the list asks getView for nothing.
	 */
	public int getCount() {
		return daicontentlist == null ? 0 : daicontentlist.size();
	}

	public Object getItem(int position) {
		return daicontentlist.get(position);
	}

	/**
	 * The id is the position itself, so an entry's id changes when entries before it are added or
	 * removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		viewHolder = null;
		if (convertView == null) {
			Log.d("MyBaseAdapter", "新建convertView,position=" + position);
			// 如果没有存在的convertView，就新建一个
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.qingjiadai_list_item, null);
			// 初始化viewholder对象
			viewHolder = new ViewHolder();
			viewHolder.daitimeTxt = (TextView) convertView
					.findViewById(R.id.daitimeTxt);
			viewHolder.daitypeTxt = (TextView) convertView
					.findViewById(R.id.daitypeTxt);
			viewHolder.qingjiaactionTxt = (TextView) convertView
					.findViewById(R.id.qingjiaactionTxt);
			viewHolder.dailiyoucontent = (LinearLayout) convertView
					.findViewById(R.id.dailiyoucontent);
			viewHolder.dailiyouTxt = (TextView) convertView
					.findViewById(R.id.dailiyouTxt);
			viewHolder.qingjianobtn = (Button) convertView
					.findViewById(R.id.qingjianobtn);
			viewHolder.daiduixiangTxt=(TextView)convertView
					.findViewById(R.id.daiduixiangTxt);
			// Panel and button start hidden; the panel's final state is set per position further
			// down.
			viewHolder.dailiyoucontent.setVisibility(View.GONE);

			// Runs only when a row is first inflated; reused rows keep the result.
			StaticData.buttonScale(viewHolder.qingjianobtn, 64.0F, 280.0F);
			viewHolder.qingjianobtn.setVisibility(View.GONE);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			Log.d("MyBaseAdapter", "旧的convertView,position=" + position);
		}
		// Both branches are needed because a reused row keeps the visibility it had at its earlier
		// position.
		if (position == currentID) {
			viewHolder.dailiyoucontent.setVisibility(View.VISIBLE);
		} else {
			viewHolder.dailiyoucontent.setVisibility(View.GONE);
		}
		// A field stays "" only when the map holds the text "null" for it; other values are cast
		// and used as they are.
		String leaveTime = "", leaveStartTime = "", leaveEndTime = "", createAt = "", leaveMessage = "",receiveId="";
		String type="";
		if (!"null".equals(daicontentlist.get(position).get("leaveTime"))) {
			leaveTime = (String) daicontentlist.get(position).get("leaveTime");
		}
		if (!"null".equals(daicontentlist.get(position).get("leaveStartTime"))) {
			leaveStartTime = (String) daicontentlist.get(position).get(
					"leaveStartTime");
		}
		if (!"null".equals(daicontentlist.get(position).get("leaveEndTime"))) {
			leaveEndTime = (String) daicontentlist.get(position).get(
					"leaveEndTime");
		}
		if (!"null".equals(daicontentlist.get(position).get("createAt"))) {
			createAt = (String) daicontentlist.get(position).get("createAt");
		}
		if (!"null".equals(daicontentlist.get(position).get("leaveMessage"))) {
			leaveMessage = (String) daicontentlist.get(position).get(
					"leaveMessage");
		}
		if (!"null".equals(daicontentlist.get(position).get("receiveId"))) {
			receiveId = (String) daicontentlist.get(position).get(
					"receiveId");
		}
		
		// Unlike the fields above, leaveType is checked against a real null, not the text "null".
		if (daicontentlist.get(position).get("leaveType") != null) {
			type = (String) daicontentlist.get(position).get("leaveType");
		}
		
		viewHolder.daitypeTxt.setText(type);
		// If leaveTime splits into more than one part, start and end are dropped and only
		// leaveTime shows; "a;b" gives 2 parts, while "a;" gives 1 because split discards trailing
		// empty parts.
		if(!leaveTime.equals("")){
			String[] leavearr=leaveTime.split(";");
			if(leavearr.length>1){
				leaveStartTime="";
				leaveEndTime="";
			}
		}
		// With both times empty the first branch applies and the line is leaveTime followed by two
		// spaces, since gettime("") returns "".
		if ("".equals(leaveEndTime)) {
			viewHolder.daitimeTxt.setText(leaveTime + "  "
					+ gettime(leaveStartTime));
		} else if ("".equals(leaveStartTime)) {
			viewHolder.daitimeTxt.setText(leaveTime + "  "
					+ gettime(leaveEndTime));
		} else {
			viewHolder.daitimeTxt.setText(leaveTime + "  "
					+ gettime(leaveStartTime) + "-" + gettime(leaveEndTime));
		}

		viewHolder.qingjiaactionTxt.setText(getalldate(createAt));
		
		viewHolder.dailiyouTxt.setText(leaveMessage);
		viewHolder.daiduixiangTxt.setText(receiveId);
		// The listener is set on every bind, so a reused row's tap refers to its current position;
		// it reads the map again instead of using the values computed above.
		viewHolder.daitimeTxt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String leaveTime="",leaveStartTime="",leaveEndTime="";
				if (!"null".equals(daicontentlist.get(position).get("leaveTime"))) {
					leaveTime = (String) daicontentlist.get(position).get("leaveTime");
				}
				if (!"null".equals(daicontentlist.get(position).get("leaveStartTime"))) {
					leaveStartTime = (String) daicontentlist.get(position).get(
							"leaveStartTime");
				}
				if (!"null".equals(daicontentlist.get(position).get("leaveEndTime"))) {
					leaveEndTime = (String) daicontentlist.get(position).get(
							"leaveEndTime");
				}
				
				if(!leaveTime.equals("")){
					String[] leavearr=leaveTime.split(";");
					if(leavearr.length>1){
						leaveStartTime="";
						leaveEndTime="";
					}
				}
				String alertstr=""; 
				if(leaveEndTime.equals("")){
					alertstr=leaveTime + "  "
							+ gettime(leaveStartTime);
				}else if (leaveStartTime.equals("")) {
					alertstr= leaveTime + "  "
							+ gettime(leaveEndTime);
				} else {
					alertstr=leaveTime + "  "
							+ gettime(leaveStartTime) + "-"
							+ gettime(leaveEndTime);
				}
				// The positive button has no listener, so pressing it only closes the dialog.
				new AlertDialog.Builder(context).setTitle("请假日期")
						.setMessage(alertstr)
						.setPositiveButton("确定", null).show();
			}
		});
		return convertView;
	}
	public void setCurrentID(int currentID) {
		// getView is the only reader, so the new value shows as rows are next bound; -1 closes
		// every panel.
		this.currentID = currentID;
	}

	// 毫秒数转换成日期
	private String getalldate(String dateallstr) {
		// Parses the string as milliseconds since the epoch and formats it in the device's default
		// time zone; text that is not a whole number makes Long.valueOf throw
		// NumberFormatException.
		String date = "";
		if ("".equals(dateallstr)) {
			date = "";
		} else {
			Date dt = new Date(Long.valueOf(dateallstr)); // 毫秒转日期格式
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
			date = sdf.format(dt);
		}
		return date;
	}
	
	/**
	 * Same parsing as getalldate, keeping only year, month and day.
	 */
	private String getdate(String datestr) {
		String date = "";
		if ("".equals(datestr)) {
			date = "";
		} else {
			Date dt = new Date(Long.valueOf(datestr)); // 毫秒转日期格式
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
			date = sdf.format(dt);
		}
		return date;
	}
	
	/**
	 * Returns 24-hour time of day; "3600000" gives "01:00" when the default zone is UTC, and ""
	 * passes through as "".
	 */
	private String gettime(String timestr) {
		String time = "";
		if ("".equals(timestr)) {
			time = "";
		} else {
			Date dt = new Date(Long.valueOf(timestr)); // 毫秒转日期格式
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			time = sdf.format(dt);
		}
		return time;
	}
}
