package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.rentalio.bookreader.BookReaderFragment;
import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.fixedepubreader.Views.FixedEpubFragment;
import com.rentalio.epubreader.reflowableViewPager.ReflowablePlayerFragment;
import com.rentalio.kitaboocloud.R;
import com.rentalio.renderer.RendererView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * PlayerActivity as the preview dialog starts it, on a tiny book folder made here.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static void write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
	}

	/** An EPUB folder whose OPF declares the given rendition:layout. */
	private File epub(String name, String layout) throws IOException {
		File folder = tmp.newFolder(name);
		write(new File(folder, "META-INF/container.xml"), "<?xml version=\"1.0\"?><container><rootfiles>"
				+ "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
		write(new File(folder, "OEBPS/content.opf"), "<?xml version=\"1.0\"?><package><metadata>"
				+ "<meta property=\"rendition:layout\">" + layout + "</meta></metadata></package>");
		return folder;
	}

	private PlayerActivity start(File folder) {
		KitabooSDKModel.getInstance().setClientID("client");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class);
		intent.putExtra("media_path", folder.getAbsolutePath());
		intent.putExtra("book_id", 7L);
		intent.putExtra("UserID", 3L);
		PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).create().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private RendererView open(File folder) {
		return (RendererView) start(folder).getSupportFragmentManager().findFragmentById(R.id.player_renderer_container);
	}

	private Fragment player(RendererView renderer) {
		return renderer.getChildFragmentManager().findFragmentById(R.id.child_fragment_container);
	}

	@Test
	public void choosesThePlayerFromTheBookFolder() throws IOException {
		assertTrue(player(open(tmp.newFolder("pdf"))) instanceof BookReaderFragment);
		assertTrue(player(open(epub("fixed", "pre-paginated"))) instanceof FixedEpubFragment);
		assertTrue(player(open(epub("reflow", "reflowable"))) instanceof ReflowablePlayerFragment);
	}

	/**
	 * The pen switch of the Renderer reaches the PDF player over the bus, which changes the
	 * player mode that isPenActive reads.
	 */
	@Test
	public void penSwitchReachesThePdfPlayer() throws IOException {
		RendererView renderer = open(tmp.newFolder("pdf"));
		renderer.isPenMarkerActive(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(renderer.isPenActive());
		renderer.isPenMarkerActive(false);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(renderer.isPenActive());
	}

	/**
	 * A highlight the player reports is stored for the user and book of the extras; reported
	 * again after a change, it is updated, not stored twice.
	 */
	@Test
	public void storesTheHighlightsThePlayerReports() throws IOException {
		PlayerActivity activity = start(tmp.newFolder("pdf"));
		HighlightVO highlight = new HighlightVO();
		highlight.setFolioID("12");
		highlight.setColor("#ffff00");
		highlight.setMode(Constants.UGC_ITEM_MODE_NEW);
		activity.onHighlightDrawComplete(highlight);
		highlight.setColor("#00ff00");
		activity.onHighlightDrawComplete(highlight);
		ArrayList<HighlightVO> stored = DatabaseManager.getInstance(activity).getHighlight(3L, 7L);
		assertEquals(1, stored.size());
		assertEquals("#00ff00", stored.get(0).getColor());
	}
}
