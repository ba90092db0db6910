/*
 * Binds AlarmModel items to ListView rows holding two times, from getMorningtime and getNighttime,
 * an address, and a line saying when the entry applies. getView inflates and scales a row only
 * when no recycled view is given, keeping its ViewHolder in the view tag. It then fills every
 * field from the model at that position. Times arrive as "HH:mm"-style strings; time rewrites them
 * in 12-hour form while isAM supplies the separate AM/PM label. The adapter keeps the caller's
 * list itself, so removeItem changes that same list.
 */
package com.drarovan.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.briralin.ecloud.R;

import com.drarovan.staticData.AlarmModel;
import com.drarovan.staticData.StaticData;

import java.util.ArrayList;

public class KaoQingAdapter extends BaseAdapter {

    private Context context;
    /**
     * Reset on each getView call; it only ever holds the holder of the row being bound.
     */
    private ViewHolder viewHolder;

    private ArrayList<AlarmModel> kaocontentlist;

    public KaoQingAdapter(Context context,
                          ArrayList<AlarmModel> kaocontentlist) {
        this.kaocontentlist = kaocontentlist;
        this.context = context;
    }

    @Override
    public int getCount() {
        return kaocontentlist == null ? 0 : kaocontentlist.size();
    }

    @Override
    public Object getItem(int position) {
        return kaocontentlist.get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.richangkaoqing_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.kaoleft = (LinearLayout) convertView.findViewById(R.id.kaoleft);
            viewHolder.kaolefttimeTxt = (TextView) convertView.findViewById(R.id.kaolefttimeTxt);
            viewHolder.kaolefttimetypeTxt = (TextView) convertView.findViewById(R.id.kaolefttimetypeTxt);
            viewHolder.kaoright = (LinearLayout) convertView.findViewById(R.id.kaoright);
            viewHolder.kaorighttimeTxt = (TextView) convertView.findViewById(R.id.kaorighttimeTxt);
            viewHolder.kaorighttimetypeTxt = (TextView) convertView.findViewById(R.id.kaorighttimetypeTxt);
            viewHolder.kaoweizhi = (ImageView) convertView.findViewById(R.id.kaoweizhi);
            viewHolder.weizhiTxt = (TextView) convertView.findViewById(R.id.weizhiTxt);
            viewHolder.kaoshijian = (ImageView) convertView.findViewById(R.id.kaoshijian);
            viewHolder.shijianTxt = (TextView) convertView.findViewById(R.id.shijianTxt);

            // Sizing runs only for freshly inflated rows; recycled rows keep what was set here.
            StaticData.linearLayoutScale(viewHolder.kaoleft, 97, 97);
            StaticData.linearLayoutScale(viewHolder.kaoright, 97, 97);
            StaticData.imageViewScale(viewHolder.kaoweizhi, 35, 28);
            StaticData.imageViewScale(viewHolder.kaoshijian, 32, 37);
            // 将ViewHolder存储在View中（即将控件的引用存储在View中）
            convertView.setTag(viewHolder);
        } else {
            // 通过getTag,将ViewHolder重新取出
            viewHolder = (ViewHolder) convertView.getTag();
            Log.d("MyBaseAdapter", "旧的convertView,position=" + position);
        }

        // Each time appears twice: time gives the 12-hour digits and isAM gives the label beside
        // them, so "18:40" shows as "06:40" with "PM".
        viewHolder.kaolefttimeTxt.setText(time(kaocontentlist.get(position).getMorningtime()));
        viewHolder.kaolefttimetypeTxt.setText(isAM(kaocontentlist.get(position).getMorningtime()));
        viewHolder.kaorighttimeTxt.setText(time(kaocontentlist.get(position).getNighttime()));
        viewHolder.kaorighttimetypeTxt.setText(isAM(kaocontentlist.get(position).getNighttime()));
        viewHolder.weizhiTxt.setText(kaocontentlist.get(position).getAddress());

        //1-7代表周一到周日，0代表某一天，字符串代表遍历结果。
        if (kaocontentlist.get(position).getWeek().split(";")[0].equals("0")){
            viewHolder.shijianTxt.setText(kaocontentlist.get(position).getDate());
        } else {
            String[] weekArr = kaocontentlist.get(position).getWeek().split(";0");
            // Builds the label by appending one weekday name plus a trailing space for each piece
            // from "1" to "7"; pieces with any other text add nothing, so the label can end up
            // empty.
            String week = "";
            for (int i=0; i<weekArr.length; i++) {
                if (weekArr[i].equals("1")) {
                    week = week + "每周一 ";
                } else if (weekArr[i].equals("2")) {
                    week = week + "每周二 ";
                } else if (weekArr[i].equals("3")) {
                    week = week + "每周三 ";
                } else if (weekArr[i].equals("4")) {
                    week = week + "每周四 ";
                } else if (weekArr[i].equals("5")) {
                    week = week + "每周五 ";
                } else if (weekArr[i].equals("6")) {
                    week = week + "每周六 ";
                } else if (weekArr[i].equals("7")) {
                    week = week + "每周日 ";
                }
            }
            viewHolder.shijianTxt.setText(week);
        }

        return convertView;
    }

    /**
     * Removes the item at pos from the list shared with the caller; an index out of range throws
     * IndexOutOfBoundsException.
     */
    public void removeItem(int pos) {
        kaocontentlist.remove(pos);
    }

    /**
     * 判断上午下午
     *
     */
    private String isAM(String timestr) {
        // Hours 12 to 23 give "PM", so "12:00" gives "PM" and "00:15" gives "AM". A non-numeric
        // hour throws NumberFormatException.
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
     * 转换为12小时制的 时:分
     *
     */
    private String time(String timestr) {
        // Hours above 12 drop by 12, and any resulting hour below 10 gets a leading zero, so
        // "13:05" gives "01:05", "12:30" stays "12:30", "7:45" gives "07:45" and "00:15" stays
        // "00:15".
        String tstr;
        String hour;
        String minute;
        String[] timeArr = timestr.split(":");
        // The hour is parsed again in each branch; a non-numeric hour throws NumberFormatException
        // before either branch runs.
        if (Integer.valueOf(timeArr[0]) > 12) {
            if (Integer.valueOf(timeArr[0]) - 12 < 10) {
                hour = "0" + String.valueOf(Integer.valueOf(timeArr[0]) - 12);
            } else {
                hour = String.valueOf(Integer.valueOf(timeArr[0]) - 12);
            }
            // The minute part is copied unchanged, so anything after a second colon is dropped; an
            // input with no colon throws ArrayIndexOutOfBoundsException here.
            minute = timeArr[1];
            tstr = hour + ":" + minute;
        } else {
            if (Integer.valueOf(timeArr[0]) < 10) {
                hour = "0" + String.valueOf(Integer.valueOf(timeArr[0]));
            } else {
                hour = String.valueOf(Integer.valueOf(timeArr[0]));
            }
            minute = timeArr[1];
            tstr = hour + ":" + minute;
        }
        return tstr;
    }

    public class ViewHolder {
        LinearLayout kaoleft;
        TextView kaolefttimeTxt;
        TextView kaolefttimetypeTxt;
        LinearLayout kaoright;
        TextView kaorighttimeTxt;
        TextView kaorighttimetypeTxt;
        ImageView kaoweizhi;
        TextView weizhiTxt;
        ImageView kaoshijian;
        TextView shijianTxt;
    }
}
