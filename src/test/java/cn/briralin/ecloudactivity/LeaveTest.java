/*
 * Follows leave requests from the applicant's side under Robolectric. It fills QingJiaActivity
 * through its person, date, time and type pickers, sends the request, and reads the tabs of
 * QingJiaJiLuActivity; requests are also added and decided directly through GetUrLClient. Pickers
 * are started for a result and their answers fed back with receiveResult, while the screen also
 * reads the static StaticData.selectArr and riqiArr lists. The static helpers, shared with
 * ApprovalTest, unwrap the header adapter, find rows by leaveMessage, scroll rows into view, and
 * send taps and wheel drags as touch events.
 */
package cn.briralin.ecloudactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.briralin.ecloud.AppTestSupport;
import cn.briralin.ecloud.R;

import com.drarovan.sliderUI.DateSelectWidgetCell;
import com.drarovan.staticData.StaticData;
import com.drarovan.urlget.GetUrLClient;
import com.drarovan.urlget.Json;
import com.drarovan.urlget.UrlVO;
import com.zoey.wheel.widget.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The applicant's side of leave: 钱七 (13800000005) asks 王五 (13800000003, personId 3) for leave
 * through QingJiaActivity and its pickers, and follows the requests in QingJiaJiLuActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaveTest {

	static final String APPLICANT = "13800000005";
	static final String APPROVER = "13800000003";

	@Before
	public void setUp() throws Exception {
		// Both lists are static, so they are emptied before each test; otherwise the screen would
		// read choices another test left behind.
		StaticData.selectArr.clear();
		StaticData.riqiArr.clear();
		AppTestSupport.loginAs(APPLICANT);
	}

	@Test
	public void aRequestFilledThroughThePickersIsSentAndListedAsPending() throws Exception {
		QingJiaActivity qingjia = Robolectric.buildActivity(QingJiaActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(qingjia);

		// the approver, searched for among the contacts the picker fetches
		qingjia.findViewById(R.id.huibaocontent).performClick();
		// pickerStarted also checks request code 1 and takes the same intent off the
		// started-activity queue.
		ShadowActivity.IntentForResult pick = pickerStarted(shadow);
		assertEquals(SelectPersonActivity.class.getName(), pick.intent.getComponent().getClassName());
		final SelectPersonActivity select = Robolectric.buildActivity(SelectPersonActivity.class, pick.intent).setup().get();
		final ListView contacts = (ListView) select.findViewById(R.id.tongxunlistview);
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return contacts.getAdapter() != null && contacts.getAdapter().getCount() > 0;
			}
		});
		((TextView) select.findViewById(R.id.searchTxt)).setText("王");
		tapRow(contacts, "王五");
		// This button confirms the choice. The result is then passed back by hand, because
		// separately built Robolectric activities do not deliver results to each other.
		select.findViewById(R.id.barrefreshbtn).performClick();
		assertTrue(select.isFinishing());
		shadow.receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals("王五", text(qingjia, R.id.qingjianameTxt));

		// one day of this month: the 10th and the 12th tapped, the 12th tapped away again
		qingjia.findViewById(R.id.qingjiariqicontent).performClick();
		pick = pickerStarted(shadow);
		assertEquals("qing", pick.intent.getStringExtra("riqitype"));
		RiQiSelectActivity riqi = Robolectric.buildActivity(RiQiSelectActivity.class, pick.intent).setup().get();
		String month = new SimpleDateFormat("yyyy-MM").format(new Date());
		// A second tap on a day deselects it, so of the 10th and the 12th only the 10th remains,
		// as the riqiArr check confirms.
		tap(dayCell(riqi, month + "-10"));
		tap(dayCell(riqi, month + "-12"));
		tap(dayCell(riqi, month + "-12"));
		riqi.findViewById(R.id.barrefreshbtn).performClick();
		assertEquals("[" + month + "-10]", StaticData.riqiArr.toString());
		shadow.receiveResult(pick.intent, shadowOf(riqi).getResultCode(), shadowOf(riqi).getResultIntent());
		// The screen shows each chosen day followed by a semicolon.
		assertEquals(month + "-10;", text(qingjia, R.id.qingjiariqiTxt));

		// from AM 09:00 to PM 03:30 on the hour wheels
		setTime(qingjia, R.id.qingqishicontent, 0, 8, 0);
		assertEquals("AM  09:00", text(qingjia, R.id.qingjiaqishiTxt));
		// halfDay 1 moves to PM, hour 2 moves from 01 to 03, and minute 30 moves thirty rows from
		// 00 to 30, one row per minute.
		setTime(qingjia, R.id.qingjieshucontent, 1, 2, 30);
		assertEquals("PM  03:30", text(qingjia, R.id.qingjiajieshuiTxt));

		chooseType(qingjia, "病假");
		assertEquals("病假", text(qingjia, R.id.qingjialeixingTxt));
		((TextView) qingjia.findViewById(R.id.qingjiacontent)).setText("回老家办户口");

		qingjia.findViewById(R.id.surebtn).performClick();
		AlertDialog done = AccountTest.dialogSaying("请假申请成功");
		// Confirming the success dialog is what starts the record screen; idling runs the work of
		// that click.
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadow.getNextStartedActivity();
		assertEquals(QingJiaJiLuActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("shenpi", next.getStringExtra("qingtype"));
		assertTrue(qingjia.isFinishing());
		// Both shared pick lists are emptied after a successful send.
		assertTrue(StaticData.selectArr.isEmpty() && StaticData.riqiArr.isEmpty());

		// the pending tab of the record screen it opens, loaded as it opens
		QingJiaJiLuActivity jilu = Robolectric.buildActivity(QingJiaJiLuActivity.class, next).setup().get();
		View row = waitForRow(jilu, "回老家办户口");
		// The row shows 24-hour times, so PM 03:30 is listed as 15:30.
		assertEquals(month + "-10;  09:00-15:30", text(row, R.id.daitimeTxt));
		assertEquals("病假", text(row, R.id.daitypeTxt));
		assertEquals("王五", text(row, R.id.daiduixiangTxt));
	}

	@Test
	public void myRequestsMoveFromPendingIntoThePassedAndRefusedTabs() throws Exception {
		// Three requests to personId 3 on fixed future days; their reasons identify the rows
		// later.
		addLeave("3", "2030-03-04", "陪家人看病");
		addLeave("3", "2030-03-05", "搬家");
		addLeave("3", "2030-03-06", "参加婚礼");
		// opened as the 请假记录 button opens it, on the passed tab, which loads first
		Intent open = new Intent(RuntimeEnvironment.getApplication(), QingJiaJiLuActivity.class).putExtra("qingtype", "tongguo");
		QingJiaJiLuActivity jilu = Robolectric.buildActivity(QingJiaJiLuActivity.class, open).setup().get();
		ListView list = (ListView) jilu.findViewById(R.id.qingjiaListView);
		// settle lets the passed tab's first load finish before the test switches to the pending
		// tab.
		AppTestSupport.settle();
		jilu.findViewById(R.id.qingshenpibtn).performClick();
		assertEquals("2030-03-06;  09:00-18:00", text(waitForRow(jilu, "参加婚礼"), R.id.daitimeTxt));
		assertTrue(rowOf(list, "陪家人看病") >= 0 && rowOf(list, "搬家") >= 0);
		// The request ids come from the pending rows' records, read through rows so that positions
		// start at the first record.
		String passed = (String) ((Map<?, ?>) rows(list).getItem(rowOf(list, "陪家人看病"))).get("id");
		String refused = (String) ((Map<?, ?>) rows(list).getItem(rowOf(list, "搬家"))).get("id");

		// Deciding needs the approver's login, and the applicant logs back in before the screen
		// refreshes.
		AppTestSupport.loginAs(APPROVER);
		decide(passed, "2", "");
		// The reason given here is what the refused row later shows after 驳回理由.
		decide(refused, "1", "月底人手不足");
		AppTestSupport.loginAs(APPLICANT);

		// onRefresh reloads the tab on show, the pending one, where only the undecided request may
		// remain.
		jilu.onRefresh();
		waitForRow(jilu, "参加婚礼");
		notListed(list, "陪家人看病", "搬家");
		jilu.findViewById(R.id.qingtongguobtn).performClick();
		assertEquals("2030-03-04;  09:00-18:00", text(waitForRow(jilu, "陪家人看病"), R.id.qingjiatimeTxt));
		notListed(list, "搬家", "参加婚礼");
		jilu.findViewById(R.id.qingjujuebtn).performClick();
		waitForRow(jilu, "搬家");
		notListed(list, "陪家人看病", "参加婚礼");
		// openRow taps the row and reads it again afterwards, because the tap expands it to show
		// the refusal reason and who refused.
		View row = openRow(list, rowOf(list, "搬家"));
		assertEquals(View.VISIBLE, row.findViewById(R.id.jujueliyoucontent).getVisibility());
		assertEquals("驳回理由：月底人手不足", text(row, R.id.jujueliyouTxt));
		assertEquals("驳回人：王五", text(row, R.id.jujuerenTxt));
	}

	@Test
	public void twelveOClockTimesAreSentAsMidnightAndNoon() throws Exception {
		// the choices the pickers leave, read by the screen when it opens
		HashMap<String, String> wangwu = new HashMap<String, String>();
		wangwu.put("name", "王五");
		wangwu.put("personid", "3");
		StaticData.selectArr.add(wangwu);
		StaticData.riqiArr.add("2030-04-01");
		QingJiaActivity qingjia = Robolectric.buildActivity(QingJiaActivity.class).setup().get();
		assertEquals("2030-04-01;", text(qingjia, R.id.qingjiariqiTxt));

		// hour -1 moves one row back from 01 to 12 and minute 15 gives 15, so the field reads AM
		// 12:15.
		setTime(qingjia, R.id.qingqishicontent, 0, -1, 15);
		assertEquals("AM  12:15", text(qingjia, R.id.qingjiaqishiTxt));
		// PM, hour -1 gives 12, and minute -15 goes back fifteen rows from 00, wrapping to 45.
		setTime(qingjia, R.id.qingjieshucontent, 1, -1, -15);
		assertEquals("PM  12:45", text(qingjia, R.id.qingjiajieshuiTxt));
		chooseType(qingjia, "事假");
		((TextView) qingjia.findViewById(R.id.qingjiacontent)).setText("上午去银行");
		qingjia.findViewById(R.id.surebtn).performClick();
		AccountTest.dialogSaying("请假申请成功").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		QingJiaJiLuActivity jilu = Robolectric.buildActivity(QingJiaJiLuActivity.class,
				shadowOf(qingjia).getNextStartedActivity()).setup().get();
		// AM 12 is sent as hour 00 and PM 12 stays 12, so the listed range runs from 00:15 to
		// 12:45.
		assertEquals("2030-04-01;  00:15-12:45", text(waitForRow(jilu, "上午去银行"), R.id.daitimeTxt));
	}

	@Test
	public void theApproverPickerBearsTheLetterBarWhenTheContactsDidNotLoad() throws Exception {
		// a login that has run out: the server refuses the contacts, so no list is built
		UrlVO.tokenid = "expired";
		SelectPersonActivity select = Robolectric.buildActivity(SelectPersonActivity.class).setup().get();
		AccountTest.dialogSaying("登录信息已失效,请重新登录");
		// A tap on the letter bar with no list behind it must leave the picker open.
		tap(select.findViewById(R.id.letterbar));
		assertFalse(select.isFinishing());
	}

	// ---- shared with ApprovalTest

	/** Sends a one-day leave request (事假, 09:00-18:00) as the logged-in user, the way QingJiaActivity sends it. */
	static void addLeave(String approverId, String day, String message) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("acceptPersonalId", approverId));
		// Each day is sent followed by a semicolon, the same form the screen's date text uses.
		params.add(new BasicNameValuePair("leaveTime", day + ";"));
		params.add(new BasicNameValuePair("leaveStartTime", "09:00"));
		params.add(new BasicNameValuePair("leaveEndTime", "18:00"));
		params.add(new BasicNameValuePair("leaveType", "1"));
		params.add(new BasicNameValuePair("leaveMessage", message));
		GetUrLClient client = new GetUrLClient();
		// getCloudData must report success, and the JSON code 2000 confirms that the server
		// accepted the request.
		assertEquals("success", client.getCloudData(UrlVO.addqingjiaurl, params, UrlVO.phone, UrlVO.tokenid));
		assertEquals("2000", new Json().getJSON(client.getInput(), new String[] { "code" })[0]);
	}

	/** The picker the screen started for a result, with request code 1 as QingJiaActivity expects. */
	private static ShadowActivity.IntentForResult pickerStarted(ShadowActivity shadow) {
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(1, pick.requestCode);
		// Robolectric records the picker in both the for-result queue and the plain started queue.
		// Taking it off the plain queue here means the later getNextStartedActivity sees the
		// record screen, not a picker.
		assertEquals(pick.intent, shadow.getNextStartedActivity());
		return pick;
	}

	/** Approves ("2") or refuses ("1") a request as the logged-in user, the way ShenpiAdapter sends it. */
	static void decide(String id, String status, String reason) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("returnMessage", reason));
		params.add(new BasicNameValuePair("leaveStatus", status));
		params.add(new BasicNameValuePair("leaveRecordId", id));
		GetUrLClient client = new GetUrLClient();
		assertEquals("success", client.getCloudData(UrlVO.shenpiurl, params, UrlVO.phone, UrlVO.tokenid));
		assertEquals("2000", new Json().getJSON(client.getInput(), new String[] { "code" })[0]);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The adapter the screen gave its list (XListView wraps it with its header and footer). */
	static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// A list with header or footer views wraps the screen's adapter in a
		// HeaderViewListAdapter. Unwrapping it gives positions that start at the first record
		// instead of at the header.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Position of the request with this reason in the list, -1 when it is not listed. */
	static int rowOf(ListView list, String message) {
		ListAdapter a = rows(list);
		// A null adapter gives -1, so waitForRow can poll before the first load; every item is
		// cast to Map.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (message.equals(((Map<?, ?>) a.getItem(i)).get("leaveMessage"))) {
				return i;
			}
		}
		return -1;
	}

	static void notListed(ListView list, String... messages) {
		for (String m : messages) {
			// The message is used as the assertion text, so a failure names the request that is
			// listed where it should not be.
			assertEquals(m, -1, rowOf(list, m));
		}
	}

	/** The row at this adapter position as the list shows it, scrolled into view. */
	static View shownRow(ListView list, int position) {
		// List positions include the header views. Selecting the row and idling lays it out, and
		// the child index is its list position minus the first visible one; for example, adapter
		// position 2 with one header and first visible 1 gives child 2.
		list.setSelection(position + list.getHeaderViewsCount());
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	/** Taps the row at this adapter position (below the pull header) and returns it as shown then. */
	static View openRow(ListView list, int position) {
		View row = shownRow(list, position);
		// performItemClick gets the list position, counting headers, but the plain adapter
		// position as id. The row is fetched again because the click may rebuild it.
		list.performItemClick(row, position + list.getHeaderViewsCount(), position);
		return shownRow(list, position);
	}

	/** Waits until the list of the screen shows the request with this reason, and returns its row. */
	static View waitForRow(Activity activity, final String message) throws Exception {
		final ListView list = (ListView) activity.findViewById(R.id.qingjiaListView);
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rowOf(list, message) >= 0;
			}
		});
		return shownRow(list, rowOf(list, message));
	}

	static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** A finger tap: down and up on the view. */
	static void tap(View view) {
		touch(view, MotionEvent.ACTION_DOWN, 0);
		touch(view, MotionEvent.ACTION_UP, 0);
	}

	private static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// Every touch lands at x 10 and y 100 plus the offset, so a drag starts inside the view
		// and moves relative to that point.
		MotionEvent e = MotionEvent.obtain(now, now, action, 10, 100 + y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Drags a wheel by whole rows; positive steps bring the following items to the centre. */
	private static void drag(WheelView wheel, int steps) {
		// One wheel row is taken as twice an 18sp text size, and the finger moves up by steps ×
		// row pixels. For example, at scaled density 1 a row is 36 px and 3 steps end 108 px above
		// the start.
		float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, wheel.getResources().getDisplayMetrics());
		int row = (int) (size * 2);
		touch(wheel, MotionEvent.ACTION_DOWN, 0);
		// The halfway move gives the wheel a move event before the release.
		touch(wheel, MotionEvent.ACTION_MOVE, -steps * row / 2f);
		touch(wheel, MotionEvent.ACTION_UP, -steps * row);
	}

	/** Taps a time field, drags the AM/PM, hour and minute wheels of its popup, and confirms. */
	static void setTime(Activity activity, int field, int halfDay, int hour, int minute) {
		activity.findViewById(field).performClick();
		View popup = latestPopup().getContentView();
		// The wheels are dragged in the order AM/PM, hour, minute, each from its current row.
		drag((WheelView) popup.findViewById(R.id.isMorning), halfDay);
		drag((WheelView) popup.findViewById(R.id.hour), hour);
		drag((WheelView) popup.findViewById(R.id.minute), minute);
		popup.findViewById(R.id.sureagebt).performClick();
		assertFalse(latestPopup().isShowing());
	}

	/** Taps the type field and picks the type from the popup listing the server's types. */
	static void chooseType(Activity activity, String name) throws Exception {
		// The popup shown before the click is kept so the wait can tell the new type popup apart
		// from any earlier one.
		final PopupWindow before = latestPopup();
		activity.findViewById(R.id.qingleixingcontent).performClick();
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return latestPopup() != before && latestPopup().isShowing();
			}
		});
		ListView types = (ListView) latestPopup().getContentView().findViewById(R.id.typelist);
		tapRow(types, name);
		assertFalse(latestPopup().isShowing());
	}

	/** Taps the list row that shows this text. */
	static void tapRow(ListView list, String shown) {
		ListAdapter a = list.getAdapter();
		// Rows are built fresh from the adapter and matched by contained text, so the first row
		// whose text includes the wanted text is tapped, even if it shows more.
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, list);
			if (AppTestSupport.shownText(row).contains(shown)) {
				list.performItemClick(row, i, a.getItemId(i));
				return;
			}
		}
		throw new AssertionError("no row shows " + shown);
	}

	/** The calendar cell of this day (yyyy-MM-dd) in the month shown. */
	private static View dayCell(Activity activity, String day) {
		List<View> found = new ArrayList<View>();
		// Walks the whole window view tree, since the calendar cells are not reached by id.
		collect(activity.getWindow().getDecorView(), found);
		for (View v : found) {
			DateSelectWidgetCell cell = (DateSelectWidgetCell) v;
			// The text built from the cell's year, month and day must equal the given day exactly,
			// so its parts must be formatted the same way as the caller's date.
			if (day.equals(cell.getYear() + "-" + cell.getMonth() + "-" + cell.getDay())) {
				return cell;
			}
		}
		throw new AssertionError("no cell for " + day);
	}

	private static void collect(View v, List<View> found) {
		// Cells are collected without looking inside them; a view that is neither a cell nor a
		// group ends that branch.
		if (v instanceof DateSelectWidgetCell) {
			found.add(v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), found);
			}
		}
	}
}
