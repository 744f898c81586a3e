package com.rentalio.bookreader.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.RectF;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.customui.datamodel.WordRectVO;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Reads the per-book database of a PDF book, <book>/assets/xml-bin/xml.sqlite (schema in
 * docs/book-format.md): the words of each page with their rectangles, and the links, markups and
 * MPO links of each folio. The file is opened read-only.
 */
public class BookDatabase {

    private static BookDatabase instance;
    private SQLiteDatabase db;
    private String dbPath;

    private BookDatabase(String dbPath) {
        this.dbPath = dbPath;
        db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
    }

    /**
     * The shared reader of that file; a new one when the path changes.
     */
    public static synchronized BookDatabase getInstance(Context context, String dbPath) {
        if (instance == null || !instance.dbPath.equals(dbPath) || !instance.db.isOpen()) {
            if (instance != null && instance.db.isOpen()) {
                instance.close();
            }
            instance = new BookDatabase(dbPath);
        }
        return instance;
    }

    /**
     * A reader of its own, which the caller closes.
     */
    public static BookDatabase open(Context context, String dbPath) {
        return new BookDatabase(dbPath);
    }

    public void close() {
        db.close();
    }

    /**
     * The links of the folio, markups and MPO links left out.
     */
    public ArrayList<LinkVO> getLinks(String folioId) {
        return queryLinks("folioID = ? AND kind = 'link'", folioId);
    }

    /**
     * The links of the folio; in a book with teacher-exclusive content the teacher-exclusive ones
     * only for that role.
     */
    public ArrayList<LinkVO> getLinks(String folioId, boolean teacherExclusiveSupported, String role, long bookId) {
        return queryForRole("link", folioId, teacherExclusiveSupported, role);
    }

    public ArrayList<LinkVO> getMarkups(String folioId, boolean teacherExclusiveSupported, String role, long bookId) {
        return queryForRole("markup", folioId, teacherExclusiveSupported, role);
    }

    private ArrayList<LinkVO> queryForRole(String kind, String folioId, boolean teacherExclusiveSupported, String role) {
        if (!teacherExclusiveSupported) {
            return queryLinks("folioID = ? AND kind = ?", folioId, kind);
        }
        return queryLinks("folioID = ? AND kind = ? AND (teacherExclusive = 0 OR roleType = ? COLLATE NOCASE)", folioId, kind, String.valueOf(role));
    }

    public ArrayList<LinkVO> getMpoLinks(String folioId, long bookId) {
        return queryLinks("folioID = ? AND kind = 'mpo'", folioId);
    }

    public ArrayList<LinkVO> getAllMpoLinks() {
        return queryLinks("kind = 'mpo'");
    }

    /**
     * The audio-sync links of every page: the audio links read aloud one after another (the page
     * plays them as LinkType.AUDIO links).
     */
    public ArrayList<LinkVO> getAudioSyncLinks() {
        return queryLinks("type = ?", LinkVO.LinkType.AUDIO.toString());
    }

    private ArrayList<LinkVO> queryLinks(String selection, String... args) {
        ArrayList<LinkVO> links = new ArrayList<LinkVO>();
        Cursor cursor = db.query("Link", null, selection, args, null, null, "linkID");
        while (cursor.moveToNext()) {
            LinkVO link = new LinkVO();
            link.setLinkID(cursor.getLong(cursor.getColumnIndex("linkID")));
            link.setPageID(cursor.getInt(cursor.getColumnIndex("pageID")));
            link.setFolioID(cursor.getString(cursor.getColumnIndex("folioID")));
            link.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            link.setType(cursor.getString(cursor.getColumnIndex("type")));
            link.setTooltip(cursor.getString(cursor.getColumnIndex("tooltip")));
            link.setBox(cursor.getString(cursor.getColumnIndex("box")));
            // The box is "x;y;width;height" in page units; the view is placed at its x and y.
            if (link.getBox() != null && link.getBox().split(";").length >= 2) {
                link.setX(Float.parseFloat(link.getBox().split(";")[0]));
                link.setY(Float.parseFloat(link.getBox().split(";")[1]));
            }
            link.setAlpha(cursor.getString(cursor.getColumnIndex("alpha")));
            link.setLayer(cursor.getString(cursor.getColumnIndex("layer")));
            link.setIconUrl(cursor.getString(cursor.getColumnIndex("iconURL")));
            link.setGroupName(cursor.getString(cursor.getColumnIndex("groupName")));
            link.setRoleType(cursor.getString(cursor.getColumnIndex("roleType")));
            String properties = cursor.getString(cursor.getColumnIndex("properties"));
            if (properties != null) {
                link.setProperties(properties);
            }
            if (link.getType() == LinkVO.LinkType.GLOSSARY) {
                readGlossary(link);
            }
            links.add(link);
        }
        cursor.close();
        return links;
    }

    /**
     * The entry a glossary link shows: its Glossary row (letter, keyword, description and the
     * paths of its audio, video, image and web link, "/" for none).
     */
    private void readGlossary(LinkVO link) {
        Cursor cursor = db.query("Glossary", null, "linkID = ?", new String[]{String.valueOf(link.getLinkID())}, null, null, null);
        if (cursor.moveToFirst()) {
            link.setGlossaryDetails(cursor.getString(cursor.getColumnIndex("keyword")), cursor.getString(cursor.getColumnIndex("description")),
                    cursor.getString(cursor.getColumnIndex("alphabet")), cursor.getString(cursor.getColumnIndex("audio")),
                    cursor.getString(cursor.getColumnIndex("video")), cursor.getString(cursor.getColumnIndex("image")),
                    cursor.getString(cursor.getColumnIndex("url")));
        }
        cursor.close();
    }

    /**
     * The words of the page in word id order.
     */
    public ArrayList<WordRectVO> getWordCollection(int pageId) {
        return queryWords("pageID = ?", String.valueOf(pageId));
    }

    /**
     * The rectangles of the page's words that match a word of the search text, ignoring case.
     */
    public ArrayList<WordRectVO> getSearchWordRects(String searchText, int pageId) {
        ArrayList<WordRectVO> rects = new ArrayList<WordRectVO>();
        String search = " " + searchText.toLowerCase(Locale.getDefault()) + " ";
        for (WordRectVO word : getWordCollection(pageId)) {
            if (word.getWordText() != null && search.contains(" " + word.getWordText().toLowerCase(Locale.getDefault()) + " ")) {
                rects.add(word);
            }
        }
        return rects;
    }

    private ArrayList<WordRectVO> queryWords(String selection, String... args) {
        ArrayList<WordRectVO> words = new ArrayList<WordRectVO>();
        Cursor cursor = db.query("Word", null, selection, args, null, null, "wordID");
        while (cursor.moveToNext()) {
            WordRectVO word = new WordRectVO();
            float x = cursor.getFloat(cursor.getColumnIndex("x"));
            float y = cursor.getFloat(cursor.getColumnIndex("y"));
            float width = cursor.getFloat(cursor.getColumnIndex("width"));
            float height = cursor.getFloat(cursor.getColumnIndex("height"));
            word.setWordID(cursor.getInt(cursor.getColumnIndex("wordID")));
            word.setPageID(cursor.getInt(cursor.getColumnIndex("pageID")));
            word.setWordText(cursor.getString(cursor.getColumnIndex("text")));
            word.setWordX(x);
            word.setWordWidth(width);
            word.setLineY(y);
            word.setLineH(height);
            word.setRect(new RectF(x, y, x + width, y + height));
            words.add(word);
        }
        cursor.close();
        return words;
    }
}
