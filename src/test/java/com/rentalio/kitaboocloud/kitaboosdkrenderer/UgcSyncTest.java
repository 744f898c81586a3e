package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import com.rentalio.commons.Constants.Constants;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.service.response.UGCFetchResponse;
import com.rentalio.services.ClassSession;
import com.rentalio.services.StandInServer;
import com.rentalio.services.constants.ServiceConstants;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static com.rentalio.services.ClassSession.await;
import static com.rentalio.services.ClassSession.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The reader's UGC sync (PlayerActivity: on open and on close) against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class UgcSyncTest {

	private static ClassSession session;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void startServer() throws Exception {
		session = new ClassSession(StandInServer.start());
	}

	@AfterClass
	public static void stopServer() {
		session.server.stop();
	}

	private static HighlightVO stored(DatabaseManager db, long localId) {
		for (HighlightVO highlight : db.getHighlight(1004, 502)) {
			if (highlight.getLocalID() == localId) {
				return highlight;
			}
		}
		throw new AssertionError("no highlight " + localId);
	}

	/**
	 * A highlight made while the server cannot be reached stays unsynced when the reader closes;
	 * the next time the reader opens it is sent and keeps the server's id.
	 */
	@Test
	public void highlightMadeOfflineIsSentOnTheNextSync() throws Exception {
		String token = session.signIn("student@example.com", "blue-ink");
		File book = tmp.newFolder("pdf");
		PlayerActivity reader = session.openReader(book, 502, 1004, token, "LEARNER");
		ServiceConstants.SERVICE_SERVER_ROOT = "http://127.0.0.1:9/";
		HighlightVO highlight = new HighlightVO();
		highlight.setFolioID("3");
		highlight.setHighlightedText("low tide");
		highlight.setMode(Constants.UGC_ITEM_MODE_NEW);
		reader.onHighlightDrawComplete(highlight);
		reader.finish();
		DatabaseManager db = DatabaseManager.getInstance(reader);
		long localId = highlight.getLocalID();
		await(() -> false);
		assertFalse(stored(db, localId).getSyncStatus());

		session.openReader(book, 502, 1004, token, "LEARNER");
		assertTrue(await(() -> stored(db, localId).getSyncStatus()));
		UGCFetchResponse fetched = (UGCFetchResponse) call(l -> session.adapter().backgroundFetchUGC(502, 0, "", "1", token, l));
		// (the empty test book fails to load and closes the reader, which syncs again meanwhile, so
		// the server may hold the row more than once)
		boolean kept = false;
		for (int i = 0; i < fetched.getUgcList().size(); i++) {
			assertEquals("low tide", new JSONObject(fetched.getUgcList().get(i).getUGCData()).getString("text"));
			kept |= fetched.getUgcList().get(i).getUGCID().equals(String.valueOf(stored(db, localId).getUGCID()));
		}
		assertTrue(kept);
	}
}
