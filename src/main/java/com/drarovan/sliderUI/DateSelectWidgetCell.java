/*
 * Renders one day of a calendar grid for a date picker, showing the number in gray or white text
 * with a focus image. setData stores the date and flags, then runs drawDayView and drawDayNumber.
 * drawDayNumber only writes the day text, so the look comes from active month, selection and
 * focus. Touch and key input track the pressed state and forward clicks to OnItemClick, and visual
 * changes appear only on the next setData call.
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

public class DateSelectWidgetCell extends RelativeLayout {

	private OnItemClick itemClick = null;
	private String sDate = "";
	private int iDateYear = 0;
	private int iDateMonth = 0;
	private int iDateDay = 0;
	private boolean bSelected = false;
	/**
	 * True when the day's month equals the active month; it picks lighter or darker gray text.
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

	public static int ANIM_ALPHA_DURATION = 100;

	public interface OnItemClick {
		public void OnClick(DateSelectWidgetCell item);
	}

	public DateSelectWidgetCell(Context context, int iWidth, int iHeight) {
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
	 * Pads the zero-based month to two digits: 8 gives "09" and 9 gives "10".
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
	
	/**
	 * Pads the day to two digits: 7 gives "07".
	 */
	public String getDay() {
		String day;
		if (iDateDay < 10) {
			day = "0"+String.valueOf(iDateDay);
		} else {
			day = String.valueOf(iDateDay);
		}
		return day;
	}
	
	/**
	 * clear() resets all fields before the three sets, so the result is midnight of the stored
	 * date in the default time zone.
	 */
	public Calendar getDate() {
		Calendar calDate = Calendar.getInstance();
		calDate.clear();
		
		calDate.set(Calendar.YEAR, iDateYear);
		calDate.set(Calendar.MONTH, iDateMonth);
		calDate.set(Calendar.DAY_OF_MONTH, iDateDay);
		
		return calDate;
	}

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

		// Focus and press state are sampled once here; later focus changes need another setData to
		// be drawn.
		boolean bFocused = IsViewFocused();
		
		drawDayView(bFocused);
		drawDayNumber();
	}
	
	public boolean IsViewFocused() {
		return (isFocused() || bTouchedDown); 
	}

	/**
	 * Sets the gray shade first so that selection or focus can override it with white; the focus
	 * image shows only while the cell is selected or focused.
	 */
	private void drawDayView(boolean bFocused) {
		if (!bIsActiveMonth){
			numberTxt.setTextColor(Color.parseColor("#bdc5cb"));
		}else {
			numberTxt.setTextColor(Color.parseColor("#707171"));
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
			}else if(!bFocused){
				focusimg.setVisibility(View.INVISIBLE);
			}
		}else{
			focusimg.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Writes the day number without zero padding, so day 7 shows as "7".
	 */
	public void drawDayNumber() {
		numberTxt.setText(sDate);
	}
	
	@Override
	public void setSelected(boolean bEnable) {
		// Invalidates only on an actual change; the child views update on the next setData.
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
	  boolean bResult = super.onKeyDown(keyCode, event);
	  if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
		  doItemClick();
	  }
	  return bResult;
	 }
	
	/**
	 * Press feedback: opacity animates from 0.5 to 1.0 over ANIM_ALPHA_DURATION milliseconds.
	 */
	public static void startAlphaAnimIn(View view) {
		AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
		anim.setDuration(ANIM_ALPHA_DURATION);
		anim.startNow();
		view.startAnimation(anim);
	}

}
