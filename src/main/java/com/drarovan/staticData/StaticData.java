/*
 * Process-wide static state and sizing helpers. Each scale helper multiplies a design height and
 * width by nowscale and writes the results into the view's existing layout params. The other
 * fields are shared lists, flags, coordinates and unread counters that any code can read or write.
 * nowscale must be assigned before the helpers are used; otherwise it stays 0 and every size they
 * write becomes 0.
 */
package com.drarovan.staticData;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class StaticData {

	/**
	 * Multiplier used by every scale helper; it is 0.0f until some code assigns it.
	 */
	public static float nowscale;
	public static float highscale;
	public static Context nowcontext;
	public static String islogin="false";
	public static ArrayList<HashMap<String, String>> selectArr=new ArrayList<HashMap<String,String>>();
	public static ArrayList<String> riqiArr=new ArrayList<String>();
	public static ArrayList<String> dateArr=new ArrayList<String>();
	public static boolean isWeek = false;
	public static ArrayList<Integer> weekArr=new ArrayList<Integer>();
	public static int alarmnum=14;
	
	public static double lat;
	public static double lng;
	
	/**
	 * Unread counters are kept as text and start at "0".
	 */
	public static String unreadGong="0";
	public static String unreadShe="0";
	/************************************************************************************************
	******************************    		动态调用图片大小    	    ********************************
	************************************************************************************************/
	/**
	 * 按钮的尺寸的变更
	 */
	public static void buttonScale(Button bt,float h,float w) {
		// The view must already have layout params, which usually come from being placed in a
		// layout; the params are edited in place and then set again so the change is applied.
		ViewGroup.LayoutParams lp = bt.getLayoutParams();
		// The cast truncates, e.g. nowscale 1.5 and h 45 give 67.5, stored as 67; here a 0
		// argument does set the size to 0.
		lp.height=(int) (nowscale * h);
		lp.width=(int) (nowscale * w);
		bt.setLayoutParams(lp);
		
	}
	/**
	 * 图片View的尺寸的变更
	 */
	public static void imageViewScale(ImageView img,float h,float w) {
		// Same as buttonScale: both sizes are always written, with no zero check.
		ViewGroup.LayoutParams lp = img.getLayoutParams();
		lp.height=(int) (nowscale * h);
		lp.width=(int) (nowscale * w);
		img.setLayoutParams(lp);
		
	}
	
	/**
	 * 修改文本框的尺寸
	 * @param tx 文本框
	 * @param h 高度
	 * @param w 宽度
	 */
	public static void textViewScale(TextView tx,float h,float w) {
		ViewGroup.LayoutParams lp = tx.getLayoutParams();
		// A 0 argument leaves that dimension alone, e.g. h 0, w 100 and nowscale 2 keep the height
		// and set the width to 200.
		if(h!=0)lp.height=(int) (nowscale * h);
		if(w!=0)lp.width=(int) (nowscale * w);
		tx.setLayoutParams(lp);
		
	}
	
	/**
	 * 修改输入框的尺寸
	 * @param et 输入框
	 * @param h 高度
	 * @param w 宽度
	 */
	public static void editTextScale(EditText et,float h,float w) {
		ViewGroup.LayoutParams lp = et.getLayoutParams();
		// Same zero-skip rule as textViewScale.
		if(h!=0)lp.height=(int) (nowscale * h);
		if(w!=0)lp.width=(int) (nowscale * w);
		et.setLayoutParams(lp);
		
	}

	public static void linearLayoutScale(LinearLayout ly, float h, float w) {
		ViewGroup.LayoutParams lp = ly.getLayoutParams();
		// Same zero-skip rule, so existing values such as MATCH_PARENT survive when 0 is passed.
		if(h!=0)lp.height=(int) (nowscale * h);
		if(w!=0)lp.width=(int) (nowscale * w);
		ly.setLayoutParams(lp);
	}
	public static void relativeLayoutScale(RelativeLayout ly, float h, float w) {
		ViewGroup.LayoutParams lp = ly.getLayoutParams();
		if(h!=0)lp.height=(int) (nowscale * h);
		if(w!=0)lp.width=(int) (nowscale * w);
		ly.setLayoutParams(lp);
	}

	public static void scrollViewScale(HorizontalScrollView sc, float h, float w) {
		ViewGroup.LayoutParams lp = sc.getLayoutParams();
		// Same zero-skip rule, applied to a horizontal scroll view.
		if(h!=0)lp.height=(int) (nowscale * h);
		if(w!=0)lp.width=(int) (nowscale * w);
		sc.setLayoutParams(lp);
	}
	
}
