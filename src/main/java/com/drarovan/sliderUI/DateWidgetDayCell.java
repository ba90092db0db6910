/*
 * A calendar day cell view. The constructor inflates a layout holding a number text, a focus image
 * and a marker image, hides both images and adds the layout as the cell's only child. setData
 * stores the date and state flags, then calls drawDayView, which sets the marker and colours from
 * selection, focus and active month. It then calls drawDayNumber, which applies today's styling on
 * top and writes the number. Touch and key events end in doItemClick, which hands the cell to the
 * registered OnItemClick; the getters read the stored date back as a Calendar or as padded
 * strings.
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

/*当日日历显示Cell*/
public class DateWidgetDayCell extends RelativeLayout{

	/**
	 * Press-fade length in milliseconds for startAlphaAnimIn; it is static, so a change affects
	 * every cell.
	 */
	public static int ANIM_ALPHA_DURATION=100;
	/**
	 * Stays null until setItemClick is called; while null, doItemClick does nothing.
	 */
	private OnItemClick itemClick = null; 
    
	private String sDate = ""; 
	private int iDateYear = 0; 
	/**
	 * Zero-based like Calendar.MONTH: getDate passes it through unchanged and getMonth adds one
	 * for display.
	 */
	private int iDateMonth = 0;
	private int iDateDay = 0;
    
	
    private boolean bSelected = false;
    private boolean bIsActiveMonth = false;
    private boolean bToday = false;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; IsViewFocused treats this as focus.
     */
    private boolean bTouchedDown = false;
    private boolean bHoliday = false;
    private boolean hasRecord = false;
    /**
     * Read only by drawDayNumber, and only when the cell is today.
     */
    private boolean isclick = false;
    private boolean isshowActive = true;
    private LayoutInflater inflater;
    private  RelativeLayout datecontent;
    private TextView numberTxt;
    private  ImageView focusimg;
    private ImageView marketimg;
    /********************************************/
    
    public DateWidgetDayCell(Context context, int iWidth, int iHeight) 
    {
        super(context);
        this.setFocusable(true);    
        this.setLayoutParams(new LayoutParams(iWidth, iHeight));
        this.setGravity(Gravity.CENTER);  
        inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the root's XML layout attributes are not applied; addView
        // below gives it this RelativeLayout's default params.
        datecontent = (RelativeLayout) inflater.inflate(R.layout.one_day_item, null);
        numberTxt = (TextView) datecontent.findViewById(R.id.numberTxt);
        focusimg  =  (ImageView) datecontent.findViewById(R.id.focusimg);
        marketimg =  (ImageView) datecontent.findViewById(R.id.marketimg);
        // Both images start hidden; only drawDayView and drawDayNumber make them visible.
        focusimg.setVisibility(View.INVISIBLE);
        marketimg.setVisibility(View.INVISIBLE);
        
        DateWidgetDayCell.this.addView(datecontent);
    }

    /*
     * 设置日历期日cell的日期
     * 参数：日期年月日，是否是今天，是否是节假日，当前几月，是否有记录，是否点击
     */
    public void setData(int iYear, int iMonth, int iDay,
    		Boolean bToday,Boolean bHoliday, int iActiveMonth,boolean hasRecord,boolean click) 
    {
        this.iDateYear  = iYear; 
        this.iDateMonth = iMonth; 
        this.iDateDay   = iDay; 
        
        // Unpadded day number for the cell text, e.g. 5 gives "5", whereas getDay gives "05".
        this.sDate      = Integer.toString(this.iDateDay);  
        // Only month numbers are compared; the year takes no part in deciding the active month.
        this.bIsActiveMonth = (this.iDateMonth == iActiveMonth);
        this.bToday    = bToday;
        this.bHoliday   = bHoliday;
        this.hasRecord = hasRecord;
        this.isclick   = click;
        
        // Focus is sampled once here, so it includes a touch that is still held down at the moment
        // setData runs.
        boolean bFocused = this.IsViewFocused();
        // drawDayNumber runs second so its today styling overrides the colours and images set by
        // drawDayView.
        drawDayView(bFocused);
        drawDayNumber();
        
    }
    

    /**
     * True while the view has real focus or a touch is in progress.
     */
    public boolean IsViewFocused() 
    {
        return this.isFocused() || this.bTouchedDown;
    }
    
    
    /*
     * 日历期间的cell的标记背景的判断
     */
    
    private void drawDayView(boolean bFocused) {
        // 画有纪要的表示
        if (hasRecord) {
            // Only this branch makes the marker visible; the later branches change its image but
            // not its visibility, so a marker shows only when hasRecord is set.
            marketimg.setVisibility(View.VISIBLE);
            marketimg.setImageResource(R.drawable.calendar_bg_tag);
        } else {
            marketimg.setVisibility(View.INVISIBLE);
        }

        // 画背景标记表示
        if (!bSelected && !bFocused) {
            // 画点击不点击其该表示
            if (!bIsActiveMonth) { // 画标记不可点，字体颜色在此更改
                // Days outside the active month get one text colour, and days inside it get the
                // other colour below.
                numberTxt.setTextColor(Color.parseColor("#bdc5cb"));
            } else { // 画标记可点，字体颜色在此更改
                numberTxt.setTextColor(Color.parseColor("#707171"));
            }

            // The plain state hides the focus ring that a selected or focused state may have
            // shown.
            focusimg.setVisibility(View.INVISIBLE);
            // 设置标记图片
            marketimg.setImageResource(R.drawable.calendar_bg_tag);
        } else {
            // If the cell is both focused and selected, both branches run and give the same
            // result.
            if (bFocused) {
                // 判断选中和点击状态下的视图
                numberTxt.setTextColor(Color.WHITE);
                focusimg.setVisibility(View.VISIBLE);
                // 设置标记图片
                marketimg.setImageResource(R.drawable.calendar_bg_tagtoday);
            }
            if (bSelected) {
                // 判断选中和点击状态下的视图
                numberTxt.setTextColor(Color.WHITE);
                focusimg.setVisibility(View.VISIBLE);
                marketimg.setImageResource(R.drawable.calendar_bg_tagtoday);
            }

        }
    }
    
