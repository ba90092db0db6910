/*
 * Points the screens' request URLs at a small HttpServer run by the test, which answers every
 * request with the reply code held in code. Before and After save and restore the static UrlVO
 * addresses, so later tests reach the real server again. One test walks the codes through
 * EditPassActivity's password request. It also sends a short code to the attendance and record
 * screens. The other test uses a closed local port to show the network toast.
 */
package cn.briralin.ecloudactivity;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import cn.briralin.ecloud.AppTestSupport;
import cn.briralin.ecloud.R;

import com.drarovan.urlget.UrlVO;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static cn.briralin.ecloudactivity.AccountTest.clickOk;
import static cn.briralin.ecloudactivity.AccountTest.dialogSaying;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reply codes every screen reads (3001, 400x, 500x) and a lost connection, on EditPassActivity's
 * request (a short code also on KaoQingActivity's and JiLuActivity's), with a server of the test's own
 * answering a fixed reply.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyCodeTest {

	/**
	 * These are the UrlVO addresses as the app first set them, kept so restore can undo the
	 * changes each test makes.
	 */
	private String editpassurl, addkaourl, dayrecordurl;
	private HttpServer server;
	/**
	 * volatile because the test thread writes it and the server's handler thread reads it for each
	 * reply.
	 */
	private volatile String code;

	@Before
	public void remember() {
		// AppTestSupport first: it sets the server address that UrlVO reads once
		AppTestSupport.scale();
		editpassurl = UrlVO.editpassurl;
		addkaourl = UrlVO.addkaourl;
		dayrecordurl = UrlVO.dayrecordurl;
	}

	@After
	public void restore() {
		UrlVO.editpassurl = editpassurl;
		UrlVO.addkaourl = addkaourl;
		UrlVO.dayrecordurl = dayrecordurl;
		// The connection test never starts a server, so server is null there.
		if (server != null) {
			server.stop(0);
		}
	}

	@Test
	public void replyCodesAreAnsweredByTheirDialogs() throws Exception {
		// Port 0 lets the system pick a free port, which is read back from getAddress below.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				// The request body is read in full before the reply is sent.
				ex.getRequestBody().readAllBytes();
				// Only the code changes between replies; msg is fixed so the short-code case can
				// expect its text.
				byte[] body = ("{\"code\":\"" + code + "\",\"msg\":\"登录信息已失效\",\"items\":\"\"}")
						.getBytes(StandardCharsets.UTF_8);
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
				ex.close();
			}
		});
		server.start();
		UrlVO.editpassurl = "http://127.0.0.1:" + server.getAddress().getPort() + "/editpass";

		// Each pair holds a code and the dialog text the app is expected to show for it. 4002
		// comes last because only its dialog is clicked.
		String[][] cases = { { "3001", "客户端版本过低，请到设置中升级客户端" }, { "5001", "服务器暂停服务，升级维护中" },
				{ "4002", "登录信息已失效,请重新登录" } };
		EditPassActivity activity = null;
		AlertDialog shown = null;
		// Each case builds a new activity. Showing the dialog alone starts no screen.
		for (String[] c : cases) {
			code = c[0];
			activity = submit();
			shown = dialogSaying(c[1]);
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
		// Confirming the 4002 dialog sends the user to LoginActivity with CLEAR_TOP, which clears
		// the screens above it.
		clickOk(shown);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		// a code shorter than a prefix shows the server's msg, on instant attendance and on the records
		code = "12";
		String address = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		UrlVO.addkaourl = address + "addkao";
		UrlVO.dayrecordurl = address + "dayrecord";
		// The KaoQingActivity button sends to addkaourl.
		Robolectric.buildActivity(KaoQingActivity.class).setup().get().findViewById(R.id.kaoqingbtn).performClick();
		clickOk(dialogSaying("登录信息已失效"));
		// JiLuActivity asks dayrecordurl as soon as it opens, so setup alone brings up the dialog.
		Robolectric.buildActivity(JiLuActivity.class).setup();
		dialogSaying("登录信息已失效");
	}

	@Test
	public void lostConnectionShowsTheNetworkToast() throws Exception {
		// The port is bound and released so that the connection is refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int port = closed.getLocalPort();
		closed.close();
		UrlVO.editpassurl = "http://127.0.0.1:" + port + "/editpass";
		submit();
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "网络不给力。。。".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/**
	 * The new and confirm passwords match so the form goes on to send its request.
	 */
	private static EditPassActivity submit() {
		EditPassActivity activity = Robolectric.buildActivity(EditPassActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.oldpassTxt)).setText("123456");
		((EditText) activity.findViewById(R.id.newpassTxt)).setText("654321");
		((EditText) activity.findViewById(R.id.againpassTxt)).setText("654321");
		activity.findViewById(R.id.surebtn).performClick();
		return activity;
	}
}
