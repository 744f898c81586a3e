/*
 * Checks that BookmarkLoadTask takes the bookmarks stored in SDKManager under the folio of the
 * session's current page and passes them to its callback as a JSON array. Both singletons are
 * reset after the test, so neither the bookmark map nor the current page carries over into other
 * tests.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.os.Looper;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.datamodel.PageInfo;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookmarkLoadTaskTest {

    @After
    public void tearDown() {
        ReaderSession.getInstance().reset();
        SDKManager.getInstance().getmListOfBookMarkByFolio().clear();
    }

    @Test
    public void bookmarksOfTheCurrentPageFolioAreSent() throws Exception {
        BookMarkVO bookmark = new BookMarkVO();
        bookmark.setFolioID("3");
        bookmark.setBookMarkPath("{\"start\":4,\"end\":9}");
        ArrayList<BookMarkVO> list = new ArrayList<BookMarkVO>();
        list.add(bookmark);
        SDKManager.getInstance().getmListOfBookMarkByFolio().put("3", list);
        PageInfo page = new PageInfo();
        page.setFolioID("3");
        ReaderSession.getInstance().setCurrentPage(page);
        final String[] sent = new String[1];

        // The Runnable::run executor makes the background work run on the test thread. Idling the
        // main looper then delivers the result to the callback, which copies it into the
        // one-element array.
        new BookmarkLoadTask(json -> sent[0] = json).executeOnExecutor(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();

        JSONArray array = new JSONArray(sent[0]);
        assertEquals(1, array.length());
        // Each array entry is a serialized BookMarkVO, whose folio appears under the key
        // "mFolioID".
        assertEquals("3", array.getJSONObject(0).getString("mFolioID"));
    }
}
