/*
 * Displays a list of SortModel contacts as rows showing name and department, with a letter header
 * above the first row of each sort-letter group. When type is "select", each row shows a marker
 * whose drawable follows the item's isselect flag. The row whose index equals currentID is
 * expanded to show call, mail and itinerary buttons. Every button handler reads
 * list.get(currentID) at click time, so setCurrentID must be given a valid index before those
 * buttons are used. Headers are found by scanning for the first row with the same initial, so the
 * list is expected to be sorted by sort letter.
 */
package com.drarovan.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.briralin.ecloud.R;
import cn.briralin.ecloudactivity.OtherAnPaiActivity;

import com.drarovan.staticData.SortModel;
import com.drarovan.staticData.StaticData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TongxingAdapter extends BaseAdapter implements SectionIndexer {

	/**
	 * Compared with "select" in getView to decide whether the selection marker is shown and
	 * tinted.
	 */
	private String type;
	private List<SortModel> list = null;
	private Context mContext;
	private ViewHolder viewHolder;
	private HashMap<Integer, Boolean> isSelected;

	/**
	 * Index of the expanded row; the starting -1 matches no position, so no row is expanded until
	 * setCurrentID is called.
	 */
	int currentID=-1;
	int currentpos=-1;
	private ArrayList<HashMap<String, Integer>> pos = new ArrayList<HashMap<String, Integer>>();

	private int postion;

	private String name;
	private Boolean selecttype = false;

	public TongxingAdapter(Context mContext, List<SortModel> list, String type) {
		this.mContext = mContext;
		this.list = list;
		this.type = type;
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 */
	public void updateListView(List<SortModel> list) {
		// Swaps in the new list reference and redraws; later getView calls and section lookups
		// read this list.
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup arg2) {

		viewHolder = null;
		final SortModel mContent = list.get(position);
		// Rows are recycled: a new row is inflated and its views cached in the tag only when no
		// old view is offered.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.tongxun_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvCatalog = (TextView) view
					.findViewById(R.id.contactitem_catalog);
			viewHolder.tongxunselectbtn = (ImageView)view
					.findViewById(R.id.tongxunselectbtn);
			viewHolder.tongxunnameTxt = (TextView)view
					.findViewById(R.id.tongxunnameTxt);
			viewHolder.tongxunphoneTxt = (TextView)view
					.findViewById(R.id.tongxunphoneTxt);
			viewHolder.gerencontent = (LinearLayout)view
					.findViewById(R.id.gerencontent);
			viewHolder.phonebtn = (Button) view.findViewById(R.id.phonebtn);
			viewHolder.mailbtn = (Button)view.findViewById(R.id.mailbtn);
			viewHolder.xingchengbtn=(Button)view.findViewById(R.id.xingchengbtn);
			// Scaling runs only when a row is inflated, so recycled rows keep the sizes applied
			// here.
			StaticData.imageViewScale(viewHolder.tongxunselectbtn, 46, 46);
			StaticData.buttonScale(viewHolder.phonebtn, 97, 97);
			StaticData.buttonScale(viewHolder.mailbtn, 99, 99);
			StaticData.buttonScale(viewHolder.xingchengbtn, 99, 100);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// Both branches set visibility because a recycled row still carries the state of the item
		// it showed before.
		if(this.type.equals("select")){
			// The select marker only appears when type is "select".
			viewHolder.tongxunselectbtn.setVisibility(View.VISIBLE);
		}else{
			viewHolder.tongxunselectbtn.setVisibility(View.GONE);
		}
		viewHolder.tongxunselectbtn
				.setFocusable(false);
		if (position == currentID) {
			viewHolder.gerencontent.setVisibility(View.VISIBLE);
		} else {
			viewHolder.gerencontent.setVisibility(View.GONE);
		}
		if(this.type.equals("select")){
			if(list.get(position).getIsselect()){
				viewHolder.tongxunselectbtn.setBackgroundResource(R.drawable.tongbtnselect);
			}else{
				viewHolder.tongxunselectbtn.setBackgroundResource(R.drawable.tongbtn);
			}
		}
		// 获取当前数据的字母
		int section = getSectionForPosition(position);

		// 如果当前的值与要显示的值为这一组中第一个出现的值则显示字母，否则显示为空
		if (position == getPositionForSection(section)) {
			// Shown only on the first row of a group: with sort letters A, A, B, positions 0 and 2
			// get a header and position 1 does not; a -1 lookup never matches a position.
			viewHolder.tvCatalog.setVisibility(View.VISIBLE);
			viewHolder.tvCatalog.setText(mContent.getSortLetters());
		} else {
			viewHolder.tvCatalog.setVisibility(View.GONE);
		}
		//设置姓名和部门
		viewHolder.tongxunnameTxt
				.setText(list.get(position).getName());
		viewHolder.tongxunphoneTxt
				.setText(list.get(position).getDepart());
		//电话按钮
		viewHolder.phonebtn.setOnClickListener(new View.OnClickListener() {
			
			// Asks for confirmation, then dials the phone of the item at currentID, read only when
			// the dialog is confirmed.
			public void onClick(View v) {
				new AlertDialog.Builder(mContext)
				.setTitle("提示").setMessage("是否拨打"+list.get(currentID).getName()+"的电话")
				.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
							int which) {
							String number = list.get(currentID).getPhone()
									.toString();
							// ACTION_CALL dials straight away and needs the CALL_PHONE permission
							// at run time.
							Intent intent = new Intent(
								Intent.ACTION_CALL,
								Uri.parse("tel:" + number));
							mContext.startActivity(intent);
							
						}
				}).setNegativeButton("取消", null).show();
			}
		});
		//邮件按钮
		viewHolder.mailbtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Opens a chooser of send apps with the mail address of the item at currentID as
				// the only recipient.
				String[] receiver = new String[] { list.get(currentID).getMail() };//收件人
				Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);//初始化Intent，并且给其设置Action
				myIntent.setType("plain/text");//设置类型
				myIntent.putExtra(android.content.Intent.EXTRA_EMAIL, receiver);//在Extra中设置收件人
				mContext.startActivity(Intent.createChooser(myIntent, "mail test"));//调用Intent选择器，得到对话框
			}
		});
		//行程按钮
		viewHolder.xingchengbtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Passes the name, person id and phone of the item at currentID, then finishes the
				// host screen; the cast needs mContext to be an Activity.
				Intent i =new Intent(mContext, OtherAnPaiActivity.class);
				i.putExtra("perName", list.get(currentID).getName());
				i.putExtra("perid", list.get(currentID).getPersonid());
				i.putExtra("perphone", list.get(currentID).getPhone());
				mContext.startActivity(i);
				((Activity)mContext).finish();
			}
		});
		return view;

	}

	public void setCurrentPos(int number){
		currentpos=number;
	}
	
	public void setCurrentID(int currentID) {
		this.currentID = currentID;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ASCII值
	 */
	public int getSectionForPosition(int position) {
		// Returns the char code of the first sort letter, e.g. "B" gives 66; the sort letters must
		// not be empty.
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ASCII值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Linear scan returning the first index whose upper-cased initial equals the code, so a
		// group's header lands on its earliest row.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * 提取英文的首字母，非英文字母用#代替。
	 */
	private String getAlpha(String str) {
		// Upper-cases the first non-blank character: " zhang" gives "Z", and a non-Latin first
		// character gives "#"; a blank string makes substring throw.
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	public Object[] getSections() {
		return null;
	}

	/**
	 * Caches a row's child views in the row tag so getView does not repeat the findViewById
	 * lookups for recycled rows.
	 */
	public class ViewHolder {
		TextView tvCatalog;
		ImageView tongxunselectbtn;
		TextView tongxunnameTxt;
		TextView tongxunphoneTxt;
		LinearLayout gerencontent;
		Button phonebtn;
		Button mailbtn;
		Button xingchengbtn;
	}

}
