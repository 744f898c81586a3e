/*
 * Lazily created singleton that rebuilds a book's table of contents from the local SQLite database
 * and keeps reading state (book path, extractor, page index and count) for other code to share.
 * loadToc reads the TOC rows for one book in toc_seq order and, for each row, runs a second query
 * for the Overlay rows that match that chapter's idref, turning them into Note objects. After
 * closing its own connection it calls the three private loaders, which each open and close their
 * own connection, to attach resources, glossary entries and spine URLs. The finished
 * TableOfContent is both returned and kept in the toc field.
 */
package com.rentalio.epubreader.BackgroundWorker;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentalio.epubreader.Utility.EpubConstants;
import com.rentalio.database.helper.DatabaseOpenHelper;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.GlossaryEntry;
import com.rentalio.epubreader.datamodel.Note;
import com.rentalio.epubreader.datamodel.Resource;
import com.rentalio.epubreader.datamodel.TableOfContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Constants come from the implemented EpubConstants interface.
 */
public class BookContentManager implements EpubConstants {
    public String bookPath;

    public void setBookPath(String lBookPath) {
        this.bookPath = lBookPath;
    }

    public int status=1;
    private BookExtractor fileTracker;
    private TableOfContent toc;
    private int pageIndex;
    private int pageCount;

    public BookExtractor getFileTracker() {
        return fileTracker;
    }

    public void setFileTracker(BookExtractor fileTracker) {
        this.fileTracker = fileTracker;
    }

    /**
     * Private so that getInstance is the only way to get a manager.
     */
    private BookContentManager(){


    }


    /**
     * Single shared manager, so every caller sees the same book path, extractor and page state.
     */
    private static BookContentManager instance=null;

    /**
     * Creates the manager on the first call and returns that same object afterwards; there is no
     * locking, so two threads making the first call at once could each create one.
     */
    public static BookContentManager getInstance(){
        if(instance==null){
            instance = new BookContentManager();
        }

        return instance;
    }

    /**
     * Builds a fresh TableOfContent for bookVo's id on every call. A book with no matching rows
     * yields a TOC with no chapters and empty resource, glossary and spine lists rather than null.
     */
    public TableOfContent loadToc(BookVO bookVo, Context lContext){
        TableOfContent lTableofContent = new TableOfContent();
        String[] lTOCKey = {"toc_seq", "toc_title", "toc_url",
                "toc_anchor", "toc_overlaypath", "toc_idref","toc_header"};
        String[] lOverlayKey = {"overlay_parid", "overlay_text", "overlay_audio",
                "overlay_clipstart", "overlay_clipend"};
        DatabaseOpenHelper mOpenHelper = new DatabaseOpenHelper(lContext);
        SQLiteDatabase epubdb = mOpenHelper.getReadableDatabase();
        // Sorting by toc_seq makes the chapters get added in reading order, because addChapter is
        // called once per row in cursor order.
        Cursor cursor = epubdb.query("TOC", lTOCKey, "toc_book_id=?",
                new String[]{String.valueOf(bookVo.getBookID())}, null, null, "toc_seq");

        Note lNote;
        Cursor overlayCursor;
        while (cursor.moveToNext()) {
            int lTocSeq = cursor.getInt(cursor.getColumnIndex("toc_seq"));
            String lTocTitle = cursor.getString(cursor.getColumnIndex("toc_title"));
            String lTocContentSrc = cursor.getString(cursor.getColumnIndex("toc_url"));
            String lTocFragmentId = cursor.getString(cursor.getColumnIndex("toc_anchor"));
            String lTocOverlayPath = cursor.getString(cursor.getColumnIndex("toc_overlaypath"));
            String lTocIdref = cursor.getString(cursor.getColumnIndex("toc_idref"));
            String lTocFileName= cursor.getString(cursor.getColumnIndex("toc_header"));
            // One extra query per chapter; the idref read from the TOC row ties the Overlay rows
            // to this chapter, and ordering by _id keeps them in insertion order.
            overlayCursor = epubdb.query("Overlay", lOverlayKey, "overlay_book_id=? and overlay_chapter_idref=?",
                    new String[]{String.valueOf(bookVo.getBookID()), lTocIdref}, null, null, "_id");

            // now lets create chapter content vo
            TableOfContent.Chapter lChapter = new TableOfContent.Chapter();
            // pageNames keeps the par ids in cursor order, while notes gives lookup by par id; the
            // two are filled in the same loop so they stay in step.
            List<String> lPageNames = new ArrayList<>();
            HashMap<String, Note> lNotes = new HashMap<String, Note>();
            while (overlayCursor.moveToNext()) {
                String lOverlayparid = overlayCursor.getString(overlayCursor.getColumnIndex("overlay_parid"));
                String lOverlayText = overlayCursor.getString(overlayCursor.getColumnIndex("overlay_text"));
                String lOverlayAudio = overlayCursor.getString(overlayCursor.getColumnIndex("overlay_audio"));
                String lOverlayClipStart = overlayCursor.getString(overlayCursor.getColumnIndex("overlay_clipstart"));
                String lOverlayClipEnd = overlayCursor.getString(overlayCursor.getColumnIndex("overlay_clipend"));

                lNote = new Note();
                lNote.setParId(lOverlayparid);
                lNote.setText(lOverlayText);
                lNote.setAudio(lOverlayAudio);
                lNote.setClipStart(lOverlayClipStart);
                lNote.setClipEnd(lOverlayClipEnd);
                // If two overlay rows share a par id, the map keeps only the later Note but
                // pageNames lists that id twice.
                lNotes.put(lOverlayparid, lNote);
                lPageNames.add(lOverlayparid);
            }
            // Closed inside the loop so that each chapter's cursor is released before the next
            // chapter's query is made.
            overlayCursor.close();

            lChapter.notes = lNotes;
            lChapter.pageNames = lPageNames;
            // The integer sequence is stored as a string, for example 3 becomes "3".
            lChapter.setSequence(String.valueOf(lTocSeq));
            lChapter.setTitle(lTocTitle);
            lChapter.setUrl(lTocContentSrc);
            lChapter.setAnchor(lTocFragmentId);
            lChapter.setOverlayPath(lTocOverlayPath);
            lChapter.setIdref(lTocIdref);
            // toc_header is stored as the chapter's fileName.
            lChapter.fileName = lTocFileName;
            lTableofContent.addChapter(lChapter);
        }
        // The main cursor and connection are closed before the loaders run, because each loader
        // opens its own helper and database.
        cursor.close();
        epubdb.close();
        mOpenHelper.close();
        lTableofContent.setResources(loadResources(lContext, bookVo.getBookID()));
        lTableofContent.setGlossary(loadGlossary(lContext, bookVo.getBookID()));
        lTableofContent.setSpines(loadSpines(lContext, bookVo.getBookID()));
        // Keeps the last loaded TOC on the singleton as well as returning it.
        toc = lTableofContent;
        return lTableofContent;
    }

