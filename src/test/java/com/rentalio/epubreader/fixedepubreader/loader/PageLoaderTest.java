/*
 * Checks that PageLoader turns an unpacked fixed-layout book on disk into a BookVO and then into
 * page lists. Each test writes container.xml and an OPF into a temporary folder, calls loadBook
 * with the folder path, and reads the outcome from the events the listener records: a "closed"
 * marker first, then either the loaded BookVO or the exception. The first test then passes the
 * loaded book through buildPageCollection, createPageBundle, buildPageList and buildSelectedPages,
 * in that order, on the same loader.
 */
package com.rentalio.epubreader.fixedepubreader.loader;

import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.PageInfo;
import com.rentalio.epubreader.fixedepubreader.Interfaces.BookLoadListener;
import com.rentalio.epubreader.fixedepubreader.Views.PageBundle;
import com.rentalio.epubreader.fixedepubreader.model.PageCollection;
import com.rentalio.epubreader.fixedepubreader.model.PagePair;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PageLoaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Listener callbacks are appended here in arrival order, so an index checks both which
     * callback ran and when it ran.
     */
    private final ArrayList<Object> events = new ArrayList<>();

    private final BookLoadListener listener = new BookLoadListener() {
        @Override
        public void onBookLoaded(BookVO bookVO) {
            events.add(bookVO);
        }

        @Override
        public void onBookFailed(Exception e) {
            events.add(e);
        }

        @Override
        public void onBookClosed() {
            events.add("closed");
        }
    };

    /**
     * Missing parent folders are created first, because names such as "META-INF/container.xml"
     * contain a subfolder that the temporary folder does not have yet.
     */
    private void write(File base, String name, String text) throws Exception {
        File file = new File(base, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void spineBecomesPagesAndSpreadsInReadingOrder() throws Exception {
        File base = folder.newFolder("book");
        write(base, "META-INF/container.xml", "<container xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\"/></rootfiles></container>");
        // The manifest order is c, a, b but the spine order is a, b, c; the assertions below
        // expect p1, p2, p3, so pages must follow the spine.
        write(base, "OEBPS/content.opf", "<package xmlns=\"http://www.idpf.org/2007/opf\"><metadata>"
                + "<meta property=\"rendition:layout\">pre-paginated</meta></metadata><manifest>"
                + "<item id=\"c\" href=\"p3.xhtml\"/><item id=\"a\" href=\"p1.xhtml\"/><item id=\"b\" href=\"p2.xhtml\"/>"
                + "</manifest><spine><itemref idref=\"a\"/><itemref idref=\"b\"/><itemref idref=\"c\"/></spine></package>");
        // The loaded book is expected to be the session's BookVO, so the shared session is cleared
        // first and cannot hold an earlier test's book.
        ReaderSession.getInstance().clearSession();
        PageLoader loader = new PageLoader();
        loader.setLoadListener(listener);

        loader.loadBook(null, base.getPath());

        assertEquals("closed", events.get(0));
        BookVO book = (BookVO) events.get(1);
        assertSame(ReaderSession.getInstance().getBookVO(), book);
        assertTrue(book.ismIsFixedLayout());

        PageCollection pages = loader.buildPageCollection(book);
        // A page path is the book folder, then the OPF's folder, then the item href, for example
        // ".../book/OEBPS/p1.xhtml".
        String oebps = base.getPath() + "/OEBPS/";
        assertEquals(oebps + "p1.xhtml", pages.getSinglePages().get(0).getPath());
        assertEquals(oebps + "p3.xhtml", pages.getSinglePages().get(2).getPath());
        // Three pages make two spreads, p1 with p2 and then p3 alone, so the second spread has no
        // second path.
        assertEquals(oebps + "p2.xhtml", pages.getSpreadPages().get(0).getSecondPath());
        assertNull(pages.getSpreadPages().get(1).getSecondPath());

        PageBundle bundle = loader.createPageBundle();
        ArrayList<PageInfo> list = loader.buildPageList(bundle);
        assertEquals("p2.xhtml", list.get(1).getChapterName());
        // Folio IDs count from zero: the second page, p2, has folio "1".
        assertEquals("1", list.get(1).getFolioID());
        ArrayList<PagePair> spreads = loader.buildSelectedPages(bundle);
        assertEquals("p3.xhtml", spreads.get(1).getLeftPage().getChapterName());
        assertNull(spreads.get(1).getRightPage());
    }

    @Test
    public void unreadableBookIsReportedAsFailed() throws Exception {
        PageLoader loader = new PageLoader();
        loader.setLoadListener(listener);

        // An empty folder has no container.xml, and the listener still reports "closed" before the
        // failure.
        loader.loadBook(null, folder.newFolder("empty").getPath());

        assertEquals("closed", events.get(0));
        assertTrue(events.get(1) instanceof Exception);
    }
}
