/*
 * Checks where the launch screen leads. Without a stored login, the login form appears once the
 * splash delay has passed and no other screen starts. With a login stored by
 * AppTestSupport.loginAs, the screen starts HomeActivity, finishes itself and leaves the person's
 * name in UrlVO.
 */
package cn.briralin.ecloudactivity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.briralin.ecloud.AppTestSupport;
import cn.briralin.ecloud.CloudApplication;
import cn.briralin.ecloud.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

	@Test
	public void startShowsTheLoginFormAfterTheSplash() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof CloudApplication);
		LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		// The form is hidden during the splash; advancing the main looper's clock by 5000 ms runs
		// the delayed work that reveals it.
		assertEquals(View.GONE, activity.findViewById(R.id.loginall).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.loginall).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.loginbtn).getVisibility());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void startWithAStoredLoginGoesToTheNotices() throws Exception {
		AppTestSupport.loginAs("13800000001");
		LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		// 3000 ms of looper time covers the delay before HomeActivity is started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		assertEquals("张三", com.drarovan.urlget.UrlVO.personName);
	}
}
