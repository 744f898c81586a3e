/*
 * Checks DataFilter on four items, three created by the current user and one by another user. The
 * items are selected by mode, by owner and by the important flag. setUp records the current user
 * in KitabooSDKModel, against which each item's creator is compared. filter hands over data,
 * listener and options, starts filtering, then waits for the list the listener receives.
 */
package com.rentalio.customui.mydata;

import android.os.Looper;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.UserVO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DataFilterTest {

	/**
	 * User IDs: ME is set as the current user in KitabooSDKModel, and OTHER appears only as the
	 * creator of othersNote.
	 */
	private static final long ME = 7;
	private static final long OTHER = 8;

	private HighlightVO note, importantNote, highlight, othersNote;

	/**
	 * Builds an item with only the fields these tests vary: creator, note text and important flag.
	 */
	private static HighlightVO item(long creator, String noteData, boolean important) {
		HighlightVO vo = new HighlightVO();
		UserVO user = new UserVO();
		user.setUserID(creator);
		vo.setCreatedByUserVO(user);
		vo.setNoteData(noteData);
		vo.setImportant(important);
		return vo;
	}

	@Before
	public void setUp() {
		KitabooSDKModel.getInstance().registerApplicationContext(RuntimeEnvironment.getApplication());
		KitabooSDKModel.getInstance().setUserID(ME);
		note = item(ME, "my note", false);
		importantNote = item(ME, "key note", true);
		// Empty note text puts this item under "highlights" and not under "notes", as the first
		// test shows.
		highlight = item(ME, "", false);
		othersNote = item(OTHER, "their note", false);
	}

	/**
	 * Returns whatever the listener received, or null if nothing arrives within the wait below.
	 */
	private ArrayList<HighlightVO> filter(String mode, int filterBy, boolean important) throws Exception {
		final ArrayList<HighlightVO>[] result = new ArrayList[1];
		DataFilter filter = new DataFilter();
		filter.setData(new ArrayList<HighlightVO>(Arrays.asList(note, importantNote, highlight, othersNote)),
				RuntimeEnvironment.getApplication());
		filter.setlistner(new DataFilter.FilterListener() {
			@Override
			public void onFilteringCompleted(ArrayList<HighlightVO> filteredData) {
				result[0] = filteredData;
			}
		});
		filter.setImpSelected(important);
		filter.setFilterBy(filterBy);
		filter.filter(mode);
		// The result arrives asynchronously. The loop sleeps 10 ms and idles the main looper up to
		// 200 times, about two seconds in all, and stops as soon as the listener has run.
		for (int i = 0; i < 200 && result[0] == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return result[0];
	}

	@Test
	public void myDataSplitsNotesFromHighlightsAndKeepsOthersOut() throws Exception {
		assertEquals(Arrays.asList(note, importantNote), filter("notes", MyDataLayout.ALL_DATA, false));
		assertEquals(Arrays.asList(highlight), filter("highlights", MyDataLayout.ALL_DATA, false));
		// "all" under ALL_DATA still leaves out othersNote, so that view holds only the current
		// user's items.
		assertEquals(Arrays.asList(note, importantNote, highlight), filter("all", MyDataLayout.ALL_DATA, false));
	}

	@Test
	public void sharedWithMeKeepsOnlyOtherUsersItemsAndImportantKeepsOnlyImportantOnes() throws Exception {
		// SHARED_WITH_ME is the reverse: it keeps only items whose creator is not the current
		// user.
		assertEquals(Arrays.asList(othersNote), filter("notes", MyDataLayout.SHARED_WITH_ME, false));
		// With important set, only importantNote remains from the three items the current user
		// created.
		assertEquals(Arrays.asList(importantNote), filter("all", MyDataLayout.ALL_DATA, true));
	}
}
