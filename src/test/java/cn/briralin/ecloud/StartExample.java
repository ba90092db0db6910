/*
 * Runs the app start under Robolectric and prints what the first real screen shows. start builds
 * LaunchActivity and moves the main looper's clock past the splash delay. If the splash started
 * another activity, start builds that activity from the captured intent and keeps idling the
 * looper while real time passes, so results posted from other threads are applied. print then
 * walks the decor view tree depth-first and outputs every visible text.
 */
package cn.briralin.ecloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.briralin.ecloudactivity.LaunchActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, with Robolectric as the Android host: the manifest's application class, then
 * LaunchActivity as a phone starts it; the 2.5 s splash passes on the main looper, and the texts
 * that the screen then shows are printed. Not part of the default test run:
 * mvn test -Dtest=StartExample (with the replacement server started first, see README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
		Activity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		// idleFor advances the looper's own clock, so the 2.5 s splash delay fires without waiting
		// in real time; 3500 ms leaves a margin.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		// With a stored login the splash goes on to the notices screen: follow it.
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (next != null) {
			// Robolectric only records the started intent and launches nothing, so the class is
			// loaded by name and built with the same intent, which keeps its extras.
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			activity = Robolectric.buildActivity(cls, next).setup().get();
			// Fifty rounds of 100 ms sleep give background work about five seconds of real time.
			// Each idle runs whatever that work has posted to the main looper so far.
			for (int i = 0; i < 50; i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
		System.out.println("screen: " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
	}

	private static void print(View v) {
		// isShown is false when any ancestor is hidden, so returning here skips the whole hidden
		// subtree.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			CharSequence s = t.getText();
			// An empty EditText prints its hint in brackets instead. A null hint prints as
			// "[null]" through string concatenation.
			if (TextUtils.isEmpty(s) && t instanceof EditText) {
				s = "[" + t.getHint() + "]";
			}
			if (!TextUtils.isEmpty(s)) {
				System.out.println("  " + s);
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(g.getChildAt(i));
			}
		}
	}
}
