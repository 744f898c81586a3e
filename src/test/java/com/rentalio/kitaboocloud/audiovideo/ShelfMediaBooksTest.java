/*
 * Opens media books through InsightPreviewDialogForMobile on a created BookShelfActivity, then
 * checks which player activity each book starts and what that player gets. The @Before stores a
 * signed-in learner in the database and in UserController, grants storage permissions and hooks
 * ShadowMediaPlayer so that every player created is collected with a fixed duration. download
 * writes a book's file, encrypted, into the folder Utils names for it; open runs the dialog,
 * drains the main looper and returns the intent the shelf started. Tests then build the player
 * from that intent and compare the bytes it was given with what was written.
 */
package com.rentalio.kitaboocloud.audiovideo;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.VideoView;

import com.rentalio.bookreader.utils.encryptionFixed.EncryptionFixed;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.database.dbfactory.DBController;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.YoutubeViewActivity;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.moreinfo.InsightPreviewDialogForMobile;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.VideoMediaPlayer;
import com.rentalio.service.datamodel.UserBookVO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.rentalio.services.DecryptedMedia.decryptedCopy;
import static com.rentalio.services.DecryptedMedia.find;
import static com.rentalio.services.DecryptedMedia.head;
import static com.rentalio.services.DecryptedMedia.waitForPlayer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Media books opened from the shelf as its preview dialog opens them: a downloaded audio book, a
 * downloaded video book and an online YouTube book.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfMediaBooksTest {

	/**
	 * Context for every preview dialog and the activity whose started intents are read; it is only
	 * created, never resumed.
	 */
	private BookShelfActivity shelf;
	/**
	 * Each MediaPlayer the code under test creates, in order of creation, added by the create
	 * listener set in signedIn.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void signedIn() {
		UserVO user = new UserVO();
		user.setUserID(1001L);
		user.setClientUserType("LEARNER");
		// The user is stored in the database as well as in the controller, so the user exists for
		// the user-book mappings a test later inserts for 1001.
		DBController.getInstance(RuntimeEnvironment.getApplication()).getManager().insertUser(user);
		UserController.getInstance(RuntimeEnvironment.getApplication()).fillUserVOFromResponse(user);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// A shadow player needs media info for its source; every source here reports a duration of
		// 600 and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600, 0));
		shelf = Robolectric.buildActivity(BookShelfActivity.class).create().get();
	}

	/**
	 * Runs all work queued on the main looper, so whatever the dialog posted has finished before
	 * the next check.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The ISBN is built from the id, e.g. 7101 gives 978000007101; the id and ISBN together name
	 * the folder that download writes to.
	 */
	private static UserBookVO book(long id, String assetType) {
		UserBookVO book = new UserBookVO();
		book.setBookID(id);
		book.setBookISBN("97800000" + id);
		book.setBookTitle("Media " + id);
		book.setBookAssetType(assetType);
		book.setBookDownloaded(true);
		return book;
	}

	/** The book's downloaded file, encrypted the way the shelf's player decrypts it. */
	private static void download(UserBookVO book, String name, byte[] content) throws Exception {
		// mkdirs creates any missing parent folders and does nothing if the folder is already
		// there.
		File folder = new File(Utils.getBookFolderPathCompat("" + book.getBookID(), book.getBookISBN()));
		folder.mkdirs();
		// Files ending in .mp3 are encrypted whole and others only in their header, both with
		// LIGHT_ENCRYPTION_SIZE; the head bytes checked later read back only if the player
		// decrypts the same way.
		byte[] encrypted = name.endsWith(".mp3")
				? EncryptionFixed.encrypt(content, name, EncryptionFixed.LIGHT_ENCRYPTION_SIZE)
				: EncryptionFixed.encryptHeader(content, name, EncryptionFixed.LIGHT_ENCRYPTION_SIZE);
		Files.write(new File(folder, name).toPath(), encrypted);
	}

	private static byte[] media(String head) {
		// 2048 bytes with the given marker at the start and zeros after it; each marker used here
		// is made of single-byte characters, so head.length() equals its byte count.
		byte[] content = new byte[2048];
		System.arraycopy(head.getBytes(), 0, content, 0, head.length());
		return content;
	}

	private Intent open(UserBookVO book) {
		// openBook is called directly on a freshly initialised dialog, and the looper is drained
		// so that any start it posts has happened before the intent is read.
		InsightPreviewDialogForMobile dialog = new InsightPreviewDialogForMobile(shelf, R.style.MyCustomTheme);
		dialog.init(book, null, null);
		dialog.openBook();
		idle();
		return shadowOf(shelf).getNextStartedActivity();
	}

	@Test
	public void audioBookPlaysItsDecryptedFileInInsightAudioPlayer() throws Exception {
		UserBookVO book = book(7101L, "audio");
		download(book, "chapter.mp3", media("ID3"));
		Intent started = open(book);
		assertEquals(InsightAudioPlayer.class.getName(), started.getComponent().getClassName());

		// setup takes the audio player to resumed; playback starts asynchronously, so the test
		// polls until the first created player is playing.
		Robolectric.buildActivity(InsightAudioPlayer.class, started).setup();
		waitForPlayer(() -> !players.isEmpty() && players.get(0).isPlaying());
		assertTrue(players.get(0).isPlaying());
		// Bytes 0 to 3 of the decrypted copy must equal the marker written before the whole file
		// was encrypted.
		assertEquals("ID3", head(decryptedCopy(shelf), 0, 3));
	}

	@Test
	public void videoBookPlaysItsDecryptedFileInVideoMediaPlayer() throws Exception {
		UserBookVO book = book(7102L, "VIDEO");
		download(book, "film.mp4", media("\0\0\0\u0018ftyp"));
		Intent started = open(book);
		assertEquals(VideoMediaPlayer.class.getName(), started.getComponent().getClassName());

		VideoMediaPlayer player = Robolectric.buildActivity(VideoMediaPlayer.class, started).setup().get();
		VideoView video = find(player.getWindow().getDecorView(), VideoView.class);
		// The VideoView gets its path asynchronously, so the test polls until one is set.
		waitForPlayer(() -> shadowOf(video).getVideoPath() != null);
		// head reads bytes 4 to 8 of the file handed to the VideoView, the part of the marker that
		// follows its first four bytes.
		assertEquals("ftyp", head(new File(shadowOf(video).getVideoPath()), 4, 8));
	}

	@Test
	public void aDownloadedAudioPackageHoldsNoEBookXml_soATapOpensItRatherThanDownloadingAgain() throws Exception {
		UserBookVO book = book(7104L, "audio");
		// Equal previous and updated versions, and the book stored with its mapping to user 1001,
		// leave the tap nothing to update.
		book.setPreviousBookVersion("1");
		book.setUpdatedBookVersion("1");
		ArrayList<IBook> stored = new ArrayList<IBook>(List.of(book));
		DBController.getInstance(shelf).getManager().insertBooksWithBookParentCategoryName(stored, null);
		DBController.getInstance(shelf).getManager().insertUserBookMapping(1001L, stored, true);
		download(book, "chapter.mp3", media("ID3"));
		InsightPreviewDialogForMobile dialog = new InsightPreviewDialogForMobile(shelf, R.style.MyCustomTheme);
		dialog.init(book, null, null);
		// Unlike openBook, onBookClicked chooses between opening and downloading; with the mp3
		// already on disk it must start the audio player.
		dialog.onBookClicked();
		idle();
		assertEquals(InsightAudioPlayer.class.getName(), shadowOf(shelf).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void whenAPlayerClosesTheShelfLetsAnotherBookOpen() throws Exception {
		UserBookVO book = book(7105L, "VIDEO");
		download(book, "film.mp4", media("\0\0\0\u0018ftyp"));
		Intent started = open(book);
		// The static flag is set once a player has been started from the shelf.
		assertTrue(BaseActivity.isReaderOpen);

		// Delivering the player's cancelled result to the shelf must clear the flag; otherwise it
		// would stay set for later books and tests.
		shadowOf(shelf).receiveResult(started, android.app.Activity.RESULT_CANCELED, null);
		assertFalse(BaseActivity.isReaderOpen);
	}

	@Test
	public void youTubeBookOpensYoutubeViewActivityWhosePlayerCannotPlayHere() {
		UserBookVO book = book(7103L, "VIDEO");
		book.setBookMode("Online");
		book.setBookSource("Youtube");
		book.setBookFilePath("https://www.youtube.com/watch?v=abc123&t=5");
		Intent started = open(book);
		assertEquals(YoutubeViewActivity.class.getName(), started.getComponent().getClassName());
		// The VideoID extra is only the v parameter of the file path, without the t parameter
		// after it.
		assertEquals("abc123", started.getStringExtra("VideoID"));

		// Under Robolectric the YouTube player service is not present, so the activity's failure
		// shows as a toast that names SERVICE_MISSING.
		Robolectric.buildActivity(YoutubeViewActivity.class, started).setup();
		idle();
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("SERVICE_MISSING"));
	}
}
