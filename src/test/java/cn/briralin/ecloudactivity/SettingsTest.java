/*
 * Robolectric tests that log in a test account, build SetActivity, click one of its rows and check
 * the result through the dialog it shows or the intent of the next activity it starts. Where a row
 * opens another screen, that screen is built from the captured intent, so it receives the same
 * extras SetActivity put in. Each test builds its own activity with setup(), which runs the
 * lifecycle up to the resumed state before any click.
 */
package cn.briralin.ecloudactivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.briralin.ecloud.AppTestSupport;
import cn.briralin.ecloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static cn.briralin.ecloudactivity.AccountTest.clickOk;
import static cn.briralin.ecloudactivity.AccountTest.dialogSaying;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SetActivity's rows: the version check, the feedback and the about screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void versionCheckOffersTheServersNewerVersion() throws Exception {
		AppTestSupport.loginAs("13800000002");
		Context context = RuntimeEnvironment.getApplication();
		// A connected Wi-Fi network is set on the shadow ConnectivityManager before the activity
		// is built, so any connectivity check made during creation or the click already sees a
		// network.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		SetActivity activity = Robolectric.buildActivity(SetActivity.class).setup().get();
		// The local version shows as 1.0 and the offer checked below names 1.1, so this test
		// covers the case where a newer version is offered.
		assertEquals("V 1.0", ((TextView) activity.findViewById(R.id.versionTxt)).getText().toString());
		activity.findViewById(R.id.banrefresh).performClick();
		AlertDialog offer = dialogSaying("最新版本1.1\n是否需要升级");
		// The positive button must read 更新, so the offer is checked by its label as well as by its
		// message.
		assertEquals("更新", offer.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		clickOk(offer);
		// Accepting the offer starts an activity, which Robolectric records instead of launching,
		// so the intent can be read back here.
		Intent download = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// Only the path suffix of the download URI is fixed, so the host may change; the full URI
		// is passed as the assertion message so a failure shows it.
		assertTrue(download.getDataString(), download.getDataString().endsWith("/download/ecloud.apk"));
	}

	@Test
	public void feedbackIsSentAndTheServersAnswerShown() throws Exception {
		AppTestSupport.loginAs("13800000002");
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		set.findViewById(R.id.wantreply).performClick();
		Intent next = shadowOf(set).getNextStartedActivity();
		assertEquals(WantAskActivity.class.getName(), next.getComponent().getClassName());
		// The feedback screen is built from the intent SetActivity started, not a fresh one, so it
		// sees whatever that intent carries.
		WantAskActivity activity = Robolectric.buildActivity(WantAskActivity.class, next).setup().get();
		((EditText) activity.findViewById(R.id.yijianTxt)).setText("考勤定位不准");
		activity.findViewById(R.id.submitbtn).performClick();
		// Nothing else is asserted: the test rests on dialogSaying being given the exact thank-you
		// text.
		dialogSaying("感谢您的反馈，我们会尽快处理");
	}

	@Test
	public void aboutRowOpensTheAboutScreen() throws Exception {
		AppTestSupport.loginAs("13800000002");
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		set.findViewById(R.id.about).performClick();
		Intent next = shadowOf(set).getNextStartedActivity();
		assertEquals(AboutCloudActivity.class.getName(), next.getComponent().getClassName());
		// Opening About also finishes SetActivity, which the feedback test does not check.
		assertTrue(set.isFinishing());
		AboutCloudActivity about = Robolectric.buildActivity(AboutCloudActivity.class, next).setup().get();
		// Only the first line of the shown text is fixed, so the rest of the about text can change
		// without breaking the test.
		assertTrue(AppTestSupport.shownText(about).startsWith("关于人云e云\n"));
	}
}
