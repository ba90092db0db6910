/*
 * Helpers that put the Robolectric device into a known state and read back what the attendance
 * screens show. They provide a shadow Geocoder that always answers ADDRESS and a last-known GPS
 * fix at LAT/LON, and they read the newest popup, the newest alert dialog and rows of a ListView
 * whose adapter holds Map records. A test calls locate() before the screen asks for a position,
 * and installs AddressGeocoder through @Config so that reverse-geocoding that fix yields ADDRESS.
 * The waiting helpers poll through AppTestSupport.waitFor and then read the same state again once
 * the condition holds.
 */
package cn.briralin.ecloudactivity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import cn.briralin.ecloud.AppTestSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Steps shared by the attendance tests: a location fix on the device with its street address, the
 * popups, dialogs and list rows the attendance screens show.
 */
public final class AttendanceSteps {

	/**
	 * The text AddressGeocoder returns for every lookup; tests compare screen text and list
	 * records against it.
	 */
	static final String ADDRESS = "上海市浦东新区碧波路690号";
	/**
	 * The coordinates of the fix locate() installs; AttendanceTest also puts them into alarm
	 * intents and StaticData.
	 */
	static final double LAT = 31.2035;
	static final double LON = 121.5915;

	private AttendanceSteps() {
	}

	/** Test-only Geocoder: every instance answers ADDRESS for any position. */
	@Implements(Geocoder.class)
	public static class AddressGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.CHINA);
			address.setAddressLine(0, ADDRESS);
			address.setLatitude(latitude);
			address.setLongitude(longitude);
			List<Address> list = new ArrayList<Address>();
			list.add(address);
			return list;
		}
	}

	/** A GPS fix at LAT/LON on the device. */
	static void locate() {
		// Both location permissions are granted on the shadow application, so permission checks
		// made by the app succeed.
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(LAT);
		fix.setLongitude(LON);
		fix.setAccuracy(10f);
		// Stamping both the wall-clock time and the elapsed-realtime time gives the fix a current
		// age on either clock.
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager manager = app.getSystemService(LocationManager.class);
		// GPS is enabled before the fix is stored, so a reader that checks isProviderEnabled finds
		// it on, and getLastKnownLocation returns this fix.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** The content of the popup window shown last. */
	static View popup() {
		// Must be called after the click that shows the popup; with no popup shown,
		// getLatestPopupWindow gives null and this throws a NullPointerException.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** A finger put down on the view and lifted at the same place. */
	static void tap(View view) {
		// Both events share one down time, and the up comes 50 ms later at the same point (1,1),
		// well under the long-press timeout, so a clickable view sees a click.
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0);
		MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1f, 1f, 0);
		view.dispatchTouchEvent(down);
		view.dispatchTouchEvent(up);
		// Events from MotionEvent.obtain come from a pool and are returned to it after dispatch.
		down.recycle();
		up.recycle();
	}

	/** Waits for a message dialog (not a progress dialog) and gives its message. */
	static String dialogMessage() throws Exception {
		// ProgressDialog is itself an AlertDialog, so it is excluded; otherwise a loading dialog
		// shown while a request runs would be taken for the result message.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing();
			}
		});
		// The latest dialog is read again after the wait, because the Callable only returns a
		// Boolean; if another dialog appeared in between, its message is the one returned.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** The position of the first list row whose record has that value under key, or -1. */
	static int rowWith(ListView list, String key, String value) {
		Adapter adapter = list.getAdapter();
		// A null adapter ends the loop at once and gives -1, so this can be polled before the list
		// is filled.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// Only Map items can match, and the lookup calls value.equals. A null value therefore
			// throws, and an item without the key never matches.
			if (item instanceof Map && value.equals(((Map<?, ?>) item).get(key))) {
				return i;
			}
		}
		return -1;
	}

	/** Waits until the list has a row with that value under key and gives what the row shows. */
	static String waitForRow(final ListView list, final String key, final String value) throws Exception {
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rowWith(list, key, value) >= 0;
			}
		});
		// The position is looked up again after the wait, since the poll keeps no result.
		return rowText(list, rowWith(list, key, value));
	}

	/** The texts the list row at position shows. */
	static String rowText(ListView list, int position) {
		// Builds a fresh row view through the adapter with no convert view, so the text is what
		// the adapter binds for that position, whether or not the row is on screen.
		return AppTestSupport.shownText(list.getAdapter().getView(position, null, list));
	}
}
