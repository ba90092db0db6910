/*
 * Renders one day of a calendar grid as a tappable cell whose marker image is chosen from a color
 * code. The constructor inflates one_day_item and keeps its number text, focus image and marker
 * image. setData stores the date and flags, then runs drawDayView followed by drawDayNumber, so
 * today's styling is applied last and overrides selection and focus styling. Touch and key events
 * only track the pressed state and forward clicks to the OnItemClick listener. The child views
 * change only when setData runs, so setSelected must be called before setData for the selection to
 * show.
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

public class DateColorDayCell extends RelativeLayout {

    /**
     * Receives doItemClick callbacks; while null, clicks are ignored.
     */
    private OnItemClick itemClick = null;
    /**
     * Day-of-month text shown in numberTxt, rebuilt by setData without zero padding.
     */
    private String sDate = "";
    private int iDateYear = 0;
    /**
     * Zero-based month as used by Calendar.MONTH; getMonth adds one for display.
     */
    private int iDateMonth = 0;
    private int iDateDay = 0;
    private boolean bSelected = false;
    /**
     * True when this day's month equals the active month passed to setData; the year is not
     * compared.
     */
    private boolean bIsActiveMonth = false;
    private boolean bToday = false;
    /**
     * Set from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, so IsViewFocused treats a pressed
     * cell as focused.
     */
    private boolean bTouchedDown = false;
    private boolean bHoliday = false;
    private boolean hasRecord = false;
    /**
     * Click flag from setData that, for today's cell, picks which focus and marker images
     * drawDayNumber uses.
     */
    private  boolean isclick = false;
    private boolean isshowActive = true;

    /**
     * Color code: "1" to "5" each pick a matching marker drawable, and any other value falls
     * through to the last one.
     */
    private String color;
    private LayoutInflater inflater;
    private RelativeLayout datecontent;
    private TextView numberTxt;
    private ImageView focusimg;
    private ImageView marketimg;

    /**
     * Duration in milliseconds of the press fade in startAlphaAnimIn; it is static, so one value
     * applies to every cell.
     */
    public static int ANIM_ALPHA_DURATION = 100;

    /**
     * Callback invoked with the tapped or key-activated cell.
     */
    public interface OnItemClick {
        public void OnClick(DateColorDayCell item);
    }

    /**
     * Sizes the cell to iWidth by iHeight pixels and builds the child views; the focus and marker
     * images start hidden until setData draws them.
     */
    public DateColorDayCell(Context context, int iWidth, int iHeight) {
        super(context);

        // Focusable so the cell can take key focus and receive onKeyDown.
        setFocusable(true);

        setLayoutParams(new LayoutParams(iWidth, iHeight));
        setGravity(Gravity.CENTER);

        inflater = LayoutInflater.from(context);
        // Inflated without a parent and attached afterwards with addView.
        datecontent = (RelativeLayout)inflater.inflate(R.layout.one_day_item, null);
        numberTxt = (TextView)datecontent.findViewById(R.id.numberTxt);
        focusimg = (ImageView)datecontent.findViewById(R.id.focusimg);
        marketimg = (ImageView)datecontent.findViewById(R.id.marketimg);
        focusimg.setVisibility(View.INVISIBLE);
        marketimg.setVisibility(View.INVISIBLE);
        addView(datecontent);

    }

    /**
     * clear() resets every field, including time of day, so the result sits at midnight of the
     * stored date in the default time zone.
     */
    public Calendar getDate() {
        Calendar calDate = Calendar.getInstance();
        calDate.clear();

        calDate.set(Calendar.YEAR, iDateYear);
        calDate.set(Calendar.MONTH, iDateMonth);
        calDate.set(Calendar.DAY_OF_MONTH, iDateDay);

        return calDate;
    }

    /**
     * iMonth is zero-based and is compared with iActiveMonth to choose the text shade. color is
     * read with equals in drawDayView, so it must be non-null whenever a record exists or the cell
     * is neither selected nor focused.
     */
    public void setData(int iYear, int iMonth, int iDay, Boolean bToday, Boolean bHoliday, int iActiveMonth,boolean hasRecord,boolean click,String color) {
        iDateYear = iYear;
        iDateMonth = iMonth;
        iDateDay = iDay;
        sDate = Integer.toString(iDateDay);

        bIsActiveMonth = (iDateMonth == iActiveMonth);
        this.bToday = bToday;
        this.bHoliday = bHoliday;
        this.hasRecord = hasRecord;
        this.color = color;
        isclick = click;

        // Focus and press state are sampled once here, so a later focus change shows only after
        // another setData.
        boolean bFocused = IsViewFocused();

        drawDayView(bFocused);
        drawDayNumber();
    }

    /**
     * Counts a finger held on the cell as focus, so a pressed cell is drawn like a focused one.
     */
    public boolean IsViewFocused() {
        return isFocused() || bTouchedDown;
    }

    public String getYear() {
        return String.valueOf(iDateYear);
    }

    /**
     * Converts the zero-based month to a two-digit string: 0 gives "01" and 11 gives "12".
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
     * Pads the day to two digits: 5 gives "05" and 23 stays "23".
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
     * Decides the marker first: with a record it is shown with the color's drawable, otherwise it
     * is hidden. Selected or focused cells then get white text, a visible focus image and the
     * calendar_bg_tagtoday image. Only the image changes, not its visibility, so the marker stays
     * hidden when there is no record.
     */
    private void drawDayView(boolean bFocused) {
        if(hasRecord) {
            marketimg.setVisibility(VISIBLE);
            if(color.equals("1")){//红
                marketimg.setImageResource(R.drawable.hong1);
            }else if(color.equals("2")){//黄
                marketimg.setImageResource(R.drawable.huang2);
            }else if(color.equals("3")) {//绿
                marketimg.setImageResource(R.drawable.lv3);
            }else if(color.equals("4")) {//藕蓝
                marketimg.setImageResource(R.drawable.hulan4);
            }else if(color.equals("5")) {//蓝
                marketimg.setImageResource(R.drawable.lan5);
            }else {//紫
                marketimg.setImageResource(R.drawable.zi6);
            }
        }else{
            marketimg.setVisibility(INVISIBLE);
        }
        if(bSelected || bFocused) {
            if(bFocused)
            {
                //选中的日期有颜色
                numberTxt.setTextColor(Color.WHITE);
                focusimg.setVisibility(View.VISIBLE);
                marketimg.setImageResource(R.drawable.calendar_bg_tagtoday);
            }
            if(bSelected) {
                numberTxt.setTextColor(Color.WHITE);
                focusimg.setVisibility(View.VISIBLE);
                marketimg.setImageResource(R.drawable.calendar_bg_tagtoday);
            }
        }else{

            // Unselected cells get lighter gray text outside the active month and darker gray
            // inside. The color marker image is restored in case an earlier focus replaced it.
            if (!bIsActiveMonth){
                numberTxt.setTextColor(Color.parseColor("#bdc5cb"));
            }else {
                numberTxt.setTextColor(Color.parseColor("#707171"));
            }

            focusimg.setVisibility(View.INVISIBLE);
            if(color.equals("1")){//红
                marketimg.setImageResource(R.drawable.hong1);
            }else if(color.equals("2")){//黄
                marketimg.setImageResource(R.drawable.huang2);
            }else if(color.equals("3")) {//绿
                marketimg.setImageResource(R.drawable.lv3);
            }else if(color.equals("4")) {//藕蓝
                marketimg.setImageResource(R.drawable.hulan4);
            }else if(color.equals("5")) {//蓝
                marketimg.setImageResource(R.drawable.lan5);
            }else {//紫
                marketimg.setImageResource(R.drawable.zi6);
            }
        }
    }

    /**
     * Runs after drawDayView, so for today's cell these settings win and the text is always white.
     * When clicked and selected, or when not clicked, the cell gets calendar_date_focusednotoday
     * with calendar_bg_tagtoday. When clicked but not selected, it gets calendar_date_focused with
     * the color marker.
     */
    public void drawDayNumber() {
        if(bToday){
            //点击过某日期
            if(isclick){
                //当前选中的日期
                if(bSelected){
                    numberTxt.setTextColor(Color.WHITE);
                    focusimg.setVisibility(View.VISIBLE);
                    focusimg.setImageResource(R.drawable.calendar_date_focusednotoday);
                    marketimg.setImageResource(R.drawable.calendar_bg_tagtoday);
                }else {
                    numberTxt.setTextColor(Color.WHITE);
                    focusimg.setVisibility(View.VISIBLE);
                    focusimg.setImageResource(R.drawable.calendar_date_focused);
                    if(color.equals("1")){//红
                        marketimg.setImageResource(R.drawable.hong1);
                    }else if(color.equals("2")){//黄
                        marketimg.setImageResource(R.drawable.huang2);
                    }else if(color.equals("3")) {//绿
                        marketimg.setImageResource(R.drawable.lv3);
                    }else if(color.equals("4")) {//藕蓝
                        marketimg.setImageResource(R.drawable.hulan4);
                    }else if(color.equals("5")) {//蓝
                        marketimg.setImageResource(R.drawable.lan5);
                    }else {//紫
                        marketimg.setImageResource(R.drawable.zi6);
                    }
                }
            }else{
                numberTxt.setTextColor(Color.WHITE);
                focusimg.setVisibility(View.VISIBLE);
                focusimg.setImageResource(R.drawable.calendar_date_focusednotoday);
                marketimg.setImageResource(R.drawable.calendar_bg_tagtoday);
            }
        }
        // The number text is set for every day, whether or not it is today.
        numberTxt.setText(sDate);
    }

    /**
     * Only records the flag and invalidates; the child views pick it up on the next setData.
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

    /**
     * Shared by touch and key input so both reach the same listener.
     */
    public void doItemClick() {
        if (itemClick != null) {
            itemClick.OnClick(this);
        }
    }

    /**
     * Returning true for ACTION_DOWN lets the cell receive the rest of the gesture; other actions,
     * such as moves, return false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean bHandled = false;

        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            bHandled = true;
            bTouchedDown = true;
            this.invalidate();
            // Fades the cell from half to full opacity as press feedback.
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
            // Fires the click on each ACTION_UP, after the pressed state is cleared.
            doItemClick();
        }

        return bHandled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Lets the base class handle the key first and returns its result unchanged; the click is
        // an extra side effect.
        boolean bResult = super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            doItemClick();
        }
        return bResult;
    }

    /**
     * Plays an alpha animation from 0.5 to 1.0 over ANIM_ALPHA_DURATION milliseconds on the given
     * view.
     */
    public static void startAlphaAnimIn(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
        anim.setDuration(ANIM_ALPHA_DURATION);
        anim.startNow();
        view.startAnimation(anim);
    }

}