    /*
     *注册日历期间的当日cell修改
     */
    
    public void drawDayNumber(){
    	
    	//设置今天的样式
    	if(bToday){// 如果是今天
    		// For today, isclick and bSelected decide which focus image and marker image to use.
    		if(isclick){
    			if(bSelected){//当用户选中其他的选项
    				numberTxt.setTextColor(Color.WHITE);
    				focusimg.setVisibility(View.VISIBLE);
    				focusimg.setImageResource(R.drawable.calendar_date_focusednotoday);
    				marketimg.setImageResource(R.drawable.calendar_bg_tagtoday);
    			}else{//选中text就是今天
    				numberTxt.setTextColor(Color.WHITE);
    				focusimg.setVisibility(View.VISIBLE);
    				focusimg.setImageResource(R.drawable.calendar_date_focused);
    				marketimg.setImageResource(R.drawable.calendar_bg_tag);
    			}
    		}else{
    			// Without isclick, the focus image is shown with whichever image it already holds.
    			numberTxt.setTextColor(Color.WHITE);
				focusimg.setVisibility(View.VISIBLE);
    			marketimg.setImageResource(R.drawable.calendar_bg_tagtoday);
    		}
    	}
    	
    	// The text is always written, whatever the today branch did.
    	numberTxt.setText(sDate); 
    	
    }
    /*
     * 日历期间的cell的是否点击状态的设置以及点击事件的设置
     */
    @Override
    public void setSelected(boolean bEnable)
    {
        // Skips repeated calls with the same value; the images and colours follow bSelected only
        // the next time setData runs.
        if (this.bSelected == bEnable)
            return;    
           
        this.bSelected = bEnable;
        this.invalidate();
    }
        
    
    public void setItemClick(OnItemClick itemClick) {  
        this.itemClick = itemClick;  
    }  
  
    public void doItemClick() 
    {  
        if (itemClick != null) {  
            itemClick.OnClick(this);  
        }  
    } 

    
   //重写view的触摸事件
    @Override  
    public boolean onTouchEvent(MotionEvent event) 
    {  
        // Only DOWN, CANCEL and UP are consumed; other actions such as MOVE return false.
        boolean bHandled = false;  
        if (event.getAction() == MotionEvent.ACTION_DOWN) 
        {  
            bHandled = true;  
            bTouchedDown = true;  
            this.invalidate();  
            // Each press fades the cell from half opacity to full.
            startAlphaAnimIn(this);  
        }  
        if (event.getAction() == MotionEvent.ACTION_CANCEL) 
        {  
            bHandled = true;  
            bTouchedDown = false;  
            this.invalidate(); 
        } 
        if (event.getAction() == MotionEvent.ACTION_UP) 
        {  
            bHandled = true;  
            bTouchedDown = false;  
            this.invalidate(); 
            // Every ACTION_UP the cell receives reports a click after the touch flag is cleared.
            doItemClick(); 
        } 
        return bHandled;  
    }      
    
    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {  
        // The superclass runs first and its result is returned unchanged; the centre and enter
        // keys only add a click.
        boolean bResult = super.onKeyDown(keyCode, event);  
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) 
                || (keyCode == KeyEvent.KEYCODE_ENTER)) 
        {  
            doItemClick(); 
        }    
        return bResult;  
    }    

    
    /**
     * Static, so it can run on any view, not only a day cell.
     */
    public static void startAlphaAnimIn(View view) 
    { 
    
        AlphaAnimation anim=new AlphaAnimation(0.5f,1.0f);  
        anim.setDuration(DateWidgetDayCell.ANIM_ALPHA_DURATION);  
        anim.startNow(); 
        view.startAnimation(anim);        
    }
    
    /**
     * The listener receives the cell itself, so it can read the date through getDate or the string
     * getters.
     */
    public interface OnItemClick
    {  
        public void OnClick(DateWidgetDayCell v);  
    } 

    
    /*
     * 获取当前cell的日期
     */
    public Calendar getDate()
    { 
    	Calendar calDate =  Calendar.getInstance();
    	// Clearing zeroes the time fields, so the result holds only the cell's date instead of the
    	// current time of day.
    	calDate.clear();
    	calDate.set(java.util.Calendar.YEAR, iDateYear);
    	calDate.set(java.util.Calendar.MONTH, iDateMonth);
    	calDate.set(java.util.Calendar.DATE, iDateDay);
    	return calDate;
    }
    /*
     * 获取当前日历的日期信息 
     * */
    public String getYear()
    {
    	 return String.valueOf(iDateYear);
    }
    public String getMonth()
    {
    	 String month="";
         // Adds one and pads to two digits, e.g. 8 gives "09" and 11 gives "12".
         if((iDateMonth+1)<10){
       	  month="0"+String.valueOf(iDateMonth+1);
         }else{
       	  month=String.valueOf(iDateMonth+1);
         }
    	 return month;
    }
    public String getDay()
    {
    	 String day="";
         // Pads single digits, e.g. 7 gives "07"; 10 and above are returned as is.
         if((iDateDay)<10){
       	  day="0"+String.valueOf(iDateDay);
         }else{
       	  day=String.valueOf(iDateDay);
         }
    	 return day;
    }
 
   
}
