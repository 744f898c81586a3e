package com.rentalio.epubreader.fixedepubreader.loader;

import android.app.Activity;

import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.PageInfo;
import com.rentalio.epubreader.fixedepubreader.Interfaces.BookLoadListener;
import com.rentalio.epubreader.fixedepubreader.Views.PageBundle;
import com.rentalio.epubreader.fixedepubreader.Views.PagePath;
import com.rentalio.epubreader.fixedepubreader.Views.PagePathPair;
import com.rentalio.epubreader.fixedepubreader.model.PageCollection;
import com.rentalio.epubreader.fixedepubreader.model.PagePair;
import com.rentalio.epubreader.fixedepubreader.model.TextPair;
import com.rentalio.epubreader.fixedepubreader.parser.OpfParser;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Opens an unpacked fixed-layout EPUB: reads its container and package document into the book
 * of the session, and turns the spine into the pages of the player, one page per spine item,
 * spreads of two pages in reading order (0-1, 2-3, ...).
 */
public class PageLoader {

    private BookLoadListener loadListener;
    private Activity activity;
    private BookVO book;
    /**
     * Hrefs of the spine items, relative to the folder of the package document.
     */
    private ArrayList<String> pageFiles = new ArrayList<>();

    public void setLoadListener(BookLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * The listener first hears onBookClosed, which sets up the viewer, then onBookLoaded with the
     * book, or onBookFailed when the book cannot be read.
     */
    public void loadBook(Activity activity, String path) {
        this.activity = activity;
        if (loadListener != null) {
            loadListener.onBookClosed();
        }
        try {
            BookVO book = ReaderSession.getInstance().getBookVO();
            OpfParser parser = new OpfParser(path, book);
            InputStream container = new FileInputStream(new File(path, "META-INF/container.xml"));
            try {
                parser.parseOpf(container);
            } finally {
                container.close();
            }
            parser.parseBook();
            book.setBookFilePath(path);
            this.book = book;
            if (loadListener != null) {
                loadListener.onBookLoaded(book);
            }
        } catch (Exception e) {
            if (loadListener != null) {
                loadListener.onBookFailed(e);
            }
        }
    }

    /**
     * Stores the entries of the book's search.json ([{toctitle, pagename, textData}]) for the
     * book, once: a book whose entries are stored already is left as it is. A missing file stores
     * nothing.
     */
    public void loadSearchData(String path) {
        try {
            File file = new File(path);
            if (!file.exists() || book == null) {
                return;
            }
            DatabaseManager databaseManager = DatabaseManager.getInstance(activity);
            ArrayList<SearchItemVO> stored = databaseManager.getAllSearchList(book.getBookID());
            if (stored != null && !stored.isEmpty()) {
                return;
            }
            JSONArray items = new JSONArray(FileUtils.readFileToString(file, "UTF-8"));
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                SearchItemVO searchItemVO = new SearchItemVO();
                searchItemVO.setTocTitle(item.get("toctitle").toString());
                searchItemVO.setChapterName(item.get("pagename").toString());
                searchItemVO.set_pageTextData(item.get("textData").toString());
                databaseManager.insertEncryptedSearch(book.getBookID(), searchItemVO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The page files of the book: each spine item alone, and the spreads.
     */
    public PageCollection buildPageCollection(BookVO book) {
        pageFiles = new ArrayList<>();
        for (String idref : book.getSpineList()) {
            for (BookVO.ManifestItem item : book.getManifestList()) {
                if (item.id.equals(idref)) {
                    pageFiles.add(item.href);
                    break;
                }
            }
        }
        String folder = ReaderSession.getInstance().getBasePath();
        ArrayList<PagePath> singlePages = new ArrayList<>();
        ArrayList<PagePathPair> spreadPages = new ArrayList<>();
        for (int i = 0; i < pageFiles.size(); i++) {
            PagePath pagePath = new PagePath();
            pagePath.setPath(folder + "/" + pageFiles.get(i));
            singlePages.add(pagePath);
            if (i % 2 == 0) {
                PagePathPair pair = new PagePathPair();
                pair.setFirstPath(pagePath.getPath());
                if (i + 1 < pageFiles.size()) {
                    pair.setSecondPath(folder + "/" + pageFiles.get(i + 1));
                }
                spreadPages.add(pair);
            }
        }
        PageCollection collection = new PageCollection();
        collection.setSinglePages(singlePages);
        collection.setSpreadPages(spreadPages);
        return collection;
    }

    /**
     * The page files of the last buildPageCollection, alone and as spreads.
     */
    public PageBundle createPageBundle() {
        ArrayList<TextPair> spreads = new ArrayList<>();
        for (int i = 0; i < pageFiles.size(); i += 2) {
            TextPair pair = new TextPair();
            pair.setFirst(pageFiles.get(i));
            if (i + 1 < pageFiles.size()) {
                pair.setSecond(pageFiles.get(i + 1));
            }
            spreads.add(pair);
        }
        PageBundle bundle = new PageBundle();
        bundle.setPageItems(spreads);
        bundle.setFileNames(new ArrayList<>(pageFiles));
        return bundle;
    }

    /**
     * The spreads of the bundle; the right page of an odd last spread is null.
     */
    public ArrayList<PagePair> buildSelectedPages(PageBundle bundle) {
        ArrayList<PageInfo> pages = buildPageList(bundle);
        ArrayList<PagePair> pairs = new ArrayList<>();
        for (int i = 0; i < pages.size(); i += 2) {
            PagePair pair = new PagePair();
            pair.setLeftPage(pages.get(i));
            if (i + 1 < pages.size()) {
                pair.setRightPage(pages.get(i + 1));
            }
            pairs.add(pair);
        }
        return pairs;
    }

    /**
     * One page per file of the bundle. The chapter id is the page's index, which is also its
     * folio id; the chapter name is the file's href, as the TOC and search entries name pages.
     */
    public ArrayList<PageInfo> buildPageList(PageBundle bundle) {
        ArrayList<PageInfo> pages = new ArrayList<>();
        for (int i = 0; i < bundle.getFileNames().size(); i++) {
            PageInfo page = new PageInfo();
            page.setChapterID(i);
            page.setPageID(i + 1);
            page.setFolioID(String.valueOf(i));
            page.setChapterName(bundle.getFileNames().get(i));
            page.setChapterTitle(bundle.getFileNames().get(i));
            page.setSequence(i);
            pages.add(page);
        }
        return pages;
    }

    public void release() {
        loadListener = null;
        activity = null;
        book = null;
    }
}
