/*
 * Renders one day of a calendar grid for a scrolling widget and hides days outside the active
 * month. The constructor inflates one_day_item, and setData stores the date and flags before
 * running drawDayView and then drawDayNumber. Touch or key input tracks the pressed state and
 * forwards clicks to OnItemClick. Record days show the fixed calendar_bg_tag marker rather than a
 * color-coded one. Visual state is rebuilt only by setData, so setSelected and focus changes show
 * up on the next setData call.
 */
package com.drarovan.sliderUI;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.briralin.ecloud.R;

import java.util.Calendar;

public class DateScrollWidgetCell extends RelativeLayout {

	private OnItemClick itemClick = null;
	private String sDate = "";
	private int iDateYear = 0;
	private int iDateMonth = 0;
	private int iDateDay = 0;
	private boolean bSelected = false;
	/**
	 * Compares months only; when false, drawDayView sets the number and marker to GONE.
	 */
	private boolean bIsActiveMonth = false;
	private boolean bToday = false;
	private boolean bTouchedDown = false;
	private boolean bHoliday = false;
	private boolean hasRecord = false;
	private  boolean isclick = false;

	private LayoutInflater inflater;
	private RelativeLayout datecontent;
	private TextView numberTxt;
	private ImageView focusimg;
	private ImageView marketimg;

	/**
	 * Fade duration in milliseconds, shared by all cells of this class.
	 */
	public static int ANIM_ALPHA_DURATION = 100;

	public interface OnItemClick {
		public void OnClick(DateScrollWidgetCell item);
	}

	public DateScrollWidgetCell(Context context, int iWidth, int iHeight) {
		super(context);

		setFocusable(true);

		setLayoutParams(new LayoutParams(iWidth, iHeight));
		setGravity(Gravity.CENTER);
				
		inflater = LayoutInflater.from(context);
		datecontent = (RelativeLayout)inflater.inflate(R.layout.one_day_item, null);
		numberTxt = (TextView)datecontent.findViewById(R.id.numberTxt);
		focusimg = (ImageView)datecontent.findViewById(R.id.focusimg);
		marketimg = (ImageView)datecontent.findViewById(R.id.marketimg);
		focusimg.setVisibility(View.INVISIBLE);
		marketimg.setVisibility(View.INVISIBLE);
		addView(datecontent);

	}
	
	public String getYear() {
		return String.valueOf(iDateYear);
	}
	
	/**
	 * Converts the zero-based month to two digits: 3 gives "04" and 11 gives "12".
	 */
	public String getMonth() {
		String month;
		if (iDateMonth+1 < 10) {
			month = "0"+String.valueOf(iDateMonth+1);
		} else {
			month = String.valueOf(iDateMonth+1);
		}
		return month;
	}
	
	public String getDay() {
		String day;
		if (iDateDay < 10) {
			day = "0"+String.valueOf(iDateDay);
		} else {
			day = String.valueOf(iDateDay);
		}
		return day;
	}
	
	public Calendar getDate() {
		Calendar calDate = Calendar.getInstance();
		calDate.clear();
		
		calDate.set(Calendar.YEAR, iDateYear);
		calDate.set(Calendar.MONTH, iDateMonth);
		calDate.set(Calendar.DAY_OF_MONTH, iDateDay);
		
		return calDate;
	}

	/**
	 * iMonth and iActiveMonth are zero-based months, and the year plays no part in the
	 * active-month test.
	 */
	public void setData(int iYear, int iMonth, int iDay, Boolean bToday, Boolean bHoliday, int iActiveMonth,boolean hasRecord,boolean click) {
		iDateYear = iYear;
		iDateMonth = iMonth;
		iDateDay = iDay;
		sDate = Integer.toString(iDateDay);
		
		bIsActiveMonth = (iDateMonth == iActiveMonth);
		this.bToday = bToday;
		this.bHoliday = bHoliday;
		this.hasRecord = hasRecord;
		isclick = click;

		boolean bFocused = IsViewFocused();
		
		drawDayView(bFocused);
		drawDayNumber();
	}
	
	public boolean IsViewFocused() {
		return (isFocused() || bTouchedDown); 
	}

