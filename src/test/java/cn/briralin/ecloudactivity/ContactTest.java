/*
 * Drives the contact screen TongXunLuActivity and the schedule screens reached from a contact. It
 * covers pinyin ordering with section letters, the letter bar, search filtering, the stored local
 * copy and the failed-load case. It also covers a schedule created through GetUrLClient that then
 * shows on OtherAnPaiActivity's calendar and OtherAnPaiDetailActivity's list. Each test logs in
 * through AppTestSupport.loginAs before building a screen and waits with AppTestSupport.waitFor,
 * since the rows arrive after setup. touchLetter turns a letter index into touch events, and names
 * turns adapter items into a list of names.
 */
package cn.briralin.ecloudactivity;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.briralin.ecloud.AppTestSupport;
import cn.briralin.ecloud.R;

import com.drarovan.staticData.SortModel;
import com.drarovan.urlget.DBManager;
import com.drarovan.urlget.GetUrLClient;
import com.drarovan.urlget.Json;
import com.drarovan.urlget.UrlVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static cn.briralin.ecloudactivity.AccountTest.dialogSaying;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contacts and a contact's schedule. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

	@Test
	public void contactsAreSortedByPinyinWithLettersSearchAndALocalCopy() throws Exception {
		AppTestSupport.loginAs("13800000003");
		TongXunLuActivity activity = Robolectric.buildActivity(TongXunLuActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.tongxunlistview);
		waitForRows(list);
		// waitForRows only waited for six rows; this checks that they come in this fixed order.
		assertEquals("[李四, 钱七, 孙八, 王五, 张三, 赵六]", names(list.getAdapter()));
		// the section letter shows on the first row of each letter only
		View zhang = list.getAdapter().getView(4, null, list);
		View zhao = list.getAdapter().getView(5, null, list);
		assertEquals("Z", ((TextView) zhang.findViewById(R.id.contactitem_catalog)).getText().toString());
		assertEquals(View.VISIBLE, zhang.findViewById(R.id.contactitem_catalog).getVisibility());
		assertEquals(View.GONE, zhao.findViewById(R.id.contactitem_catalog).getVisibility());
		assertEquals("市场部", ((TextView) zhao.findViewById(R.id.tongxunphoneTxt)).getText().toString());

		// touching W on the letter bar moves the list to 王五
		touchLetter(activity.findViewById(R.id.letterbar), 22);
		assertEquals(3, list.getSelectedItemPosition());

		TextView search = (TextView) activity.findViewById(R.id.searchTxt);
		// The filtered adapter is read right after setText, so filtering is expected to happen
		// synchronously on the text change.
		search.setText("zh");
		assertEquals("[张三, 赵六]", names(list.getAdapter()));
		search.setText("王");
		assertEquals("[王五]", names(list.getAdapter()));
		// Clearing the search brings back all six rows.
		search.setText("");
		assertEquals(6, list.getAdapter().getCount());

		// the rows are kept in CLOUDnew.db, so the screen opened again lists them at once
		DBManager db = new DBManager(activity);
		// DBManager reads the stored copy, and its connection is closed before the screen is built
		// again.
		assertEquals(6, db.query().size());
		db.closeDB();
		TongXunLuActivity again = Robolectric.buildActivity(TongXunLuActivity.class).setup().get();
		ListView againList = (ListView) again.findViewById(R.id.tongxunlistview);
		// There is no waitForRows here: the second screen must list the stored rows during setup,
		// before any network answer.
		assertEquals("[李四, 钱七, 孙八, 王五, 张三, 赵六]", names(againList.getAdapter()));
	}

	@Test
	public void theLetterBarAfterAFailedLoadLeavesTheEmptyList() throws Exception {
		AppTestSupport.loginAs("13800000003");
		UrlVO.tokenid = "0"; // a login that another phone has replaced
		TongXunLuActivity activity = Robolectric.buildActivity(TongXunLuActivity.class).setup().get();
		// dialogSaying is expected to return once the failure message shows, so the load has ended
		// before the letter bar is touched.
		dialogSaying("登录信息已失效,请重新登录");
		touchLetter(activity.findViewById(R.id.letterbar), 22);
		// The adapter stays null: the touch must not create or fill a list after the failed load.
		assertNull(((ListView) activity.findViewById(R.id.tongxunlistview)).getAdapter());
	}

	@Test
	public void aContactsScheduleButtonShowsTheirDaysAndADaysSchedules() throws Exception {
		// setup: 赵六 adds a visit on the 15th of this month
		Calendar day = Calendar.getInstance();
		// Day 15 exists in every month, so setting it never rolls the calendar into the next
		// month.
		day.set(Calendar.DAY_OF_MONTH, 15);
		String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
		AppTestSupport.loginAs("13800000004");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("scheduleStartTime", date + " 09:30:00"));
		params.add(new BasicNameValuePair("scheduleEndTime", date + " 11:00:00"));
		params.add(new BasicNameValuePair("scheduleType", "3"));
		params.add(new BasicNameValuePair("scheduleContent", "拜访客户"));
		GetUrLClient client = new GetUrLClient();
		// getCloudData must report success for the request, and the JSON code 2000 confirms that
		// the server accepted the schedule.
		assertEquals("success", client.getCloudData(UrlVO.addrichangurl, params, UrlVO.phone, UrlVO.tokenid));
		assertEquals("2000", new Json().getJSON(client.getInput(), new String[] { "code" })[0]);

		AppTestSupport.loginAs("13800000003");
		TongXunLuActivity contacts = Robolectric.buildActivity(TongXunLuActivity.class).setup().get();
		ListView list = (ListView) contacts.findViewById(R.id.tongxunlistview);
		waitForRows(list);
		// The click expands row 5, and the row view is built again from the adapter to see that
		// expanded state.
		list.performItemClick(null, 5, 5);
		View row = list.getAdapter().getView(5, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.gerencontent).getVisibility());
		row.findViewById(R.id.xingchengbtn).performClick();
		Intent open = shadowOf(contacts).getNextStartedActivity();
		assertEquals(OtherAnPaiActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("赵六", open.getStringExtra("perName"));
		assertEquals("4", open.getStringExtra("perid"));
		assertEquals("13800000004", open.getStringExtra("perphone"));
		// The contact screen finishes itself when it starts the schedule screen.
		assertTrue(contacts.isFinishing());

		OtherAnPaiActivity other = Robolectric.buildActivity(OtherAnPaiActivity.class, open).setup().get();
		final View calendar = other.findViewById(R.id.riliaddcontent);
		final String y = String.valueOf(day.get(Calendar.YEAR));
		// Calendar months are zero-based, so one is added and the result padded to two digits; for
		// example, MONTH 0 gives 01.
		final String m = String.format("%02d", day.get(Calendar.MONTH) + 1);
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ScheduleTest.marked(calendar).contains(y + "-" + m + "-15");
			}
		});
		// The marked set's string form must hold exactly one date, day 15.
		assertEquals("[" + y + "-" + m + "-15]", ScheduleTest.marked(calendar).toString());
		assertTrue(AppTestSupport.shownText(other).contains("赵六的日常安排"));

		ScheduleTest.tap(ScheduleTest.cell(calendar, y, m, "15"));
		// the grids the tap rebuilds keep their years, in December and January too
		ScheduleTest.cell(calendar, y, m, "15");
		Intent dayIntent = shadowOf(other).getNextStartedActivity();
		assertEquals(OtherAnPaiDetailActivity.class.getName(), dayIntent.getComponent().getClassName());
		assertEquals(y + "-" + m + "-15", dayIntent.getStringExtra("selectDate"));
		final OtherAnPaiDetailActivity detail = Robolectric.buildActivity(OtherAnPaiDetailActivity.class, dayIntent).setup().get();
		final ListView schedules = (ListView) detail.findViewById(R.id.anpailist);
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return schedules.getAdapter() != null;
			}
		});
		assertEquals(1, schedules.getAdapter().getCount());
		String shown = AppTestSupport.shownText(schedules.getAdapter().getView(0, null, schedules));
		assertEquals("AM  09:30-AM  11:00\n拜访\n", shown);

		// a month step refused at either limit leaves the month where it was
		TextView month = (TextView) detail.findViewById(R.id.calendar_month);
		// The heading shows the month unpadded, so MONTH 2 gives 3月, unlike the padded m above.
		String now = y + "年" + (day.get(Calendar.MONTH) + 1) + "月";
		assertEquals(now, month.getText().toString());
		// Each pair steps twice in one direction and once back. The starting month holds
		// afterwards only if the second step was refused, which means the screen allows one month
		// on either side of the current one.
		for (int[] steps : new int[][] { { R.id.clastbtn, R.id.cnextbtn }, { R.id.cnextbtn, R.id.clastbtn } }) {
			detail.findViewById(steps[0]).performClick();
			// settle lets the first step's work finish before the next clicks.
			AppTestSupport.settle();
			detail.findViewById(steps[0]).performClick();
			detail.findViewById(steps[1]).performClick();
			AppTestSupport.settle();
			assertEquals(now, month.getText().toString());
		}
	}

	/**
	 * Waits for exactly six rows, this account's full contact list, so a partly filled adapter
	 * keeps the wait going.
	 */
	private static void waitForRows(final ListView list) throws Exception {
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 6;
			}
		});
	}

	/** Touches the letter bar (A..Z #, 27 letters) on the given letter. */
	private static void touchLetter(View bar, int letter) {
		// The bar is split into 27 equal bands and y is the centre of the chosen band. For
		// example, a height of 540 with letter 22 gives 540 × 22.5 / 27 = 450.
		float y = bar.getHeight() * (letter + 0.5f) / 27;
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
	}

	private static String names(ListAdapter adapter) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Every item is cast to SortModel, so an adapter holding another item type throws
			// ClassCastException.
			names.add(((SortModel) adapter.getItem(i)).getName());
		}
		return names.toString();
	}
}
