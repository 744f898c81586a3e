/*
 * Checks highlight sharing in class 301 between the student (1004) and the instructor (1003),
 * driving the session's adapter and readers opened as either user, then reading the device
 * database. sharedWithInstructor is the common setup: it stores a shared highlight of book 505,
 * saves the book's UGC to the server, marks the returned items synced, maps the highlight to
 * receiver 1003 and posts the collaboration data, returning the server id. Tests then fetch as the
 * receiver and as another class member, open the instructor's reader on another book or the same
 * one, accept the item, or save sharing settings and check which receivers a shared highlight
 * gets. The session is a class rule, so sign-ins and stored data persist across tests and each
 * test finds its rows by server id or text.
 */
package com.rentalio.service.adapter;

import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.UserClassVO;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.database.datamodels.FecthCollaborationDataVO;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.service.datamodel.SaveUGCResponseItem;
import com.rentalio.service.response.FetchCollaborationResponse;
import com.rentalio.service.response.UGCSyncResponse;
import com.rentalio.services.ClassSession;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import static com.rentalio.services.ClassSession.await;
import static com.rentalio.services.ClassSession.call;
import static com.rentalio.services.ClassSession.newHighlight;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Shared notes through the reader's data manager and the SDK adapter, against the stand-in
 * server's class 301: Sam Pupil (1004) shares a highlight with Ian Tutor (1003) only.
 */
@RunWith(RobolectricTestRunner.class)
public class CollaborationTest {

	@ClassRule
	public static final ClassSession session = new ClassSession();

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void forgetOtherServersReceivers() {
		ClassSession.forgetReceiversOfOtherServers();
	}

	/** A highlight of book 505 the student syncs and shares with the instructor alone; its server id. */
	private static long sharedWithInstructor(String text) throws Exception {
		String student = session.signIn("student@example.com", "blue-ink");
		DatabaseManager db = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
		HighlightVO highlight = newHighlight("3", text);
		// Stored already marked shared, so it is picked up by the collaboration save below without
		// a reader.
		highlight.setNoteShared(true);
		long localId = db.addHighlight(highlight, 1004, 505);
		// The response groups saved items by book id, hence the lookup by 505L below.
		UGCSyncResponse synced = (UGCSyncResponse) call(l -> session.adapter().backgroundSaveUGC(505, "1", 1004, student, "ANDROID", false, l));
		long ugcId = 0;
		// Every returned item is marked synced, not only this one, since other unsynced rows of
		// the book may be saved in the same call; ugcId keeps the server id whose local id matches
		// ours and stays 0 if none does.
		for (SaveUGCResponseItem item : synced.getListOfUGCItems().get(505L).getUGCResponseItems()) {
			db.setUGCSynced(item.getType(), Long.parseLong(item.getLocalId()), Long.parseLong(item.getId()));
			ugcId = Long.parseLong(item.getLocalId()) == localId ? Long.parseLong(item.getId()) : ugcId;
		}
		// The receiver list holds 1003 alone, which is what the "receiver only" test checks
		// against user 1005.
		db.updateCollabMappingDataFromServer(301, ugcId, new ArrayList<>(Arrays.asList(1003L)));
		// the book, the sharing user (whose shared notes are sent), the token
		assertTrue(call(l -> assertTrue(session.adapter().saveCollaborationData(505, 1004, student, l))).isSuccess());
		return ugcId;
	}

	@Test
	public void sharedHighlightReachesItsReceiverOnly() throws Exception {
		long ugcId = sharedWithInstructor("spring tide");

		String teacher = session.signIn("teacher@example.com", "red-pen");
		// Fetched as the instructor with the instructor's id; the list must hold the server id
		// from setup.
		FetchCollaborationResponse received = (FetchCollaborationResponse) call(l -> session.adapter().fecthCollaborationData(teacher, 301, "1003", "d", l));
		assertTrue(received.getFetchCollabList().stream().anyMatch(c -> c.getUgcID().equals(String.valueOf(ugcId))));
		String other = session.signIn("second@example.com", "green-ink");
		// Another member of class 301 fetching with id 1005 must not see the item.
		FetchCollaborationResponse notReceived = (FetchCollaborationResponse) call(l -> session.adapter().fecthCollaborationData(other, 301, "1005", "d", l));
		assertTrue(notReceived.getFetchCollabList().stream().noneMatch(c -> c.getUgcID().equals(String.valueOf(ugcId))));
	}

