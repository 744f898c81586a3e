/*
 * Checks the process-wide SDKManager singleton. State set through it is seen by later getInstance
 * calls and by GlobalDataManager, and destroy drops the instance so the next one starts empty. The
 * second test covers per-folio collections: each folio ID keys its own highlight and pen lists,
 * and protractor data is selected from the pen list. tearDown calls destroy after every test, so
 * no highlight or flag carries into the next test.
 */
package com.rentalio.commons.sdkDatamodel;

import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.WordRectVO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The reader state that pages and views share through SDKManager.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKManagerTest {

	@After
	public void tearDown() {
		SDKManager.getInstance().destroy();
	}

	@Test
	public void stateIsSharedUntilDestroyAndOverlapsGlobalDataManager() {
		SDKManager first = SDKManager.getInstance();
		// The list returned here is the one the manager keeps, so adding to it changes the stored
		// state, as the read through a new getInstance call shows.
		first.getAllHighlightVO("f1").add(new HighlightVO());
		first.setDoneClicked(true);
		first.setTocSelectLinkId(42L);

		assertSame(first, SDKManager.getInstance());
		assertEquals(1, SDKManager.getInstance().getAllHighlightVO("f1").size());
		// One copy: GlobalDataManager sees what was set through SDKManager.
		assertTrue(GlobalDataManager.getInstance().isDoneClicked());
		assertEquals(42L, GlobalDataManager.getInstance().getTocSelectLinkId());

		first.destroy();

		SDKManager next = SDKManager.getInstance();
		// getInstance after destroy builds a new object whose folio lists, done flag and TOC link
		// id are empty, false and 0.
		assertNotSame(first, next);
		assertTrue(next.getAllHighlightVO("f1").isEmpty());
		assertFalse(next.isDoneClicked());
		assertEquals(0L, next.getTocSelectLinkId());
	}

	@Test
	public void perFolioCollections() {
		SDKManager sdk = SDKManager.getInstance();
		HighlightVO highlight = new HighlightVO();
		highlight.getWordRectVos().add(new WordRectVO());
		sdk.getAllHighlightVO("f1").add(highlight);

		// A folio with nothing stored gives an empty list, not null.
		assertTrue(sdk.getAllHighlightVO("f2").isEmpty());
		// Clearing drops the word rectangles only; the highlight stays with its folio.
		assertEquals(Arrays.asList(highlight), sdk.clearHighlightVO("f1"));
		assertTrue(highlight.getWordRectVos().isEmpty());
		assertEquals(1, sdk.getAllHighlightVO("f1").size());

		PentoolVO stroke = new PentoolVO();
		stroke.setmPentool(true);
		PentoolVO protractor = new PentoolVO();
		protractor.setmPentool(false);
		// Freehand strokes and protractor entries share one pen list and are told apart by the
		// mPentool flag. getAllProtractorData returns only the entries where mPentool is false,
		// here just the protractor.
		sdk.setAllPenMarkerVO("f1", new ArrayList<PentoolVO>(Arrays.asList(stroke, protractor)));

		assertEquals(2, sdk.getAllPenMarkerVO("f1").size());
		assertEquals(Arrays.asList(protractor), sdk.getAllProtractorData("f1"));
		// Folio f2 has no pen list set, so its protractor data is an empty list rather than null.
		assertTrue(sdk.getAllProtractorData("f2").isEmpty());
	}
}
