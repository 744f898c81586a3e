package com.rentalio.kitaboocloud.download.e.manager;

import com.rentalio.commons.datamodel.IDownloadable;
import com.rentalio.commons.threadpool.GlobalThreadPool;
import com.rentalio.epubreader.fixedepubreader.enums.BookState;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.kitaboocloud.download.listener.BookDownloadListener;
import com.rentalio.service.datamodel.UserBookVO;
import com.rentalio.services.StandInServer;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.BookDownloadServiceResponse;
import com.rentalio.services.kitaboo.response.LoginResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A book's package through the download manager as the preview dialogs queue it: the package URL
 * from getUserBookDownload on the stand-in server, then addToQue; the states reach the book's
 * download state listener (the card's role).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

	/**
	 * The class rule starts one server that every test in the class shares.
	 */
	@ClassRule
	public static final StandInServer server = new StandInServer();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final List<BookState> states = new ArrayList<>();
	private final AtomicReference<String> outcome = new AtomicReference<>();

	@Before
	public void setUp() {
		// Points the global book root at this test's temporary folder, so every package and book
		// folder the manager writes lands there and goes away with it.
		Constants.ALLBOOKROOTPATH = folder.getRoot().getAbsolutePath() + "/";
	}

	/** Book 501 with the package URL the server hands out for it, its states recorded. */
	private UserBookVO book501() throws Exception {
		// The adapter is initialised with the server root before any request is made through it.
		KitabooServiceAPI.getObject().init(RuntimeEnvironment.getApplication(), server.root, "client1");
		KitabooServiceAPI.getObject().setSdkVersion("1.0");
		// One reply reference serves both the login and the download request.
		final AtomicReference<IServiceResponse> reply = new AtomicReference<>();
		IServiceResponseListener listener = new IServiceResponseListener() {
			@Override
			public void requestCompleted(IServiceResponse response) {
				reply.set(response);
			}

			@Override
			public void requestErrorOccured(ServiceException e) {
			}
		};
		KitabooServiceAPI.getObject().getServiceAdapter().login("reader@example.com", "open-sesame", listener);
		String token = ((LoginResponse) StandInServer.await(reply)).getToken();
		// Cleared so the second await waits for the download reply instead of returning the login
		// response still held.
		reply.set(null);
		KitabooServiceAPI.getObject().getServiceAdapter().getUserBookDownload(501, token, "ANDROID", listener);
		UserBookVO book = new UserBookVO();
		book.setBookID(501);
		book.setBookISBN("9780000000501");
		book.setDownloadURI(((BookDownloadServiceResponse) StandInServer.await(reply)).getBookURL());
		// Records every state the book passes through, in order, for the assertions below.
		book.setDownloadStateListener((state, b) -> states.add(state));
		return book;
	}

	private final BookDownloadListener shelf = new BookDownloadListener() {
		@Override
		public void downloadCompleted(UserBookVO book, boolean isDownloaded, UserBookVO downloadedBook) {
			outcome.set("completed");
		}

		@Override
		public void downloadIntrrupted(IDownloadable book) {
			outcome.set("interrupted");
		}
	};

	private DownloadManager manager() {
		return DownloadController.getInstance(RuntimeEnvironment.getApplication()).getDownloadManager();
	}

	@Test
	public void download_unzipsThePackageIntoTheBookFolderAndReportsDownloaded() throws Exception {
		UserBookVO book = book501();
		manager().addToQue(book, 1001, shelf);
		assertEquals("completed", StandInServer.await(outcome));

		File bookFolder = new File(Utils.getBookFolderPathCompat("501", "9780000000501"));
		assertTrue(new File(bookFolder, "OPS/content.opf").isFile());
		// The downloaded zip is removed once it has been unpacked.
		assertFalse(new File(Constants.ALLBOOKROOTPATH, "501.zip").exists());
		assertTrue(states.contains(BookState.DOWNLOADING));
		// DOWNLOADED must be reported before UNZIPPED.
		assertTrue(states.indexOf(BookState.DOWNLOADED) < states.indexOf(BookState.UNZIPPED));
		assertTrue(book.isBookDownloaded());
		assertFalse(Utils.isPhysicalPackageMissing(501, "9780000000501", true, false));
		assertFalse(manager().isRunning());
	}

	@Test
	public void stopDownload_pausesTheBook_andAddingItAgainResumesToTheEnd() throws Exception {
		UserBookVO book = book501();
		// The pool's threads are held busy so the download is stopped before it starts.
		CountDownLatch release = new CountDownLatch(1);
		// Queues tasks that block on the latch, one per processor but at least two, to hold the
		// pool's threads so the download task waits in the queue.
		for (int i = 0; i < Math.max(2, Runtime.getRuntime().availableProcessors()); i++) {
			GlobalThreadPool.THREAD_POOL_EXECUTOR.execute(() -> {
				try {
					release.await();
				} catch (InterruptedException e) {
				}
			});
		}
		manager().addToQue(book, 1001, shelf);
		// Stopped while still queued, the book is reported as interrupted and left PAUSED, with no
		// package on disk.
		manager().stopDownload(book);
		assertEquals("interrupted", StandInServer.await(outcome));
		assertEquals(BookState.PAUSED, book.getCurrentState());
		assertTrue(Utils.isPhysicalPackageMissing(501, "9780000000501", true, false));
		// Releasing the latch frees the pool's threads for the second run.
		release.countDown();

		// Reset so the next await waits for the new outcome rather than the old "interrupted".
		outcome.set(null);
		// Adding the paused book again runs its download through to completion.
		manager().addToQue(book, 1001, shelf);
		assertEquals("completed", StandInServer.await(outcome));
		assertTrue(book.isBookDownloaded());
	}
}
