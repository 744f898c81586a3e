/*
 * Builds a book's table of contents from the local SQLite database. Each TOC row for the book
 * becomes a Chapter. The Overlay rows that share that chapter's idref are attached to it as Note
 * objects, keyed by paragraph id. load runs buildToc, registers a BookExtractor for the book file
 * with the BookContentManager singleton, and gives each chapter an empty page-info list. Construct
 * with a context, then call load before chapters or pageInfos are used.
 */
package com.rentalio.epubreader.toc;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentalio.epubreader.BackgroundWorker.BookContentManager;
import com.rentalio.epubreader.BackgroundWorker.BookExtractor;
import com.rentalio.epubreader.Utility.EpubConstants;
import com.rentalio.epubreader.Utility.MessageException;
import com.rentalio.database.helper.DatabaseOpenHelper;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.Note;
import com.rentalio.epubreader.datamodel.PageInfo;
import com.rentalio.epubreader.datamodel.TableOfContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TocManager implements EpubConstants {
	private TableOfContent tableOfContent;
	/**
	 * Per-chapter page-info lists, keyed by the Chapter objects from the TOC. load fills this with
	 * one empty list per chapter.
	 */
	private HashMap<TableOfContent.Chapter, ArrayList<PageInfo>> pageInfos = new HashMap();
	private ArrayList<TableOfContent.Chapter> chapters = new ArrayList();
	private Context context;
	private BookExtractor bookExtractor;
	private static String TAG = "com.rentalio.epubreader.c.a";
	int count = 0;
	public TocManager(Context paramContext) {
		this.context = paramContext;
	}

	/**
	 * If a MessageException is thrown while building the TOC or the extractor, it only gets the
	 * message "invalid toc" and is not rethrown, so load goes on to read the chapter list.
	 */
	public void load(BookVO paramBook) {
		 
		try {
			tableOfContent = buildToc(paramBook, context);
			bookExtractor = new BookExtractor(context,paramBook.getBookType(), paramBook.getBookFilePath());
			BookContentManager.getInstance().setFileTracker(bookExtractor);
		} catch (MessageException e) {
			e.setMessage("invalid toc");
		}
		chapters = tableOfContent.getChapterList();

		// Every chapter starts with a new empty list, so later additions never share a list
		// between chapters.
		for (TableOfContent.Chapter c : chapters)
			pageInfos.put(c, new ArrayList());
	}

	/**
	 * Opens its own helper and readable database and closes both before returning, so the
	 * TableOfContent it returns holds plain values only.
	 */
	public TableOfContent buildToc(BookVO book, Context context) {
		TableOfContent tableOfContent = new TableOfContent();
		String columns[] = { "toc_seq", "toc_title", "toc_url",
				"toc_anchor", "toc_overlaypath", "toc_idref",
				"toc_header" };

		String noteColumns[] = { "overlay_parid", "overlay_text",
				"overlay_audio", "overlay_clipstart",
				"overlay_clipend" };
		
		DatabaseOpenHelper helper = new DatabaseOpenHelper(context);
		SQLiteDatabase db = helper.getReadableDatabase();

		// The level is a running index over the rows in toc_seq order, not a nesting depth. The
		// first row gets 0, the second 1, and so on.
		int lvl = 0;
		// Only this book's rows are read, sorted ascending by toc_seq, which fixes the chapter
		// order.
		Cursor tocCursor = db.query("TOC", columns, "toc_book_id=?",
				new String[] { String.valueOf(book.getBookID()) },
				null, null, "toc_seq");

		while (tocCursor.moveToNext()) {
			int seq = tocCursor.getInt(tocCursor.getColumnIndex("toc_seq"));
			String title = tocCursor.getString(tocCursor
					.getColumnIndex("toc_title"));
			String url = tocCursor.getString(tocCursor
					.getColumnIndex("toc_url"));
			String ahchor = tocCursor.getString(tocCursor
					.getColumnIndex("toc_anchor"));
			String baseUrl = tocCursor.getString(tocCursor
					.getColumnIndex("toc_overlaypath"));
			String idref = tocCursor.getString(tocCursor
					.getColumnIndex("toc_idref"));
			String header = tocCursor.getString(tocCursor
					.getColumnIndex("toc_header"));

			// Overlay entries belonging to this chapter
			Cursor noteCursor = db.query(
					"Overlay",
					noteColumns,
					"overlay_book_id=? and overlay_chapter_idref=?",
					new String[] { String.valueOf(book.getBookID()), idref },
					null, null, "_id");

			TableOfContent.Chapter chapter = new TableOfContent.Chapter();
			List<String> pageNames = new ArrayList<>();
			HashMap<String,Note> map = new HashMap<String,Note>();
			
			// Overlay fields are stored in Note setters whose names do not match: parid goes to
			// label, text to author, audio to color, clipstart to createdDate and clipend to
			// location.
			while (noteCursor.moveToNext()) {
				String parid = noteCursor.getString(noteCursor
						.getColumnIndex("overlay_parid"));
				String text = noteCursor.getString(noteCursor
						.getColumnIndex("overlay_text"));
				String audio = noteCursor.getString(noteCursor
						.getColumnIndex("overlay_audio"));
				String start = noteCursor.getString(noteCursor
						.getColumnIndex("overlay_clipstart"));
				String end = noteCursor.getString(noteCursor
						.getColumnIndex("overlay_clipend"));

				Note note = new Note();
				note.setLabel(parid);
				note.setAuthor(text);
				note.setColor(audio);
				note.setCreatedDate(start);
				note.setLocation(end);
				// If two rows share a parid, the map keeps only the later Note, but pageNames
				// lists that id twice.
				map.put(parid, note);
				pageNames.add(parid);
				
			}
			// Each overlay cursor is closed before the next TOC row is read, so only one inner
			// cursor is open at a time.
			noteCursor.close();
			chapter.notes = map;
			chapter.pageNames = pageNames;
			// The href holds the sequence number as a string; seq 3 becomes "3".
			chapter.setHref("" + seq);
			chapter.setTitle(title);
			chapter.setUrl(url);
			chapter.setLevel(lvl);
			chapter.setAnchor(ahchor);
			chapter.setBaseUrl(baseUrl);
			chapter.setId(idref);
			chapter.fileName = header;
			lvl++;
			tableOfContent.addChapter(chapter);
		}
		// The TOC cursor, database and helper are closed in that order, only after every chapter
		// is built.
		tocCursor.close();
		db.close();
		helper.close();
		return tableOfContent;
	}
}
