/*
 * Downloads each book's preview archive over HTTP into a cache folder, extracts it into a folder
 * named by book ID, and reports the outcome to a listener kept per entity. addToQue creates an
 * AsyncTask on the shared thread pool and records it, with its listener, in a synchronized
 * weak-keyed map; each task runs downloadFile and then unZipFile in the background. Progress and
 * results travel as messages built by setState to messageHandler, which runs on the thread that
 * constructed the manager. The handler finds the entity again by book ID and, for an error or
 * UNZIPPED state, notifies the listener and removes the map entry. A partial wake lock follows the
 * running flag.
 */
package com.rentalio.kitaboocloud.download.e.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StatFs;
import android.widget.Toast;

import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.commons.threadpool.GlobalThreadPool;
import com.rentalio.kitaboocloud.R;
import com.rentalio.epubreader.fixedepubreader.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IPreviewDownloadable;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

public  class DownLoadPreviewManager implements IDestroyable{
	private Context _context ;
	/**
	 * The map holds its keys weakly, so an entry can disappear once nothing else references the
	 * entity. Iterating a Collections.synchronizedMap requires locking the map itself, which is
	 * why several methods synchronize on it.
	 */
	private Map<IPreviewDownloadable, LoaderListener> _queLoader ;
	PowerManager.WakeLock _wakeLock;
	private final String WAKE_LOG_TAG = "WakelockTag";
	/**
	 * Both the downloaded zip and its extracted folder are kept here, each named by book ID.
	 */
	private String extractFolder = Constants.ALLBOOKROOTPATH + "thumbnailcache"+File.separator+"preview";
	/**
	 * Static, so extraction is serialized across all manager instances: one archive at a time.
	 */
	private static Object _lockObj = new Object();
	private boolean isrunning = false;



	/**
	 * Returns true while any task is still in the map, even if the flag has been cleared;
	 * otherwise it returns the flag.
	 */
	public boolean isRunning()
	{
		if(_queLoader.size()>0)
			return true;
		return isrunning;
	}
	/**
	 * Ties the wake lock to the flag: true acquires the lock (doing nothing if it is already
	 * held), and false releases it.
	 */
	public void setIsRunning(boolean flag)
	{
		isrunning = flag;
		if(isrunning)
		{
			acquireLock();
		}else
			releaseLock();

	}
	public DownLoadPreviewManager(Context pContext ) {
		_context = pContext;
		_queLoader = Collections.synchronizedMap(new WeakHashMap<IPreviewDownloadable, LoaderListener>());
	}

