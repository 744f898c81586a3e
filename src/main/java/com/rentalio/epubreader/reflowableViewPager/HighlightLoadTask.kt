/*
 * Builds a JSON array string, off the main thread, from the highlights the SDK returns for one key
 * given as the task's first argument. It then gives that string to a HighlightListener, together
 * with the isShared flag fixed at construction. Each highlight becomes a JSONObject of its stored
 * fields plus two derived ones. textColor is set to white. backgroundColor is chosen by who
 * created the highlight, whether its stored color is valid and whether it is marked important.
 */
package com.rentalio.epubreader.reflowableViewPager

import android.content.Context
import android.os.AsyncTask
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.epubreader.R
import com.rentalio.epubreader.Utility.ReaderSession
import org.json.JSONArray
import org.json.JSONObject

class HighlightLoadTask(private val isShared: Boolean, private val context: Context, private val highlightListener: HighlightListener) : AsyncTask<String, Void, String>() {

    override fun doInBackground(vararg params: String): String {
        return loadHighlightsJson(*params)
    }

    override fun onPostExecute(result: String) {
        deliverResult(result)
    }

    protected fun loadHighlightsJson(vararg fi: String?): String {
        ReaderSession.getInstance().getCurrentFolioID()
        ReaderSession.getInstance().getUserVO()
        val allHighlightVO = SDKManager.getInstance().getAllHighlightVO(fi[0])
        val jsonArray = JSONArray()
        // A null or empty list gives "[]".
        if (allHighlightVO != null && allHighlightVO.size > 0) {
            for (cc in allHighlightVO) {
                // The try wraps a single highlight, so an entry that throws is logged and left out
                // while the rest are still added.
                try {
                    val jsonObject = JSONObject()
                    jsonObject.put("mUSerShareColl", cc.userShareColl)
                    jsonObject.put("mNoteData", cc.noteData)
                    jsonObject.put("mMode", cc.actionTakenStatus)
                    jsonObject.put("mHighlightedText", cc.highlightedText)
                    jsonObject.put("mChapterName", cc.chapterName)
                    jsonObject.put("mColor", cc.color)
                    jsonObject.put("mCommentVos", cc.commentVos)
                    jsonObject.put("mCreatedByUserVO", cc.createdByUserVO)
                    jsonObject.put("mDateTime", cc.dateTime)
                    jsonObject.put("mFolioID", cc.folioID)
                    jsonObject.put("mEndWordId", cc.endWordId)
                    jsonObject.put("mUgcID", cc.getUGCID())
                    jsonObject.put("mIsImportant", cc.isImportant)
                    jsonObject.put("mIsSharedDataChanged", cc.isSharedDataChanged)
                    // Writes white into the highlight object itself before its textColor is read
                    // for the JSON, so every entry carries "#ffffff".
                    cc.textColor = "#ffffff"
                    jsonObject.put("mIsSynced", cc.syncStatus)
                    jsonObject.put("isNoteShared", cc.isNoteShared)
                    jsonObject.put("id", cc.localID)
                    jsonObject.put("mStartWordId", cc.startWordId)
                    jsonObject.put("mChapterId", cc.chapterId)
                    jsonObject.put("firstHighlightNote", cc.isFirstHighlightNote)
                    jsonObject.put("mXPos", cc.x)
                    jsonObject.put("mYPos", cc.y)

                    var currentHighlightColor = ""
                    // A highlight made by another user always gets the read-only color resource,
                    // prefixed with "#", whatever its own color is. One without a creator (as the
                    // database gives back the user's own) is the user's.
                    if (cc.createdByUserVO != null && cc.createdByUserVO.userID != ReaderSession.getInstance().getUserVO().userID) {
                        currentHighlightColor = "#" + context.resources.getString(R.string.highlight_read_only_color)
                    } else {
                        // The user's own highlight keeps its stored color if ColorValidator
                        // accepts it. Otherwise an important highlight is red and the rest are
                        // yellow, so color "" with isImportant true gives "#cd3a3a".
                        if (!cc.color.isEmpty() && ColorValidator().isValid(cc.color)) {
                            currentHighlightColor = cc.color
                        } else if (cc.isImportant) {
                            currentHighlightColor = "#cd3a3a"
                        } else {
                            currentHighlightColor = "#F4D631"
                        }
                    }
                    jsonObject.put("textColor", cc.textColor)
                    // backgroundColor is the derived color, while mColor keeps the stored value
                    // unchanged.
                    jsonObject.put("backgroundColor", currentHighlightColor)
                    jsonArray.put(jsonObject)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
        return jsonArray.toString()
    }

    protected fun deliverResult(allHighlight: String) {
        super.onPostExecute(allHighlight)
        // The task does not read isShared; it passes the flag back to the listener as given.
        highlightListener.onHighlightsLoaded(allHighlight, isShared)
    }
}
