/*
 * Background task that loads the pen markers for one page of one chapter of a book from
 * DatabaseManager. The query uses the chapter id passed to execute together with the book id and
 * page number given to the constructor. The result, a copied list or null when there are none,
 * goes to showPenMarkers on the UI thread.
 */
package com.rentalio.epubreader.BackgroundWorker;

import android.content.Context;
import android.os.AsyncTask;

import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.epubreader.database.DatabaseManager;

import java.util.ArrayList;

public class PenMarkerLoadTask extends AsyncTask {

    private Context context;
    private ArrayList<PentoolVO> penMarkers;
    private long pageNumber;
    private String chapterId;
    private long bookId;

    public PenMarkerLoadTask(Context context,long page,String chapterId,long bookId) {
        this.context = context;
        this.pageNumber=page;
        this.chapterId=chapterId;
        this.bookId=bookId;
    }

    /**
     * Returns null rather than an empty list when the page has no markers, so callers must check
     * for null.
     */
    protected ArrayList<PentoolVO> loadPenMarkers(String... chapterId) {
        penMarkers=DatabaseManager.getInstance(context).getAllPenMarkersByPage(bookId,chapterId[0], pageNumber);
        ArrayList<PentoolVO> lMarkers = null;
        if(penMarkers.size()>0)
        {
            lMarkers = new ArrayList<>();
            for(PentoolVO vo : penMarkers)
            {
                lMarkers.add(vo);
            }
        }

        return lMarkers;
    }



    @Override
    protected Object doInBackground(Object[] params) {
        return loadPenMarkers((String) params[0]);
    }



    @Override
    protected void onPostExecute(Object result) {
        showPenMarkers((ArrayList<PentoolVO>) result);
    }

    /**
     * Only calls AsyncTask's empty onPostExecute.
     */
    protected void showPenMarkers(ArrayList<PentoolVO> penmarkers) {
        super.onPostExecute(penmarkers);
    }

}
