/*
 * Tests attendance rules end to end. NewKaoQingActivity is driven through its time wheels and
 * through the SelectWeekActivity and RiQiSelectActivity screens. The rows saved in alarm.db and
 * the alarms registered with the shadow AlarmManager are then compared with times worked out here.
 * Screens are chained by reading each activity's next started intent and building the next
 * activity from it. Results are handed back with receiveResult, since Robolectric launches nothing
 * itself. dayOfWeek and minute compute each expected trigger minute from one captured now.
 */
package cn.briralin.ecloudactivity;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.briralin.ecloud.AppTestSupport;
import cn.briralin.ecloud.R;

import com.drarovan.recieverd.MyAlarmReceiver;
import com.drarovan.sliderUI.DateColorDayCell;
import com.drarovan.sliderUI.DateSelectWidgetCell;
import com.drarovan.staticData.AlarmModel;
import com.drarovan.staticData.StaticData;
import com.drarovan.urlget.AlarmDBManager;
import com.drarovan.urlget.UrlVO;
import com.zoey.wheel.widget.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Attendance rules: set up in NewKaoQingActivity, kept in alarm.db and scheduled with the
 * AlarmManager. Every rule here clocks in at AM 12:00 (always passed today) and out at PM 11:59 (not
 * yet passed today).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AttendanceSteps.AddressGeocoder.class)
public class AlarmTest {

	/**
	 * A week in ms, the repeat interval of weekly alarms; the dated alarms have interval 0.
	 */
	private static final long WEEK = AlarmManager.INTERVAL_DAY * 7;

