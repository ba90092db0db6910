/*
 * Tests the attendance records screen, JiLuActivity, against the live server. The send helper
 * first stores records as the signed-in user. The tests then switch month and kind through the
 * screen's popups and wait for each load's progress dialog to close. The second test counts loaded
 * rows to check paging. A new month or kind must restart at page one. A page that failed to load
 * must be asked for again on the next load-more. While that page fails, the static
 * UrlVO.otherrecordurl is pointed at a closed port and then put back.
 */
package cn.briralin.ecloudactivity;

import android.view.View;
import android.widget.ListView;

import cn.briralin.ecloud.AppTestSupport;
import cn.briralin.ecloud.R;

import com.drarovan.urlget.GetUrLClient;
import com.drarovan.urlget.Json;
import com.drarovan.urlget.UrlVO;
import com.zoey.wheel.widget.WheelView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static cn.briralin.ecloudactivity.LeaveTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {

	/**
	 * Both tests sign in as this user, so the records they send all land in this user's history.
	 */
	private static final String PHONE = "13800000004";

	@Test
	public void recordsShowForTheChosenMonthAndKind() throws Exception {
		AppTestSupport.loginAs(PHONE);
		// one record of each kind on the 10th of this month, shown as the screen opens
		YearMonth month = YearMonth.now();
		String day = month.atDay(10).toString();
		// A place that changes on every run picks out this run's rows from records earlier runs
		// left in the same month.
		String place = "记录地点" + System.nanoTime();
		// addkaourl stores an "other" kind record; shangbanurl stores a daily one with its
		// scheduled on and off times.
		send(UrlVO.addkaourl, "attendanceDate", day, "attendanceTime", "09:15:00", "attendanceLocationActual", place);
		send(UrlVO.shangbanurl, "attendanceDate", day, "attendanceOnTime", day + " 09:00:00", "attendanceOffTime",
				day + " 18:00:00", "attendanceOnGetTime", day + " 08:55:00", "attendanceLocationDefault", place,
				"attendanceOnDistance", "0");

		final JiLuActivity jilu = Robolectric.buildActivity(JiLuActivity.class).setup().get();
		ListView list = (ListView) jilu.findViewById(R.id.jiluListView);
		// 日常考勤 by default
		String row = AttendanceSteps.waitForRow(list, "attendanceLocationDefault", place);
		// Dates are listed with dots, so 2024-05-10 is expected as 2024.05.10.
		assertTrue(row, row.contains(day.replace('-', '.')));
		assertTrue(row, row.contains("09:00") && row.contains("18:00"));
		assertTrue(row, row.contains("未考勤"));

		// 其他考勤 of the same month
		jilu.findViewById(R.id.kaoqingtypebtn).performClick();
		// The kind popup's jilu2Txt entry switches the list to the other kind.
		AttendanceSteps.popup().findViewById(R.id.jilu2Txt).performClick();
		row = AttendanceSteps.waitForRow(list, "attendanceLocationActual", place);
		assertTrue(row, row.contains("AM  09:15"));
		// While rows are listed, the empty hint stays hidden.
		assertEquals(View.GONE, jilu.findViewById(R.id.jilutishiTxt).getVisibility());

		// a month without records shows the hint
		pickMonth(jilu, month, month.minusMonths(1));
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return jilu.findViewById(R.id.jilutishiTxt).getVisibility() == View.VISIBLE;
			}
		});
		// -1 means no row has this place, so the old rows were cleared and not kept under the
		// hint.
		assertEquals(-1, AttendanceSteps.rowWith(list, "attendanceLocationActual", place));
	}

	@Test
	public void aNewMonthOrKindStartsAtPageOneAndAFailedPageIsAskedForAgain() throws Exception {
		AppTestSupport.loginAs(PHONE);
		// two months back: eleven records of the other kind (two pages) and one daily record
		YearMonth now = YearMonth.now(), month = now.minusMonths(2);
		String place = "分页地点";
		// Eleven records give one full page of 10 plus one on the next page, as the counts at 265
		// and 277 show.
		for (int i = 1; i <= 11; i++) {
			send(UrlVO.addkaourl, "attendanceDate", month.atDay(i).toString(), "attendanceTime", "09:15:00",
					"attendanceLocationActual", place);
		}
		String day = month.atDay(1).toString();
		send(UrlVO.shangbanurl, "attendanceDate", day, "attendanceOnTime", day + " 09:00:00", "attendanceOffTime",
				day + " 18:00:00", "attendanceOnGetTime", day + " 08:55:00", "attendanceLocationDefault", place,
				"attendanceOnDistance", "0");
		JiLuActivity jilu = Robolectric.buildActivity(JiLuActivity.class).setup().get();
		ListView list = (ListView) jilu.findViewById(R.id.jiluListView);
		// The first load must end before the month is changed, or the dialog wait below could see
		// the wrong load.
		loaded(list);
		pickMonth(jilu, now, month);
		// The screen opens on the daily kind, so only the one daily record shows for that month.
		assertEquals(1, loaded(list));
		pickType(jilu, R.id.jilu2Txt);
		assertEquals(10, loaded(list));

		// the second page fails to come (no connection); the next load-more asks for it again
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		closed.close();
		String url = UrlVO.otherrecordurl;
		UrlVO.otherrecordurl = "http://127.0.0.1:" + closed.getLocalPort() + "/otherrecord";
		jilu.onLoadMore();
		loaded(list);
		assertEquals("网络不给力。。。", ShadowToast.getTextOfLatestToast());
		// The address is put back before the retry. Reaching 11 rather than 21 or 10 shows page
		// two was asked for again, not skipped or repeated.
		UrlVO.otherrecordurl = url;
		jilu.onLoadMore();
		assertEquals(11, loaded(list));

		// after two pages, the month picked again, the same kind and the daily kind each start at page 1
		pickMonth(jilu, month, month);
		assertEquals(10, loaded(list));
		jilu.onLoadMore();
		assertEquals(11, loaded(list));
		pickType(jilu, R.id.jilu2Txt);
		assertEquals(10, loaded(list));
		jilu.onLoadMore();
		assertEquals(11, loaded(list));
		pickType(jilu, R.id.jilu1Txt);
		assertEquals(1, loaded(list));
	}

	private static void pickType(JiLuActivity jilu, int type) {
		jilu.findViewById(R.id.kaoqingtypebtn).performClick();
		AttendanceSteps.popup().findViewById(type).performClick();
	}

	/** Waits for the screen's loading dialog to go and gives the number of rows listed. */
	static int loaded(ListView list) throws Exception {
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		return rows(list).getCount();
	}

	/** The month picker, opened on the month shown, turned to another month and finished. */
	private static void pickMonth(JiLuActivity jilu, YearMonth shown, YearMonth wanted) {
		jilu.findViewById(R.id.kaoqingtimebtn).performClick();
		View popup = AttendanceSteps.popup();
		WheelView year = (WheelView) popup.findViewById(R.id.year);
		// The year wheel is turned by the difference in years, counted from its current item. For
		// example, shown 2025-01 and wanted 2024-11 gives one item back.
		year.setCurrentItem(year.getCurrentItem() + wanted.getYear() - shown.getYear());
		((WheelView) popup.findViewById(R.id.month)).setCurrentItem(wanted.getMonthValue() - 1);
		popup.findViewById(R.id.finishbtn).performClick();
	}

	/** Stores a record on the server as the signed-in user. */
	private static void send(String url, String... fields) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < fields.length; i += 2) {
			params.add(new BasicNameValuePair(fields[i], fields[i + 1]));
		}
		GetUrLClient client = new GetUrLClient();
		// The request must succeed and the server's JSON code must be "2000"; otherwise the test
		// setup stops here.
		assertEquals("success", client.getCloudData(url, params, UrlVO.phone, UrlVO.tokenid));
		assertEquals("2000", new Json().getJSON(client.getInput(), new String[] { "code" })[0]);
	}
}
