package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import com.rentalio.bookreader.interfaces.MPOLayoutSizeChangeCallback;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.renderer.RendererView;

import java.util.ArrayList;

/**
 * The reader's Activity, started by the preview dialogs' openBook with the book's folder
 * ("media_path"), id ("book_id"), type ("booktype") and token ("token").
 * It hosts RendererView, which picks the player for the folder; the player reports back through
 * the listener interfaces below, and what it reports is stored through the reader's
 * DatabaseManager.
 */
public class PlayerActivity extends BaseActivity implements OnPlayerEventsListener, AddTextAnnotationEventListener,
		AddProtractorEventListener, AudioAutoPlayControlListener, MPOLayoutSizeChangeCallback, OnMarkupIconClicked,
		FIBCallbackListener {

	private static final float MAX_ZOOM_SCALE = 3f;

	private RendererView renderer;
	private ClientBookInfoInterface bookInfo;
	private long bookId;
	private long userId;
	private String lastVisitedFolioId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);
		Intent intent = getIntent();
		final String mediaPath = intent.getStringExtra("media_path");
		final String isbn = intent.getStringExtra("ISBN");
		final boolean encrypted = intent.getBooleanExtra("isEncrypt", false);
		bookId = intent.getLongExtra("book_id", 0L);
		userId = intent.getLongExtra("UserID", 0L);
		bookInfo = new ClientBookInfoInterface() {
			@Override
			public long getBookID() {
				return bookId;
			}

			@Override
			public String getBookISBN() {
				return isbn == null ? "" : isbn;
			}

			@Override
			public String getBookPath() {
				return mediaPath;
			}

			@Override
			public String encryptType() {
				return "";
			}

			@Override
			public boolean isEncrypt() {
				return encrypted;
			}
		};
		renderer = new RendererView();
		getSupportFragmentManager().beginTransaction().replace(R.id.player_renderer_container, renderer).commitNow();
		renderer.create(this, mediaPath, MAX_ZOOM_SCALE);
	}

	/**
	 * The player has subscribed to the bus and built its view: the book can be opened now.
	 */
	@Override
	public void onReaderAttached() {
		renderer.playBook(bookInfo);
	}

	@Override
	public void finish() {
		Intent result = new Intent();
		result.putExtra("bookID", bookId);
		result.putExtra("lastVisitedFolioId", lastVisitedFolioId);
		setResult(RESULT_OK, result);
		BaseActivity.isReaderOpen = false;
		super.finish();
	}

	@Override
	public void onBookLoaded(IBook book) {
	}

	@Override
	public void onBookLoadingFailed(Exception e) {
		e.printStackTrace();
		finish();
	}

	@Override
	public void onPageChanged(int index, IPage[] pages) {
		if (pages != null && pages.length > 0 && pages[0] != null) {
			lastVisitedFolioId = pages[0].getFolioID();
		}
	}

	@Override
	public void onPageLoadingStart(IPage page) {
	}

	@Override
	public void onPageFinished(IPage page) {
	}

	@Override
	public void onPageLoadingCompleted(IPage page) {
	}

	@Override
	public void saveLastVisitedPage(IPage page) {
		if (page != null) {
			lastVisitedFolioId = page.getFolioID();
		}
	}

	/**
	 * A new highlight (no local id yet) is added and gets its row id; a known one is updated, so
	 * a change of colour, note or mode is kept.
	 */
	@Override
	public void onHighlightDrawComplete(HighlightVO highlight) {
		DatabaseManager db = DatabaseManager.getInstance(this);
		if (highlight.getLocalID() <= 0) {
			highlight.setLocalID(db.addHighlight(highlight, userId, bookId));
		} else {
			db.updateHighlight(highlight);
		}
	}

	@Override
	public void onHighlightTaped(HighlightVO highlight) {
	}

	@Override
	public void onNoteClick(HighlightVO note) {
	}

	@Override
	public void onPageTextSelected(Rect rect, String selectedText) {
	}

	@Override
	public void closeDictionaryView() {
	}

	@Override
	public void onTapofBookRenderer() {
	}

	@Override
	public void onPenDrawCompleted(PentoolVO pentool) {
		savePen(pentool);
	}

	@Override
	public void onPenSelectedForDeletion(PentoolVO pentool) {
	}

	@Override
	public void onPenUndoCompleted(PentoolVO pentool) {
		DatabaseManager.getInstance(this).deletePenMarkers(pentool, userId);
	}

	@Override
	public void onStickynoteLongpress(View view) {
	}

	@Override
	public void closeStickyNoteOverLay(float x, float y) {
	}

	@Override
	public void onCfidReceived(ArrayList<String> cfiList) {
	}

	@Override
	public void getFirstCFIOnCurrentPage(String cfi) {
	}

	private void savePen(PentoolVO pentool) {
		DatabaseManager db = DatabaseManager.getInstance(this);
		if (pentool.getLocalID() <= 0) {
			pentool.setLocalID(db.addPenMarkers(pentool, bookId, userId, false));
		} else {
			db.updatePenMarkers(pentool, userId, bookId, false);
		}
	}

	@Override
	public void onProtractorDoneClicekd(PentoolVO protractorVO) {
		savePen(protractorVO);
	}

	@Override
	public void onProtractorUpdate(PentoolVO protractorVO) {
		savePen(protractorVO);
	}

	@Override
	public void onProtractorDelete(PentoolVO protractorVO) {
		DatabaseManager.getInstance(this).deletePenMarkers(protractorVO, userId);
	}

	@Override
	public void onProtractorCloseClicked() {
	}

	@Override
	public void onAnnotationDrawCompleted(ScalableEditText annotation) {
	}

	@Override
	public void drawAnnotationAfterRemoveEmptyView() {
	}

	@Override
	public void refreshPageAfterDragAnnotaion() {
	}

	@Override
	public void removeActiveEmptyAnnotation() {
	}

	@Override
	public void playNextAudio() {
	}

	@Override
	public void noAudiosFoundForThePage() {
	}

	@Override
	public void AudioStateChanged(View linkView) {
	}

	/**
	 * An audio link finished: the player looks up the next audio of that page.
	 */
	@Override
	public void getCurrentPageAudioSyncList(String folioID) {
		renderer.getCurrentPageAudioSyncList(folioID);
	}

	@Override
	public void onPrevNextCall(String direction) {
	}

	@Override
	public void onJumpToPage(String pageId) {
		renderer.loadLastVisitedPage(pageId);
	}

	@Override
	public void onLayoutSizeIncrease() {
	}

	@Override
	public void onLayoutSizeDecrease() {
	}

	@Override
	public void onMPOClose() {
	}

	@Override
	public void OnMarkupClick(LinkVO linkVO, View view) {
	}

	@Override
	public void onSavingTheUserAnswer(LinkVO linkVO, String answer, boolean isSaved) {
	}
}
