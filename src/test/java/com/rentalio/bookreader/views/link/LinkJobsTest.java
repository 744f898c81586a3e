package com.rentalio.bookreader.views.link;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.rentalio.bookreader.BookReaderFragment;
import com.rentalio.bookreader.database.BookDatabase;
import com.rentalio.bookreader.factory.LinkFactory;
import com.rentalio.bookreader.protractor.ProtractorBridge;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.LinkVO.LinkType;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.renderer.RendererView;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static com.rentalio.services.ClassSession.readerIntent;
import static com.rentalio.services.DecryptedMedia.decryptedCopy;
import static com.rentalio.services.DecryptedMedia.find;
import static com.rentalio.services.DecryptedMedia.head;
import static com.rentalio.services.DecryptedMedia.waitForPlayer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The link jobs of the sample PDF book (stubs/server/data/books/503) as the reader runs them: its
 * links read from the book database, their views built by LinkFactory on the page of
 * PlayerActivity, tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkJobsTest {

	private static final String ISBN = "9780000000503";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File book;
	private PlayerActivity reader;
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void openSampleBook() throws Exception {
		book = tmp.newFolder("503");
		FileUtils.copyDirectory(new File("stubs/server/data/books/503"), book);
		KitabooSDKModel.getInstance().setClientID("client");
		KitabooSDKModel.getInstance().setUserID(1001L);
		KitabooSDKModel.getInstance().setRoleName("LEARNER");
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600, 0));
		Intent intent = readerIntent(book, 503L, 1001L);
		intent.putExtra("ISBN", ISBN);
		reader = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
		idle();
	}

	/** One audio plays at a time: what a test started stops with it. */
	@After
	public void closeBook() {
		for (MediaPlayer player : players) {
			player.stop();
		}
		reader.finish();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A link or markup of the page, as the page loads them from the book database. */
	private LinkVO link(String folio, LinkType type) {
		BookDatabase db = BookDatabase.getInstance(reader, book + "/assets/xml-bin/xml.sqlite");
		ArrayList<LinkVO> links = db.getMarkups(folio, false, "LEARNER", 503L);
		links.addAll(db.getLinks(folio));
		for (LinkVO link : links) {
			if (link.getType() == type) {
				return link;
			}
		}
		throw new AssertionError("no " + type + " link on page " + folio);
	}

	/** Puts the view of the link on the page and returns it. */
	private <T extends View> T place(T view) {
		reader.addContentView(view, new ViewGroup.LayoutParams(200, 60));
		idle();
		return view;
	}

	private View tap(LinkVO link) {
		View view = place((View) LinkFactory.createAssetView(reader, link, null, false, null));
		view.performClick();
		idle();
		return view;
	}

	/** The answer box of the blank's field, laid out on the page. */
	private EditText placedAnswerBox(LinkVO blank) {
		LinkEditFIBView field = place(new LinkEditFIBView(reader));
		field.setData(blank, true);
		// the page records where its fields sit when it lays them out
		GlobalDataManager.getInstance().getLinkMargin().put(blank.getLinkID(), 0);
		return (EditText) field.findViewById(R.id.fibInput);
	}

	/**
	 * The answer typed is saved when the field loses focus; once submitted, the field the page
	 * builds again shows it checked: red when wrong, and a tap tells the right answer.
	 */
	@Test
	public void fillInTheBlankAnswerIsSavedAndChecked() {
		LinkVO blank = link("3", LinkType.ACTIVITY_INJECTION);
		EditText input = placedAnswerBox(blank);
		input.requestFocus();
		input.setText(" night ");
		input.clearFocus();
		assertEquals("night", blank.getUserAnswer());
		LinkVO reloaded = link("3", LinkType.ACTIVITY_INJECTION);
		DatabaseManager.getInstance(reader).readActivityUserInput(reloaded, 1001L, 503L);
		assertEquals("night", reloaded.getUserAnswer());

		blank.setSubmitted(true);
		LinkEditFIBView checked = place(new LinkEditFIBView(reader));
		checked.setData(blank, true);
		EditText answer = (EditText) checked.findViewById(R.id.fibInput);
		assertEquals(Color.RED, answer.getCurrentTextColor());
		answer.performClick();
		idle();
		TextView feedback = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtAnswer);
		assertTrue(feedback.getText().toString(), feedback.getText().toString().contains("The correct answer is \"day\"."));

		blank.setUserAnswer("Day");
		LinkEditFIBView right = place(new LinkEditFIBView(reader));
		right.setData(blank, true);
		assertEquals(reader.getResources().getColor(R.color.holo_blue),
				((EditText) right.findViewById(R.id.fibInput)).getCurrentTextColor());
	}

	@Test
	public void audioLinkPlaysItsDecryptedFile() throws Exception {
		tap(link("1", LinkType.AUDIO));

		File audio = decryptedCopy(reader);
		assertEquals("ID3", head(audio, 0, 3));
		MediaPlayer player = players.get(players.size() - 1);
		assertEquals(DataSource.toDataSource(reader, Uri.parse(audio.getPath())), shadowOf(player).getDataSource());
		assertTrue(player.isPlaying());
	}

	/** An external audio link whose stream cannot be opened closes its player instead of playing it. */
	@Test
	public void externalAudioThatCannotBeOpenedClosesItsPlayer() {
		LinkVO remote = new LinkVO();
		remote.setUrl("http://127.0.0.1:1/tide.mp3");
		remote.setType("external_audio");
		ShadowMediaPlayer.addException(DataSource.toDataSource(remote.getUrl()), new IOException("network down"));
		reader.OnMarkupClick(remote, null);
		idle();
		assertEquals(GlobalDataManager.PlayerState.NAVIGATION, GlobalDataManager.getInstance().getCurrMode());
	}

	/** A closed audio view no longer answers read-aloud states, so it cannot pause the next audio. */
	@Test
	public void closedAudioViewLeavesTheNextAudioPlaying() {
		tap(link("1", LinkType.AUDIO));
		GlobalDataManager.getInstance().getLocalBookData().notifyReadAloudStateChange(3);
		GlobalDataManager.getInstance().getLocalBookData().notifyReadAloudStateChange(1);
		tap(link("1", LinkType.AUDIO));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		assertTrue(players.get(players.size() - 1).isPlaying());
	}

	/** Read-aloud's prepare-and-resume state resumes a paused audio. */
	@Test
	public void readAloudResumesAPausedAudio() {
		tap(link("1", LinkType.AUDIO));
		MediaPlayer player = players.get(players.size() - 1);
		GlobalDataManager.getInstance().getLocalBookData().notifyReadAloudStateChange(2);
		assertFalse(player.isPlaying());
		GlobalDataManager.getInstance().getLocalBookData().notifyReadAloudStateChange(4);
		assertTrue(player.isPlaying());
	}

	/**
	 * Read-aloud: when an audio link of the page ends, the page's next audio link plays; after the
	 * page's last one no audio follows.
	 */
	@Test
	public void readAloudMovesThroughThePagesAudioLinks() {
		tap(link("1", LinkType.AUDIO));
		MediaPlayer first = players.get(players.size() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		assertTrue(players.size() >= 2 && players.get(players.size() - 1) != first);
		assertEquals(6, SDKManager.getInstance().getTocSelectLinkId());
		assertTrue(players.get(players.size() - 1).isPlaying());

		int played = players.size();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		assertEquals(played, players.size());
	}

	/** Read aloud on page 1 plays its two audio links in turn, then tells that the page's audio has finished. */
	@Test
	public void readAloudPlaysThePagesAudioLinksInTurn() {
		RendererView renderer = (RendererView) reader.getSupportFragmentManager()
				.findFragmentById(com.rentalio.kitaboocloud.R.id.player_renderer_container);
		renderer.getCurrentPageAudioSyncListReadAloud("1");
		idle();
		reader.playNextAudio();
		idle();
		assertEquals(1, SDKManager.getInstance().getTocSelectLinkId());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		assertEquals(6, SDKManager.getInstance().getTocSelectLinkId());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		assertEquals(reader.getString(com.rentalio.kitaboocloud.R.string.read_aloud_finished), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void videoLinkOpensTheFullScreenPlayerOnItsDecryptedFile() throws Exception {
		tap(link("2", LinkType.VIDEO));
		ShadowActivity.IntentForResult started = shadowOf(reader).getNextStartedActivityForResult();
		assertEquals(1004, started.requestCode);
		assertEquals(LinkVideoPlayer.class.getName(), started.intent.getComponent().getClassName());

		LinkVideoPlayer player = Robolectric.buildActivity(LinkVideoPlayer.class, started.intent).setup().get();
		VideoView video = find(player.getWindow().getDecorView(), VideoView.class);
		// The player decrypts the file on a thread of its own, then plays it on the main thread.
		waitForPlayer(() -> shadowOf(video).getVideoPath() != null);
		assertEquals("ftyp", head(new File(shadowOf(video).getVideoPath()), 4, 8));
	}

	/** The full-screen player shows the video's area centred on the screen. */
	@Test
	public void videoPlayerCentresThePlayArea() throws Exception {
		tap(link("2", LinkType.VIDEO));
		ShadowActivity.IntentForResult started = shadowOf(reader).getNextStartedActivityForResult();
		LinkVideoPlayer player = Robolectric.buildActivity(LinkVideoPlayer.class, started.intent).setup().get();
		VideoView video = find(player.getWindow().getDecorView(), VideoView.class);
		waitForPlayer(() -> shadowOf(video).getVideoPath() != null);
		RelativeLayout.LayoutParams area = (RelativeLayout.LayoutParams) player.findViewById(R.id.videoPlayArea).getLayoutParams();
		assertEquals(RelativeLayout.TRUE, area.getRule(RelativeLayout.CENTER_IN_PARENT));
	}

	@Test
	public void webLinkOpensWebplayerOnItsPage() {
		tap(link("2", LinkType.WEB_ADDRESSES));
		Intent started = shadowOf(reader).getNextStartedActivity();
		assertEquals(Webplayer.class.getName(), started.getComponent().getClassName());

		Webplayer web = Robolectric.buildActivity(Webplayer.class, started).setup().get();
		WebView page = find(web.getWindow().getDecorView(), WebView.class);
		assertEquals("file://" + book + "/web/tides.html", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void glossaryWordShowsItsEntryWhoseAudioPlays() throws Exception {
		tap(link("1", LinkType.GLOSSARY));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals("tide", ((TextView) popup.getContentView().findViewById(R.id.glossary_keyword)).getText().toString());

		popup.getContentView().findViewById(R.id.glossary_audioPath).performClick();
		idle();
		assertEquals("ID3", head(decryptedCopy(reader), 0, 3));
		assertTrue(players.get(players.size() - 1).isPlaying());
	}

	/**
	 * The protractor page hands its angle to the bridge; the page's canvas is taken as the size
	 * of the page view.
	 */
	@Test
	public void protractorResultIsStoredAsAPenMark() {
		RendererView renderer = (RendererView) reader.getSupportFragmentManager()
				.findFragmentById(com.rentalio.kitaboocloud.R.id.player_renderer_container);
		BookReaderFragment pdf = (BookReaderFragment) renderer.getChildFragmentManager()
				.findFragmentById(com.rentalio.kitaboocloud.R.id.child_fragment_container);
		GlobalDataManager.getInstance().setScalex(1f);
		GlobalDataManager.getInstance().setScaley(1f);
		GlobalDataManager.getInstance().setSourceScale(1f);
		// the pager has settled on the first page
		PDFPage first = new PDFPage();
		first.setPageID(1);
		first.setFolioID("1");
		SDKManager.getInstance().getCurrentActivatedPageList().add(first);

		pdf.showProtractor();
		WebView page = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webview);
		assertEquals("file:///android_asset/protractor-tool/index.html", shadowOf(page).getLastLoadedUrl());
		((ProtractorBridge) shadowOf(page).getJavascriptInterface("android")).getProtractorData(
				"{\"PathPoints\":\"[[{\\\"x\\\":100,\\\"y\\\":100},{\\\"x\\\":200,\\\"y\\\":100},"
						+ "{\\\"x\\\":150,\\\"y\\\":50},{\\\"x\\\":100,\\\"y\\\":0}]]\",\"toolData\":\"{\\\"displayDegree\\\":90}\"}");
		idle();

		ArrayList<PentoolVO> marks = DatabaseManager.getInstance(reader).getAllPenMarkersByPage(1001L, "1", 503L);
		assertEquals(1, marks.size());
		assertEquals(4, marks.get(0).getPointarray().size());
		assertEquals(200, marks.get(0).getPointarray().get(1).x);
		// reloaded it is still a protractor with its angle, not a plain pen stroke
		assertEquals("{\"displayDegree\":90}", marks.get(0).getmToolData());
		assertTrue(!marks.get(0).ismPentool());
	}

	/** A checked wrong answer, tapped and changed, is saved when the reader leaves the field. */
	@Test
	public void changedWrongAnswerIsSavedOnLeavingTheField() {
		LinkVO blank = link("3", LinkType.ACTIVITY_INJECTION);
		blank.setUserAnswer("tuesday");
		blank.setSubmitted(true);
		EditText input = placedAnswerBox(blank);
		input.performClick();
		idle();
		input.setText("weekly");
		reader.onTapofBookRenderer();
		LinkVO reloaded = link("3", LinkType.ACTIVITY_INJECTION);
		DatabaseManager.getInstance(reader).readActivityUserInput(reloaded, 1001L, 503L);
		assertEquals("weekly", reloaded.getUserAnswer());
	}

	@Test
	public void equationFromTheEditorReachesItsField() throws Exception {
		LinkVO blank = link("3", LinkType.ACTIVITY_INJECTION);
		blank.setmIsMathView(true);
		blank.setUserAnswer("");
		LinkEditFIBView field = place(new LinkEditFIBView(reader));
		field.setData(blank, true);

		field.findViewById(R.id.mathViewIcon).performClick();
		WebView editor = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webview);
		assertEquals("file:///android_asset/equation-editor/index.html", shadowOf(editor).getLastLoadedUrl());
		((ProtractorBridge) shadowOf(editor).getJavascriptInterface("android"))
				.getEquationData(Base64.getEncoder().encodeToString("{\"latex\":\"x^2\"}".getBytes("UTF-8")));
		idle();

		assertEquals("x^2", blank.getUserAnswer());
		assertTrue(blank.ismIsMathView());
	}
	/** Text typed in a field is dropped, not saved, when the switch to the equation editor is confirmed. */
	@Test
	public void confirmedSwitchToTheEquationEditorDropsTheTypedText() {
		LinkVO blank = link("3", LinkType.ACTIVITY_INJECTION);
		EditText input = placedAnswerBox(blank);
		input.requestFocus();
		input.setText("night");
		GlobalDataManager.getInstance().getEqEditorButton().performClick();
		idle();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		LinkVO reloaded = link("3", LinkType.ACTIVITY_INJECTION);
		DatabaseManager.getInstance(reader).readActivityUserInput(reloaded, 1001L, 503L);
		assertEquals("", blank.getUserAnswer());
		assertFalse(reloaded.IsSubmitted());
	}

	/** The book's equation field is a math field: its icon shows. */
	@Test
	public void equationFieldOfTheBookShowsItsMathIcon() {
		LinkVO equation = link("3", LinkType.ACTIVITY_INJECTION);
		for (LinkVO link : BookDatabase.getInstance(reader, book + "/assets/xml-bin/xml.sqlite").getLinks("3")) {
			equation = link;
		}
		LinkEditFIBView field = place(new LinkEditFIBView(reader));
		field.setData(equation, true);
		assertEquals(View.VISIBLE, field.findViewById(R.id.mathViewIcon).getVisibility());
		// laid out on the page, the icon keeps a height to be tapped
		field.requestLayout();
		idle();
		assertTrue(field.findViewById(R.id.mathViewIcon).getHeight() > 0);
	}

	/** A wrong answer saved in a field with instant feedback counts as submitted and stays so. */
	@Test
	public void answerWithInstantFeedbackIsSubmitted() {
		LinkVO blank = link("3", LinkType.ACTIVITY_INJECTION);
		reader.onSavingTheUserAnswer(blank, "night", true);
		LinkVO reloaded = link("3", LinkType.ACTIVITY_INJECTION);
		DatabaseManager.getInstance(reader).readActivityUserInput(reloaded, 1001L, 503L);
		assertTrue(reloaded.IsSubmitted());
	}

	@Test
	public void youtubeLinkReportsTheMissingService() {
		View youtube = place((View) LinkFactory.createAssetView(reader, link("2", LinkType.YOUTUBESTREAMING), null, false, null));
		youtube.findViewById(R.id.playButton).performClick();
		idle();
		assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().contains("SERVICE_MISSING"));
	}

	@Test
	public void mpoAndSlideshowLinksOpenTheirPages() {
		tap(link("3", LinkType.MPO_PLAYER));
		{
			android.app.Fragment mpo = reader.getFragmentManager().findFragmentById(android.R.id.content);
			assertEquals("file://" + book + "/mpo/quiz.html", mpo.getArguments().getString("mpo_url"));
		}
		// back closes the MPO page only
		reader.onBackPressed();
		idle();
		assertTrue(!reader.isFinishing() && reader.getFragmentManager().findFragmentById(android.R.id.content) == null);
		tap(link("3", LinkType.SLIDESHOW));
		assertEquals(Webplayer.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
	}
}
