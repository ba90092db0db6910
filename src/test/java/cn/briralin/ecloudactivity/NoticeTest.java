/*
 * Follows one notice through its life on HomeActivity's list. The test waits for the list and
 * badge to load, then opens a notice from the list. It builds the detail screen from the intent
 * that was captured, and goes back. On the way back it delivers the return intent to the same
 * HomeActivity through its controller. Last, it checks that only the opened notice turned read and
 * that the unread count fell by one. The notice helper reads a list row's data map directly from
 * the adapter.
 */
package cn.briralin.ecloudactivity;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.briralin.ecloud.AppTestSupport;
import cn.briralin.ecloud.R;

import com.drarovan.staticData.StaticData;

import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notices: HomeActivity's list, the detail that marks a notice read, and the way back. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

	@Test
	public void openingANoticeMarksItReadAndTheListAndBadgeFollow() throws Exception {
		AppTestSupport.loginAs("13800000003");
		// The counters are cleared so that the badge wait depends on this screen's own load.
		StaticData.unreadGong = "0";
		StaticData.unreadShe = "0";
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		final ListView list = (ListView) home.findViewById(R.id.gonggaoListView);
		final TextView badge = (TextView) home.findViewById(R.id.gonggaoNumTxt);
		// 王五 (市场部) sees the two company-wide notices and his department's, the pinned one first
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Five adapter items in all, counting the pull header at position 0, so notices
				// start at position 1.
				return list.getAdapter().getCount() == 5 && badge.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("关于端午节放假安排的通知", notice(list, 1).get("noticeTitle"));
		assertEquals("新版考勤制度试行", notice(list, 2).get("noticeTitle"));
		assertEquals("市场部季度总结会", notice(list, 3).get("noticeTitle"));
		assertTrue(AppTestSupport.shownText(list).contains("新版考勤制度试行"));
		// The loaded count is taken as the baseline; the later check expects exactly one less. It
		// is final so the callable below can read it.
		final int unread = Integer.parseInt(StaticData.unreadGong);
		assertEquals(String.valueOf(unread), badge.getText().toString());
		assertEquals("0", notice(list, 2).get("isRead"));
		AppTestSupport.settle();
		// settle lets the list lay out before the header's height is measured.
		assertEquals("the pull header is folded away", 0, list.getChildAt(0).getHeight());

		// row 0 is the pull header
		list.performItemClick(null, 2, 2);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(GongDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("4", ((HashMap<?, ?>) open.getSerializableExtra("gonggao")).get("id"));

		// The detail is built from the captured intent, so it gets the same extra the list click
		// packed.
		final GongDetailActivity detail = Robolectric.buildActivity(GongDetailActivity.class, open).setup().get();
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) detail.findViewById(R.id.gongtitleTxt)).getText().length() > 0;
			}
		});
		String shown = AppTestSupport.shownText(detail);
		assertTrue(shown, shown.contains("新版考勤制度试行") && shown.contains("7月1日起试行新版考勤制度"));
		assertTrue(shown, shown.contains("全公司") && shown.contains("2015.06.16 16:00"));

		detail.findViewById(R.id.barbackbtn).performClick();
		Intent back = shadowOf(detail).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
		// The way back reorders the existing HomeActivity to the front rather than stacking a new
		// one.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
		assertTrue(detail.isFinishing());

		// Handing the intent to the same controller gives what reorder-to-front does on a device:
		// onNewIntent on the live activity, which is expected to refresh the counts.
		controller.newIntent(back);
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return String.valueOf(unread - 1).equals(StaticData.unreadGong) && "1".equals(notice(list, 2).get("isRead"));
			}
		});
		assertEquals(String.valueOf(unread - 1), badge.getText().toString());
		// The other unread notice stays "0", so marking read touches only the notice that was
		// opened.
		assertEquals("0", notice(list, 1).get("isRead"));
	}

	/**
	 * The adapter item at a list position is used as-is; the header is counted in the positions,
	 * so callers pass list positions.
	 */
	private static HashMap<?, ?> notice(ListView list, int position) {
		ListAdapter adapter = list.getAdapter();
		return (HashMap<?, ?>) adapter.getItem(position);
	}
}
