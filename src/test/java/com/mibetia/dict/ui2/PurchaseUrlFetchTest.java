package com.mibetia.dict.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.mibetia.dict.StaticContextApplication;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J35: UrlFetchRunnable reads a JSON answer off the UI thread and delivers it on the UI thread. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseUrlFetchTest {
	HttpServer server;
	Activity activity;
	String result;
	Thread deliveredOn;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/data.json", ex -> {
			byte[] body = "{\"words\":[\"alma\",\"körte\"]}".getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		StaticContextApplication.pushContext(activity);
	}

	@After
	public void tearDown() {
		StaticContextApplication.popContext(activity);
		server.stop(0);
	}

	private void fetch(String path) throws Exception {
		Thread worker = new Thread(new UrlFetchRunnable("http://127.0.0.1:" + server.getAddress().getPort() + path,
				r -> { result = r; deliveredOn = Thread.currentThread(); }));
		worker.start();
		worker.join(10000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void deliversJsonOnUiThread() throws Exception {
		fetch("/data.json");
		assertEquals("{\"words\":[\"alma\",\"körte\"]}", result);
		assertSame(Looper.getMainLooper().getThread(), deliveredOn);
	}

	@Test
	public void failedReadDeliversNothing() throws Exception {
		fetch("/missing.json");
		assertNull(result);
	}
}
