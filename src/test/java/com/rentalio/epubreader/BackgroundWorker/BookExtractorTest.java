/*
 * Checks BookExtractor against EPUB folders written file by file into a temporary folder.
 * container.xml points at the package document, whose manifest, spine, NCX and nav document become
 * the book info, chapters and resources. The extractor is built on the folder and parseBookInfo
 * runs first; its BookVO is then passed to extractTableOfContent or extractResources, and the
 * table of contents to postProcess. The book ID is set on the ReaderSession singleton, which is
 * reset after each test. Preference keys in EpubPlayer are built from that ID.
 */
package com.rentalio.epubreader.BackgroundWorker;

import android.content.Context;
import android.content.SharedPreferences;

import com.rentalio.epubreader.Utility.MessageException;
import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.Resource;
import com.rentalio.epubreader.datamodel.TableOfContent;
import com.rentalio.epubreader.fixedepubreader.enums.BOOK_TYPE;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BookExtractorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The Robolectric application, used both by the extractor and to read back the preferences it
     * writes.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // ReaderSession holds the current book as a singleton, so the ID set in one test would
        // otherwise carry into the next.
        ReaderSession.getInstance().reset();
    }

    /**
     * Paths are relative to the temporary root; parent folders are made so nested paths such as
     * OEBPS/text work.
     */
    private void write(String path, String text) throws Exception {
        File file = new File(tmp.getRoot(), path);
        file.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
    }

    @Test
    public void spineItemsBecomeChaptersTitledFromTheNcx() throws Exception {
        // full-path is resolved from the book root, which makes OEBPS the base path checked below.
        write("META-INF/container.xml", "<container xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
                + "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
        write("OEBPS/content.opf", "<package xmlns=\"http://www.idpf.org/2007/opf\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
                + "<metadata><dc:title>Sample</dc:title><dc:identifier>9780000000001</dc:identifier></metadata>"
                + "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                + "<item id=\"c1\" href=\"text/ch1.xhtml\" media-type=\"application/xhtml+xml\"/>"
                + "<item id=\"c2\" href=\"text/ch2.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
                + "<spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
        // The second navPoint carries a #s1 fragment, yet the title and idref asserts expect it to
        // match ch2 in the spine.
        write("OEBPS/toc.ncx", "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\"><navMap>"
                + "<navPoint id=\"n1\"><navLabel><text>One</text></navLabel><content src=\"text/ch1.xhtml\"/></navPoint>"
                + "<navPoint id=\"n2\"><navLabel><text>Two</text></navLabel><content src=\"text/ch2.xhtml#s1\"/></navPoint>"
                + "</navMap></ncx>");
        // The preference keys checked below, "42" and "42baseUrl", are built from this ID.
        ReaderSession.getInstance().getBook().setBookID(42);

        BookExtractor extractor = new BookExtractor(context, BOOK_TYPE.EPUB, tmp.getRoot().getPath());
        BookVO book = extractor.parseBookInfo();
        TableOfContent toc = extractor.extractTableOfContent(book);
        extractor.postProcess(toc);

        // The base path is the package document's folder with a trailing slash; the NCX path
        // stored is that base joined with toc.ncx.
        String base = new File(tmp.getRoot(), "OEBPS").getPath() + "/";
        assertEquals(base, extractor.getBasePath());
        assertEquals("Sample", book.getBookTitle());
        assertEquals(tmp.getRoot().getPath(), book.getBookFilePath());
        // Spine entries keep the manifest hrefs relative to the base path, in spine order.
        assertEquals(Arrays.asList("text/ch1.xhtml", "text/ch2.xhtml"), toc.getSpines());
        assertEquals("Two", toc.getChapterList().get(1).getTitle());
        assertEquals("c2", toc.getChapterList().get(1).getIdref());
        SharedPreferences prefs = context.getSharedPreferences("EpubPlayer", Context.MODE_PRIVATE);
        assertEquals(base + "toc.ncx", prefs.getString("42", ""));
        assertEquals(base, prefs.getString("42baseUrl", ""));
    }

    /** An EPUB 3 book with an NCX as well has the nav document's landmarks as its resources. */
    @Test
    public void navLandmarksAreResourcesAlsoWithAnNcx() throws Exception {
        write("META-INF/container.xml", "<container xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
                + "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
        // Version 3.0 and a manifest item with properties nav make this an EPUB 3 book, while
        // spine toc still names the NCX.
        write("OEBPS/content.opf", "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\"><metadata/>"
                + "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                + "<item id=\"nav\" href=\"text/nav.xhtml\" media-type=\"application/xhtml+xml\" properties=\"nav\"/>"
                + "<item id=\"c1\" href=\"text/ch1.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
                + "<spine toc=\"ncx\"><itemref idref=\"c1\"/></spine></package>");
        write("OEBPS/toc.ncx", "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\"><navMap>"
                + "<navPoint id=\"n1\"><navLabel><text>One</text></navLabel><content src=\"text/ch1.xhtml\"/></navPoint>"
                + "</navMap></ncx>");
        // There are two nav elements; only the landmarks one is expected to become a resource,
        // typed landmarks and captioned with its link text.
        write("OEBPS/text/nav.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\" xmlns:epub=\"http://www.idpf.org/2007/ops\"><body>"
                + "<nav epub:type=\"toc\"><ol><li><a href=\"ch1.xhtml\">One</a></li></ol></nav>"
                + "<nav epub:type=\"landmarks\"><ol><li><a href=\"ch1.xhtml\">Start here</a></li></ol></nav></body></html>");

        BookExtractor extractor = new BookExtractor(context, BOOK_TYPE.EPUB, tmp.getRoot().getPath());
        ArrayList<Resource> resources = extractor.extractResources(extractor.parseBookInfo());

        assertEquals(1, resources.size());
        assertEquals("landmarks", resources.get(0).getType());
        assertEquals("Start here", resources.get(0).getCaption());
    }

    /** A package document whose DOCTYPE names a DTD the book does not ship still opens. */
    @Test
    public void aDoctypeWithADtdNotInTheBookStillOpens() throws Exception {
        write("META-INF/container.xml", "<container xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
                + "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
        // The DTD named in the DOCTYPE is not in the folder, yet the title must still be read.
        write("OEBPS/content.opf", "<?xml version=\"1.0\"?><!DOCTYPE package SYSTEM \"oebpkg12.dtd\">"
                + "<package xmlns=\"http://www.idpf.org/2007/opf\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
                + "<metadata><dc:title>Sample</dc:title></metadata><manifest/><spine/></package>");

        assertEquals("Sample", new BookExtractor(context, BOOK_TYPE.EPUB, tmp.getRoot().getPath()).parseBookInfo().getBookTitle());
    }

    /**
     * Nothing is written to the folder, so the constructor itself throws, before any parse call.
     */
    @Test(expected = MessageException.class)
    public void aFolderWithoutContainerIsRejected() throws Exception {
        new BookExtractor(context, BOOK_TYPE.EPUB, tmp.getRoot().getPath());
    }
}