	@Test
	public void weeklyRuleIsSavedScheduledShownForTodayAndDeleted() throws Exception {
		AppTestSupport.scale();
		AttendanceSteps.locate();
		RiChangSetActivity rules = Robolectric.buildActivity(RiChangSetActivity.class).setup().get();
		// With no rule saved, the screen opens with this notice dialog.
		assertEquals("当前没有定时考勤设置记录", AttendanceSteps.dialogMessage());
		NewKaoQingActivity rule = openNewRule(rules);
		// The address comes from the location fix taken while openNewRule idled the looper, with
		// the AddressGeocoder shadow supplying it.
		assertEquals(AttendanceSteps.ADDRESS, text(rule, R.id.newAddTxt));
		pickTimes(rule);
		// AM 12:00 on the wheels is midnight, saved as morningtime 00:00 below.
		assertEquals("上班考勤时间   AM  12:00", text(rule, R.id.newshangtimeTxt1));
		assertEquals("下班考勤时间   PM  11:59", text(rule, R.id.newxiatimeTxt));
		pickWeekdays(rule, 1, 2, 3, 4, 5, 6, 7);
		assertEquals("每周一;每周二;每周三;每周四;每周五;每周六;每周日;", text(rule, R.id.shijiandanTxt));
		// Taken just before saving, so the expected times are worked out against the same moment
		// the app uses; comparing whole minutes absorbs the few ms between.
		long now = System.currentTimeMillis();
		rule.findViewById(R.id.surebtn).performClick();

		List<AlarmModel> saved = savedRules();
		// One row is saved per weekday, and each row carries the whole rule's weekdays as 1234567.
		assertEquals(7, saved.size());
		for (AlarmModel alarm : saved) {
			assertEquals(AttendanceSteps.ADDRESS, alarm.getAddress());
			assertEquals(String.valueOf(AttendanceSteps.LAT), alarm.getLatitude());
			assertEquals("00:00", alarm.getMorningtime());
			assertEquals("23:59", alarm.getNighttime());
			assertEquals("1234567", alarm.getIsall());
		}
		// weekday w clocks in with request code 2(w-1) and out with 2(w-1)+1, on its next day
		// (Sunday is 7); today's clock-in has passed and moves a week on
		Map<Integer, ScheduledAlarm> alarms = alarms(14);
		for (int code = 0; code < 14; code++) {
			ScheduledAlarm alarm = alarms.get(code);
			// For weekly alarms isshang is 0 on the clock-in and 1 on the clock-out, which matches
			// the parity of the request code.
			assertEquals(code % 2, shadowOf(alarm.operation).getSavedIntent().getIntExtra("isshang", -1));
			assertEquals(WEEK, alarm.interval);
			// Example: code 5 is weekday 5/2+1 = 3, Wednesday, and being odd it is the clock-out
			// at 23:59.
			int week = code / 2 + 1;
			Calendar day = dayOfWeek(week, now);
			// skip 7: a time already passed moves a week on. The 00:00 clock-in for today's
			// weekday has always passed, so its expected trigger is 00:00 a week from today.
			assertEquals("code " + code, minute(code % 2 == 0 ? 0 : 23, code % 2 == 0 ? 0 : 59, day, now, 7),
					alarm.triggerAtTime / 60000);
		}

		rules = Robolectric.buildActivity(RiChangSetActivity.class, next(rule)).setup().get();
		ListView list = (ListView) rules.findViewById(R.id.risetlistView);
		// The seven saved rows are listed as one rule row.
		assertEquals(1, list.getAdapter().getCount());
		String row = AttendanceSteps.rowText(list, 0);
		assertTrue(row, row.contains(AttendanceSteps.ADDRESS));
		assertTrue(row, row.contains("00:00\nAM") && row.contains("11:59\nPM"));
		assertTrue(row, row.contains("每周一 每周二 每周三 每周四 每周五 每周六 每周日"));

		// the daily attendance screen lists and marks the rule on today
		rules.findViewById(R.id.barbackbtn).performClick();
		RiChangKaoQingActivity days = Robolectric.buildActivity(RiChangKaoQingActivity.class, next(rules)).setup().get();
		ListView today = (ListView) days.findViewById(R.id.richangkaoqinglist);
		assertEquals(1, today.getAdapter().getCount());
		assertTrue(AttendanceSteps.rowText(today, 0).contains(AttendanceSteps.ADDRESS));
		assertEquals(View.GONE, days.findViewById(R.id.noinfoTxt).getVisibility());
		// marketimg shows in today's calendar cell because a rule applies today.
		assertEquals(View.VISIBLE, todayCell(days).findViewById(R.id.marketimg).getVisibility());

		// a long press deletes the rule: its rows and all its alarms
		days.findViewById(R.id.kaosetbtn).performClick();
		rules = Robolectric.buildActivity(RiChangSetActivity.class, next(days)).setup().get();
		list = (ListView) rules.findViewById(R.id.risetlistView);
		// The listener is called directly with position 0, as a long press on the first row would
		// call it.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		assertEquals("是否删除定时考勤", AttendanceSteps.dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button's work runs from the main looper, so the looper is idled before the
		// list, the db and the alarms are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, savedRules().size());
		// alarms(0) asserts that all fourteen alarms were cancelled.
		assertEquals(0, alarms(0).size());

		// a new Monday rule at other times sets its own times in the alarms, not the deleted rule's
		rule = openNewRule(rules);
		// pm 0 with hour 8 gives 08:30; pm 1 with hour 5 gives 17:30, the stime and xtime checked
		// below.
		pickTime(rule, R.id.newshangtimecontent, 0, 8, 30);
		pickTime(rule, R.id.newxiatimecontent, 1, 5, 30);
		pickWeekdays(rule, 1);
		rule.findViewById(R.id.surebtn).performClick();
		alarms = alarms(2);
		assertEquals("08:30", shadowOf(alarms.get(0).operation).getSavedIntent().getStringExtra("stime"));
		assertEquals("17:30", shadowOf(alarms.get(1).operation).getSavedIntent().getStringExtra("xtime"));

		// a second rule on Monday is refused while that one stands; a second visit to the
		// weekdays starts from the days chosen, so a tap on one unticks it
		rules = Robolectric.buildActivity(RiChangSetActivity.class, next(rule)).setup().get();
		rule = openNewRule(rules);
		pickTimes(rule);
		pickWeekdays(rule, 1, 3);
		// Wednesday is still ticked from the first visit, so tapping it again unticks it and
		// leaves Monday alone.
		pickWeekdays(rule, 3);
		assertEquals("每周一;", text(rule, R.id.shijiandanTxt));
		rule.findViewById(R.id.surebtn).performClick();
		assertEquals("请确认您已删除了所选择日期中的考勤设置。", AttendanceSteps.dialogMessage());
		// The refused save adds no row: only the Monday rule remains.
		assertEquals(1, savedRules().size());
	}

