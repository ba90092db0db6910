/*
 * Runs the schedule screens against the server as one signed-in user. The month calendar leads to
 * the day detail, and the day detail opens AddAnPaiActivity for a result. The result is handed
 * back to the detail by hand, and the detail reloads its list. Helpers drive the real widgets:
 * they drag wheel views with touch events, tap calendar cells, and pick types from a popup that
 * waits on the server. They also walk the view tree to find calendar cells and their record marks.
 * Waits key on the latest dialog, so each step must let the previous load finish first.
 */
package cn.briralin.ecloudactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.briralin.ecloud.AppTestSupport;
import cn.briralin.ecloud.R;

import com.drarovan.sliderUI.DateScrollWidgetCell;
import com.drarovan.urlget.GetUrLClient;
import com.drarovan.urlget.Json;
import com.drarovan.urlget.UrlVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My schedules and the rules under them: the 12-hour times and the month limits. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

	@Test
	public void aScheduleAddedForTodayIsMarkedListedAndDeleted() throws Exception {
		AppTestSupport.loginAs("13800000003");
		// This yyyy-MM-dd form is what marked returns and what the screens pass as selectDate.
		final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String[] ymd = today.split("-");
		RiChangAnPaiActivity month = Robolectric.buildActivity(RiChangAnPaiActivity.class).setup().get();
		waitForLoad();
		View calendar = month.findViewById(R.id.riliaddcontent);
		// The test needs today to hold no schedule for this user; one left from an earlier run
		// would fail here.
		assertFalse(marked(calendar).contains(today));
		tap(cell(calendar, ymd[0], ymd[1], ymd[2]));
		// the grids the tap rebuilds keep their years, in December and January too
		cell(calendar, ymd[0], ymd[1], ymd[2]);
		Intent dayIntent = shadowOf(month).getNextStartedActivity();
		assertEquals(RiChangAnPaiDetailActivity.class.getName(), dayIntent.getComponent().getClassName());
		assertEquals(today, dayIntent.getStringExtra("selectDate"));

		RiChangAnPaiDetailActivity detail = Robolectric.buildActivity(RiChangAnPaiDetailActivity.class, dayIntent).setup().get();
		final ListView list = (ListView) detail.findViewById(R.id.anpailist);
		waitForLoad();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.noanpaiTxt).getVisibility());

		// The refresh button on the detail bar opens the add screen for a result, passing the date
		// as "selectdate" in lower case.
		detail.findViewById(R.id.barrefreshbtn).performClick();
		ShadowActivity.IntentForResult forResult = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(AddAnPaiActivity.class.getName(), forResult.intent.getComponent().getClassName());
		assertEquals(today, forResult.intent.getStringExtra("selectdate"));
		AddAnPaiActivity add = Robolectric.buildActivity(AddAnPaiActivity.class, forResult.intent).setup().get();
		// Turning AM/PM one row and the hour two rows from the wheels' start gives PM 03:00; the
		// end wheel's extra hour and 30 minutes give PM 04:30.
		pickTime(add, R.id.kaishicontent, 1, 2, 0);
		pickTime(add, R.id.jieshucontent, 1, 3, 30);
		assertEquals("PM  03:00", text(add, R.id.addqinshiTxt));
		assertEquals("PM  04:30", text(add, R.id.addjieshuTxt));
		submit(add, "会议", "部门周会");
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		// Robolectric does not carry the result back by itself, so the add screen's result is
		// handed to the detail, which then reloads its list.
		shadowOf(detail).receiveResult(forResult.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		});
		// The list shows 24-hour figures after the AM/PM label, so PM 03:00 appears as PM 15:00.
		assertEquals("PM  15:00-PM  16:30\n会议\n", rowText(list, 0));

		// A new month screen loads its marks afresh, so the mark proves the server stored the
		// schedule.
		RiChangAnPaiActivity again = Robolectric.buildActivity(RiChangAnPaiActivity.class).setup().get();
		final View againCalendar = again.findViewById(R.id.riliaddcontent);
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return marked(againCalendar).contains(today);
			}
		});

		// The listener is called directly with a null view; the position picks the row.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否删除日常安排", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 0;
			}
		});
		// The server is asked directly, so the check does not rest only on the screen's list.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("date", today));
		GetUrLClient client = new GetUrLClient();
		assertEquals("success", client.getCloudData(UrlVO.lookmydaynurl, params, UrlVO.phone, UrlVO.tokenid));
		assertEquals("[]", new Json().getJSON(client.getInput(), new String[] { "items" })[0]);
		// Refresh reloads the marks, and today's mark must go.
		again.findViewById(R.id.barrefreshbtn).performClick();
		waitForLoad();
		assertFalse(marked(againCalendar).contains(today));
	}

	@Test
	public void twelveOClockTimesAreSentAndShownOnTheRightSideOfNoon() throws Exception {
		AppTestSupport.loginAs("13800000003");
		// A fixed past date keeps these schedules apart from the other tests' dates.
		String date = "2015-07-01";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddAnPaiActivity.class).putExtra("selectdate", date);
		// PM 12:05 - PM 3:00
		AddAnPaiActivity add = Robolectric.buildActivity(AddAnPaiActivity.class, intent).setup().get();
		// Turning the hour one row down from its start lands on 12 with PM set, shown as PM 12:05.
		pickTime(add, R.id.kaishicontent, 1, -1, 5);
		pickTime(add, R.id.jieshucontent, 1, 2, 0);
		assertEquals("PM  12:05", text(add, R.id.addqinshiTxt));
		submit(add, "出差", "");
		// AM 12:30 - AM 1:00
		add = Robolectric.buildActivity(AddAnPaiActivity.class, intent).setup().get();
		// AM with the hour at 12 means 00:30, and the list below shows it that way.
		pickTime(add, R.id.kaishicontent, 0, -1, 30);
		pickTime(add, R.id.jieshucontent, 0, 0, 0);
		assertEquals("AM  12:30", text(add, R.id.addqinshiTxt));
		assertEquals("AM  01:00", text(add, R.id.addjieshuTxt));
		submit(add, "拜访", "");

		// clear() zeroes the time fields, so detailDate is local midnight on 1 July 2015.
		Calendar day = Calendar.getInstance();
		day.clear();
		day.set(2015, Calendar.JULY, 1);
		ArrayList<String> records = new ArrayList<String>();
		records.add(date);
		Intent dayIntent = new Intent(RuntimeEnvironment.getApplication(), RiChangAnPaiDetailActivity.class)
				.putExtra("detailDate", day.getTimeInMillis()).putExtra("recorddata", records).putExtra("selectDate", date);
		final ListView list = (ListView) Robolectric.buildActivity(RiChangAnPaiDetailActivity.class, dayIntent).setup().get()
				.findViewById(R.id.anpailist);
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter is checked for null because it may not be set until the load ends.
				return list.getAdapter() != null && list.getAdapter().getCount() == 2;
			}
		});
		// Rows come in time order: the 00:30 schedule before the 12:05 one, which shows that 12
		// o'clock falls on the right side of noon.
		assertEquals("AM  00:30-AM  01:00\n拜访\n", rowText(list, 0));
		assertEquals("PM  12:05-PM  15:00\n出差\n", rowText(list, 1));
	}

	@Test
	public void theDetailCalendarGoesOneMonthEitherSideAndAddsOnlyFromToday() throws Exception {
		AppTestSupport.loginAs("13800000003");
		Calendar today = Calendar.getInstance();
		String todayStr = new SimpleDateFormat("yyyy-MM-dd").format(today.getTime());
		// With no records, the detail has no marks to draw.
		ArrayList<String> records = new ArrayList<String>();
		Intent dayIntent = new Intent(RuntimeEnvironment.getApplication(), RiChangAnPaiDetailActivity.class)
				.putExtra("detailDate", today.getTimeInMillis()).putExtra("recorddata", records).putExtra("selectDate", todayStr);
		RiChangAnPaiDetailActivity detail = Robolectric.buildActivity(RiChangAnPaiDetailActivity.class, dayIntent).setup().get();
		waitForLoad();
		View next = detail.findViewById(R.id.cnextbtn);
		View last = detail.findViewById(R.id.clastbtn);
		// The day is set to 1 before moving the month, so after and before are the 1st of next and
		// last month. On 31 January, for example, after is 1 February.
		Calendar after = (Calendar) today.clone();
		after.set(Calendar.DAY_OF_MONTH, 1);
		after.add(Calendar.MONTH, 1);
		Calendar before = (Calendar) today.clone();
		before.set(Calendar.DAY_OF_MONTH, 1);
		before.add(Calendar.MONTH, -1);

		next.performClick();
		waitForLoad();
		assertEquals(label(after), text(detail, R.id.calendar_month));
		next.performClick();
		// A second step forward is refused with a toast, and the month label stays put.
		assertEquals("已经是最后啦~", ShadowToast.getTextOfLatestToast());
		assertEquals(label(after), text(detail, R.id.calendar_month));
		// the 1st of next month takes a new schedule
		detail.findViewById(R.id.barrefreshbtn).performClick();
		// The shown month's 1st in the future may take a schedule, and its date goes as
		// selectdate.
		Intent add = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(after.getTime()), add.getStringExtra("selectdate"));

		last.performClick();
		waitForLoad();
		assertEquals(label(today), text(detail, R.id.calendar_month));
		last.performClick();
		waitForLoad();
		assertEquals(label(before), text(detail, R.id.calendar_month));
		last.performClick();
		assertEquals("已经是最前啦~", ShadowToast.getTextOfLatestToast());
		assertEquals(label(before), text(detail, R.id.calendar_month));
		// the 1st of last month does not
		detail.findViewById(R.id.barrefreshbtn).performClick();
		// The 1st of last month is in the past, so no add screen starts and a toast explains why.
		assertNull(shadowOf(detail).getNextStartedActivityForResult());
		assertEquals("只能选择当天及之后的日期进行日常安排添加!", ShadowToast.getTextOfLatestToast());
		// a refused step leaves the month where it was
		next.performClick();
		waitForLoad();
		assertEquals(label(today), text(detail, R.id.calendar_month));
	}

	/** Opens a time popup, turns its AM/PM, hour and minute wheels by the given rows and confirms. */
	private static void pickTime(AddAnPaiActivity add, int field, int ampmRows, int hourRows, int minuteRows) {
		add.findViewById(field).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View content = popup.getContentView();
		turn(content.findViewById(R.id.isMorning), ampmRows);
		turn(content.findViewById(R.id.hour), hourRows);
		turn(content.findViewById(R.id.minute), minuteRows);
		content.findViewById(R.id.sureagebt).performClick();
		// Confirming must close the popup, or the next pickTime would find this one as the latest
		// popup.
		assertFalse(popup.isShowing());
	}

	/** Drags a wheel up by rows (down when negative): one row is two lines of its 18sp text. */
	private static void turn(View wheel, int rows) {
		if (rows == 0) {
			return;
		}
		// One row is two lines of 18sp text in pixels; at a scaled density of 1 that is 36 px.
		int row = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, wheel.getResources().getDisplayMetrics()) * 2);
		long now = SystemClock.uptimeMillis();
		// A start far down the view leaves room for the finger to travel in either direction.
		float y = 1000;
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
		// The move goes halfway and the up finishes the full distance. A positive rows value moves
		// the finger up the screen.
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, y - rows * row / 2f, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y - rows * row, 0));
	}

	/** Picks the type from the server's types, writes the content and submits: "安排发布成功", then back with the date. */
	private static void submit(AddAnPaiActivity add, String type, String content) throws Exception {
		// The type popup's list appears only after the server returns its types, so the test waits
		// for typelist.
		add.findViewById(R.id.leixingcontent).performClick();
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				return p != null && p.isShowing() && p.getContentView().findViewById(R.id.typelist) != null;
			}
		});
		ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.typelist);
		assertEquals(3, types.getAdapter().getCount());
		// The server's three types are expected in this order: 会议 at 0, 出差 at 1, and any other
		// type at 2.
		int position = type.equals("会议") ? 0 : type.equals("出差") ? 1 : 2;
		assertTrue(types.getAdapter().getItem(position).toString().contains(type));
		types.performItemClick(null, position, position);
		assertEquals(type, text(add, R.id.addshijianTxt));
		((TextView) add.findViewById(R.id.qitaliyouTxt)).setText(content);
		add.findViewById(R.id.surebtn).performClick();
		// ProgressDialog is an AlertDialog, so the wait lasts until some other alert, the result,
		// has become the latest.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
			}
		});
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("安排发布成功", shadowOf(done).getMessage().toString());
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the posted work that finishes the screen after the button click.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(add.isFinishing());
		// The result carries back the same selectdate the screen was opened with.
		assertEquals(add.getIntent().getStringExtra("selectdate"), shadowOf(add).getResultIntent().getStringExtra("selectdate"));
	}

	/** Waits until the screen's loading dialog is gone. */
	private static void waitForLoad() throws Exception {
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}

	private static String label(Calendar c) {
		// Calendar months are zero-based, so 1 is added; July 2015 gives 2015年7月 with no leading
		// zero.
		return c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月";
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String rowText(ListView list, int position) {
		// A null convertView makes the adapter build a fresh row, so its text does not depend on
		// what is laid out on screen.
		return AppTestSupport.shownText(list.getAdapter().getView(position, null, list));
	}

	/** The dates ("yyyy-MM-dd") whose day cells show the record mark. */
	static TreeSet<String> marked(View calendar) {
		TreeSet<String> dates = new TreeSet<String>();
		for (DateScrollWidgetCell c : cells(calendar, new ArrayList<DateScrollWidgetCell>())) {
			if (c.findViewById(R.id.marketimg).getVisibility() == View.VISIBLE) {
				// The date is built from the cell's own strings. It matches yyyy-MM-dd values only
				// when month and day are two digits, as cell also expects.
				dates.add(c.getYear() + "-" + c.getMonth() + "-" + c.getDay());
			}
		}
		return dates;
	}

	/** The shown day cell of that date (month and day two digits). */
	static DateScrollWidgetCell cell(View calendar, String year, String month, String day) {
		for (DateScrollWidgetCell c : cells(calendar, new ArrayList<DateScrollWidgetCell>())) {
			if (c.getYear().equals(year) && c.getMonth().equals(month) && c.getDay().equals(day)
					&& c.findViewById(R.id.numberTxt).getVisibility() == View.VISIBLE) {
				return c;
			}
		}
		throw new AssertionError("no day cell " + year + "-" + month + "-" + day);
	}

	/** A finger tap on a view. */
	static void tap(View v) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		// Idling lets the work the tap posts run before the caller checks for a started screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Walks the tree depth first and adds cells to the list it was given. It does not look inside
	 * a cell.
	 */
	private static List<DateScrollWidgetCell> cells(View v, List<DateScrollWidgetCell> into) {
		if (v instanceof DateScrollWidgetCell) {
			into.add((DateScrollWidgetCell) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				cells(((ViewGroup) v).getChildAt(i), into);
			}
		}
		return into;
	}
}
