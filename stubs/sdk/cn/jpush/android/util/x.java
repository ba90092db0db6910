// Stand-in for JPush's logging class cn.jpush.android.util.x: cn.jpush.android.a.b calls these
// logging hooks without arguments; they do nothing.
package cn.jpush.android.util;

public final class x {
	public static void b() {
	}

	public static void c() {
	}

	public static void e() {
	}

	public static void i() {
	}
}