	/**
	 * The instructor's reader of another book of the class (503) fetches the class's shared items:
	 * the highlight shared in 505 is kept under 505 only.
	 */
	@Test
	public void sharedItemIsKeptUnderTheBookItWasMadeIn() throws Exception {
		long ugcId = sharedWithInstructor("ebb tide");
		String teacher = session.signIn("teacher@example.com", "red-pen");
		// Opening the instructor's reader on 503 starts the fetch of the class's shared items; the
		// wait below ends once the item is stored under 505, and only then is 503 checked for its
		// absence.
		session.openReader(tmp.newFolder("other-book"), 503, 1003, teacher, "INSTRUCTOR");
		assertTrue(await(() -> received(ugcId) != null));
		assertTrue(DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).getHighlight(1003, 503).stream()
				.noneMatch(h -> h.getUGCID() == ugcId));
	}

	/**
	 * Looks among the instructor's rows of book 505 for the server id created by user 1004;
	 * returns null rather than failing, so await can poll it.
	 */
	private static HighlightVO received(long ugcId) {
		for (HighlightVO highlight : DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).getHighlight(1003, 505)) {
			if (highlight.getUGCID() == ugcId && highlight.getCreatedByUserVO().getUserID() == 1004) {
				return highlight;
			}
		}
		return null;
	}

	/**
	 * The instructor accepts the shared highlight in My Data: the server lists it as accepted from
	 * then on and the instructor's copy is kept as accepted.
	 */
	@Test
	public void acceptedSharedHighlightIsKeptAccepted() throws Exception {
		long ugcId = sharedWithInstructor("neap tide");
		String teacher = session.signIn("teacher@example.com", "red-pen");
		PlayerActivity reader = session.openReader(tmp.newFolder("accept"), 505, 1003, teacher, "INSTRUCTOR");
		assertTrue(await(() -> received(ugcId) != null));
		// "N" before the instructor acts on the item; accepting should turn it into "Y" both
		// locally and on the server.
		assertEquals("N", received(ugcId).getActionTakenStatus());

		// true means accept.
		reader.onAcceptRejectBtnClicked(true, received(ugcId));
		assertTrue(await(() -> "Y".equals(received(ugcId).getActionTakenStatus())));
		FetchCollaborationResponse fetched = (FetchCollaborationResponse) call(l -> session.adapter().fecthCollaborationData(teacher, 301, "1003", "d", l));
		for (FecthCollaborationDataVO item : fetched.getFetchCollabList()) {
			if (item.getUgcID().equals(String.valueOf(ugcId))) {
				assertEquals("Y", item.getActionTaken());
			}
		}
	}

	/**
	 * The class list of the current book data, which stays null until an opened reader loads it.
	 */
	private static ArrayList<IClass> classes() {
		return GlobalDataManager.getInstance().getLocalBookData().getClassList();
	}

	/**
	 * The student saves sharing settings that share with no other learner; back from the server,
	 * they make the share tick give a highlight to the class's instructor alone.
	 */
	@Test
	public void shareTickFollowsTheSavedSharingSettings() throws Exception {
		String student = session.signIn("student@example.com", "blue-ink");
		File book = tmp.newFolder("settings");
		// Cleared so the wait below sees a list fetched by this reader rather than one left by an
		// earlier test.
		GlobalDataManager.getInstance().getLocalBookData().setClassList(null);
		PlayerActivity reader = session.openReader(book, 503, 1004, student, "LEARNER");
		assertTrue(await(() -> classes() != null));
		((UserClassVO) classes().get(0)).setShareUserList(new HashSet<Integer>());
		assertTrue(call(l -> reader.syncUserForHighlightSettingService(classes(), l)).isSuccess());

		DatabaseManager db = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
		// Added after the settings are saved and not yet synced, so the next reader open syncs it.
		long localId = db.addHighlight(newHighlight("4", "slack tide"), 1004, 503);
		// Cleared again so the reopened reader loads the saved settings back from the server
		// before the share tick is used.
		GlobalDataManager.getInstance().getLocalBookData().setClassList(null);
		PlayerActivity again = session.openReader(book, 503, 1004, student, "LEARNER");
		assertTrue(await(() -> classes() != null && stored(db, localId).getSyncStatus()));
		again.onSharebtnClick(stored(db, localId));
		assertTrue(await(() -> stored(db, localId).getSyncStatus()));
		JSONArray shared = db.getAllNoteDataForCollabService(1004, 503);
		for (int i = 0; i < shared.length(); i++) {
			if (shared.getJSONObject(i).getString("ugcID").equals(String.valueOf(stored(db, localId).getUGCID()))) {
				// With no learners chosen, the only receiver is the instructor, 1003.
				assertEquals("[{\"id\":1003}]", shared.getJSONObject(i).getJSONArray("receivers").toString());
				return;
			}
		}
		throw new AssertionError("not shared: " + shared);
	}

	/**
	 * Searches user 1004's highlights of book 503 by local id and fails the test if the row is
	 * missing.
	 */
	private static HighlightVO stored(DatabaseManager db, long localId) {
		for (HighlightVO highlight : db.getHighlight(1004, 503)) {
			if (highlight.getLocalID() == localId) {
				return highlight;
			}
		}
		throw new AssertionError("no highlight " + localId);
	}
}
