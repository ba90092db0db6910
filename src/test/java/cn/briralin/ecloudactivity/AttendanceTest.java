/*
 * Two end-to-end checks of attendance under Robolectric with AddressGeocoder installed. The first
 * is an instant check-in from KaoQingActivity whose reverse-geocoded address and send time
 * reappear in JiLuActivity's list. The second is a dated rule whose clock-in and clock-out intents
 * are delivered straight to MyAlarmReceiver and produce one daily record. Both tests log in the
 * same phone first, and both open a records tab through the type popup only after
 * RecordTest.loaded has let the list's opening load finish.
 */
package cn.briralin.ecloudactivity;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import cn.briralin.ecloud.AppTestSupport;
import cn.briralin.ecloud.R;

import com.drarovan.recieverd.MyAlarmReceiver;
import com.drarovan.staticData.StaticData;
import com.drarovan.urlget.UrlVO;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AttendanceSteps.AddressGeocoder.class)
public class AttendanceTest {

	/**
	 * Both tests use one account, so records from one can be listed in the other; rows are
	 * therefore found by address or by place, not by count.
	 */
	private static final String PHONE = "13800000004";

	@Test
	public void instantCheckInSendsTheLocatedAddressAndListsItAmongOtherRecords() throws Exception {
		AppTestSupport.loginAs(PHONE);
		AttendanceSteps.locate();
		KaoQingActivity kao = Robolectric.buildActivity(KaoQingActivity.class).setup().get();
		// Idling the main looper runs the work the screen posted during creation, so the address
		// field is filled before it is compared.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AttendanceSteps.ADDRESS, ((TextView) kao.findViewById(R.id.jishiaddTxt)).getText().toString());

		kao.findViewById(R.id.kaoqingbtn).performClick();
		assertEquals("即时考勤成功", AttendanceSteps.dialogMessage());
		// Read after the success dialog, so the field holds the time of this check-in, in the
		// yyyy-MM-dd HH:mm:ss form the checks below slice.
		String sent = ((TextView) kao.findViewById(R.id.jishitimeTxt)).getText().toString();

		// 记录 in the menu, then 其他考勤 in the type popup
		kao.findViewById(R.id.leftjilubtn).performClick();
		// The click only records the started intent; the test builds JiLuActivity itself from that
		// intent.
		Intent next = shadowOf(kao).getNextStartedActivity();
		assertEquals(JiLuActivity.class.getName(), next.getComponent().getClassName());
		JiLuActivity jilu = Robolectric.buildActivity(JiLuActivity.class, next).setup().get();
		// the opening load's dialog keeps taps off the screen until it is done
		RecordTest.loaded((ListView) jilu.findViewById(R.id.jiluListView));
		jilu.findViewById(R.id.kaoqingtypebtn).performClick();
		AttendanceSteps.popup().findViewById(R.id.jilu2Txt).performClick();
		String row = AttendanceSteps.waitForRow((ListView) jilu.findViewById(R.id.jiluListView),
				"attendanceLocationActual", AttendanceSteps.ADDRESS);
		// the time of the tap, "yyyy-MM-dd HH:mm:ss", comes back as "yyyy.MM.dd" and "HH:mm"
		assertTrue(row, row.contains(sent.substring(0, 10).replace('-', '.')));
		// Characters 0-9 of the sent time are the date, with dashes turned into dots; characters
		// 11-15 are hour and minute. For example, a time part of 14:03:27 gives 14:03.
		assertTrue(row, row.contains(sent.substring(11, 16)));
	}

	@Test
	public void alarmClockInAndClockOutMakeOneCompleteDailyRecord() throws Exception {
		AppTestSupport.loginAs(PHONE);
		final Application app = RuntimeEnvironment.getApplication();
		// nanoTime makes the place name unique per run, so a record left on the server by an
		// earlier run cannot satisfy the row wait.
		String place = "闹钟考勤点" + System.nanoTime();
		// the phone stands at the place of the rule
		StaticData.lat = AttendanceSteps.LAT;
		StaticData.lng = AttendanceSteps.LON;
		// a dated rule's two alarms, as NewKaoQingActivity schedules them (request codes 14 and 15)
		AlarmManager am = app.getSystemService(AlarmManager.class);
		// Codes 14 and 15 give two distinct PendingIntents. With FLAG_UPDATE_CURRENT, a second set
		// with the same code would update the first instead of adding one, and the count of 2
		// checks that both are held.
		for (int code = 14; code <= 15; code++) {
			am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000,
					PendingIntent.getBroadcast(app, code, alarmIntent(place, code), PendingIntent.FLAG_UPDATE_CURRENT));
		}
		assertEquals(2, shadowOf(am).getScheduledAlarms().size());

		// The intent is broadcast directly rather than by firing the alarm, so the test itself
		// leaves the scheduled alarms untouched. The counts afterwards show what the receiver did:
		// after the clock-in, both alarms remain.
		app.sendBroadcast(alarmIntent(place, 14));
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The clock-in is taken as done once the stored kaoqingid no longer equals none;
				// after the clock-out, the wait is for it to become the empty string.
				return !"none".equals(UrlVO.getShareData("kaoqingid", app));
			}
		});
		assertEquals(2, shadowOf(am).getScheduledAlarms().size());

		app.sendBroadcast(alarmIntent(place, 15));
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "".equals(UrlVO.getShareData("kaoqingid", app));
			}
		});
		// a dated rule is done once its clock-out has fired
		assertEquals(0, shadowOf(am).getScheduledAlarms().size());

		// Built without an intent, since nothing on this path started the screen.
		JiLuActivity jilu = Robolectric.buildActivity(JiLuActivity.class).setup().get();
		RecordTest.loaded((ListView) jilu.findViewById(R.id.jiluListView));
		jilu.findViewById(R.id.kaoqingtypebtn).performClick();
		AttendanceSteps.popup().findViewById(R.id.jilu1Txt).performClick();
		String row = AttendanceSteps.waitForRow((ListView) jilu.findViewById(R.id.jiluListView),
				"attendanceLocationDefault", place);
		// Both rule times carried as the stime and xtime extras must appear in the record.
		assertTrue(row, row.contains("08:30"));
		assertTrue(row, row.contains("17:45"));
		// clocked in and out at the place: both sides on time
		assertEquals(row, 2, row.split("准时签到", -1).length - 1);
	}

	/** The intent a rule's alarm carries: even isshang clocks in, odd clocks out. */
	private static Intent alarmIntent(String place, int isshang) {
		// An explicit intent to MyAlarmReceiver, so sendBroadcast reaches it without an intent
		// filter. The coordinates travel as strings and isshang as an int extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyAlarmReceiver.class);
		intent.putExtra("address", place);
		intent.putExtra("latitude", String.valueOf(AttendanceSteps.LAT));
		intent.putExtra("longitude", String.valueOf(AttendanceSteps.LON));
		intent.putExtra("stime", "08:30");
		intent.putExtra("xtime", "17:45");
		intent.putExtra("isshang", isshang);
		return intent;
	}
}
