/*
 * Checks OpfParser against small OPF packages written to a temporary folder. The container XML is
 * passed to parseOpf as a stream, and the package path in it is resolved against the base path.
 * parseBook then reads the metadata, manifest and spine into the BookVO given to the constructor.
 * The parser also records the package's folder as the session's book directory, so the shared
 * session is cleared before each test.
 */
package com.rentalio.epubreader.fixedepubreader.parser;

import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.fixedepubreader.enums.EpubLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OpfParserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Points at OEBPS/content.opf; the root-folder test rewrites this path before using it.
     */
    private static final String CONTAINER = "<?xml version=\"1.0\"?>\n"
            + "<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">\n"
            + "  <rootfiles>\n"
            + "    <rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>\n"
            + "  </rootfiles>\n"
            + "</container>\n";

    @Before
    public void setUp() {
        ReaderSession.getInstance().clearSession();
    }

    /**
     * Builds an OPF whose only variable is the rendition:layout value. It parses that OPF, checks
     * the recorded book directory (which has no trailing slash) and returns the book.
     */
    private BookVO parse(String layout) throws Exception {
        // The spine lists p2 before p1, the reverse of the manifest, so the tests can tell spine
        // order from manifest order.
        String opf = "<?xml version=\"1.0\"?>\n"
                + "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\">\n"
                + "  <metadata>\n"
                + "    <meta property=\"rendition:layout\">" + layout + "</meta>\n"
                + "    <meta property=\"rendition:spread\">auto</meta>\n"
                + "  </metadata>\n"
                + "  <manifest>\n"
                + "    <item id=\"p1\" href=\"page1.xhtml\" media-type=\"application/xhtml+xml\"/>\n"
                + "    <item id=\"p2\" href=\"page2.xhtml\" media-type=\"application/xhtml+xml\"/>\n"
                + "  </manifest>\n"
                + "  <spine><itemref idref=\"p2\"/><itemref idref=\"p1\"/></spine>\n"
                + "</package>\n";
        File base = folder.newFolder();
        new File(base, "OEBPS").mkdirs();
        Files.write(new File(base, "OEBPS/content.opf").toPath(), opf.getBytes(StandardCharsets.UTF_8));
        OpfParser parser = new OpfParser(base.getPath(), new BookVO());
        // parseOpf must run before parseBook, because it finds the package file that parseBook
        // reads.
        parser.parseOpf(new ByteArrayInputStream(CONTAINER.getBytes(StandardCharsets.UTF_8)));
        BookVO book = parser.parseBook();
        assertEquals(base.getPath() + "/OEBPS", ReaderSession.getInstance().getBookDirectory());
        return book;
    }

    @Test
    public void prePaginatedBookStaysFixedAfterTheTextThatFollows() throws Exception {
        // A rendition:spread meta follows the layout meta, and the fixed flag must survive that
        // later entry.
        BookVO book = parse("pre-paginated");
        assertTrue(book.ismIsFixedLayout());
        assertEquals(EpubLayout.FIXEDLAYOUT, book.getEpubType());
        // The spine list holds idrefs, not hrefs, in spine order, so "p2" comes first.
        assertEquals("p2", book.getSpineList().get(0));
        assertEquals(2, book.getManifestList().size());
    }

    @Test
    public void aPackageFileAtTheRootOfTheBookIsRead() throws Exception {
        // This package has no OEBPS subfolder and no metadata block. The container's path is
        // rewritten to "content.opf", so the package sits directly in the base folder.
        File base = folder.newFolder();
        Files.write(new File(base, "content.opf").toPath(), ("<?xml version=\"1.0\"?>\n"
                + "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\">\n"
                + "  <manifest><item id=\"p1\" href=\"page1.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>\n"
                + "  <spine><itemref idref=\"p1\"/></spine>\n"
                + "</package>\n").getBytes(StandardCharsets.UTF_8));
        OpfParser parser = new OpfParser(base.getPath(), new BookVO());
        parser.parseOpf(new ByteArrayInputStream(CONTAINER.replace("OEBPS/content.opf", "content.opf").getBytes(StandardCharsets.UTF_8)));
        BookVO book = parser.parseBook();
        assertEquals("p1", book.getSpineList().get(0));
    }

    @Test
    public void reflowableBookIsNotFixed() throws Exception {
        // With "reflowable" as the layout value, both the flag and the type must move away from
        // fixed layout.
        BookVO book = parse("reflowable");
        assertFalse(book.ismIsFixedLayout());
        assertEquals(EpubLayout.REFLOWABLE, book.getEpubType());
    }
}
