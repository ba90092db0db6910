/*
 * Shows a screen with the shared title bar, a fixed welcome title and a scaled back button. Both
 * the back key and the bar's back button open HomeActivity with FLAG_ACTIVITY_REORDER_TO_FRONT and
 * then finish this activity. That flag brings an existing HomeActivity instance to the front of
 * the task instead of creating another.
 */
package cn.briralin.ecloudactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.briralin.ecloud.R;

import com.drarovan.staticData.StaticData;

public class PeopleDetailActivity extends Activity {

	// 菜单项头部布局
	private RelativeLayout titlebgcontent;
	private RelativeLayout content;
	private LayoutInflater inflater;
	private TextView titleT;
	private Button backbtn;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_people_detail);
		inflater = LayoutInflater.from(this);
		// 使用layoutinflater加载自定义标题栏
		titlebgcontent = (RelativeLayout) inflater.inflate(
				R.layout.base_bar_style, null);
		content = (RelativeLayout) findViewById(R.id.peoplebarcontent);

		titleT = (TextView) titlebgcontent.findViewById(R.id.bartitle);
		titleT.setText("欢迎来到“人云 e云”");

		backbtn = (Button) titlebgcontent.findViewById(R.id.barbackbtn);
		content.addView(titlebgcontent);

		// 兼容
		StaticData.relativeLayoutScale(titlebgcontent, 88, 0);
		StaticData.buttonScale(backbtn, 88, 80);
		backbtn.setOnClickListener(new backclick());
	}

	/**
	 * Only the first back press (repeat count 0) navigates; the method returns false for every
	 * key, so it never reports a key as handled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent i = new Intent(PeopleDetailActivity.this,
					HomeActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);
			finish();
		}
		return false;
	}

	public class backclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(PeopleDetailActivity.this, HomeActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);
			finish();
		}
	}
}