	@Test
	public void datedRuleAlarmsFallOnTheChosenDaysAndClashWithAWeeklyRuleOnThoseDays() throws Exception {
		AppTestSupport.scale();
		AttendanceSteps.locate();
		RiChangSetActivity rules = Robolectric.buildActivity(RiChangSetActivity.class).setup().get();
		NewKaoQingActivity rule = openNewRule(rules);
		pickTimes(rule);
		// 自定义 in the weekday list leads to the calendar; today and tomorrow are picked there
		rule.findViewById(R.id.newtimecontent).performClick();
		ShadowActivity.IntentForResult toWeek = shadowOf(rule).getNextStartedActivityForResult();
		SelectWeekActivity week = Robolectric.buildActivity(SelectWeekActivity.class, toWeek.intent).setup().get();
		((ListView) week.findViewById(R.id.weeklistview)).performItemClick(null, 7, 7);
		Intent toCalendar = next(week);
		assertEquals("kao", toCalendar.getStringExtra("riqitype"));
		RiQiSelectActivity calendar = Robolectric.buildActivity(RiQiSelectActivity.class, toCalendar).setup().get();
		Calendar today = Calendar.getInstance();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		AttendanceSteps.tap(dayCell(calendar, today));
		AttendanceSteps.tap(dayCell(calendar, tomorrow));
		// This button confirms the picked days and finishes the calendar.
		calendar.findViewById(R.id.barrefreshbtn).performClick();
		assertTrue(calendar.isFinishing());
		// The rule receives the week screen's result by hand, because Robolectric passes no
		// results between activities built this way.
		shadowOf(rule).receiveResult(toWeek.intent, shadowOf(week).getResultCode(), shadowOf(week).getResultIntent());
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
		// Each picked day is listed as yyyy/MM/dd followed by a semicolon.
		assertEquals(format.format(today.getTime()) + ";" + format.format(tomorrow.getTime()) + ";",
				text(rule, R.id.shijiandanTxt));
		long now = System.currentTimeMillis();
		rule.findViewById(R.id.surebtn).performClick();

		// the dated codes count on from 14, two a day, each rung once on its day; today's passed
		// clock-in (14) is not set
		Map<Integer, ScheduledAlarm> alarms = alarms(3);
		// skip 0: a dated alarm never moves to another day; a passed one is not scheduled at all.
		assertEquals(minute(23, 59, today, now, 0), alarms.get(15).triggerAtTime / 60000);
		assertEquals(minute(0, 0, tomorrow, now, 0), alarms.get(16).triggerAtTime / 60000);
		assertEquals(minute(23, 59, tomorrow, now, 0), alarms.get(17).triggerAtTime / 60000);
		for (int code = 15; code < 18; code++) {
			// Unlike weekly alarms, a dated alarm's isshang extra holds its own request code.
			assertEquals(code, shadowOf(alarms.get(code).operation).getSavedIntent().getIntExtra("isshang", -1));
			assertEquals(0, alarms.get(code).interval);
		}
		// The next dated code to hand out, one past the 17 used last.
		assertEquals("18", UrlVO.getShareData("alarmNo", RuntimeEnvironment.getApplication()));
		List<AlarmModel> saved = savedRules();
		assertEquals("0;14", saved.get(0).getWeek());
		// Each picked day is saved as its own row, with tomorrow's second.
		assertEquals(format.format(tomorrow.getTime()), saved.get(1).getDate());

		// a weekly rule on today's weekday is refused while today has a dated rule
		rules = Robolectric.buildActivity(RiChangSetActivity.class, next(rule)).setup().get();
		rule = openNewRule(rules);
		pickTimes(rule);
		int dayOfWeek = today.get(Calendar.DAY_OF_WEEK);
		// Converts Calendar's Sunday 1 .. Saturday 7 to this screen's Monday 1 .. Sunday 7: Sunday
		// becomes 7 and Monday (2) becomes 1.
		pickWeekdays(rule, dayOfWeek == Calendar.SUNDAY ? 7 : dayOfWeek - 1);
		rule.findViewById(R.id.surebtn).performClick();
		assertEquals("请确认您已删除了所选择日期中的考勤设置。", AttendanceSteps.dialogMessage());
		assertEquals(2, savedRules().size());
		// The refused save leaves both dated rows and their three alarms in place.
		assertEquals(3, alarms(3).size());
	}

