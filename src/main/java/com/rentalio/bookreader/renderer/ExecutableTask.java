package com.rentalio.bookreader.renderer;

import android.os.AsyncTask;

import com.rentalio.commons.threadpool.PriorityThreadPool;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/**
 * Runs on the given executor, or on the AsyncTask default executor when it is null.
 */
public abstract class ExecutableTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> implements PriorityThreadPool.PriorityTask{
	public void runOn(final Executor executorUrgent, Params... params) {
	    try {
	        if (executorUrgent != null) {
	            executeOnExecutor(executorUrgent, params);
	        } else {
	            execute(params);
	        }
	    } catch (RejectedExecutionException e) {
	        e.printStackTrace();
	        // If the executor rejects the task, executeOnExecutor has already run onPreExecute;
	        // the rest of the lifecycle runs synchronously on the calling thread instead.
	        if (isCancelled())
	            onCancelled();
	        else
	            onPostExecute(doInBackground(params));
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
}
