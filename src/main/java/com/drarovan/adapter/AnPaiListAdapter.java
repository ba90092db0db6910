/*
 * Binds a list of schedule entries, each a map of values, to ListView rows. getView reuses
 * recycled rows through a ViewHolder kept in the view tag. It then formats the start and end
 * millisecond strings into AM/PM-labelled 24-hour times via gettime and isAM. The adapter holds
 * the caller's list itself, not a copy, so removeItem changes that same list.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class AnPaiListAdapter extends BaseAdapter {


    private Context context;
    /**
     * Holds only the holder for the row currently being bound; getView overwrites it on every
     * call, so it carries no state between rows.
     */
    private ViewHolder viewHolder;

    private ArrayList<HashMap<String, Object>> ancontentlist;

    public AnPaiListAdapter(Context context,
                            ArrayList<HashMap<String, Object>> ancontentlist) {
        this.ancontentlist = ancontentlist;
        this.context = context;
    }

    @Override
    public int getCount() {
        return ancontentlist == null ? 0 : ancontentlist.size();
    }

    @Override
    public Object getItem(int position) {
        return ancontentlist.get(position);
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
            // Inflating with a null parent means the root's own layout parameters from the XML are
            // not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.anpai_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.anpaitimeTxt = (TextView) convertView.findViewById(R.id.anpaitimeTxt);
            viewHolder.anpaitypeTxt = (TextView) convertView.findViewById(R.id.anpaitypeTxt);
            // 将ViewHolder存储在View中（即将控件的引用存储在View中）
            convertView.setTag(viewHolder);
        } else {
            // 通过getTag,将ViewHolder重新取出
            viewHolder = (ViewHolder) convertView.getTag();
            Log.d("MyBaseAdapter", "旧的convertView,position=" + position);
        }

        // Each time is converted twice: gettime turns the millisecond string into 24-hour "HH:mm",
        // and isAM reads its hour, so 13:05 shows as "PM  13:05" with the hour left in 24-hour
        // form.
        String starttime = isAM(gettime((String) ancontentlist.get(position).get("scheduleStartTime"))) + "  " +
                gettime((String) ancontentlist.get(position).get("scheduleStartTime"));
        String endtime = isAM(gettime((String) ancontentlist.get(position).get("scheduleEndTime"))) + "  " +
                gettime((String) ancontentlist.get(position).get("scheduleEndTime"));
        viewHolder.anpaitimeTxt.setText(starttime + "-" + endtime);
        // The cast assumes scheduleType holds a String; any other value type throws
        // ClassCastException while the row is bound.
        viewHolder.anpaitypeTxt.setText((String) ancontentlist.get(position).get("scheduleType"));

        return convertView;
    }

    /**
     * 判断上午下午
     *
     */
    private String isAM(String timestr) {
        // Hours 12 to 23 give "PM", so "12:00" gives "PM" and "00:30" gives "AM". A string with no
        // number before the first colon throws NumberFormatException.
        String amstr;
        String[] timeArr = timestr.split(":");
        if (Integer.valueOf(timeArr[0]) >= 12) {
            amstr = "PM";
        } else {
            amstr = "AM";
        }
        return amstr;
    }

    /**
     * Removes the entry at pos from the shared list; an index outside the list throws
     * IndexOutOfBoundsException.
     */
    public void removeItem(int pos) {
        ancontentlist.remove(pos);
    }

    public class ViewHolder {
        TextView anpaitimeTxt;
        TextView anpaitypeTxt;
    }

    private String getdate(String datestr) {
        Date dt = new Date(Long.valueOf(datestr));//根据long类型的毫秒数生命一个date类型的时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");//根据formatString格式生命一个SimpleDateFormat对象
        String date = sdf.format(dt);//根据声明的格式给你一个格式化后的日期表示
        return date;
    }

    /**
     * Converts a string of epoch milliseconds to 24-hour "HH:mm" in the device's default time
     * zone; a null or non-numeric string throws NumberFormatException and fails the whole getView
     * call.
     */
    private String gettime(String timestr) {
        Date dt = new Date(Long.valueOf(timestr));//根据long类型的毫秒数生命一个date类型的时间
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");//根据formatString格式生命一个SimpleDateFormat对象
        String time = sdf.format(dt);//根据声明的格式给你一个格式化后的日期表示
        return time;
    }
}
