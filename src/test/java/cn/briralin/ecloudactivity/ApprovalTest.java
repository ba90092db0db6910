/*
 * Tests leave approval between two users. The applicant's requests are created with
 * LeaveTest.addLeave, then the approver logs in and ShenPiActivity is driven through its list, its
 * row buttons and its tabs. The lists fill from server answers that arrive later, so every check
 * first waits with waitForRow, waitForCount or waitFor before reading rows. rowOf gives a row's
 * index in the list, below 0 when absent. The second test checks that the list loads ten requests
 * a page through onLoadMore.
 */
package cn.briralin.ecloudactivity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.briralin.ecloud.AppTestSupport;
import cn.briralin.ecloud.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static cn.briralin.ecloudactivity.LeaveTest.addLeave;
import static cn.briralin.ecloudactivity.LeaveTest.latestPopup;
import static cn.briralin.ecloudactivity.LeaveTest.notListed;
import static cn.briralin.ecloudactivity.LeaveTest.openRow;
import static cn.briralin.ecloudactivity.LeaveTest.rowOf;
import static cn.briralin.ecloudactivity.LeaveTest.rows;
import static cn.briralin.ecloudactivity.LeaveTest.text;
import static cn.briralin.ecloudactivity.LeaveTest.waitForRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

/**
 * The approver's side of leave: 王五 (13800000003) decides the requests 钱七 (13800000005) sent him
 * in ShenPiActivity; 赵六 (13800000004) gets the requests for the paging.
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalTest {

	@Test
	public void theApproverPassesOneRequestAndRefusesAnotherWithAReason() throws Exception {
		AppTestSupport.loginAs(LeaveTest.APPLICANT);
		addLeave("3", "2030-05-06", "去医院体检");
		addLeave("3", "2030-05-07", "出去旅游");
		AppTestSupport.loginAs(LeaveTest.APPROVER);
		ShenPiActivity shenpi = Robolectric.buildActivity(ShenPiActivity.class).setup().get();
		final ListView list = (ListView) shenpi.findViewById(R.id.qingjiaListView);
		View row = waitForRow(shenpi, "去医院体检");
		assertEquals("钱七", text(row, R.id.shenpinameTxt));
		assertEquals("事假", text(row, R.id.shenpitypeTxt));
		assertEquals("2030-05-06;  09:00-18:00", text(row, R.id.shenpictionTxt));

		// openRow expands the row so its reason and decision buttons can be reached.
		row = openRow(list, rowOf(list, "去医院体检"));
		assertEquals(View.VISIBLE, row.findViewById(R.id.shenpiliyoucontent).getVisibility());
		assertEquals("去医院体检", text(row, R.id.shenpiliyouTxt));
		row.findViewById(R.id.shenpiyesbtn).performClick();
		// The approval goes to the server; the wait ends only once the toast has shown and the row
		// has left the pending list.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "审批成功".equals(ShadowToast.getTextOfLatestToast()) && rowOf(list, "去医院体检") < 0;
			}
		});

		openRow(list, rowOf(list, "出去旅游")).findViewById(R.id.shenpinobtn).performClick();
		// Refusing opens a popup for the reason instead of sending at once.
		final PopupWindow reason = latestPopup();
		((TextView) reason.getContentView().findViewById(R.id.jujueliyouTxt)).setText("旺季不能休假");
		reason.getContentView().findViewById(R.id.finishbtn).performClick();
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The popup closing and the row leaving the list together mark the refusal as
				// done.
				return !reason.isShowing() && rowOf(list, "出去旅游") < 0;
			}
		});
		assertEquals("审批成功", ShadowToast.getTextOfLatestToast());

		// Each tab button reloads the list with only the approved or only the refused requests.
		shenpi.findViewById(R.id.qingtongguobtn).performClick();
		waitForRow(shenpi, "去医院体检");
		notListed(list, "出去旅游");
		shenpi.findViewById(R.id.qingjujuebtn).performClick();
		waitForRow(shenpi, "出去旅游");
		notListed(list, "去医院体检");
		row = openRow(list, rowOf(list, "出去旅游"));
		assertEquals(View.VISIBLE, row.findViewById(R.id.jujueliyoucontent).getVisibility());
		assertEquals("旺季不能休假", text(row, R.id.bohuiliyouTxt));
		assertEquals("王五", text(row, R.id.bohuirenTxt));

		// and the applicant sees both decisions
		AppTestSupport.loginAs(LeaveTest.APPLICANT);
		// The extra opens the record on the approved list, where the approved request is awaited
		// first.
		QingJiaJiLuActivity jilu = Robolectric.buildActivity(QingJiaJiLuActivity.class,
				new Intent().putExtra("qingtype", "tongguo")).setup().get();
		waitForRow(jilu, "去医院体检");
		jilu.findViewById(R.id.qingjujuebtn).performClick();
		assertEquals("驳回理由：旺季不能休假", text(waitForRow(jilu, "出去旅游"), R.id.jujueliyouTxt));
	}

	@Test
	public void theApproversListLoadsTenRequestsAPage() throws Exception {
		AppTestSupport.loginAs(LeaveTest.APPLICANT);
		// Eleven requests, one per day, so a page of ten leaves one over.
		for (int i = 1; i <= 11; i++) {
			addLeave("4", "2030-06-" + (i < 10 ? "0" + i : "" + i), "分页" + i);
		}
		AppTestSupport.loginAs("13800000004");
		ShenPiActivity shenpi = Robolectric.buildActivity(ShenPiActivity.class).setup().get();
		final ListView list = (ListView) shenpi.findViewById(R.id.qingjiaListView);
		// The first page holds ten, newest first: request 11 is row 0 and request 1 is not yet
		// loaded.
		waitForCount(list, 10);
		assertEquals(0, rowOf(list, "分页11"));
		notListed(list, "分页1");

		shenpi.onLoadMore();
		waitForCount(list, 11);
		// The second page appends the remaining request at row 10.
		assertEquals(10, rowOf(list, "分页1"));
		assertEquals(0, rowOf(list, "分页11"));

		// past the last page nothing is asked for
		Dialog loading = ShadowDialog.getLatestDialog();
		shenpi.onLoadMore();
		// No new dialog: a load past the last page sends no request.
		assertSame(loading, ShadowDialog.getLatestDialog());
		AppTestSupport.settle();
		assertEquals(11, rows(list).getCount());
		// After AppTestSupport.settle the list still holds 11 and the earlier loading dialog is
		// closed.
		assertFalse(loading.isShowing());
	}

	private static void waitForCount(final ListView list, final int count) throws Exception {
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// rows(list) can be null before the list has its rows, so it is checked first.
				return rows(list) != null && rows(list).getCount() == count;
			}
		});
	}
}
