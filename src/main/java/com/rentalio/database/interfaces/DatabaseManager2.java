package com.rentalio.database.interfaces;

import android.content.Context;
import android.database.Cursor;

import com.rentalio.database.datamodels.BookInfo;
import com.rentalio.database.datamodels.HighlightVO;

import java.util.ArrayList;

/**
 * The reader database as DBController hands it out. The book calls need initBookPlayerDB first,
 * the fixed-layout package calls initKitabooFixedLayoutPackageDb.
 */
public interface DatabaseManager2 {

    void initBookPlayerDB(Context context);

    void initKitabooFixedLayoutPackageDb(Context context, String dbPath);

    long insertBookInfo(BookInfo bookInfo);

    BookInfo getBookInfo(String path);

    boolean isBookInited(String path);

    ArrayList<HighlightVO> getHighlight(long bookId, long userId);

    ArrayList<HighlightVO> getHighlightByID(int pageID, int chapID, long bookID, long userID, int folioID);

    ArrayList<HighlightVO> prepareHighlight(Cursor cursor);

    boolean deleteHighlight(HighlightVO hightlightVo);

    int getHighlightCount(long bookId, long userId);

    long insertHighlight(Object object, long bookId, long userId);
}