    /**
     * Returns spine_url values for the book in the order the query yields them, since no ORDER BY
     * is given; an empty list if there are none.
     */
    private ArrayList<String> loadSpines(Context lContext, long bookID) {
        ArrayList<String> spines = new ArrayList<String>();
        DatabaseOpenHelper mOpenHelper = new DatabaseOpenHelper(lContext);
        SQLiteDatabase lBookDB = mOpenHelper.getReadableDatabase();
        Cursor cursorBookmark = lBookDB.query("Spine", new String[]{"spine_url"},
                "toc_book_id=?", new String[]{String.valueOf(bookID)}, null, null, null);
        while (cursorBookmark.moveToNext()) {
            String lSpineItem = cursorBookmark.getString(cursorBookmark.getColumnIndex("spine_url"));
            spines.add(lSpineItem);
        }
        cursorBookmark.close();
        lBookDB.close();
        mOpenHelper.close();
        return spines;
    }

    /**
     * Reads every Glossary row whose bm_book_id matches and copies its five columns into a
     * GlossaryEntry; the result is an empty list when nothing matches.
     */
    private ArrayList<GlossaryEntry> loadGlossary(Context lContext, long bookID) {
        // loading glossary items now
        ArrayList<GlossaryEntry> glossaryEntries = new ArrayList<GlossaryEntry>();
        String[] glossaryKey = {"glossary_id", "definition", "audio",
                "video","translation"};
        DatabaseOpenHelper mOpenHelper = new DatabaseOpenHelper(lContext);
        SQLiteDatabase epubdb = mOpenHelper.getReadableDatabase();
        Cursor glossaryCursor = epubdb.query("Glossary", glossaryKey, "bm_book_id=?",
                new String[]{String.valueOf(bookID)}, null, null, null);

        GlossaryEntry glossaryItem;
        while (glossaryCursor.moveToNext()) {
            String lGlossaryId = glossaryCursor.getString(glossaryCursor.getColumnIndex("glossary_id"));
            String lGlossaryDefinition = glossaryCursor.getString(glossaryCursor.getColumnIndex("definition"));
            String lGlossaryAudio = glossaryCursor.getString(glossaryCursor.getColumnIndex("audio"));
            String lGlossaryVideo = glossaryCursor.getString(glossaryCursor.getColumnIndex("video"));
            String lGlossaryTranslation= glossaryCursor.getString(glossaryCursor.getColumnIndex("translation"));
            glossaryItem = new GlossaryEntry();
            glossaryItem.setDefinition(lGlossaryDefinition);
            glossaryItem.setAudio(lGlossaryAudio);
            glossaryItem.setVideo(lGlossaryVideo);
            glossaryItem.setId(lGlossaryId);
            glossaryItem.setTranslation(lGlossaryTranslation);
            glossaryEntries.add(glossaryItem);
        }
        glossaryCursor.close();
        epubdb.close();
        mOpenHelper.close();
        return glossaryEntries;
    }

    /**
     * Reads each Resources row for the book into a Resource holding type, caption and href, in
     * query order.
     */
    private ArrayList<Resource> loadResources(Context lContext, long bookID) {
        ArrayList<Resource> resourceList = new ArrayList<Resource>();
        String[] resourceKey = {"resources_type", "resources_caption", "resources_href"};
        DatabaseOpenHelper mOpenHelper = new DatabaseOpenHelper(lContext);
        SQLiteDatabase epubdb = mOpenHelper.getReadableDatabase();
        Cursor resourceCursor = epubdb.query("Resources", resourceKey, "bm_book_id=?",
                new String[]{String.valueOf(bookID)}, null, null, null);
        Resource resource;
        while (resourceCursor.moveToNext()) {
            String lResoureType = resourceCursor.getString(resourceCursor.getColumnIndex("resources_type"));
            String lResoureCaption = resourceCursor.getString(resourceCursor.getColumnIndex("resources_caption"));
            String lResoureHref = resourceCursor.getString(resourceCursor.getColumnIndex("resources_href"));
            resource = new Resource();
            resource.setType(lResoureType);
            resource.setCaption(lResoureCaption);
            resource.setHref(lResoureHref);
            resourceList.add(resource);
        }
        resourceCursor.close();
        epubdb.close();
        mOpenHelper.close();
        return resourceList;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Only stores the value; no range check is made against pageCount.
     */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageCount(int temppageCount) {
        this.pageCount = temppageCount;
    }


}
