package com.rentalio.epubreader.customview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Content of the highlight popup of the EPUB players: the highlighted text, the highlight pen and
 * the important-highlight pen. In edit mode an existing highlight is being changed.
 */
public class HighlightPenView extends LinearLayout {

    private final TextView textView;
    private final TextView penOption;
    private final TextView importantOption;
    private boolean editMode;

    public HighlightPenView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        textView = new TextView(context);
        penOption = new TextView(context);
        importantOption = new TextView(context);
        addView(textView);
        addView(penOption);
        addView(importantOption);
    }

    public void setHighlightedText(String text) {
        textView.setText(text);
    }

    public void setOnEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Shows or hides the highlight pen and the important-highlight pen.
     */
    public void setPenOptions(boolean showPen, boolean showImportant) {
        penOption.setVisibility(showPen ? View.VISIBLE : View.GONE);
        importantOption.setVisibility(showImportant ? View.VISIBLE : View.GONE);
    }

    public void updateOptions(boolean showPen, boolean showImportant) {
        setPenOptions(showPen, showImportant);
    }

    /**
     * Marks the important-highlight pen as chosen, or the plain pen.
     */
    public void setPenUISelection(boolean important) {
        importantOption.setSelected(important);
        penOption.setSelected(!important);
    }
}
