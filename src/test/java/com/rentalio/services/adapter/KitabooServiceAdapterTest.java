/*
 * Drives the bookshelf's service adapter from KitabooServiceAPI against a content server process
 * that StandInServer starts once for the class on a port the system picks. The tests cover sign-in
 * success and failure, categories, package download, favourites, session history, password reset,
 * token expiry and refresh, and licence release. Each request gets its own Outcome listener, and
 * the test then blocks in response() or error(), which run the main looper until the listener
 * fires. adapter() re-initialises the shared KitabooServiceAPI object before each use so that it
 * points at this server's root.
 */
package com.rentalio.services.adapter;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.StandInServer;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceInterFaceAdapter;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.BookDownloadServiceResponse;
import com.rentalio.services.kitaboo.response.FetchCategoryResponse;
import com.rentalio.services.kitaboo.response.LoginResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The bookshelf's server jobs, through KitabooServiceAPI's adapter, against the stand-in content
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class KitabooServiceAdapterTest {

	/**
	 * One server process for the class; its root is known only after it starts, because the port
	 * is read from the process's first output line.
	 */
	@ClassRule
	public static final StandInServer server = new StandInServer();

	/** What one call reported: its response or its error (errors are wrapped so null still ends the wait). */
	private static class Outcome implements IServiceResponseListener {
		/**
		 * Slot 0 holds the response and slot 1 the error; response() and error() decide the
		 * outcome from which slot is filled.
		 */
		final AtomicReference<Object[]> result = new AtomicReference<>();

		@Override
		public void requestCompleted(IServiceResponse response) {
			result.set(new Object[] { response, null });
		}

		@Override
		public void requestErrorOccured(ServiceException exception) {
			result.set(new Object[] { null, exception });
		}

		IServiceResponse response() throws InterruptedException {
			// Returns at once if a callback has already fired, so response() may be called more
			// than once on the same Outcome; if no callback comes within 10 s, r is null and the
			// next assertion fails.
			Object[] r = StandInServer.await(result);
			assertNotNull("no reply", r);
			// A completed call whose response is null also fails here, because slot 0 is checked
			// rather than slot 1.
			assertTrue("error instead of response: " + r[1], r[0] != null);
			return (IServiceResponse) r[0];
		}

		ServiceException error() throws InterruptedException {
			Object[] r = StandInServer.await(result);
			assertNotNull("no reply", r);
			assertNotNull("expected an error", r[1]);
			return (ServiceException) r[1];
		}
	}

	private static IServiceInterFaceAdapter adapter() {
		// The API object is shared, so it is re-initialised with this server's root and client1
		// every time before its adapter is taken.
		KitabooServiceAPI.getObject().init(RuntimeEnvironment.getApplication(), server.root, "client1");
		KitabooServiceAPI.getObject().setSdkVersion("1.0");
		return KitabooServiceAPI.getObject().getServiceAdapter();
	}

	private static String signIn(String email, String password) throws InterruptedException {
		Outcome login = new Outcome();
		adapter().login(email, password, login);
		return ((LoginResponse) login.response()).getToken();
	}

	@Test
	public void signIn_rightPasswordGivesUserAndToken_wrongPasswordGivesInvalidLogin() throws Exception {
		Outcome right = new Outcome();
		adapter().login("reader@example.com", "open-sesame", right);
		LoginResponse response = (LoginResponse) right.response();
		assertTrue(response.isSuccess());
		assertEquals(1001, response.getUserVoFromResponse().getUserID());
		assertFalse(response.getToken().isEmpty());

		Outcome wrong = new Outcome();
		adapter().login("reader@example.com", "guess", wrong);
		ServiceException e = wrong.error();
		// A wrong password arrives as an error, not as an unsuccessful response: code 101 under
		// the userName field, tagged with the login request type.
		assertEquals(Integer.valueOf(101), e.getInvalidFields().get("userName"));
		assertEquals("LOGINREQUEST", e.getResponseRequestType().name());
	}

	@Test
	public void categories_listTheUsersCategories() throws Exception {
		Outcome categories = new Outcome();
		adapter().fetchCategory(signIn("reader@example.com", "open-sesame"), categories);
		FetchCategoryResponse response = (FetchCategoryResponse) categories.response();
		// The server lists three categories for this user, with Fiction first holding one book.
		assertEquals(3, response.getCategoryObjList().size());
		assertEquals("Fiction", response.getCategoryObjList().get(0).getCatagoryName());
		assertEquals(1, response.getCategoryObjList().get(0).getNoOfBooks());
	}

	@Test
	public void download_givesThePackageUrlAndThePackageIsServed() throws Exception {
		Outcome download = new Outcome();
		adapter().getUserBookDownload(501, signIn("reader@example.com", "open-sesame"), "ANDROID", download);
		BookDownloadServiceResponse response = (BookDownloadServiceResponse) download.response();
		// The package URL points at the same server, so the test opens it directly and checks that
		// it is a zip whose first entry is mimetype.
		assertTrue(response.getBookURL().endsWith("/content/books/501.zip"));
		try (InputStream in = new URL(response.getBookURL()).openStream(); ZipInputStream zip = new ZipInputStream(in)) {
			assertEquals("mimetype", zip.getNextEntry().getName());
		}
	}

	@Test
	public void favourite_markThenUnmark() throws Exception {
		String token = signIn("reader@example.com", "open-sesame");
		Outcome mark = new Outcome();
		adapter().markFavouriteBookslist(token, 501, mark);
		// mark.response() is read twice; the second read returns the stored response without
		// waiting again.
		assertEquals(Constants.SERVICETYPES.MARK_AS_FAVOURITE, mark.response().getResponseRequestType());
		assertTrue(mark.response().isSuccess());
		Outcome unmark = new Outcome();
		adapter().unMarkFavouriteBooklist(501, token, unmark);
		assertTrue(unmark.response().isSuccess());
	}

	@Test
	public void sessionHistory_isSaved() throws Exception {
		// The body is an object holding a sessionHistory array with one entry per book; here it is
		// book 501 with sessionTime "120" as a string.
		JSONObject history = new JSONObject().put("sessionHistory",
				new JSONArray().put(new JSONObject().put("bookID", 501).put("sessionTime", "120")));
		Outcome save = new Outcome();
		adapter().saveSessionHistoryForMutipleBooksRequest(signIn("reader@example.com", "open-sesame"), history, save);
		assertTrue(save.response().isSuccess());
	}

	@Test
	public void resetPassword_knownUserAccepted_unknownUserRefused() throws Exception {
		Outcome known = new Outcome();
		adapter().resetPasswordOfUser("reader@example.com", known);
		assertTrue(known.response().isSuccess());
		Outcome unknown = new Outcome();
		adapter().resetPasswordOfUser("nobody@example.com", unknown);
		// An unknown user is refused with code 102 under userName, which differs from the
		// wrong-password code 101.
		assertEquals(Integer.valueOf(102), unknown.error().getInvalidFields().get("userName"));
	}

	@Test
	public void expiredToken_givesSessionExpired_andRefreshGivesAWorkingToken() throws Exception {
		String expired = signIn("late@example.com", "tick-tock");
		Outcome first = new Outcome();
		adapter().fetchCategory(expired, first);
		ServiceException e = first.error();
		assertEquals(Integer.valueOf(Constants.SESSION_EXPIRE_ERRORCODE), e.getInvalidFields().get("usertoken"));

		Outcome refresh = new Outcome();
		// The failed request's type name is passed on so the refresh response can say which call
		// to retry; the expected value below is that name spelled exactly as the enum spells it.
		adapter().refreshUserToken(expired, e.getResponseRequestType().toString(), refresh);
		RefreshUserTokenResponse refreshed = (RefreshUserTokenResponse) refresh.response();
		assertEquals("FETCH_CATEGORY_REQUREST", refreshed.getCallbackRequestType());
		// The refreshed token must differ from the expired one and must make the same category
		// call succeed.
		assertNotEquals(expired, refreshed.getUserVO().getToken());

		Outcome again = new Outcome();
		adapter().fetchCategory(refreshed.getUserVO().getToken(), again);
		assertTrue(again.response().isSuccess());
	}

	@Test
	public void licenceRelease_isRefused() throws Exception {
		Outcome release = new Outcome();
		adapter().BookLicenceRelease(signIn("reader@example.com", "open-sesame"), 501, "ANDROID", release);
		ServiceException e = release.error();
		assertEquals(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST, e.getResponseRequestType());
		// Release is refused as an error carrying code 403 under license, tagged with the
		// device-release request type.
		assertEquals(Integer.valueOf(403), e.getInvalidFields().get("license"));
	}
}
