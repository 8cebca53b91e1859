/*
 * Runs DataHandler against the JDK's HttpServer, bound to the loopback address on a free port. A
 * fresh server starts before each test and stops after it. It logs each request as method and
 * path, replies with whatever text follows "body/" in the path, uses status 404 when that text
 * starts with 404, and sends no body otherwise. initialiseInternet points the handler at that
 * server under the name "Test server", which reappears in the connection error text. The tests
 * cover parsing for each type, the error paths, cached downloads and the connectivity check.
 */
package com.zaldedex.lib.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DataHandler against an HTTP server on this machine's loopback address. */
@RunWith(RobolectricTestRunner.class)
public class DataHandlerTest {
	private HttpServer server;
	private String address;
	private final List<String> requests = new ArrayList<String>();
	private final DataHandler data = new DataHandler();
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void serve() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below to build the address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
			String page = exchange.getRequestURI().getPath().substring(1);
			// getPath decodes percent escapes, so "404%20-%20Not%20Found" arrives as "404 - Not
			// Found".
			byte[] body = (page.startsWith("body/") ? page.substring(5) : "").getBytes(StandardCharsets.UTF_8);
			// A length of −1 tells HttpServer that no body follows, whereas 0 would mean a chunked
			// body.
			exchange.sendResponseHeaders(page.startsWith("body/404") ? 404 : 200, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		address = "http://127.0.0.1:" + server.getAddress().getPort();
		data.initialiseInternet(address, "Test server", 2000, 2000);
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void postsToTheServerAndParsesTheBodyAsEachType() {
		DataResponse r = data.getResponse("body/42", data.TYPE_INTEGER, false);
		assertEquals(data.STATE_READY, r.state);
		assertEquals(42, r.dataInteger);
		// The one-path form sends a POST to the base address plus the page, as the logged "POST
		// /body/42" shows.
		assertEquals("POST /body/42", requests.get(0));
		// Array types split the body on commas.
		assertArrayEquals(new int[] {1, 2, 3}, data.getResponse("body/1,2,3", data.TYPE_INTEGER_ARRAY, false).dataIntegerArray);
		assertEquals("hello", data.getResponse("body/hello", data.TYPE_STRING, false).dataString);
		assertArrayEquals(new String[] {"a", "b"}, data.getResponse("body/a,b", data.TYPE_STRING_ARRAY, false).dataStringArray);
		assertEquals(2.5, data.getResponse("body/2.5", data.TYPE_DOUBLE, true).dataDouble, 0);
		assertArrayEquals(new double[] {1.5, 2}, data.getResponse("body/1.5,2", data.TYPE_DOUBLE_ARRAY, false).dataDoubleArray, 0);
		assertTrue(data.getResponse("body/true", data.TYPE_BOOLEAN, false).dataBoolean);

		// The two-argument form uses its own base address instead of the one set in
		// initialiseInternet.
		r = data.getResponse(address + "/", "body/7", data.TYPE_INTEGER, false);
		assertEquals(data.STATE_READY, r.state);
		assertEquals(7, r.dataInteger);
	}

	@Test
	public void anEmptyBodyAFailedParseAnErrorPageOrNoConnectionEndInError() {
		// "empty" and "" get a reply with no body, which counts as an error.
		assertEquals(data.STATE_ERROR, data.getResponse("empty", data.TYPE_STRING, false).state);
		assertEquals(data.STATE_ERROR, data.getResponse(address + "/", "empty", data.TYPE_STRING, false).state);
		assertEquals(data.STATE_ERROR, data.getResponse("", data.TYPE_STRING, false).state);
		assertEquals(data.STATE_ERROR, data.getResponse("", "", data.TYPE_STRING, false).state);
		// A body that fails to parse as the asked type ends in STATE_ERROR too.
		assertEquals(data.STATE_ERROR, data.getResponse("body/x", data.TYPE_INTEGER, false).state);
		assertEquals(data.STATE_ERROR, data.getResponse("body/1,x", data.TYPE_DOUBLE_ARRAY, false).state);

		// A body starting with 404, or one naming MySQL, is not returned as data and becomes the
		// generic server message.
		DataResponse r = data.getResponse("body/404%20-%20Not%20Found", data.TYPE_STRING, false);
		assertEquals(data.STATE_ERROR, r.state);
		assertEquals("Game server error. Please try again.", r.info);
		assertEquals("Game server error. Please try again.", data.getResponse("body/MySQL%20down", data.TYPE_STRING, false).info);

		// With the server stopped the connection fails, and the message names the server given to
		// initialiseInternet.
		server.stop(0);
		r = data.getResponse("body/1", data.TYPE_INTEGER, false);
		assertEquals(data.STATE_ERROR, r.state);
		assertEquals("There was a problem connecting to the Test server. Please try again later.", r.info);
		assertEquals(r.info, data.getResponse(address + "/", "body/1", data.TYPE_INTEGER, false).info);
	}

	@Test
	public void downloadsAFileAndReusesItWhileYoungerThanTheAge() throws Exception {
		String folder = context.getCacheDir().getAbsolutePath() + "/";
		// The first call downloads the file into the cache folder and returns its name.
		assertEquals("cig.txt", data.DownloadFileFromURL(context, folder, address, "/body/one", "cig.txt", false, 60000, false));
		File file = new File(folder + "cig.txt");
		assertEquals("one", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		assertEquals("cig.txt", data.DownloadFileFromURL(context, folder, address, "/body/two", "cig.txt", false, 60000, false));
		// The file is younger than the 60000 ms age, so the second call reuses it without a
		// request.
		assertEquals(1, requests.size());

		// Ages the file to 2 min, past the 60 s limit, so the next call fetches it again.
		file.setLastModified(System.currentTimeMillis() - 120000);
		data.DownloadFileFromURL(context, folder, address, "/body/two", "cig.txt", false, 60000, true);
		assertEquals("two", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

		server.stop(0);
		// No server and no file on disk return an empty name.
		assertEquals("", data.DownloadFileFromURL(context, folder, address, "/body/three", "new.txt", false, 60000, false));
	}

	@Test
	public void isConnectedAnswersFromTheConnectivityManager() {
		assertTrue(data.isConnected(context));
		// With no active network info, isConnected reports false.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(data.isConnected(context));
	}
}
