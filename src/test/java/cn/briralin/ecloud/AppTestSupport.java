package cn.briralin.ecloud;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarovan.staticData.StaticData;
import com.drarovan.urlget.GetUrLClient;
import com.drarovan.urlget.Json;
import com.drarovan.urlget.UrlVO;

import java.io.File;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the replacement server started on this machine (stubs/server, on the port
 * of the system property ecloud.test.port, 18090 by default), waiting for the worker threads, a
 * logged-in user, and reading what a screen shows.
 */
public final class AppTestSupport {

	public static final String PASSWORD = "123456";
	private static final int PORT = Integer.getInteger("ecloud.test.port", 18090);
	private static final Map<String, String> tokens = new HashMap<String, String>();
	private static Process server;

	static {
		// UrlVO reads this when it is first used.
		System.setProperty("ecloud.server", "http://127.0.0.1:" + PORT + "/");
	}

	private AppTestSupport() {
	}

	/** Starts the replacement server once for the whole run, as the README starts it. */
	public static synchronized void startServer() throws Exception {
		if (server != null) {
			return;
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		ProcessBuilder pb = new ProcessBuilder(java, "stubs/server/CloudServer.java", String.valueOf(PORT));
		pb.redirectErrorStream(true);
		pb.redirectOutput(new File("target/server-" + PORT + ".log"));
		server = pb.start();
		final Process p = server;
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				p.destroy();
			}
		});
		for (int i = 0; i < 300; i++) {
			try {
				new Socket("127.0.0.1", PORT).close();
				return;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
		fail("the replacement server did not start");
	}

	/** The scale LaunchActivity computes; screens opened directly need it. */
	public static void scale() {
		StaticData.nowscale = 1f;
		StaticData.highscale = 1f;
	}

	/**
	 * A registered, logged-in user, as registration and login leave the app: the shared data and
	 * UrlVO's statics. Each phone is registered once a run (the server refuses a second binding).
	 */
	public static void loginAs(String phone) throws Exception {
		startServer();
		scale();
		Context context = RuntimeEnvironment.getApplication();
		String token;
		String name;
		synchronized (tokens) {
			if (!tokens.containsKey(phone)) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("loginAccount", phone));
				params.add(new BasicNameValuePair("loginPassword", PASSWORD));
				GetUrLClient client = new GetUrLClient();
				assertEquals("success", client.getRegisterData(UrlVO.registerurl, params));
				String[] reply = new Json().getJSON(client.getInput(), new String[] { "code", "msg", "items" });
				assertEquals(reply[1], "2000", reply[0]);
				String[] items = new Json().getJSON(reply[2], new String[] { "appToken", "personName" });
				tokens.put(phone, items[0]);
				tokens.put(phone + ".name", items[1]);
			}
			token = tokens.get(phone);
			name = tokens.get(phone + ".name");
		}
		UrlVO.saveShareData("phone", phone, context);
		UrlVO.saveShareData("tokenid", token, context);
		UrlVO.saveShareData("name", name, context);
		UrlVO.saveShareData("islogin", "true", context);
		UrlVO.phone = phone;
		UrlVO.tokenid = token;
		UrlVO.personName = name;
	}

	/** Runs the main looper, letting the worker threads answer, until the condition holds (10 s at most). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out waiting");
	}

	/** Lets the screen's requests finish: runs the main looper for a short while. */
	public static void settle() throws Exception {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts the activity shows, in view order, joined with newlines. */
	public static String shownText(Activity activity) {
		StringBuilder sb = new StringBuilder();
		collect(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	public static String shownText(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}
}
