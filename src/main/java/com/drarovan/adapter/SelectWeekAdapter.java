/*
 * Fills a list of rows from string maps, each row showing its "name" text and an icon. Position 7
 * always shows one fixed icon. Every other row shows a second icon unless its "isselect" value is
 * "false", in which case the icon is hidden. Rows are inflated once and then recycled through a
 * ViewHolder stored as the view's tag.
 */
package com.drarovan.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.briralin.ecloud.R;

import com.drarovan.staticData.StaticData;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectWeekAdapter extends BaseAdapter {
	private Context context;

	private ArrayList<HashMap<String, String>> weeklist;
	private ViewHolder viewHolder;

	public SelectWeekAdapter(Context context,ArrayList<HashMap<String, String>> weeklist) {
		this.weeklist = weeklist;
		this.context = context;
	}

	@Override
	public int getCount() {

		return weeklist == null ? 0 : weeklist.size();
	}

	@Override
	public Object getItem(int position) {

		return weeklist.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		viewHolder = null;

		if (convertView == null) {

			Log.d("MyBaseAdapter", "新建convertView,position=" + position);

					convertView = LayoutInflater.from(this.context).inflate(R.layout.select_week_list_item, null);

			viewHolder = new ViewHolder();
			viewHolder.weekicon = (ImageView)convertView.findViewById(R.id.weekicon);
			viewHolder.weekTxt = (TextView) convertView.findViewById(R.id.weekTxt);
			// This first scale is overwritten on each bind by whichever branch below shows an
			// icon.
			StaticData.imageViewScale(viewHolder.weekicon, 26, 16);

			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();

			Log.d("MyBaseAdapter", "旧的convertView,position=" + position);
		}
		viewHolder.weekTxt.setText(weeklist.get(position).get("name"));
		// Both visible branches set the icon size again because a recycled row may still carry the
		// other icon's size, 26 by 16 versus 25 by 30.
		if(position==7) {
			viewHolder.weekicon.setVisibility(View.VISIBLE);
			viewHolder.weekicon.setBackgroundResource(R.drawable.jiantou);
			StaticData.imageViewScale(viewHolder.weekicon, 26, 16);
		}else if(String.valueOf(weeklist.get(position).get("isselect")).equals("false")) {
			viewHolder.weekicon.setVisibility(View.GONE);
		}else {
			viewHolder.weekicon.setVisibility(View.VISIBLE);
			viewHolder.weekicon.setBackgroundResource(R.drawable.gou1);
			StaticData.imageViewScale(viewHolder.weekicon, 25, 30);
		}
		return convertView;
	}

	public class ViewHolder {
		TextView weekTxt;
		ImageView weekicon;
	}
}
