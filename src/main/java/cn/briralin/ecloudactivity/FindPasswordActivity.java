/*
 * Shows the forgot password screen and sets up only its title bar, which is inflated from the
 * shared bar layout and added to a placeholder view. The bar's back button and a first back key
 * press both open LoginActivity and finish this screen.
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

public class FindPasswordActivity extends Activity {
	private LayoutInflater inflater;
	private RelativeLayout titlebgcontent,content;
	private TextView titleT;
	private Button backbtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_find_password);
		
		 inflater=LayoutInflater.from(this);
	 	 titlebgcontent =(RelativeLayout) inflater.inflate(R.layout.base_bar_style, null);
	 	 content=(RelativeLayout) findViewById(R.id.findbarcontent);
	 	 titleT=(TextView) titlebgcontent.findViewById(R.id.bartitle);
	 	 titleT.setText("忘记密码");
	 	 
	 	 backbtn=(Button) titlebgcontent.findViewById(R.id.barbackbtn);
	 	 content.addView(titlebgcontent);
	 	 
	 	StaticData.relativeLayoutScale(titlebgcontent, 88, 0);
	 	StaticData.buttonScale(backbtn, 88, 80);
	 	 
	 	 backbtn.setOnClickListener(new backclick());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key. Only a back press that is not a repeat navigates, so
		// holding the key does not start LoginActivity again for each repeat.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent i =new Intent(FindPasswordActivity.this,LoginActivity.class);
			startActivity(i);
			finish();
		}
		return false;
	}

	/**
	 * Listener for the bar's back button, created once in onCreate; it leaves the same way as the
	 * back key.
	 */
	public class backclick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent i =new Intent(FindPasswordActivity.this,LoginActivity.class);
			startActivity(i);
			finish();
		}
	}
}
