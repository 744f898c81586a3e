/*
 * Shows one PDF page, drawing it through the PageRenderer taken from the BookmarkView and giving
 * the page's overlay highlight and pen managers. setData creates a PageAssetLoader for the page
 * and starts loading its word collection. When the page is shown, the loader refreshes assets and
 * reloads the page, and PageCacheManager is told. recycle cancels the loader and any sizing task,
 * destroys the link overlay and clears the page data, after which the helper-forwarding methods do
 * nothing.
 */
package com.rentalio.bookreader.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.rentalio.bookreader.cache.PageCacheManager;
import com.rentalio.bookreader.helper.PageAssetLoader;
import com.rentalio.bookreader.utils.BookmarkView;
import com.rentalio.bookreader.views.AssetsViewGroup;
import com.rentalio.bookreader.views.highlight.HighlightController;
import com.rentalio.bookreader.views.pentool.PenToolOverlay;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.WordRectVO;

import java.util.ArrayList;

/**
 * Custom view to hold a single PDF page
 * 
 * 
 */
public class PageView extends PageView2 {

	/**
	 * Cancelled with interruption, then dropped, when the view is recycled.
	 */
	private ExecutableTask<Void, Void, PointF> sizingTask = null;
	private PageRenderer renderer;
	private BookmarkView bookmarkSource;
	private PageAssetLoader helper;
	private PDFPage pdfPage;
	private ArrayList<Integer> pageCollectionIds;
	public PageView(Context context, BookmarkView bookmarkSource) {
		super(context);
		// The renderer is fixed at construction; if it is null, renderBitmap returns a blank
		// screen-sized bitmap.
		this.renderer = bookmarkSource.getRenderer();
		this.bookmarkSource = bookmarkSource;

	}

	public void setSizingTask(ExecutableTask<Void, Void, PointF> sizingTask) {
		this.sizingTask = sizingTask;
	}

	
	@Override
	public void recycle() {
		super.recycle();
		if (helper != null) {
			helper.cancelTasks();
			helper = null;
		}
		pdfPage = null;
		if (this.sizingTask != null) {
			this.sizingTask.cancel(true);
			this.sizingTask = null;
		}
		if (linkOverlay != null) {
			linkOverlay.destroy();
			linkOverlay = null;
		}
	}

	@Override
	protected Bitmap renderBitmap(int pageW, int pageH, int excisionW, int excisionH, int pdfH, int pdfW,
			float currentScale) {
		if (renderer != null) {
			// Arguments are forwarded by position with the inherited page index, so this method's
			// third and fourth values become PageRenderer's excisionX and excisionY, and its fifth
			// and sixth become excisionW and excisionH.
			return renderer.renderBitmap(page, pageW, pageH, excisionW, excisionH, pdfH, pdfW, currentScale);

		}
		// ARGB_8888 takes 4 bytes per pixel, so a 1080x1920 screen allocates about 8.3 MB.
		return Bitmap.createBitmap(Utils.getDeviceWidth(getContext()), Utils.getDeviceHeight(getContext()),
				Bitmap.Config.ARGB_8888);
	}

	public void setData(PDFPage page,KitabooFixedBook book) {
		this.pdfPage = page;
		// Each call makes a new loader and starts the word collection load at once.
		helper = new PageAssetLoader(this, book);
		helper.loadWordCollection();
	}
	public PDFPage getData() {
		return pdfPage;
	}

	public AssetsViewGroup getAssetsViewGroup() {

		// Null before the link layer is added and after recycle.
		return linkOverlay;
	}


	@Override
	public void onImageReady(boolean complete, ImageView imageView, BitmapDrawable image) {

	}

	/**
	 * Fresh highlight and pen managers take pdfPage as it is now, so setData should come first.
	 */
	@Override
	protected void onLinkLayerAdded() {
		HighlightController highlightController = new HighlightController(getContext());
		highlightController.setPage(pdfPage);

		linkOverlay.setHighlightManager(highlightController);

		PenToolOverlay penToolManager = new PenToolOverlay(getContext());
		penToolManager.setPage(pdfPage);

		linkOverlay.setPenToolManager(penToolManager);
	}

	public void showBookmark(BookMarkVO bookMarkVO) {
		bookMarkView.setData(bookMarkVO);
		bookMarkView.setVisibility(View.VISIBLE);
	}

	public void addBookmarkView(View bookmarkSource) {
		super.setBookMarkView(bookmarkSource);

	}

	@Override
	protected PageRenderer getRenderer() {
		return renderer;
	}

	@Override
	public void postInvalidate() {
		// The overlay is invalidated too, so marks drawn on it repaint with the page.
		if (linkOverlay != null)
			linkOverlay.postInvalidate();
		super.postInvalidate();
	}

	@Override
	protected void onPageShown() {
		// setData sets helper together with pdfPage, and recycle clears both.
		if(getData()!=null) {

			helper.refreshAssets();
			// The page's links, then its markups, highlights and pen marks, are put on it.
			helper.reloadPage();
			
			PageCacheManager.getInstance().onPageShown(pdfPage);
		}
	}

	@Override
	protected LinkInfo[] getLinkInfo() {
		// An empty array gives the base class no link info to place.
		return new LinkInfo[0];
	}

	/**
	 * Each of these forwards to the single loader method it calls and is skipped while no loader
	 * is set.
	 */
	public void stopHelper() {
		if (helper != null)
			helper.loadAutoPlayAudio();
	}

	public void highlightText(String wordHighlightJson, boolean highlight) {
		if (helper != null)
			helper.refreshAudioForFolio(wordHighlightJson, highlight);

	}

	public void handleLink(LinkVO linkVO) {
		if (helper != null)
			helper.loadLinkAudio(linkVO);

	}

	public void setHelperFlag(boolean flag) {
		if (helper != null)
			helper.loadAutoPlayView(flag);

	}

	public void startHelper() {
		if (helper != null)
			helper.loadAudioSyncAssets();

	}

	public void pauseHelper() {
		if (helper != null)
			helper.loadAudioAssets();

	}

	public void resumeHelper() {
		if (helper != null)
			helper.loadMarkups();

	}

	public void finishHelper() {
		if (helper != null)
			helper.reloadPage();

	}

	public ArrayList<Integer> getmPageCollPageID() {
		return pageCollectionIds;
	}

	public void setmPageCollPageID(ArrayList<Integer> mPageColl) {
		// Stored by reference, so later changes to the caller's list show here.
		this.pageCollectionIds = mPageColl;
	}

	/**
	 * pdfPage must be set; these throw NullPointerException before setData or after recycle.
	 */
	public void clearSearchHighlights(){
		pdfPage.cleareSearchHighlightsRects();
	}
	
	public void setSearchHighlightRects(ArrayList<WordRectVO> highlightRectlVOs){
		pdfPage.setSearchHighlightRects(highlightRectlVOs);
	}
	
}