	/**
	 * An entity already in the map is ignored, so a repeated request does not start a second
	 * download. Matching uses the entity's equals and hashCode.
	 */
	public void addToQue(IPreviewDownloadable entity, DownloadPreviewListener listener)
	{
		if(_queLoader.containsKey(entity))
		{
			return;
		}
		AsyncTask<Void, Void, Boolean> loader = createTask(entity);

		LoaderListener loaderListener = new LoaderListener(loader, listener);
		_queLoader.put(entity, loaderListener);
		loader.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR);

	}
	/**
	 * Pairs a task with the listener to notify; updateInQueue replaces the listener in place.
	 */
	private class LoaderListener
	{
		private AsyncTask<Void, Void, Boolean> _loader;
		private DownloadPreviewListener _listener;
		public LoaderListener(AsyncTask<Void, Void, Boolean> loader, DownloadPreviewListener listener)
		{
			_loader = loader;
			_listener = listener;
		}
	}
	/**
	 * Cancels with interruption; the task's onCancelled then removes the entry on the main thread.
	 */
	public void stopDownload(IPreviewDownloadable entity)
	{
		if(_queLoader.containsKey(entity))
		{
			synchronized (_queLoader) 
			{
				_queLoader.get(entity)._loader.cancel(true);
			}
		}

	}
	/**
	 * Clears the flag, which releases the wake lock, then cancels each queued task while holding
	 * the map lock for the key iteration.
	 */
	public void stopAllDownloads()
	{
		synchronized (_queLoader) 
		{
			setIsRunning(false);
			Set<IPreviewDownloadable> key = _queLoader.keySet();
			Iterator<IPreviewDownloadable> keyItr = key.iterator();
			while(keyItr.hasNext())
			{
				_queLoader.get(keyItr.next())._loader.cancel(true);
			}
		}

	}
	private AsyncTask<Void, Void, Boolean>  createTask(final IPreviewDownloadable entity) {
		
		@SuppressWarnings("unchecked")
		AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>()
		{
			// Any failure except a cancellation, including the null file for a blank preview URI, ends as
			// DOWNLOAD_ERROR. unZipFile reports its own errors, so the task can return true after
			// UNZIP_ERROR.
			@Override
			protected Boolean doInBackground(Void... params) 
			{
				try
				{
					File file = downloadFile(DownLoadPreviewManager.this, entity, this);
					if(file != null)
						unZipFile(DownLoadPreviewManager.this, entity);
					else
						throw new Exception();
				}catch(Exception e)
				{
					// When cancellation interrupted the transfer, downloadFile has already posted
					// PAUSED, so no further state is sent here.
					if(isCancelled())
						return false;
					setState(entity, BookState.DOWNLOAD_ERROR, 0, 0);
					setIsRunning(false);
					return false;
				}

				return true;
			}
			@Override
			protected void onCancelled() 
			{
				// Both endings drop the entry. A state message handled after removal finds no
				// entity and is ignored.
				_queLoader.remove(entity);
				super.onCancelled();
			}
			@Override
			protected void onPostExecute(Boolean result) 
			{
				super.onPostExecute(result);
				_queLoader.remove(entity);
			}
		};

		return task;
	}    
	private File downloadFile(DownLoadPreviewManager manager, IPreviewDownloadable entity, AsyncTask<Void, Void, Boolean> task ) throws Exception 
	{
		if(entity.getPreviewUri().trim().equals(""))
		{
			return null;
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(entity.getPreviewUri()).openConnection();
		BufferedInputStream in = null;
		RandomAccessFile out = null;
		try 
		{
			new File(extractFolder).mkdirs();
			// The same path is rebuilt by unZipFile, which reads the archive from it.
			File file = new File(extractFolder, entity.getBookID() +".zip");
			
			// Timeouts are 140 s to connect and 200 s to read.
			connection.setConnectTimeout(20000 *7);
			connection.setReadTimeout(20000 *10);

			boolean isFileAlreadyDownloaded = false;
			
			

			connection.connect();
			// An existing file whose length equals the reported content length is reused without
			// downloading. The check only runs on HTTP 200, so any other response goes on to
			// download.
			if(connection.getResponseCode()==HttpURLConnection.HTTP_OK)
				isFileAlreadyDownloaded = file.exists() && (connection.getContentLength()==file.length());

			if(!isFileAlreadyDownloaded)
			{
				long fileSizeInfo =0;
				fileSizeInfo+=connection.getContentLength();
				// Requires free space of twice the reported length; for example, 30,000,000 bytes
				// needs at least 60,000,000 available. The ENOSPC text is matched in the catch
				// below to raise a toast. With an unknown length of -1, the comparison is against
				// -2 and never throws.
				if(getAvailableSpaceInBytes()<2*fileSizeInfo){
					
					throw new Exception("ENOSPC");
				}
				
				
				
				float fileLength = fileSizeInfo;
				long total = 0;  

				in = new BufferedInputStream(connection.getInputStream());
				out = new RandomAccessFile(file, "rw");
				// Writing always restarts at offset 0 of the file.
				out.seek(0);

				byte data[] = new byte[4096];  
				int count;
				int i = 0;
				int oldPercentage = 0;
				manager.setState(entity, BookState.DOWNLOADING, 0,  fileLength);
				while ((count = in.read(data, 0, 4096)) != -1 ) 
				{
					// The loop breaks on the pass after the total reaches 100 percent; for
					// example, 4096 bytes of 4096 gives (4096*100)/4096 = 100.
					if(oldPercentage == 100)
						break;

					// Cancellation is checked once per 4 KB chunk. The exception is caught below,
					// which posts PAUSED because the task is cancelled.
					if(task.isCancelled())
					{  
						throw new Exception("Stopping Download");
					}
					total +=count;
					manager.setState(entity, BookState.DOWNLOADING, total,  fileLength);
					out.write(data,0, count);

					i =(int) ((total * 100L)/ fileSizeInfo);
					oldPercentage = i;

				}
			}
			return file;
		} catch (Exception e) {
			// Only a no-space failure produces a toast. Every failure then posts PAUSED if the
			// task was cancelled or DOWNLOAD_ERROR otherwise, and the method returns null.
			if(e.getMessage()!=null&& e.getMessage().contains("ENOSPC")){
				Message msg=new Message();
				msg.obj=_context.getResources().getString(R.string.alert_no_space_left_on_device);
				messageHandler.sendMessage(msg);
			}
			e.printStackTrace();
			if(task.isCancelled())
			{	manager.setState(entity, BookState.PAUSED, 0, 0);
			}
			else 
			{	
				manager.setState(entity, BookState.DOWNLOAD_ERROR, 0, 0);
				manager.setIsRunning(false);
			}
		}finally{
			// Each close is guarded separately, so a failure in one still lets the others run.
			try{
				if(out!=null)
					out.close();
			}catch(Exception ex){
			}
			try{
				if(in!=null)
					in.close();
			}catch(Exception ex){
			}
			try{
				connection.disconnect();
			}catch(Exception ex){

			}
		}
		return null;
	}
	private void unZipFile(DownLoadPreviewManager manager, IPreviewDownloadable entity)
	{
		File zipFile = new File(extractFolder, entity.getBookID() +".zip");
		File destination = new File(extractFolder, entity.getBookID() + "");

		synchronized (_lockObj) 
		{
			try
			{

				ZipFile zip = new ZipFile(zipFile);
				@SuppressWarnings("unchecked")
				List<FileHeader> list = zip.getFileHeaders();
				// Any earlier extraction for this book is deleted before the new extraction
				// starts.
				if(destination.exists()){
					deleteDir(destination);
				}
				for(int i = 0; i<list.size(); i ++)
				{
					// Every entry's canonical path must stay inside the destination. An entry that
					// resolves outside it, such as ../x, aborts the extraction as UNZIP_ERROR
					// before that entry is written.
					if(!isInsideFolder(destination, list.get(i).getFileName()))
					{
						throw new Exception("Invalid zip entry: " + list.get(i).getFileName());
					}
					zip.extractFile(list.get(i), destination.getAbsolutePath());
					// Progress is the index of the entry just extracted against the entry count,
					// so with 5 entries the last report is 4 of 5.
					manager.setState(entity, BookState.UNZIPPING, i, list.size());

				}
				
				zipFile.delete();
				manager.setState(entity, BookState.UNZIPPED, 0, 0);
			} catch (Exception e)
			{
				if(e.getMessage()!=null&& e.getMessage().contains("ENOSPC")){
					Message msg=new Message();
					msg.obj=_context.getResources().getString(R.string.alert_no_space_left_on_device);
					messageHandler.sendMessage(msg);
				}
				// The zip is removed on failure too, so the next attempt downloads it again.
				zipFile.delete();
				destination.delete();
				e.printStackTrace();
				manager.setState(entity, BookState.UNZIP_ERROR, 0, 0);
			}
		}

	}

	/**
	 * Compares canonical paths, which resolve .. segments. The separator suffix stops a sibling
	 * such as 123abc from matching folder 123.
	 */
	private boolean isInsideFolder(File folder, String entryName) throws java.io.IOException {
		String folderPath = folder.getCanonicalPath();
		String entryPath = new File(folder, entryName).getCanonicalPath();
		return entryPath.equals(folderPath) || entryPath.startsWith(folderPath + File.separator);
	}

	/**
	 * Deletes children depth-first and returns false at the first failure; a plain file is deleted
	 * directly.
	 */
	private boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}

		return dir.delete();
	}

	/**
	 * Free space on external storage is available blocks times block size. Both are widened to
	 * long before multiplying so large volumes do not overflow int.
	 */
	public static long getAvailableSpaceInBytes() {
		StatFs stat = new StatFs(Environment
				.getExternalStorageDirectory().getPath());

		return ((long) stat.getAvailableBlocks())
				* ((long) stat.getBlockSize());
	}
	/**
	 * Attaches a new entity object and listener to an in-flight task, matched by book ID rather
	 * than by equality; an unknown book ID is ignored. The task itself is kept, so it goes on
	 * working with the entity it captured.
	 */
	public void updateInQueue(IPreviewDownloadable entity, DownloadPreviewListener listener)
	{
		IPreviewDownloadable oldEntity = null;
		Set<IPreviewDownloadable> set = _queLoader.keySet();
		for(IPreviewDownloadable key: set)
		{
			if (key.getBookID() == (entity.getBookID())) {
				oldEntity = key;
				break;
			}
		}
		if(oldEntity==null)
			return;
		synchronized (_queLoader) {
			LoaderListener prog	=	_queLoader.remove(oldEntity);
			prog._listener = listener;
			_queLoader.put(entity, prog);
		}
	}
	/**
	 * Removes the entry and notifies its listener under the map lock, then clears the flag once
	 * the map is empty.
	 */
	private  void  onTaskComplete(IPreviewDownloadable entity) 
	{
		synchronized (_queLoader) {
			_queLoader.remove(entity)._listener.downloadPreviewCompleted(entity);
		}
		if(_queLoader.size() == 0)
			isrunning = false;
	}

	/**
	 * Same as onTaskComplete, but the listener is told of an error.
	 */
	private  void  onTaskError(IPreviewDownloadable entity) 
	{

		synchronized (_queLoader) {
			_queLoader.remove(entity)._listener.downloadPreviewError(entity);

		}
		if(_queLoader.size() == 0)
			isrunning = false;

	}

	//Message handler
	private final Handler messageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				// Messages from setState carry [state, bookId, progress, total]. A String message is
				// shown as a toast; any other shape throws and is swallowed. Only the error states and UNZIPPED are
				// acted on; DOWNLOADING and UNZIPPING progress is ignored here.
				if(msg.obj instanceof String)
				{
					Toast.makeText(_context, (String) msg.obj, Toast.LENGTH_LONG).show();
					return;
				}
				Object[] obj = (Object[]) msg.obj;
				BookState state = (BookState) obj[0];
				long entity = (Long) obj[1];
				float prog = (Float) obj[2];
				float total = (Float) obj[3];
				IPreviewDownloadable downloadable = findTaskFromQueue(entity);

				// Entities are matched by book ID, so an entity swapped in through updateInQueue
				// still receives the result.
				if(downloadable != null && downloadable.getBookID() == entity)
				{
					switch (state) 
					{
					case DOWNLOAD_ERROR:
						onTaskError(downloadable);
						break;
					case UNZIP_ERROR:
						downloadable.downloadPreviewError();
						onTaskError(downloadable);

						break;
					case UNZIPPED:
						downloadable.downloadPreviewCompleted();
						onTaskComplete(downloadable);
						break;
					default:
						break;
					}
				}
			}catch(Exception ex)
			{

			}
		}
	};
	/**
	 * Cancels every task and releases the wake lock through stopAllDownloads.
	 */
	@Override
	public void destroy() {
		stopAllDownloads();
	}
	/**
	 * At most one wake lock is held; calls made while it is held do nothing.
	 */
	public void acquireLock()
	{

		if(_wakeLock==null){
			PowerManager pm = (PowerManager) _context.getSystemService(Context.POWER_SERVICE);
			_wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOG_TAG);
			_wakeLock.acquire();
		}
	}




	/**
	 * Releases and forgets the lock, so a later acquireLock creates a new one.
	 */
	public void releaseLock()
	{
		if(_wakeLock != null)
			_wakeLock.release();
		_wakeLock = null;
	}

	/**
	 * Can be called from any thread. It packs the state, book ID, progress and total into an
	 * Object array and posts it, so all handling happens on messageHandler's thread.
	 */
	public void setState(final IPreviewDownloadable entity, BookState state, float progress, float total) {
		Object[] o = new Object[4];
		o[0] = state;
		o[1] = entity.getBookID();
		o[2] = progress;
		o[3] = total;
		Message msg = new Message();
		msg.obj = o;
		messageHandler.sendMessage(msg);
	}

	/**
	 * Scans the keys and returns the first entity with the book ID, or null if there is none.
	 */
	private IPreviewDownloadable findTaskFromQueue( long bookId)
	{
		Set<IPreviewDownloadable> set = _queLoader.keySet();
		for(IPreviewDownloadable key: set)
		{
			if (key.getBookID() == bookId)
				return key;
		}
		return null;
	}
}
