/*
 * Background task that turns the highlights for one chapter into a JSON array string.
 * doInBackground passes the execute arguments as strings to buildHighlightJson, which fetches the
 * chapter's highlights from SDKManager and writes one JSON object per highlight. onPostExecute
 * hands the string to showResult, whose body only calls AsyncTask's empty onPostExecute, so a
 * subclass has to override showResult to use the result.
 */
package com.rentalio.epubreader.BackgroundWorker;

import android.content.Context;
import android.os.AsyncTask;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.ReaderSession;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class HighlightJsonTask extends AsyncTask {
    private Context context;
    private ArrayList<HighlightVO> highlights;

    public HighlightJsonTask(Context context) {

        this.context=context;
    }

    /**
     * Only the first argument is used as the chapter id. If the highlight list is null, the result
     * is "[]".
     */
    protected String buildHighlightJson(String... chapterId) {
        highlights=SDKManager.getInstance().getAllHighlightVO(chapterId[0]);
        JSONArray array = new JSONArray();

        if(highlights!=null){
            for(HighlightVO vo:highlights){
                // An exception while building one entry is caught here, so only that highlight is
                // left out and the loop goes on with the rest.
                try {
                    JSONObject object = new JSONObject();
                    object.put("mUSerShareColl", vo.getUserShareColl());
                    object.put("mNoteData", vo.getNoteData());
                    object.put("mMode",vo.getActionTakenStatus());
                    object.put("mHighlightedText", vo.getHighlightedText());
                    object.put("mChapterName",vo.getChapterName());
                    object.put("mColor",vo.getColor());
                    object.put("mCommentVos",vo.getCommentVos());
                    object.put("mCreatedByUserVO", vo.getCreatedByUserVO());
                    object.put("mDateTime", vo.getDateTime());
                    object.put("mFolioID",vo.getFolioID());
                    object.put("mEndWordId", vo.getEndWordId());
                    object.put("mUgcID",vo.getUGCID());
                    object.put("mIsImportant",vo.isImportant());
                    object.put("mIsSharedDataChanged", vo.isSharedDataChanged());

                    String backgroundColor = "";
                    // Highlights made by another user are flagged as shared and get the read-only
                    // colour resource with a leading "#"; the user's own highlights keep their
                    // stored colour.
                    if(vo.getCreatedByUserVO().getUserID() != ReaderSession.getInstance().getUser().getUserID())
                    {
                        object.put("isNoteShared", true);
                        backgroundColor = "#"+context.getResources().getString(R.string.highlight_read_only_color);
                    }else
                    {
                        object.put("isNoteShared", false);
                        backgroundColor = vo.getColor();
                    }
                    // Sets the text colour on the highlight object itself, so both the JSON
                    // "textColor" field and later readers of vo see white.
                    vo.setTextColor("#ffffff");
                    object.put("mIsSynced",vo.getSyncStatus());
                    object.put("id",vo.getLocalID());
                    object.put("mStartWordId", vo.getStartWordId());
                    object.put("mChapterId",vo.getChapterId());
                    object.put("firstHighlightNote",vo.isFirstHighlightNote());
                    object.put("mXPos",vo.getX());
                    object.put("mYPos",vo.getY());
                    object.put("textColor", vo.getTextColor());
                    object.put("backgroundColor", backgroundColor);
                    // notes without highlighted text are skipped
                    if(!(!vo.getNoteData().isEmpty() && vo.getHighlightedText().isEmpty())){
                       array.put(object);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }



        return array.toString();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Copies the Object[] parameters into a String[]; a parameter that is not a String throws
        // ArrayStoreException here.
        return buildHighlightJson(Arrays.copyOf(params, params.length, String[].class));
    }



    @Override
    protected void onPostExecute(Object result) {
        showResult((String)result);
    }

    /**
     * Gets the JSON string on the UI thread.
     */
    protected void showResult(String result) {
        super.onPostExecute(result);
    }
}