	private void drawDayView(boolean bFocused) {
		numberTxt.setVisibility(VISIBLE);
		// The marker's visibility is re-derived from hasRecord on each call, which undoes a GONE
		// left by an earlier out-of-month draw.
		if(hasRecord) {
			marketimg.setVisibility(VISIBLE);
			marketimg.setImageResource(R.drawable.calendar_bg_tag);
		}else{
			marketimg.setVisibility(INVISIBLE);
		}
		if(bSelected || bFocused) {
			if(bFocused)
			{
				numberTxt.setTextColor(Color.WHITE);
				focusimg.setVisibility(View.VISIBLE);
				marketimg.setImageResource(R.drawable.calendar_bg_tagtoday);
			}
			if(bSelected) {
				numberTxt.setTextColor(Color.WHITE);
				focusimg.setVisibility(View.VISIBLE);
				marketimg.setImageResource(R.drawable.calendar_bg_tagtoday);
				// Days outside the active month are hidden
				if (!bIsActiveMonth){
					// The day number is made VISIBLE again at the top of each redraw.
					numberTxt.setVisibility(View.GONE);
					marketimg.setVisibility(View.GONE);
					focusimg.setVisibility(View.GONE);
				}
			}
		}else{
			// Unselected out-of-month days drop their number and marker. The focus image set GONE
			// here is turned INVISIBLE a few lines later, which still hides it.
			if (!bIsActiveMonth){
				numberTxt.setVisibility(View.GONE);
				marketimg.setVisibility(View.GONE);
				focusimg.setVisibility(View.GONE);
			}else {
				numberTxt.setTextColor(Color.parseColor("#707171"));
			}
			focusimg.setVisibility(View.INVISIBLE);
			// Restores the plain record marker after focus may have swapped in
			// calendar_bg_tagtoday; its visibility stays as decided above.
			marketimg.setImageResource(R.drawable.calendar_bg_tag);
		}
	}
	
	/**
	 * Today's override, applied after drawDayView, always with white text. Clicked and selected
	 * gives calendar_date_focusednotoday with calendar_bg_tagtoday. Clicked but not selected hides
	 * the focus image and uses calendar_bg_tag. Not clicked shows calendar_date_focused with
	 * calendar_bg_tagtoday.
	 */
	public void drawDayNumber() {
		if(bToday){
			if(isclick){
				if(bSelected) {
					numberTxt.setTextColor(Color.WHITE);
					focusimg.setVisibility(View.VISIBLE);
					focusimg.setImageResource(R.drawable.calendar_date_focusednotoday);
					marketimg.setImageResource(R.drawable.calendar_bg_tagtoday);
				}else {
					numberTxt.setTextColor(Color.WHITE);
					focusimg.setVisibility(View.INVISIBLE);
					marketimg.setImageResource(R.drawable.calendar_bg_tag);
				}
			}else{
				numberTxt.setTextColor(Color.WHITE);
				focusimg.setVisibility(View.VISIBLE);
				focusimg.setImageResource(R.drawable.calendar_date_focused);
				marketimg.setImageResource(R.drawable.calendar_bg_tagtoday);
			}
		}

		numberTxt.setText(sDate);
	}
	
	/**
	 * Stores the flag only; drawing follows on the next setData.
	 */
	@Override
	public void setSelected(boolean bEnable) {
		if (bSelected != bEnable) {
			bSelected = bEnable;
			this.invalidate();
		}
	}

 	public void setItemClick(OnItemClick click) {
		this.itemClick = click;
	}

	public void doItemClick() {
		if (itemClick != null) {
			itemClick.OnClick(this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean bHandled = false;

		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			bHandled = true;
			bTouchedDown = true;
			this.invalidate();
			startAlphaAnimIn(this);
		}
		if(event.getAction() == MotionEvent.ACTION_CANCEL) {
			bHandled = true;
			bTouchedDown = false;
			this.invalidate();
		}
		if(event.getAction() == MotionEvent.ACTION_UP) {
			bHandled = true;
			bTouchedDown = false;
			this.invalidate();
			doItemClick();
		}
		
		return bHandled;
	}

	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	  // Base handling runs first, and DPAD center or Enter additionally fires the click.
	  boolean bResult = super.onKeyDown(keyCode, event);
	  if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
		  doItemClick();
	  }
	  return bResult;
	 }
	
	public static void startAlphaAnimIn(View view) {
		AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
		anim.setDuration(ANIM_ALPHA_DURATION);
		anim.startNow();
		view.startAnimation(anim);
	}

}
