package com.rentalio.kitaboocloud.download.e.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.commons.threadpool.GlobalThreadPool;
import com.rentalio.database.dbfactory.DBController;
import com.rentalio.epubreader.fixedepubreader.enums.BookState;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.download.listener.BookDownloadListener;
import com.rentalio.service.datamodel.UserBookVO;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

/**
 * Downloads a book's package from its download URI (set by the caller from getUserBookDownload)
 * to ALLBOOKROOTPATH/&lt;book id&gt;.zip (.tar if the URI names one), then extracts it into the
 * book's folder (Utils.getBookFolderPathCompat) and deletes the archive. Each state is set on the
 * book on the main thread, so the book passes it on to its download state listener (the card).
 * stopDownload pauses: the partial archive stays and the next addToQue resumes from its end with
 * a Range request (a server that answers 200 instead of 206 sends the whole file again).
 * Books are keyed by book ID.
 */
public class DownloadManager implements IDestroyable {
	private Context _context;
	private Map<Long, LoaderListener> _queLoader;
	PowerManager.WakeLock _wakeLock;
	private final String WAKE_LOG_TAG = "DownloadWakelockTag";
	private static Object _lockObj = new Object();
	private boolean isrunning = false;

	public DownloadManager(Context pContext) {
		_context = pContext;
		_queLoader = Collections.synchronizedMap(new LinkedHashMap<Long, LoaderListener>());
	}

	/**
	 * Reports running while any book is queued, even if the flag is false.
	 */
	public boolean isRunning() {
		if (_queLoader.size() > 0)
			return true;
		return isrunning;
	}

	/**
	 * The flag drives the partial wake lock: true acquires it and false releases it.
	 */
	public void setIsRunning(boolean flag) {
		isrunning = flag;
		if (isrunning) {
			acquireLock();
		} else
			releaseLock();
	}

	private class LoaderListener {
		private AsyncTask<Void, Void, Boolean> _loader;
		private UserBookVO _book;
		private long _userId;
		private BookDownloadListener _listener;

		public LoaderListener(AsyncTask<Void, Void, Boolean> loader, UserBookVO book, long userId, BookDownloadListener listener) {
			_loader = loader;
			_book = book;
			_userId = userId;
			_listener = listener;
		}
	}

