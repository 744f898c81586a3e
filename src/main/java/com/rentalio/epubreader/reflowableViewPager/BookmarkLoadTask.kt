/*
 * Loads the current page's folio bookmarks in the background and gives them to a BookmarkListener
 * as one JSON array string. doInBackground reads the SDK's bookmark map, which is keyed by folio
 * ID, and takes the list for ReaderSession's current page. It turns each bookmark into a
 * JSONObject. onPostExecute then passes the string to the listener on the main thread. The lookup
 * happens when the task runs, so the result follows whichever page is current at that moment.
 */
package com.rentalio.epubreader.reflowableViewPager

import android.os.AsyncTask
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.epubreader.Utility.ReaderSession
import org.json.JSONArray
import org.json.JSONObject

class BookmarkLoadTask(private val listener: BookmarkListener) : AsyncTask<Void, Void, String>() {

    override fun doInBackground(vararg params: Void): String {
        return loadBookmarksJson(*params)
    }

    override fun onPostExecute(result: String) {
        deliverResult(result)
    }

    /**
     * Looks up bookmarks by the current page's folio ID. If that folio has none, or anything
     * throws, the result is the array built so far, down to "[]".
     */
    protected fun loadBookmarksJson(vararg fi: Void): String {
        val jsonArray = JSONArray()
        try {

            //get book mark list from sdk
            val listOfBookMarksByFolio = SDKManager.getInstance().getmListOfBookMarkByFolio()
            //get from books mark from selected book
            val bookMarkList = listOfBookMarksByFolio[ReaderSession.getInstance().getCurrentPage().getFolioID()]
            // A folio with no entry in the map gives a null list, so the result stays "[]".
            if (null != bookMarkList) {
                for (bookMarkVO in bookMarkList) {
                    val jsonObj = JSONObject()
                    // The listener receives these key spellings exactly as written, including
                    // mlocalID, mchapterID and getCFIBookMarkPath.
                    jsonObj.put("mlocalID", bookMarkVO.localID)
                    jsonObj.put("mFolioID", bookMarkVO.folioID)
                    jsonObj.put("mBookmarkUserID", bookMarkVO.bookmarkUserID)
                    jsonObj.put("mBookmarkTitle", bookMarkVO.bookmarkTitle)
                    jsonObj.put("mChapterName", bookMarkVO.chaptername)
                    jsonObj.put("mBookmarkPageID", bookMarkVO.bookmarkPageID)
                    jsonObj.put("mDateTime", bookMarkVO.dateTime)
                    jsonObj.put("mUgcID", bookMarkVO.getUGCID())
                    jsonObj.put("mchapterID", bookMarkVO.chapterID)
                    jsonObj.put("mBookMarkPath", bookMarkVO.bookmarkPath)
                    jsonObj.put("getCFIBookMarkPath", bookMarkVO.getCFIBookMarkPath())
                    jsonArray.put(jsonObj)
                }
            }
        } catch (e: Exception) {

        }

        return jsonArray.toString()
    }

    protected fun deliverResult(result: String) {
        super.onPostExecute(result)
        // The listener gets "[]" both when there are no bookmarks and when loading threw.
        listener.onBookmarksLoaded(result)
    }
}
