/*
 * Drives the account screens end to end under Robolectric. Each test sets the stored login state
 * through AppTestSupport and UrlVO's shared data, builds the activity, fills its EditTexts and
 * clicks its button. It then checks the dialog shown, the intent started, whether the screen is
 * finishing and the values stored. A click can start work whose answer arrives later, so results
 * are awaited with AppTestSupport.waitFor rather than read at once. dialogSaying and clickOk are
 * package-visible and shared as the way to meet a dialog and confirm it.
 */
package cn.briralin.ecloudactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import cn.briralin.ecloud.AppTestSupport;
import cn.briralin.ecloud.R;

import com.drarovan.urlget.UrlVO;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login (LaunchActivity's form and LoginActivity), registration, changing the password and
 * signing out, through the screens. 13800000002 is the logged-in user; 13800000006 is registered
 * only by the register test.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * The account logged in through AppTestSupport.loginAs; AppTestSupport.PASSWORD is the
	 * password it logs in with, which changedPasswordIsTheOneThatLogsIn restores at its end.
	 */
	private static final String USER = "13800000002";

	@Test
	public void rightPasswordOnTheLaunchFormOpensTheNotices() throws Exception {
		AppTestSupport.loginAs(USER);
		// registered earlier, signed out since: the splash shows the form
		UrlVO.saveShareData("islogin", "false", context());
		final LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		// Five seconds of looper time let the splash delay pass, so the login form is on screen
		// before it is filled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		Intent next = login(activity, USER, AppTestSupport.PASSWORD);
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("true", UrlVO.getShareData("islogin", context()));
		// UrlVO.phone is a static field set by the login, checked apart from the shared
		// preferences.
		assertEquals(USER, UrlVO.phone);
	}

	@Test
	public void wrongPasswordIsAnsweredByTheServer() throws Exception {
		AppTestSupport.loginAs(USER);
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		fill(activity, R.id.userTxt, USER);
		fill(activity, R.id.passTxt, "000000");
		activity.findViewById(R.id.loginbtn).performClick();
		// The message comes from the server's answer, so it is awaited. Afterwards nothing has
		// started and the screen stays open for another try.
		dialogSaying("密码错误");
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void emptyFieldsAndAMissingTokenAreStoppedByTheScreen() throws Exception {
		AppTestSupport.scale();
		// nothing stored: the token is "none"
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Each row holds user, password and expected message: empty user, empty password, then
		// both filled with no token stored. The same activity is reused, so each dialog is
		// dismissed before the next click.
		String[][] cases = { { "", "123456", "请输入用户名！" }, { USER, "", "请输入密码！" },
				{ USER, "123456", "用户手机未绑定，请先注册！" } };
		for (String[] c : cases) {
			fill(activity, R.id.userTxt, c[0]);
			fill(activity, R.id.passTxt, c[1]);
			activity.findViewById(R.id.loginbtn).performClick();
			dialogSaying(c[2]).dismiss();
		}
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void registerSavesTheAccountOnceAndSendsToLogin() throws Exception {
		AppTestSupport.startServer();
		AppTestSupport.scale();
		// startServer is called directly here because this test stores no login beforehand.
		RegisterActivity activity = register("13800000006", "123456", "123456");
		AlertDialog done = dialogSaying("注册成功，请登录");
		Context context = context();
		// The phone and the name the server returned are stored before the dialog's OK is tapped.
		assertEquals("13800000006", UrlVO.getShareData("phone", context));
		assertEquals("孙八", UrlVO.getShareData("name", context));
		// LoginActivity is started and the screen finished only after OK is tapped, so both are
		// checked afterwards.
		clickOk(done);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// the login screen sends the saved token
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(HomeActivity.class.getName(),
				login(login, "13800000006", "123456").getComponent().getClassName());

		// The same phone again with another password is refused and opens nothing, so the account
		// is saved only once.
		RegisterActivity again = register("13800000006", "654321", "654321");
		dialogSaying("该手机号已注册，请直接登录");
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void registerChecksTheConfirmationAndTheLength() throws Exception {
		AppTestSupport.scale();
		// a phone outside the directory, so a request that slipped through registers nobody
		String[][] cases = { { "123456", "123457", "确认密码有误，请重新输入！" },
				{ "12345", "12345", "请输入 6-16 位字符" },
				{ "12345678901234567", "12345678901234567", "请输入 6-16 位字符" } };
		// Each row is password, confirmation and expected message: a mismatch, then lengths 5 and
		// 17, just outside the 6 to 16 range.
		for (String[] c : cases) {
			register("13800000099", c[0], c[1]);
			dialogSaying(c[2]).dismiss();
		}
	}

	@Test
	public void changedPasswordIsTheOneThatLogsIn() throws Exception {
		AppTestSupport.loginAs(USER);
		// The wrong old password must be refused first. Its dialog is dismissed because
		// dialogSaying reads only the latest dialog.
		changePassword("000000", "654321");
		dialogSaying("原密码错误").dismiss();

		EditPassActivity edit = changePassword(AppTestSupport.PASSWORD, "654321");
		clickOk(dialogSaying("密码修改成功！"));
		// Confirming the success dialog returns to SetActivity.
		assertEquals(SetActivity.class.getName(),
				shadowOf(edit).getNextStartedActivity().getComponent().getClassName());

		UrlVO.saveShareData("islogin", "false", context());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The new password, not the old, must now reach HomeActivity.
		Intent next = login(login, USER, "654321");
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("true", UrlVO.getShareData("islogin", context()));

		// back to the password the other tests log in with
		changePassword("654321", AppTestSupport.PASSWORD);
		// Later tests log USER in with AppTestSupport.PASSWORD, so this change back must succeed.
		dialogSaying("密码修改成功！").dismiss();
	}

	@Test
	public void signOutClearsTheLoginAndOpensTheLoginScreen() throws Exception {
		AppTestSupport.loginAs(USER);
		SetActivity activity = Robolectric.buildActivity(SetActivity.class).setup().get();
		activity.findViewById(R.id.signoutbtn).performClick();
		// Read right after the click without waiting: sign-out must store islogin as false
		// synchronously.
		assertEquals("false", UrlVO.getShareData("islogin", context()));
		assertEquals(LoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	/**
	 * The Robolectric application, whose shared preferences UrlVO reads and writes.
	 */
	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	private static void fill(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Types the account into a login form, taps login and returns the screen it opens. */
	private static Intent login(final Activity activity, String user, String password) throws Exception {
		fill(activity, R.id.userTxt, user);
		fill(activity, R.id.passTxt, password);
		activity.findViewById(R.id.loginbtn).performClick();
		// The login answer arrives later. The intent is read only once the screen reports
		// finishing, which marks the answer as handled.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * A fresh RegisterActivity for each attempt, so its fields start empty; it is returned so the
	 * caller can check what it starts.
	 */
	private static RegisterActivity register(String phone, String password, String again) {
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		fill(activity, R.id.phoneTxt, phone);
		fill(activity, R.id.passTxt, password);
		fill(activity, R.id.passagainTxt, again);
		activity.findViewById(R.id.registerbtn).performClick();
		return activity;
	}

	/**
	 * The new password goes into both the new and the confirmation fields, so only the old
	 * password can make the change fail.
	 */
	private static EditPassActivity changePassword(String old, String now) {
		EditPassActivity activity = Robolectric.buildActivity(EditPassActivity.class).setup().get();
		fill(activity, R.id.oldpassTxt, old);
		fill(activity, R.id.newpassTxt, now);
		fill(activity, R.id.againpassTxt, now);
		activity.findViewById(R.id.surebtn).performClick();
		return activity;
	}

	/** Taps the dialog's positive button; the dialog runs its listener from the main looper. */
	static void clickOk(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Without this idle the listener's work, such as starting the next activity, is not yet
		// recorded.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for a shown dialog with this message and returns it. */
	static AlertDialog dialogSaying(final String message) throws Exception {
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				// String.valueOf turns a null message into "null", so a dialog without a message
				// never matches. The latest dialog is fetched again on return, so it is the one
				// that just matched unless another appeared since.
				return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
