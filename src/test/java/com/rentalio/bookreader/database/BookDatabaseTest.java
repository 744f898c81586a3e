/*
 * Writes a small two-page book database to disk and reads it back with PdfDatabase and
 * BookDatabase. The checks cover pages, word boxes, case-insensitive search, links split by kind
 * and type, and markups filtered by role. buildXmlSqlite must finish and close its connection
 * before either reader opens the file.
 */
package com.rentalio.bookreader.database;

import android.database.sqlite.SQLiteDatabase;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.customui.datamodel.WordRectVO;
import com.rentalio.database.dbmanager.PdfDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BookDatabaseTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A two-page book as docs/book-format.md describes it.
     */
    private String buildXmlSqlite() throws Exception {
        // The nested folders put the file at assets/xml-bin/xml.sqlite under a temporary folder
        // that JUnit removes after the test.
        File file = new File(folder.newFolder("assets", "xml-bin"), "xml.sqlite");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE Page (pageID INTEGER PRIMARY KEY, folioID TEXT, chapterID INTEGER, chapterName TEXT)");
        db.execSQL("CREATE TABLE Word (wordID INTEGER, pageID INTEGER, text TEXT, x REAL, y REAL, width REAL, height REAL)");
        db.execSQL("CREATE TABLE Link (linkID INTEGER PRIMARY KEY, pageID INTEGER, folioID TEXT, kind TEXT, type TEXT, tooltip TEXT, properties TEXT, box TEXT, url TEXT, alpha TEXT, layer TEXT, iconURL TEXT, groupName TEXT, roleType TEXT, teacherExclusive INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE Search (pageID INTEGER, folioID TEXT, chapterName TEXT, pageText TEXT)");
        db.execSQL("INSERT INTO Page VALUES (1, 'i', 1, 'Intro'), (2, '1', 1, 'Intro')");
        // Word 2 is inserted before word 1, so the reads below show whether words come back in
        // wordID order; "River" and "river" differ only in case, for the search check.
        db.execSQL("INSERT INTO Word VALUES (2, 1, 'River', 40, 10, 30, 12), (1, 1, 'The', 10, 10, 25, 12), (3, 2, 'river', 10, 10, 30, 12)");
        // These three rows differ in kind and type (a plain video link, an mpo audio link, an
        // audiosync link on page 2), so each link query below sees a different subset.
        db.execSQL("INSERT INTO Link (linkID, pageID, folioID, kind, type, url) VALUES (1, 1, 'i', 'link', 'video', 'a.mp4'), (2, 1, 'i', 'mpo', 'audio', 'b.mp3'), (3, 2, '1', 'link', 'audiosync', 'c.mp3')");
        // Both markups sit on folio 'i': one is teacherExclusive with roleType 'teacher', the
        // other is open to every role.
        db.execSQL("INSERT INTO Link (linkID, pageID, folioID, kind, type, roleType, teacherExclusive) VALUES (4, 1, 'i', 'markup', 'comments', 'teacher', 1), (5, 1, 'i', 'markup', 'comments', NULL, 0)");
        db.close();
        return file.getPath();
    }

    @Test
    public void pdfPagesWordsAndLinksAreReadFromXmlSqlite() throws Exception {
        String path = buildXmlSqlite();
        ArrayList<PDFPage> pages = PdfDatabase.getInstance(RuntimeEnvironment.getApplication(), path).getPages();
        assertEquals(2, pages.size());
        // Pages come back in pageID order here, so index 1 is page 2 with folio '1'.
        assertEquals("1", pages.get(1).getFolioID());

        BookDatabase db = BookDatabase.open(RuntimeEnvironment.getApplication(), path);
        ArrayList<WordRectVO> words = db.getWordCollection(1);
        assertEquals("The", words.get(0).getWordText());
        // Word "River" starts at x 40 and is 30 wide, so its right edge is 40 + 30 = 70; it comes
        // second because its wordID is 2.
        assertEquals(70f, words.get(1).getRect().right, 0f);
        // Both page-1 words match one query word despite the case differences; page 2's "river" is
        // left out because only page 1 is searched.
        assertEquals(2, db.getSearchWordRects("the RIVER", 1).size());

        ArrayList<LinkVO> links = db.getLinks("i");
        // Folio 'i' also carries the mpo link and two markups, yet only link 1 comes back, so
        // getLinks keeps only the 'link' kind.
        assertEquals(1, links.size());
        assertEquals(LinkVO.LinkType.VIDEO, links.get(0).getType());
        assertEquals(1, db.getMpoLinks("i", 9).size());
        assertEquals(2, db.getAudioSyncLinks().get(0).getLinkID());
        // teacher-exclusive markups only for that role
        assertEquals(1, db.getMarkups("i", true, "learner", 9).size());
        // "Teacher" with a capital T still matches roleType 'teacher', so this role sees both
        // markups while "learner" sees only the open one.
        assertEquals(2, db.getMarkups("i", true, "Teacher", 9).size());
        db.close();
    }
}
