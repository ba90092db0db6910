// Stand-in for JPush's class JPushInterface: no push service is contacted. The registration id is a
// random UUID made on first use and kept in the app's SharedPreferences, so it stays the same for the
// install.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
	private static final String PREFS = "jpush";
	private static final String KEY_REGISTRATION_ID = "registrationId";

	// There is no push service to log about.
	public static void setDebugMode(boolean debug) {
	}

	// There is no push service to start; the id is made on first use.
	public static void init(Context context) {
	}

	// Called on a worker thread by RegisterActivity.
	public static synchronized String getRegistrationID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY_REGISTRATION_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString(KEY_REGISTRATION_ID, id).commit();
		}
		return id;
	}
}
