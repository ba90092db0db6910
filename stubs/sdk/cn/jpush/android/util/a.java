// Stand-in for JPush's helper class cn.jpush.android.util.a: c(context, permission) tells whether the
// app holds the permission.
package cn.jpush.android.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class a {
	public static boolean c(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
