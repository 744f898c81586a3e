/*
 * Eight callbacks, each carrying the highlight or note concerned, a selection rectangle with its
 * text, a long-pressed view or a touch point; closeDictionary carries nothing.
 */
package com.rentalio.commons.listener;

import android.graphics.Rect;
import android.view.View;

import com.rentalio.customui.datamodel.HighlightVO;

/**
 * Highlight and sticky-note events that GlobalDataManager relays to the reader fragment.
 */
public interface HighlightManagerListener {

    void highlightDrawCompleted(HighlightVO highlightVO);

    void onNoteDragged(HighlightVO highlightVO);

    void onPagetextSelected(Rect rect, String selectedText);

    void onHighlightTaped(HighlightVO highlightVO);

    void onNoteTaped(HighlightVO note);

    void onStickynoteLongpress(View view);

    void closeStickyNoteOverLay(float x, float y);

    void closeDictionary();
}