	@Test
	public void customRowShowsItsArrowInARowViewHandedOnFromAnUntickedDay() {
		AppTestSupport.scale();
		// weekArr is static and outlives a single test, so it is cleared to open the screen with
		// no days carried over.
		StaticData.weekArr.clear();
		SelectWeekActivity week = Robolectric.buildActivity(SelectWeekActivity.class).setup().get();
		ListView list = (ListView) week.findViewById(R.id.weeklistview);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(View.GONE, row.findViewById(R.id.weekicon).getVisibility());
		// the list reuses 每周一's row view for 自定义 (row 7) as it scrolls
		row = list.getAdapter().getView(7, row, list);
		// On a reused view the arrow must be set visible again, since the Monday row had it GONE.
		assertEquals(View.VISIBLE, row.findViewById(R.id.weekicon).getVisibility());
	}

	/** The rules in alarm.db. */
	private static List<AlarmModel> savedRules() {
		// A fresh manager for each call, closed after its query, so every check reads the db as it
		// stands at that moment.
		AlarmDBManager db = new AlarmDBManager(RuntimeEnvironment.getApplication());
		List<AlarmModel> rules = db.query();
		db.closeDB();
		return rules;
	}

	/** The add button of the rules list and the new-rule screen it opens, with the first fix taken. */
	private static NewKaoQingActivity openNewRule(RiChangSetActivity rules) {
		rules.findViewById(R.id.barrefreshbtn).performClick();
		NewKaoQingActivity rule = Robolectric.buildActivity(NewKaoQingActivity.class, next(rules)).setup().get();
		// Idling lets the first location fix be handled before the caller reads the address.
		shadowOf(Looper.getMainLooper()).idle();
		return rule;
	}

	/** AM 12:00 on the clock-in wheels, PM 11:59 on the clock-out wheels. */
	private static void pickTimes(NewKaoQingActivity rule) {
		pickTime(rule, R.id.newshangtimecontent, 0, 12, 0);
		pickTime(rule, R.id.newxiatimecontent, 1, 11, 59);
	}

	private static void pickTime(NewKaoQingActivity rule, int row, int pm, int hour, int minute) {
		rule.findViewById(row).performClick();
		View popup = AttendanceSteps.popup();
		turn((WheelView) popup.findViewById(R.id.isMorning), pm);
		// The hour wheel starts at 1, so hour 12 is item 11. On isMorning, item 0 is AM and item 1
		// is PM, and the minute wheel starts at 0.
		turn((WheelView) popup.findViewById(R.id.hour), hour - 1);
		turn((WheelView) popup.findViewById(R.id.minute), minute);
		popup.findViewById(R.id.sureagebt).performClick();
	}

	/** The wheel brought to the item and touched, so that it settles there. */
	private static void turn(WheelView wheel, int item) {
		wheel.setCurrentItem(item);
		AttendanceSteps.tap(wheel);
	}

	/** Weekdays (Monday 1 .. Sunday 7) ticked in SelectWeekActivity, then back to the rule. */
	private static void pickWeekdays(NewKaoQingActivity rule, int... weekdays) {
		rule.findViewById(R.id.newtimecontent).performClick();
		ShadowActivity.IntentForResult toWeek = shadowOf(rule).getNextStartedActivityForResult();
		SelectWeekActivity week = Robolectric.buildActivity(SelectWeekActivity.class, toWeek.intent).setup().get();
		ListView list = (ListView) week.findViewById(R.id.weeklistview);
		for (int day : weekdays) {
			// Weekday d is list row d-1.
			list.performItemClick(null, day - 1, day - 1);
		}
		// The back button returns the ticked days as the activity result read just after.
		week.findViewById(R.id.barbackbtn).performClick();
		shadowOf(rule).receiveResult(toWeek.intent, shadowOf(week).getResultCode(), shadowOf(week).getResultIntent());
	}

