/*
 * Groups the host's callbacks by subject: the book load with its IBook or its exception, page
 * changes and the stages of each page's loading, highlight, note and text-selection events,
 * pen-mark events, taps on the renderer, and CFI data from the reflowable reader.
 */
package com.rentalio.commons.renderClient;

import android.graphics.Rect;
import android.view.View;

import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;

import java.util.ArrayList;

/**
 * Callbacks from a player (BookReaderFragment, FixedEpubFragment, ReflowablePlayerFragment,
 * ReflowablePageFragment) to the host Activity, which each player takes from its context in
 * onAttach.
 */
public interface OnPlayerEventsListener {

    void onReaderAttached();

    void onBookLoaded(IBook book);

    /**
     * Only the exception is passed; no book object reaches the host on failure.
     */
    void onBookLoadingFailed(Exception e);

    /**
     * The pages come as an array, so a listener must not assume one page per index.
     */
    void onPageChanged(int index, IPage[] pages);

    void onPageLoadingStart(IPage page);

    void onPageFinished(IPage page);

    void onPageLoadingCompleted(IPage page);

    void saveLastVisitedPage(IPage page);

    void onHighlightDrawComplete(HighlightVO highlight);

    void onHighlightTaped(HighlightVO highlight);

    void onNoteClick(HighlightVO note);

    void onPageTextSelected(Rect rect, String selectedText);

    void closeDictionaryView();

    void onTapofBookRenderer();

    void onPenDrawCompleted(PentoolVO pentool);

    void onPenSelectedForDeletion(PentoolVO pentool);

    void onPenUndoCompleted(PentoolVO pentool);

    void onStickynoteLongpress(View view);

    void closeStickyNoteOverLay(float x, float y);

    void onCfidReceived(ArrayList<String> cfiList);

    void getFirstCFIOnCurrentPage(String cfi);
}
