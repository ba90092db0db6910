/*
 * Binds attendance records, each a map of values, to ListView rows showing the actual location, a
 * time with an AM/PM label and a date. getView reuses recycled rows through a ViewHolder stored in
 * the view tag and runs its one scaling call only for new rows. Timestamps arrive as strings of
 * epoch milliseconds. gettime and getdate turn them into "HH:mm" and "yyyy.MM.dd" text, and isAM
 * reads the hour from gettime's output.
 */
package com.drarovan.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.briralin.ecloud.R;

import com.drarovan.staticData.StaticData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class JiShiListAdapter extends BaseAdapter {


    private Context context;
    /**
     * Overwritten on each getView call; it refers only to the row currently being bound.
     */
    private ViewHolder viewHolder;

    private ArrayList<HashMap<String, Object>> jishicontentlist;

    public JiShiListAdapter(Context context,
                            ArrayList<HashMap<String, Object>> jishicontentlist) {
        this.jishicontentlist = jishicontentlist;
        this.context = context;
    }

    @Override
    public int getCount() {
        return jishicontentlist == null ? 0 : jishicontentlist.size();
    }

    @Override
    public Object getItem(int position) {
        return jishicontentlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder = null;
        if (convertView == null) {
            Log.d("MyBaseAdapter", "新建convertView,position=" + position);
            convertView = LayoutInflater.from(context).inflate(R.layout.jishi_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.jitimeTxt = (TextView) convertView.findViewById(R.id.jitimeTxt);
            viewHolder.myjiplaceTxt = (TextView) convertView.findViewById(R.id.myjiplaceTxt);
            viewHolder.myjitimeTxt = (TextView) convertView.findViewById(R.id.myjitimeTxt);

            // Runs only when the row is first inflated, so a recycled row keeps the size set here.
            StaticData.textViewScale(viewHolder.myjiplaceTxt, 0, 280);
            // 将ViewHolder存储在View中（即将控件的引用存储在View中）
            convertView.setTag(viewHolder);
        } else {
            // 通过getTag,将ViewHolder重新取出
            viewHolder = (ViewHolder) convertView.getTag();
            Log.d("MyBaseAdapter", "旧的convertView,position=" + position);
        }

        viewHolder.myjiplaceTxt.setText((String) jishicontentlist.get(position).get("attendanceLocationActual"));
        isAM(gettime((String) jishicontentlist.get(position).get("attendanceTime")));
        // The text is the label, two spaces, then the 24-hour time, so a record at 08:30 local
        // time shows "AM  08:30".
        viewHolder.jitimeTxt.setText(isAM(gettime((String) jishicontentlist.get(position).get("attendanceTime"))) + "  " + gettime((String) jishicontentlist.get(position).get("attendanceTime")));
        // attendanceDate is read as its own epoch-millisecond string, separate from
        // attendanceTime, and shown as a date only.
        viewHolder.myjitimeTxt.setText(getdate((String) jishicontentlist.get(position).get("attendanceDate")));

        return convertView;
    }
    /**
     *  判断上午下午
     *
     */
    private String isAM(String timestr){
        // Hours 12 to 23 give "PM", so "12:00" gives "PM". Text with no number before the
        // first colon throws NumberFormatException.
        String amstr;
        String[] timeArr = timestr.split(":");
        if (Integer.valueOf(timeArr[0]) >= 12 ){
            amstr = "PM";
        } else {
            amstr = "AM";
        }
        return amstr;
    }

    public class ViewHolder {
        TextView jitimeTxt;
        TextView myjiplaceTxt;
        TextView myjitimeTxt;
    }

    /**
     * Formats in the device's default time zone; a null or non-numeric string throws
     * NumberFormatException, and a bad entry fails the whole getView call.
     */
    private String getdate(String datestr) {
        Date dt = new Date(Long.valueOf(datestr));//根据long类型的毫秒数生命一个date类型的时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");//根据formatString格式生命一个SimpleDateFormat对象
        String date = sdf.format(dt);//根据声明的格式给你一个格式化后的日期表示
        return date;
    }

    /**
     * Output uses 24-hour HH so isAM can compare the hour with 12; a 12-hour pattern would never
     * give it values above 12.
     */
    private String gettime(String timestr) {
        Date dt = new Date(Long.valueOf(timestr));//根据long类型的毫秒数生命一个date类型的时间
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");//根据formatString格式生命一个SimpleDateFormat对象
        String time = sdf.format(dt);//根据声明的格式给你一个格式化后的日期表示
        return time;
    }
}
