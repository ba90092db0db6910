/*
 * Binds notice entries, each a map of values, to ListView rows showing a pin icon, a title
 * coloured by read state, content, a target name and a formatted creation time. getView inflates a
 * row only when no recycled view is given, scales its padding and icons through StaticData, and
 * stores the ViewHolder in the view tag for reuse. All per-row values are reapplied on every call,
 * so recycled rows never keep a previous item's state.
 */
package com.drarovan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.briralin.ecloud.R;

import com.drarovan.staticData.StaticData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class GongGaoAdapter extends BaseAdapter {


    private Context context;
    private ViewHolder viewHolder;

    private ArrayList<HashMap<String, Object>> gongcontentlist;

    public GongGaoAdapter(Context context,
                          ArrayList<HashMap<String, Object>> gongcontentlist) {
        this.gongcontentlist = gongcontentlist;
        this.context = context;
    }

    @Override
    public int getCount() {
        return gongcontentlist == null ? 0 : gongcontentlist.size();
    }

    @Override
    public Object getItem(int position) {
        return gongcontentlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // viewHolder is a field but is reset here and assigned in both branches, so it only ever
        // refers to the row being bound now.
        viewHolder = null;
        if (convertView == null) {
            Log.d("MyBaseAdapter", "新建convertView,position=" + position);
            convertView = LayoutInflater.from(context).inflate(R.layout.gonggao_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.listbackcontent = (LinearLayout) convertView.findViewById(R.id.listbackcontent);
            viewHolder.settopimg = (ImageView) convertView.findViewById(R.id.settopimg);
            viewHolder.gongtitleTxt = (TextView) convertView.findViewById(R.id.gongtitleTxt);
            viewHolder.gongcontentTxt = (TextView) convertView.findViewById(R.id.gongcontentTxt);
            viewHolder.touxiangimg = (ImageView) convertView.findViewById(R.id.touxiangimg);
            viewHolder.bumenTxt = (TextView) convertView.findViewById(R.id.bumenTxt);
            viewHolder.timeimg = (ImageView) convertView.findViewById(R.id.timeimg);
            viewHolder.timeTxt = (TextView) convertView.findViewById(R.id.timeTxt);

            // Padding is given in base units times StaticData.nowscale and truncated to int; with
            // nowscale 1.5 it becomes left 30, top 21, right 30, bottom 30.
            viewHolder.listbackcontent.setPadding((int) (20 * StaticData.nowscale), (int) (14 * StaticData.nowscale), (int) (20 * StaticData.nowscale), (int) (20 * StaticData.nowscale));
            // This sizing runs only for newly inflated rows; recycled rows already carry it from
            // their first inflation.
            StaticData.linearLayoutScale(viewHolder.listbackcontent, 0, 600);
            StaticData.imageViewScale(viewHolder.settopimg, 38, 70);
            StaticData.imageViewScale(viewHolder.touxiangimg, 30, 28);
            StaticData.imageViewScale(viewHolder.timeimg, 30, 28);
            // 将ViewHolder存储在View中（即将控件的引用存储在View中）
            convertView.setTag(viewHolder);
        } else {
            // 通过getTag,将ViewHolder重新取出
            viewHolder = (ViewHolder) convertView.getTag();
            Log.d("MyBaseAdapter", "旧的convertView,position=" + position);
        }

        // The flag is compared with the String "1", so any other value hides the icon; a missing
        // key makes get return null and throws NullPointerException.
        if (gongcontentlist.get(position).get("isTop").equals("1")) {
            viewHolder.settopimg.setVisibility(View.VISIBLE);
        } else {
            viewHolder.settopimg.setVisibility(View.GONE);
        }
        //是否已读
        if (gongcontentlist.get(position).get("isRead").equals("1")) {
            // Both branches set a colour, which matters because a recycled row would otherwise
            // keep the previous item's title colour.
            viewHolder.gongtitleTxt.setTextColor(Color.parseColor("#242525"));
        } else {
            viewHolder.gongtitleTxt.setTextColor(Color.parseColor("#707171"));
        }
        viewHolder.gongtitleTxt.setText((String) gongcontentlist.get(position).get("noticeTitle"));
        viewHolder.gongcontentTxt.setText((String) gongcontentlist.get(position).get("noticeContent"));
        viewHolder.bumenTxt.setText((String) gongcontentlist.get(position).get("noticeTargetName"));
        String mintime = (String) gongcontentlist.get(position).get("noticeCreateDate");
        // noticeCreateDate must be a string of epoch milliseconds; it is shown as "yyyy.MM.dd
        // HH:mm" in the default time zone, and a null or non-numeric value throws
        // NumberFormatException.
        Date dt = new Date(Long.valueOf(mintime));//根据long类型的毫秒数生命一个date类型的时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");//根据formatString格式生命一个SimpleDateFormat对象
        String time = sdf.format(dt);//根据声明的格式给你一个格式化后的日期表示
        viewHolder.timeTxt.setText(time);
        return convertView;
    }

    public class ViewHolder {
        LinearLayout listbackcontent;
        ImageView settopimg;
        TextView gongtitleTxt;
        TextView gongcontentTxt;
        ImageView touxiangimg;
        TextView bumenTxt;
        ImageView timeimg;
        TextView timeTxt;
    }

}
