package com.rentalio.bookreader.kitabooserviceapi;

import com.rentalio.device.identity.DeviceIdentity;
import com.rentalio.services.StandInServer;
import com.rentalio.services.constants.ServiceConstants;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The reader's own server client against the stand-in server: calls reach it and its answers
 * reach the callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class KitabooAPITest {

	@ClassRule
	public static final StandInServer server = new StandInServer();

	/** "ok:" + the body given to onSucess, or "fail:" + the text given to onFail. */
	private static String call(java.util.function.Consumer<KitabooAPI.apicallback> job) throws InterruptedException {
		AtomicReference<String> result = new AtomicReference<>();
		job.accept(new KitabooAPI.apicallback() {
			@Override
			public void onSucess(String body) {
				result.set("ok:" + body);
			}

			@Override
			public void onFail(String text) {
				result.set("fail:" + text);
			}
		});
		return StandInServer.await(result);
	}

	private static KitabooAPI api() {
		ServiceConstants.SERVICE_SERVER_ROOT = server.root;
		return KitabooAPI.getObject(RuntimeEnvironment.getApplication());
	}

	/** The path and body of the request that the job sends to a receiver of its own, which answers "{}". */
	private static String[] received(java.util.function.BiConsumer<KitabooAPI, KitabooAPI.apicallback> job) throws Exception {
		String[] sent = new String[2];
		HttpServer receiver = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		receiver.createContext("/", exchange -> {
			sent[0] = exchange.getRequestURI().getPath();
			sent[1] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("{}".getBytes(StandardCharsets.UTF_8));
			exchange.close();
		});
		receiver.start();
		try {
			KitabooAPI api = api();
			ServiceConstants.SERVICE_SERVER_ROOT = "http://127.0.0.1:" + receiver.getAddress().getPort() + "/";
			call(cb -> job.accept(api, cb));
		} finally {
			receiver.stop(0);
		}
		return sent;
	}

	@Test
	public void signInListsTheBooksAndGivesTheDownloadAddress() throws Exception {
		String login = call(cb -> api().login("teacher@example.com", "client1", "red-pen", cb));
		assertTrue(login, login.startsWith("ok:"));
		String token = new JSONObject(login.substring(3)).getString("userToken");

		String books = call(cb -> api().fetchBookList(token, "client1", cb));
		assertEquals(3, new JSONObject(books.substring(3)).getJSONArray("bookList").length());

		String download = call(cb -> api().DownloadBookServicerequest(501, token, "client1", cb));
		assertTrue(download, new JSONObject(download.substring(3)).getString("responseMsg").endsWith("content/books/501.zip"));
	}

	/** A refused sign in still reaches onSucess, with the server's error code in the body. */
	@Test
	public void wrongPasswordComesBackAsTheServersError() throws Exception {
		String login = call(cb -> api().login("teacher@example.com", "client1", "wrong", cb));
		assertEquals("401", new JSONObject(login.substring(3)).getString("responseCode"));
	}

	/** A registration sends the user's names, email, user name, password and role each under its own key. */
	@Test
	public void registrationSendsEachDetailUnderItsKey() throws Exception {
		String[] sent = received((api, cb) -> api.RegisterUser("Ann", "Lee", "ann@example.com", "ann", "red-pen", "LEARNER", "token", "app", cb));
		JSONObject user = new JSONObject(sent[1]);
		assertEquals("Ann", user.getString("firstName"));
		assertEquals("Lee", user.getString("lastName"));
		assertEquals("ann@example.com", user.getString("email"));
		assertEquals("ann", user.getString("userName"));
		assertEquals("red-pen", user.getString("password"));
		assertEquals("LEARNER", user.getString("Role"));
	}

	/** A request's path carries the id of this device. */
	@Test
	public void requestPathCarriesTheDeviceId() throws Exception {
		String[] sent = received((api, cb) -> api.forgotPasswordService("ann", "client1", cb));
		assertEquals("/services/api/reader/user/" + DeviceIdentity.getDeviceId(RuntimeEnvironment.getApplication()) + "/ANDROID/resetPassword", sent[0]);
	}

	@Test
	public void unreachableServerEndsInOnFail() throws Exception {
		KitabooAPI api = api();
		ServiceConstants.SERVICE_SERVER_ROOT = "http://127.0.0.1:9/";
		assertTrue(call(cb -> api.login("teacher@example.com", "client1", "red-pen", cb)).startsWith("fail:"));
	}
}
