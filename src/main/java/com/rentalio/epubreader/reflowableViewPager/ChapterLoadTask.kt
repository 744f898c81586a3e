/*
 * Loads one reflowable chapter's HTML off the main thread and gives it to a PageListener together
 * with the chapter's file name. doInBackground joins the SDK's base URL with the given relative
 * path and builds the HTML by encryption type. An AsyncTask result is a single String, so the file
 * name is appended after a "CHAPTER_FILE_NAME" marker. deliverResult splits the name off again
 * before calling the listener.
 */
package com.rentalio.epubreader.reflowableViewPager

import android.content.Context
import android.os.AsyncTask
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.epubreader.BackgroundWorker.EpubEngine
import com.rentalio.epubreader.BackgroundWorker.EpubHtmlBuilder

class ChapterLoadTask(private val context: Context,
                      private val pageListener: PageListener,
                      private val bookISBN: String): AsyncTask<String, Void, String>() {

    override fun doInBackground(vararg params: String?): String {
        return loadChapterContent(*params)
    }

    override fun onPostExecute(result: String) {
        deliverResult(result)
    }

    protected fun loadChapterContent(vararg fi: String?): String {
        try {
            var data = ""

            val filePath = SDKManager.getInstance().baseUrlReflowableEpub + fi[0]

            val encryptionType = SDKManager.getInstance().epubEncryptionType

            // Only "V2" uses EpubEngine with the ISBN. "V1", null, empty or any other value goes
            // through EpubHtmlBuilder.
            data = if (!encryptionType.isNullOrEmpty() && encryptionType == "V1") {
                EpubHtmlBuilder.loadHtml(filePath, context)
            } else if (!encryptionType.isNullOrEmpty() && encryptionType == "V2") {
                EpubEngine.getReflowableChapterHtml(filePath, context, bookISBN)
            } else {
                EpubHtmlBuilder.loadHtml(filePath, context)
            }
            // For data "<html>…</html>" and fi[0] "ch1.xhtml", this returns
            // "<html>…</html>CHAPTER_FILE_NAMEch1.xhtml".
            return data + "CHAPTER_FILE_NAME" + fi[0]
        } catch (e: Exception) {
            e.printStackTrace()
            // An empty result splits into one piece, so the listener gets empty HTML and an empty
            // file name.
            return ""
        }
    }

    protected fun deliverResult(result: String) {
        super.onPostExecute(result)
        val fileName = "CHAPTER_FILE_NAME"

        val value = result.split(fileName)
        var data = value[0]
        var chapterInfo = ""
        // Only the first two pieces are used; a result without the marker leaves chapterInfo
        // empty.
        if (value.size > 1) {
            chapterInfo = value[1]
        }
        pageListener.onPageLoaded(data, chapterInfo)
    }
}
