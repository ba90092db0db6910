/*
 * Lists the seven weekdays plus a custom entry and lets the user toggle days, exchanging the
 * choice with the calling screen through the shared StaticData.weekArr list of day numbers.
 * onCreate marks the rows whose numbers are in weekArr, copies weekArr into numberarr and clears
 * it; taps then toggle a row and numberarr together. The back button and back key write numberarr
 * back into weekArr. The custom row instead opens RiQiSelectActivity and finishes, which leaves
 * weekArr empty.
 */
package cn.briralin.ecloudactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.briralin.ecloud.R;

import com.drarovan.adapter.SelectWeekAdapter;
import com.drarovan.staticData.StaticData;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectWeekActivity extends Activity {
	private ListView weeklistview;
	private RelativeLayout titlebgcontent;
	private TextView titleT;
	private Button backbtn;
	private LayoutInflater inflater;
	private RelativeLayout content;
	/**
	 * Each row is a map with a name and an isselect flag stored as the string "true" or "false".
	 */
	private ArrayList<HashMap<String, String>> weeklist = new ArrayList<HashMap<String, String>>();
	private SelectWeekAdapter weekA;
	private boolean isnowWeek;
	/**
	 * Chosen day numbers, 1 for Monday through 7 for Sunday, so each equals its row position plus
	 * one.
	 */
	private ArrayList<Integer> numberarr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_week);

		inflater = LayoutInflater.from(SelectWeekActivity.this);

		titlebgcontent = (RelativeLayout) inflater.inflate(
				R.layout.base_bar_style, null);

		content = (RelativeLayout) findViewById(R.id.weekbarcontent);

		titleT = (TextView) titlebgcontent.findViewById(R.id.bartitle);
		titleT.setText("选择时间段");

		backbtn = (Button) titlebgcontent.findViewById(R.id.barbackbtn);
		weeklistview = (ListView) findViewById(R.id.weeklistview);

		content.addView(titlebgcontent);

		StaticData.relativeLayoutScale(titlebgcontent, 88, 640);
		StaticData.buttonScale(backbtn, 88, 80);
		backbtn.setOnClickListener(new backclick());

		weeklist.add(setdata("每周一"));
		weeklist.add(setdata("每周二"));
		weeklist.add(setdata("每周三"));
		weeklist.add(setdata("每周四"));
		weeklist.add(setdata("每周五"));
		weeklist.add(setdata("每周六"));
		weeklist.add(setdata("每周日"));
		weeklist.add(setdata("自定义"));

		// Swaps each preselected row for a marked copy at the same index; for example, weekArr [1,
		// 3] marks Monday at index 0 and Wednesday at index 2.
		for (int i = 0; i < StaticData.weekArr.size(); i++) {
			String weekstr = weeklist.get(StaticData.weekArr.get(i) - 1).get(
					"name");
			weeklist.remove(StaticData.weekArr.get(i) - 1);
			HashMap<String, String> week = new HashMap<String, String>();
			week.put("name", weekstr);
			week.put("isselect", "true");
			weeklist.add(StaticData.weekArr.get(i) - 1, week);
		}
		weekA = new SelectWeekAdapter(SelectWeekActivity.this, weeklist);
		weeklistview.setAdapter(weekA);
		// numberarr copies weekArr before it is cleared, so leaving the screen puts the selection
		// back exactly once.
		numberarr = new ArrayList<Integer>(StaticData.weekArr);
		StaticData.weekArr.clear();
		weeklistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Positions 0 to 6 are weekdays. Tapping a day already in numberarr removes it and
				// unmarks its row; otherwise the day is marked and added. For example, tapping
				// Wednesday at position 2 adds 3.
				if (position < 7) {
					StaticData.isWeek = true;
					isnowWeek = false;
					for (int r = 0; r < numberarr.size(); r++) {
						if (position + 1 == numberarr.get(r)) {
							numberarr.remove(r);
							String weekstr = weeklist.get(position).get("name");
							weeklist.remove(position);
							HashMap<String, String> week = new HashMap<String, String>();
							week.put("name", weekstr);
							week.put("isselect", "false");
							weeklist.add(position, week);
							isnowWeek = true;
						}
					}
					if (isnowWeek == false) {
						String weekstr = weeklist.get(position).get("name");
						weeklist.remove(position);
						HashMap<String, String> week = new HashMap<String, String>();
						week.put("name", weekstr);
						week.put("isselect", "true");
						weeklist.add(position, week);
						numberarr.add(position + 1);
					}
					weekA.notifyDataSetChanged();
				} else {
					Intent i = new Intent(SelectWeekActivity.this,
							RiQiSelectActivity.class);
					// The custom entry hands off with riqitype "kao"; weekArr is not refilled on
					// this path.
					i.putExtra("riqitype", "kao");
					startActivity(i);
					finish();
				}
			}
		});
	}

	/**
	 * Every row starts unselected; onCreate marks the chosen days afterwards.
	 */
	private HashMap<String, String> setdata(String title) {
		HashMap<String, String> week = new HashMap<String, String>();
		week.put("name", title);
		week.put("isselect", "false");
		return week;
	}

	/**
	 * Returning puts the chosen days (numberarr, started from weekArr) back into the shared weekArr
	 * for NewKaoQingActivity.
	 */
	public class backclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			StaticData.weekArr.addAll(numberarr);
			Intent i = new Intent(SelectWeekActivity.this,
					NewKaoQingActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			setResult(RESULT_OK, i);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key does the same as the back button; repeats from holding the key are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			StaticData.weekArr.addAll(numberarr);
			Intent i = new Intent(SelectWeekActivity.this,
					NewKaoQingActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			setResult(RESULT_OK, i);
			finish();
		}
		return false;
	}
}