	/**
	 * A book already queued (same book ID) is ignored. A new one is marked IN_QUEUE and its task
	 * starts at once on the shared pool.
	 */
	public void addToQue(UserBookVO book, long userId, BookDownloadListener listener) {
		if (_queLoader.containsKey(book.getBookID())) {
			return;
		}
		AsyncTask<Void, Void, Boolean> loader = createTask(book);
		_queLoader.put(book.getBookID(), new LoaderListener(loader, book, userId, listener));
		book.setCurrentState(BookState.IN_QUEUE);
		setIsRunning(true);
		loader.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Pauses the book's download: its task is cancelled and the book ends PAUSED.
	 */
	public void stopDownload(UserBookVO book) {
		synchronized (_queLoader) {
			LoaderListener loaderListener = _queLoader.get(book.getBookID());
			if (loaderListener != null) {
				loaderListener._loader.cancel(true);
			}
		}
	}

	public void stopAllDownloads() {
		synchronized (_queLoader) {
			for (LoaderListener loaderListener : _queLoader.values()) {
				loaderListener._loader.cancel(true);
			}
		}
	}

	private AsyncTask<Void, Void, Boolean> createTask(final UserBookVO book) {
		@SuppressWarnings("unchecked")
		AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				File file = downloadFile(book, this);
				if (file == null)
					return false;
				setState(book, BookState.DOWNLOADED, 0, 0);
				unZipFile(book, file);
				return true;
			}

			/**
			 * Also covers a book stopped before its task ran. A second PAUSED, after the one
			 * downloadFile sends, finds the book out of the queue, or queued again under a new
			 * task, and is dropped.
			 */
			@Override
			protected void onCancelled() {
				LoaderListener loaderListener = _queLoader.get(book.getBookID());
				if (loaderListener != null && loaderListener._loader == this) {
					loaderListener._book.setCurrentState(BookState.PAUSED);
					onTaskError(loaderListener);
				}
			}
		};
		return task;
	}

	private File downloadFile(UserBookVO book, AsyncTask<Void, Void, Boolean> task) {
		BufferedInputStream in = null;
		RandomAccessFile out = null;
		try {
			setState(book, BookState.STARTED, 0, 0);
			new File(Constants.ALLBOOKROOTPATH).mkdirs();
			File file = new File(Constants.ALLBOOKROOTPATH, book.getBookID() + (book.getDownloadURI().contains(".tar") ? ".tar" : ".zip"));
			long downloaded = file.exists() ? file.length() : 0;

			HttpURLConnection connection = (HttpURLConnection) new URL(book.getDownloadURI()).openConnection();
			connection.setConnectTimeout(20000 * 7);
			connection.setReadTimeout(20000 * 10);
			if (downloaded > 0) {
				connection.setRequestProperty("Range", "bytes=" + downloaded + "-");
			}
			connection.connect();
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				throw new Exception("HTTP " + code);
			}
			if (code == HttpURLConnection.HTTP_OK) {
				downloaded = 0;
			}
			float total = downloaded + connection.getContentLength();

			in = new BufferedInputStream(connection.getInputStream());
			out = new RandomAccessFile(file, "rw");
			out.setLength(downloaded);
			out.seek(downloaded);

			byte data[] = new byte[4096];
			int count;
			setState(book, BookState.DOWNLOADING, downloaded, total);
			while ((count = in.read(data, 0, 4096)) != -1) {
				// Cancellation is polled per 4 KB chunk; the catch block then marks the book
				// PAUSED instead of DOWNLOAD_ERROR.
				if (task.isCancelled()) {
					throw new Exception("Stopping Download");
				}
				out.write(data, 0, count);
				downloaded += count;
				setState(book, BookState.DOWNLOADING, downloaded, total);
			}
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			setState(book, task.isCancelled() ? BookState.PAUSED : BookState.DOWNLOAD_ERROR, 0, 0);
		} finally {
			try {
				if (out != null)
					out.close();
				if (in != null)
					in.close();
			} catch (Exception ex) {
			}
		}
		return null;
	}

	private void unZipFile(UserBookVO book, File zipFile) {
		File destination = new File(Utils.getBookFolderPathCompat("" + book.getBookID(), book.getBookISBN()));

		// Only one extraction runs at a time.
		synchronized (_lockObj) {
			try {
				ZipFile zip = new ZipFile(zipFile);
				@SuppressWarnings("unchecked")
				List<FileHeader> list = zip.getFileHeaders();
				for (int i = 0; i < list.size(); i++) {
					// An entry whose canonical path leaves the destination, such as "../x", aborts
					// extraction with UNZIP_ERROR.
					if (!isInsideFolder(destination, list.get(i).getFileName())) {
						throw new Exception("Invalid zip entry: " + list.get(i).getFileName());
					}
					zip.extractFile(list.get(i), destination.getAbsolutePath());
					setState(book, BookState.UNZIPPING, i, list.size());
				}
				zipFile.delete();
				setState(book, BookState.UNZIPPED, 0, 0);
			} catch (Exception e) {
				e.printStackTrace();
				zipFile.delete();
				setState(book, BookState.UNZIP_ERROR, 0, 0);
			}
		}
	}

	private boolean isInsideFolder(File folder, String entryName) throws java.io.IOException {
		String folderPath = folder.getCanonicalPath();
		String entryPath = new File(folder, entryName).getCanonicalPath();
		return entryPath.equals(folderPath) || entryPath.startsWith(folderPath + File.separator);
	}

	/**
	 * The book is marked downloaded for the user, its listener is told, and the book leaves the
	 * queue.
	 */
	private void onTaskComplete(LoaderListener loaderListener) {
		DBController.getInstance(_context).getManager().setBookDownloaded(loaderListener._book.getBookID(), loaderListener._userId, true);
		_queLoader.remove(loaderListener._book.getBookID());
		if (_queLoader.size() == 0)
			setIsRunning(false);
		if (loaderListener._listener != null)
			loaderListener._listener.downloadCompleted(loaderListener._book, true, loaderListener._book);
	}

	private void onTaskError(LoaderListener loaderListener) {
		_queLoader.remove(loaderListener._book.getBookID());
		if (_queLoader.size() == 0)
			setIsRunning(false);
		if (loaderListener._listener != null)
			loaderListener._listener.downloadIntrrupted(loaderListener._book);
	}

	/**
	 * Runs on the main thread. Messages carry [state, bookId, progress, total]; the state is set
	 * on the queued book (DOWNLOADING also passes the sizes), which tells its listener.
	 */
	private final Handler messageHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Object[] obj = (Object[]) msg.obj;
			BookState state = (BookState) obj[0];
			LoaderListener loaderListener = _queLoader.get((Long) obj[1]);
			if (loaderListener == null)
				return;
			UserBookVO book = loaderListener._book;
			book.setCurrentState(state);
			switch (state) {
			case DOWNLOADING:
				book.updateProgress((Float) obj[2], (Float) obj[3]);
				break;
			case UNZIPPED:
				onTaskComplete(loaderListener);
				break;
			case PAUSED:
			case DOWNLOAD_ERROR:
			case UNZIP_ERROR:
				onTaskError(loaderListener);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void destroy() {
		stopAllDownloads();
	}

	public void acquireLock() {
		// Acquires at most once. Repeated calls do nothing until releaseLock runs.
		if (_wakeLock == null) {
			PowerManager pm = (PowerManager) _context.getSystemService(Context.POWER_SERVICE);
			_wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOG_TAG);
			_wakeLock.acquire();
		}
	}

	public void releaseLock() {
		if (_wakeLock != null)
			_wakeLock.release();
		_wakeLock = null;
	}

	private void setState(UserBookVO book, BookState state, float progress, float total) {
		Object[] o = new Object[4];
		o[0] = state;
		o[1] = book.getBookID();
		o[2] = progress;
		o[3] = total;
		Message msg = new Message();
		msg.obj = o;
		messageHandler.sendMessage(msg);
	}
}
