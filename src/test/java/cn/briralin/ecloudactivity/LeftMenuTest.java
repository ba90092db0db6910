/*
 * Checks the app's left slide-out menu against a server that knows the signed-in user. The test
 * clears the two shared unread counters in StaticData. It then builds HomeActivity and waits for
 * the notice badge to show the server's count. Next it opens the slider and clicks each entry,
 * checking which screen each click starts. Last, it shows that another menu screen, SetActivity,
 * reads the counters when it is built and hides a badge whose count is "0".
 */
package cn.briralin.ecloudactivity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.briralin.ecloud.AppTestSupport;
import cn.briralin.ecloud.R;

import com.drarovan.sliderUI.LeftSliderLayout;
import com.drarovan.staticData.StaticData;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The left menu as the menu screens join it: the entries and the two unread badges. */
@RunWith(RobolectricTestRunner.class)
public class LeftMenuTest {

	@Test
	public void menuEntriesOpenTheirScreensAndTheBadgesShowTheServersCounts() throws Exception {
		// The fixture user's unread notices give the count of 3 that is checked below.
		AppTestSupport.loginAs("13800000002");
		// Both counters start at "0" so that the wait below only ends once HomeActivity has put
		// the server's count in place.
		StaticData.unreadGong = "0";
		StaticData.unreadShe = "0";
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// 李四 of 技术部 has not read the two company notices and the 技术部 one
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return home.findViewById(R.id.gonggaoNumTxt).getVisibility() == View.VISIBLE;
			}
		});
		// The shared counter and the badge text must agree. Other menu screens read this counter
		// rather than asking the server.
		assertEquals("3", StaticData.unreadGong);
		assertEquals("3", ((TextView) home.findViewById(R.id.gonggaoNumTxt)).getText().toString());

		// The bar's back button on the home screen opens the menu instead of leaving the screen.
		home.findViewById(R.id.barbackbtn).performClick();
		assertTrue(((LeftSliderLayout) home.findViewById(R.id.main_slider_layout)).isOpen());
		home.findViewById(R.id.leftpersonbtn).performClick();
		assertOpened(home, PeopleDetailActivity.class);
		// The person entry starts its screen and leaves home running. Home is only checked as
		// finishing after all eight entries below.
		assertFalse(home.isFinishing());
		// This array and screens are parallel: entry i must start screen i, so both must change
		// together.
		int[] entries = { R.id.leftjilubtn, R.id.leftanpaibtn, R.id.leftrichangbtn, R.id.leftkaoqingbtn,
				R.id.leftqingjiabtn, R.id.lefttongxunbtn, R.id.leftshenpibtn, R.id.leftsetbtn };
		Class<?>[] screens = { JiLuActivity.class, RiChangAnPaiActivity.class, RiChangKaoQingActivity.class,
				KaoQingActivity.class, QingJiaActivity.class, TongXunLuActivity.class, ShenPiActivity.class,
				SetActivity.class };
		for (int i = 0; i < entries.length; i++) {
			home.findViewById(entries[i]).performClick();
			assertOpened(home, screens[i]);
		}
		assertTrue(home.isFinishing());

		// the other menu screens show the counts they find, "0" hidden
		StaticData.unreadGong = "0";
		StaticData.unreadShe = "2";
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		assertEquals(View.GONE, set.findViewById(R.id.gonggaoNumTxt).getVisibility());
		assertEquals(View.VISIBLE, set.findViewById(R.id.shenpiNumTxt).getVisibility());
		assertEquals("2", ((TextView) set.findViewById(R.id.shenpiNumTxt)).getText().toString());
		set.findViewById(R.id.leftgonggaobtn).performClick();
		assertOpened(set, HomeActivity.class);
	}

	/**
	 * Takes the next intent from the activity's queue of started intents. Calls must follow the
	 * order in which screens were started, and a click that started nothing ends in a
	 * NullPointerException.
	 */
	private static void assertOpened(Activity from, Class<?> screen) {
		assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}
}
