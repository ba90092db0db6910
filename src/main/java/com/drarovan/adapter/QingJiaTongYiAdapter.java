/*
 * Binds each map in a list to a row of qingjia_list_item, keeping the child views in a ViewHolder
 * stored as the row's tag. Rows show the leave type, a time line made from leaveTime and the start
 * and end times as HH:mm, the creation moment as date and time, and a panel with the return
 * message and the deny person's name behind fixed labels. The panel is visible only on the
 * position given to setCurrentID. Tapping the time line recomputes that text from the map and
 * shows it in a dialog.
 */
package com.drarovan.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.briralin.ecloud.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class QingJiaTongYiAdapter extends BaseAdapter {

	/**
	 * Needed to inflate rows and to create the tap dialog.
	 */
	private Context context;;
	/**
	 * Stored as passed in; getView and the click handler read entries from it at call time.
	 */
	private ArrayList<HashMap<String, Object>> qingjiacontentlist;

	/**
	 * Reassigned on every getView call to the holder of the row being bound.
	 */
	private ViewHolder viewHolder;
	/**
	 * -1 is never a valid position, so initially every panel is collapsed.
	 */
	private int currentID=-1;
	
	/**
	 * Lets a reused row skip the findViewById lookups.
	 */
	public class ViewHolder {
		TextView qingjiatimeTxt;
		TextView qingjiatypeTxt;
		TextView qingjiaactionTxt;
		LinearLayout jujueliyoucontent;
		TextView jujueliyouTxt;
		TextView jujuerenTxt;
	}

	public QingJiaTongYiAdapter(Context context,
			ArrayList<HashMap<String, Object>> qingjiacontentlist) {
		this.qingjiacontentlist = qingjiacontentlist;
		this.context = context;
	}

	/**
	 * A null list yields zero rows.
	 */
	public int getCount() {
		return qingjiacontentlist == null ? 0 : qingjiacontentlist
				.size();
	}

	public Object getItem(int position) {
		return qingjiacontentlist.get(position);
	}

	/**
	 * Ids follow positions and so shift when the list changes.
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
					R.layout.qingjia_list_item, null);
			// 初始化viewholder对象
			viewHolder = new ViewHolder();
			viewHolder.qingjiatimeTxt = (TextView) convertView
					.findViewById(R.id.qingjiatimeTxt);
			viewHolder.qingjiatypeTxt = (TextView) convertView
					.findViewById(R.id.qingjiatypeTxt);
			viewHolder.qingjiaactionTxt = (TextView) convertView
					.findViewById(R.id.qingjiaactionTxt);
			viewHolder.jujueliyoucontent = (LinearLayout) convertView
					.findViewById(R.id.jujueliyoucontent);
			viewHolder.jujueliyouTxt = (TextView) convertView
					.findViewById(R.id.jujueliyouTxt);
			viewHolder.jujuerenTxt=(TextView)convertView
					.findViewById(R.id.jujuerenTxt);
			// Hidden at inflation; the per-position check below decides the shown state.
			viewHolder.jujueliyoucontent.setVisibility(View.GONE);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			Log.d("MyBaseAdapter", "旧的convertView,position=" + position);
		}
		// Set in both directions because a reused row may still show the panel from its earlier
		// position.
		if(position==currentID){
			viewHolder.jujueliyoucontent.setVisibility(View.VISIBLE);
		}else{
			viewHolder.jujueliyoucontent.setVisibility(View.GONE);
		}
		// Defaults stay "" only where the map holds the text "null"; any other value is cast to
		// String and used.
		String leaveTime = "", leaveStartTime = "", leaveEndTime = "", createAt = "", returnMessage = "",leaveDenyPersonName="";
		String type="";
		if (!"null".equals(qingjiacontentlist.get(position).get("leaveTime"))) {
			leaveTime = (String) qingjiacontentlist.get(position).get("leaveTime");
		}
		if (!"null".equals(qingjiacontentlist.get(position).get("leaveStartTime"))) {
			leaveStartTime = (String) qingjiacontentlist.get(position).get(
					"leaveStartTime");
		}
		if (!"null".equals(qingjiacontentlist.get(position).get("leaveEndTime"))) {
			leaveEndTime = (String) qingjiacontentlist.get(position).get(
					"leaveEndTime");
		}
		if (!"null".equals(qingjiacontentlist.get(position).get("createAt"))) {
			createAt = (String) qingjiacontentlist.get(position).get("createAt");
		}
		if (!"null".equals(qingjiacontentlist.get(position).get("returnMessage"))) {
			returnMessage = (String) qingjiacontentlist.get(position).get(
					"returnMessage");
		}
		if (!"null".equals(qingjiacontentlist.get(position).get("leaveDenyPersonName"))) {
			leaveDenyPersonName = (String) qingjiacontentlist.get(position).get(
					"leaveDenyPersonName");
		}
		// leaveType alone is tested against a real null.
		if (qingjiacontentlist.get(position).get("leaveType") != null) {
			type = (String) qingjiacontentlist.get(position).get("leaveType");
		}
		
		viewHolder.qingjiatypeTxt.setText(type);
		// More than one ';'-separated part means leaveTime alone is shown; "a;b" splits into 2 and
		// clears start and end, "a;" splits into 1 and keeps them.
		if(!leaveTime.equals("")){
			String[] leavearr=leaveTime.split(";");
			if(leavearr.length>1){
				leaveStartTime="";
				leaveEndTime="";
			}
		}
		// Only a start gives "leaveTime  HH:mm", only an end gives the same with the end time, and
		// both give "leaveTime  HH:mm-HH:mm".
		if ("".equals(leaveEndTime)) {
			viewHolder.qingjiatimeTxt.setText(leaveTime + "  "
					+ gettime(leaveStartTime));
		} else if ("".equals(leaveStartTime)) {
			viewHolder.qingjiatimeTxt.setText(leaveTime + "  "
					+ gettime(leaveEndTime));
		} else {
			viewHolder.qingjiatimeTxt.setText(leaveTime + "  "
					+ gettime(leaveStartTime) + "-" + gettime(leaveEndTime));
		}

		viewHolder.qingjiaactionTxt.setText(getalldate(createAt));
		// Labels are prefixed even when the values are "", so an empty field still shows its
		// label.
		viewHolder.jujueliyouTxt.setText("驳回理由："+returnMessage);
		viewHolder.jujuerenTxt.setText("驳回人："+leaveDenyPersonName);
		// Re-registered on each bind so a reused row's tap matches its current position; the
		// handler re-reads the entry so the dialog reflects the list at tap time.
		viewHolder.qingjiatimeTxt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String leaveTime="",leaveStartTime="",leaveEndTime="";
				if (!"null".equals(qingjiacontentlist.get(position).get("leaveTime"))) {
					leaveTime = (String) qingjiacontentlist.get(position).get("leaveTime");
				}
				if (!"null".equals(qingjiacontentlist.get(position).get("leaveStartTime"))) {
					leaveStartTime = (String) qingjiacontentlist.get(position).get(
							"leaveStartTime");
				}
				if (!"null".equals(qingjiacontentlist.get(position).get("leaveEndTime"))) {
					leaveEndTime = (String) qingjiacontentlist.get(position).get(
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
				if("".equals(leaveEndTime)){
					alertstr=leaveTime + "  "
					+ gettime(leaveStartTime);
				}else if ("".equals(leaveStartTime)) {
					alertstr= leaveTime + "  "
							+ gettime(leaveEndTime);
				} else {
					alertstr=leaveTime + "  "
							+ gettime(leaveStartTime) + "-"
							+ gettime(leaveEndTime);
				}
				// With a null listener, the single button just dismisses the dialog.
				new AlertDialog.Builder(context).setTitle("请假日期")
						.setMessage(alertstr)
						.setPositiveButton("确定", null).show();
			}
		});
		return convertView;
	}
	public void setCurrentID(int currentID) {
		// Only getView reads this, so the change appears once rows are bound again; passing -1
		// collapses all panels.
		this.currentID = currentID;
	}

	// 毫秒数转换成日期
	private String getalldate(String dateallstr) {
		// Treats the string as epoch milliseconds and formats date and time in the default zone;
		// non-numeric text throws NumberFormatException from Long.valueOf.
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
	 * Same conversion as getalldate but date only.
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
	 * Gives hours and minutes in 24-hour form; "3600000" becomes "01:00" under a UTC default zone,
	 * and "" returns "".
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
