/*
 * Checks how BookPagerAdapter maps book pages to pager positions, first one page per position and
 * then, after a mode change, in spreads. It also checks how the adapter finds a page by its folio.
 * Each test builds a fresh adapter over generated pages, so no state carries between tests.
 */
package com.rentalio.bookreader.adapter;

import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.PDFPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class BookPagerAdapterTest {

    /**
     * Page IDs run 1..pageCount and folios "f1".."fN", so a page's ID and the number in its folio
     * always match; the two trailing nulls are passed to the adapter as given.
     */
    private BookPagerAdapter adapterFor(int pageCount) {
        ArrayList<PDFPage> pages = new ArrayList<PDFPage>();
        for (int i = 1; i <= pageCount; i++) {
            PDFPage page = new PDFPage();
            page.setPageID(i);
            page.setFolioID("f" + i);
            pages.add(page);
        }
        KitabooFixedBook book = new KitabooFixedBook();
        book.setAllPageColl(pages);
        return new BookPagerAdapter(RuntimeEnvironment.getApplication(), book, null, null);
    }

    /**
     * Joins the IDs with single spaces, so a spread of pages 2 and 3 reads "2 3" and a lone page
     * reads "3".
     */
    private static String ids(IPage[] pages) {
        StringBuilder text = new StringBuilder();
        for (IPage page : pages) {
            text.append(page.getPageID()).append(' ');
        }
        return text.toString().trim();
    }

    @Test
    public void singleModeShowsOnePagePerPosition() {
        BookPagerAdapter adapter = adapterFor(5);
        assertEquals(5, adapter.getCount());
        // Position 2 holds page ID 3 because positions count from 0 and page IDs from 1.
        assertEquals("3", ids(adapter.getPagesAt(2)));
        // The argument is a 0-based page index, which in single mode is the position itself.
        assertEquals(4, adapter.getPositionOfPage(4));
        // Five pages give positions 0 to 4, so position 5 is past the end and comes back as null
        // rather than throwing.
        assertNull(adapter.getPagesAt(5));
    }

    @Test
    public void spreadModeShowsTheFirstPageAloneThenPairs() {
        BookPagerAdapter adapter = adapterFor(4);
        adapter.changePageMode(2, 0);
        // Four pages give three spreads: page 1 alone, then pages 2 and 3 together, then page 4
        // alone because it has no partner.
        assertEquals(3, adapter.getCount());
        assertEquals("1", ids(adapter.getPagesAt(0)));
        assertEquals("2 3", ids(adapter.getPagesAt(1)));
        assertEquals("4", ids(adapter.getPagesAt(2)));
        // Pages are counted from 0 here: page 4 (index 3) and page 5 (index 4) share spread 2.
        assertEquals(0, adapter.getPositionOfPage(0));
        assertEquals(2, adapter.getPositionOfPage(3));
        assertEquals(2, adapter.getPositionOfPage(4));
    }

    @Test
    public void pageIndexOfAFolioCountsFromOne() {
        BookPagerAdapter adapter = adapterFor(3);
        // Folio "f3" belongs to the third page, so the result counts from 1; an unknown folio
        // gives 0, which no real page can have.
        assertEquals(3, adapter.getPageIndex("f3"));
        assertEquals(0, adapter.getPageIndex("missing"));
    }
}