	/** The scheduled alarms by request code; each a broadcast to MyAlarmReceiver. */
	private static Map<Integer, ScheduledAlarm> alarms(int count) {
		AlarmManager am = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
		List<ScheduledAlarm> scheduled = shadowOf(am).getScheduledAlarms();
		// Fails unless exactly count alarms are scheduled.
		assertEquals(count, scheduled.size());
		Map<Integer, ScheduledAlarm> byCode = new HashMap<Integer, ScheduledAlarm>();
		for (ScheduledAlarm alarm : scheduled) {
			assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
			assertTrue(shadowOf(alarm.operation).isBroadcastIntent());
			assertEquals(MyAlarmReceiver.class.getName(),
					shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
			// Keyed by the PendingIntent's request code, which tells the alarms apart.
			byCode.put(shadowOf(alarm.operation).getRequestCode(), alarm);
		}
		// A smaller map means two alarms shared a request code, which also fails.
		assertEquals(count, byCode.size());
		return byCode;
	}

	/** The next day (today included) that is weekday week, Monday 1 .. Sunday 7. */
	private static Calendar dayOfWeek(int week, long now) {
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(now);
		// Same numbering as pickWeekdays: Monday 1 .. Sunday 7.
		int today = day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 7 : day.get(Calendar.DAY_OF_WEEK) - 1;
		// Example: today Friday (5) and week 3 gives (3-5+7)%7 = 5 days on, next Wednesday; week
		// equal to today adds 0.
		day.add(Calendar.DAY_OF_MONTH, (week - today + 7) % 7);
		return day;
	}

	/** The minute (epoch ms / 60000) of hour:minute on day, moved on by skip days if passed at now. */
	private static long minute(int hour, int minute, Calendar day, long now, int skip) {
		// Cloned so the caller's Calendar is left as it was.
		Calendar time = (Calendar) day.clone();
		time.set(Calendar.HOUR_OF_DAY, hour);
		time.set(Calendar.MINUTE, minute);
		time.set(Calendar.SECOND, 0);
		time.set(Calendar.MILLISECOND, 0);
		// Example: 00:00 today is always before now, so with skip 7 it becomes 00:00 a week on.
		// 23:59 stays today unless now is already past it.
		if (time.getTimeInMillis() < now) {
			time.add(Calendar.DAY_OF_MONTH, skip);
		}
		return time.getTimeInMillis() / 60000;
	}

	private static DateSelectWidgetCell dayCell(Activity activity, Calendar day) {
		List<View> cells = new ArrayList<View>();
		views(activity.getWindow().getDecorView(), DateSelectWidgetCell.class, cells);
		// A cell matches when getYear, getMonth and getDay run together equal this yyyyMMdd text,
		// so month and day must come zero-padded.
		String wanted = new SimpleDateFormat("yyyyMMdd").format(day.getTime());
		for (View view : cells) {
			DateSelectWidgetCell cell = (DateSelectWidgetCell) view;
			if ((cell.getYear() + cell.getMonth() + cell.getDay()).equals(wanted)) {
				return cell;
			}
		}
		throw new AssertionError("no cell for " + wanted);
	}

	private static DateColorDayCell todayCell(Activity activity) {
		List<View> cells = new ArrayList<View>();
		views(activity.getWindow().getDecorView(), DateColorDayCell.class, cells);
		Calendar today = Calendar.getInstance();
		for (View view : cells) {
			Calendar day = ((DateColorDayCell) view).getDate();
			// Compared by year and day of year, so the time of day on the cell's Calendar plays no
			// part.
			if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
					&& day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
				return (DateColorDayCell) view;
			}
		}
		throw new AssertionError("no cell for today");
	}

	/**
	 * Depth-first collection of every view of the type under view, view itself included.
	 */
	private static void views(View view, Class<?> type, List<View> found) {
		if (type.isInstance(view)) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				views(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
	}

	/**
	 * Only reads the intent recorded by the shadow, which is then consumed; nothing is started.
	 */
	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
