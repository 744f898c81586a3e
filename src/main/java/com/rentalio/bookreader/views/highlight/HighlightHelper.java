package com.rentalio.bookreader.views.highlight;

import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.WordRectVO;
import com.rentalio.epubreader.R;

import java.util.ArrayList;

/**
 * Hit tests for highlighting on one page. Word rects are in unzoomed page units; a touch in view
 * pixels is compared against the rects multiplied by the zoom.
 */
public class HighlightHelper {

	private final Context context;
	private final HighlightController controller;

	public HighlightHelper(Context context, HighlightController controller) {
		this.context = context;
		this.controller = controller;
	}

	/**
	 * x and y are in unzoomed page units. Returns the first word whose rect holds the point, or
	 * null.
	 */
	public WordRectVO findWordAt(int x, int y, float zoom, ArrayList<WordRectVO> words) {
		if (words == null) {
			return null;
		}
		for (WordRectVO word : words) {
			if (word.getRect() != null && word.getRect().contains(x, y)) {
				return word;
			}
		}
		return null;
	}

	/**
	 * The highlight of the page that holds the hit word, else the one with a word rect under the
	 * touch, or null.
	 */
	public HighlightVO findHighlightAt(MotionEvent event, WordRectVO hitWord, float zoom) {
		ArrayList<HighlightVO> highlights = controller.getPage().getHighlightColl();
		if (highlights == null) {
			return null;
		}
		for (HighlightVO highlight : highlights) {
			if (hitWord != null && highlight.getStartWordId() != -1
					&& hitWord.getWordID() >= highlight.getStartWordId()
					&& hitWord.getWordID() <= highlight.getEndWordId()) {
				return highlight;
			}
		}
		for (HighlightVO highlight : highlights) {
			for (WordRectVO word : highlight.getWordRectVos()) {
				RectF rect = word.getRect();
				if (rect != null && new RectF(rect.left * zoom, rect.top * zoom, rect.right * zoom,
						rect.bottom * zoom).contains(event.getX(), event.getY())) {
					return highlight;
				}
			}
		}
		return null;
	}

	/**
	 * A new highlight of the current user on the page, in the first highlight colour, added to the
	 * page's highlights so that it is drawn while the words are picked.
	 */
	public HighlightVO createHighlight(PDFPage page) {
		HighlightVO highlight = new HighlightVO();
		highlight.setFolioID(page.getFolioID());
		highlight.setPageID(page.getPageID());
		highlight.setChapterName(page.getChapterName());
		highlight.setChapterId(page.getChapterID());
		highlight.setCreatedByUserVO(GlobalDataManager.getInstance().getUserVO());
		highlight.setColor("#".concat(context.getResources().getString(R.string.highlight_color_1)));
		page.getHighlightColl().add(highlight);
		return highlight;
	}

	/**
	 * The words whose IDs lie from start to end, both included, in list order.
	 */
	public ArrayList<WordRectVO> filterWordsInRange(ArrayList<WordRectVO> words, int start, int end) {
		ArrayList<WordRectVO> inRange = new ArrayList<WordRectVO>();
		for (WordRectVO word : words) {
			if (word.getWordID() >= start && word.getWordID() <= end) {
				inRange.add(word);
			}
		}
		return inRange;
	}
}
