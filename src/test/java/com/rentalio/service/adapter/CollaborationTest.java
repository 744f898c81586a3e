package com.rentalio.service.adapter;

import com.rentalio.commons.Constants.Constants;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.service.response.FetchCollaborationResponse;
import com.rentalio.service.response.UGCSyncResponse;
import com.rentalio.services.ClassSession;
import com.rentalio.services.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static com.rentalio.services.ClassSession.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Shared notes through the reader's data manager and the SDK adapter, against the stand-in
 * server's class 301: Sam Pupil (1004) shares a highlight with Ian Tutor (1003) only.
 */
@RunWith(RobolectricTestRunner.class)
public class CollaborationTest {

	private static ClassSession session;

	@BeforeClass
	public static void startServer() throws Exception {
		session = new ClassSession(StandInServer.start());
	}

	@AfterClass
	public static void stopServer() {
		session.server.stop();
	}

	@Test
	public void sharedHighlightReachesItsReceiverOnly() throws Exception {
		String student = session.signIn("student@example.com", "blue-ink");
		DatabaseManager db = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
		HighlightVO highlight = new HighlightVO();
		highlight.setFolioID("3");
		highlight.setHighlightedText("spring tide");
		highlight.setNoteShared(true);
		highlight.setMode(Constants.UGC_ITEM_MODE_NEW);
		long localId = db.addHighlight(highlight, 1004, 505);
		UGCSyncResponse synced = (UGCSyncResponse) call(l -> session.adapter().backgroundSaveUGC(505, "1", 1004, student, "ANDROID", false, l));
		long ugcId = Long.parseLong(synced.getListOfUGCItems().get(505L).getUGCResponseItems().get(0).getId());
		db.setUGCSynced(Constants.UGC_TYPE_HIGHLIGHT, localId, ugcId);
		db.updateCollabMappingDataFromServer(301, ugcId, new ArrayList<>(Arrays.asList(1003L)));

		// the book, the sharing user (whose shared notes are sent), the token
		assertTrue(call(l -> assertTrue(session.adapter().saveCollaborationData(505, 1004, student, l))).isSuccess());

		String teacher = session.signIn("teacher@example.com", "red-pen");
		FetchCollaborationResponse received = (FetchCollaborationResponse) call(l -> session.adapter().fecthCollaborationData(teacher, 301, "1003", "d", l));
		assertEquals(1, received.getFetchCollabList().size());
		String other = session.signIn("second@example.com", "green-ink");
		FetchCollaborationResponse notReceived = (FetchCollaborationResponse) call(l -> session.adapter().fecthCollaborationData(other, 301, "1005", "d", l));
		assertEquals(0, notReceived.getFetchCollabList().size());
	}
}
