/*
 * Signs a reader in against a content server process that the ClassSession class rule starts once
 * for the whole class, then drives the reader SDK's adapter and the bookshelf ServiceHandler
 * through book list, UGC save and fetch, page tracking and search-by-id calls. Each test takes a
 * fresh token from signIn, and every request goes through ClassSession.call, which runs the main
 * looper until the listener fires and turns an error or a 10 s timeout into an AssertionError. The
 * server process and its data live for the whole class, so the tests share its state.
 */
package com.rentalio.service.adapter;

import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.response.FetchBookLastVisitedFolioResponce;
import com.rentalio.service.response.FetchBookListServiceResponse;
import com.rentalio.service.response.UGCFetchResponse;
import com.rentalio.service.response.UGCSyncResponse;
import com.rentalio.services.ClassSession;
import com.rentalio.services.kitaboo.response.ElasticSearchFetchBookByBookIdResponse;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static com.rentalio.services.ClassSession.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The reader SDK's server jobs, through service.adapter.KitabooServiceAdapter and the bookshelf's
 * ServiceHandler, against the stand-in content server.
 */
@RunWith(RobolectricTestRunner.class)
public class KitabooServiceAdapterTest {

	/**
	 * A class rule, so one server process and one port serve every test here; each
	 * session.adapter() call builds a new adapter on that server's root.
	 */
	@ClassRule
	public static final ClassSession session = new ClassSession();

	private static String signIn() throws InterruptedException {
		return session.signIn("reader@example.com", "open-sesame");
	}

	@Test
	public void bookList_listsTheUsersBooks() throws Exception {
		String token = signIn();
		// The lambda runs at once inside call, so the request is sent before call starts waiting;
		// the cast holds only if the adapter answers this job with that response type.
		FetchBookListServiceResponse response = (FetchBookListServiceResponse) call(l -> session.adapter().fetchBookList(token, true, l));
		assertTrue(response.isSuccess());
		// Five is the number of books the server's data lists for this reader.
		assertEquals(5, response.getUserBooksData().getJSONArray("bookList").length());
	}

	@Test
	public void ugc_savedFromTheDatabaseAndFetchedBack() throws Exception {
		String token = signIn();
		BookMarkVO bookmark = new BookMarkVO();
		bookmark.setBookmarkTitle("Harbour map");
		bookmark.setFolioID("7");
		bookmark.setMode("N");
		// The bookmark is stored locally first, for user 1001 and book 501, so the background save
		// below has an unsynced item to send; the returned row id is what the server must echo
		// back as localId.
		long localId = DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).addBookmark(bookmark, 1001, 501);

		// the request's meaning: book, book version, library user, token, device type, force update
		AtomicReference<Boolean> sent = new AtomicReference<>();
		// backgroundSaveUGC returns a Boolean, which is held in an AtomicReference because the
		// lambda cannot assign a local; it is set before call returns, since the lambda runs
		// synchronously.
		UGCSyncResponse saved = (UGCSyncResponse) call(l -> sent.set(session.adapter().backgroundSaveUGC(501, "1", 1001, token, "ANDROID", false, l)));
		assertTrue(sent.get());
		// The save response maps book id 501 (a long key, hence 501L) to its items, and item 0 is
		// the bookmark added above.
		assertEquals(String.valueOf(localId), saved.getListOfUGCItems().get(501L).getUGCResponseItems().get(0).getLocalId());

		// book, class, timestamp (the adapter's bookCode), book version (its typeID), token
		UGCFetchResponse fetched = (UGCFetchResponse) call(l -> session.adapter().backgroundFetchUGC(501, 0, "", "1", token, l));
		// Exactly one item is expected, so only the bookmark saved above may exist for book 501 on
		// this server.
		assertEquals(1, fetched.getUgcList().size());
		// The fetched item's server id must equal the id the save assigned, which ties the two
		// calls together.
		assertEquals(saved.getListOfUGCItems().get(501L).getUGCResponseItems().get(0).getId(), fetched.getUgcList().get(0).getUGCID());
		assertEquals("Harbour map", new JSONObject(fetched.getUgcList().get(0).getUGCData()).getString("title"));
	}

	@Test
	public void lastVisitedPage_trackedPageIsFetchedBackThroughTheServiceHandler() throws Exception {
		String token = signIn();
		String page = new JSONObject().put("bookID", 502).put("page", "31").put("positionIdentifier", "chapter5.xhtml")
				.put("chapterid", 5).toString();
		// Only success is checked here; the tracked page is verified below through a different
		// client, the ServiceHandler.
		assertTrue(call(l -> session.adapter().pageTracking(page, 502, token, l)).isSuccess());

		ServiceHandler handler = new ServiceHandler(RuntimeEnvironment.getApplication(), "client1");
		FetchBookLastVisitedFolioResponce last = (FetchBookLastVisitedFolioResponce) call(l -> handler.fetchBookLastVisitedFolio(l, token, 502));
		// The fields come back as the page JSON sent them: page 31 as a string, the chapter5.xhtml
		// position and chapterid 5 as a number.
		assertEquals("31", last.getmPage());
		assertEquals("chapter5.xhtml", last.getmPositionIdentifier());
		assertEquals(5, last.getmChapterid());
	}

	@Test
	public void searchHit_detailsGiveTheBookshelfResponseWithTheBook() throws Exception {
		String token = signIn();
		ServiceHandler handler = new ServiceHandler(RuntimeEnvironment.getApplication(), "client1");
		// Looks up book 501 as an EPUB; the next line casts the result, so a different response
		// type fails with ClassCastException rather than an assertion.
		IServiceResponse response = call(l -> handler.elasticSearchFetchBookByBookIdRequest(501, "EPUB", token, "client1", l));
		ElasticSearchFetchBookByBookIdResponse details = (ElasticSearchFetchBookByBookIdResponse) response;
		assertEquals("The Quiet Harbour", details.getmBookArrayList().get(0).getBookTitle());
		assertEquals(501, details.getmBookArrayList().get(0).getBookID());
	}
}
