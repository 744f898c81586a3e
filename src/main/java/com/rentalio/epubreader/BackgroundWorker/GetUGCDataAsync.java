/*
 * Loads the current session user's highlights for the current session book from the database on a
 * background thread, optionally keeps only those marked important, and hands the list to a
 * listener on the main thread. Callers must call setUGCData with a context, and set the listener
 * and the important flag, before execute, because the background work reads them. doInBackground
 * delegates to loadHighlights, and onPostExecute delegates to onHighlightsLoaded, which notifies
 * the listener.
 */
package com.rentalio.epubreader.BackgroundWorker;

import android.content.Context;
import android.os.AsyncTask;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.interfaces.UGCDataAsynCompleteListener;

import java.util.ArrayList;

public class GetUGCDataAsync extends AsyncTask<String, Void, ArrayList<HighlightVO>> {

    /**
     * When true, loadHighlights keeps only highlights flagged important; it defaults to false.
     */
    private boolean importantOnly;
    private UGCDataAsynCompleteListener mTaskCompleteListner;
	Context context;

	@Override
	protected ArrayList<HighlightVO> doInBackground(String... params) {
		
		return loadHighlights(params);
	}
	
	protected void onPostExecute(ArrayList<HighlightVO> apps) {
		onHighlightsLoaded(apps);
	}
	
	public void setUGCData(Context context){
		this.context = context;
	}

    public GetUGCDataAsync() {
    }

    public void settaskCompleteListner(UGCDataAsynCompleteListener crl) {
        mTaskCompleteListner = crl;
    }
	
	protected ArrayList<HighlightVO> loadHighlights(String...params){
	
	ArrayList<HighlightVO> highlightVOs = new ArrayList<>();
	// The empty list created above is replaced by the database result, and params are not used.
	highlightVOs = DatabaseManager.getInstance(context).getHighlight(
			ReaderSession.getInstance().getUser().getUserID(),
			ReaderSession.getInstance().getBook().getBookID());
	if (importantOnly) {
		return filterImportant(highlightVOs);
	} else {
		return highlightVOs;
	}
}

    private ArrayList<HighlightVO> filterImportant(
            ArrayList<HighlightVO> result) {

		ArrayList<HighlightVO> localResult = new ArrayList<>();

		for (HighlightVO highlight : result) {
			// Null entries are skipped, so the filtered list holds no nulls even if the source
			// list does.
			if(highlight !=null && highlight.isImportant()) {
				localResult.add(highlight);
			}
		}
		return localResult;
	}

    protected void onHighlightsLoaded(ArrayList<HighlightVO> highlights) {
        super.onPostExecute(highlights);

        // With no listener set, the loaded list goes nowhere.
        if (mTaskCompleteListner != null) {
            mTaskCompleteListner.onTaskCompleted(highlights);
        }
    }

    public void setImpSelected(boolean importantSelected) {
        this.importantOnly = importantSelected;
    }
}
