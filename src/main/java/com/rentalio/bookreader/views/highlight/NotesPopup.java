/*
 * Shows the notes that overlap at one spot as a drop-down below an anchor view, one row of note
 * text per note. Picking a row hands that note to the listener and closes the popup. show reads
 * the notes and listener fields, so call setNotes and setListener first. One PopupWindow is
 * reused, and each show gives it a new list view.
 */
package com.rentalio.bookreader.views.highlight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.rentalio.customui.datamodel.HighlightVO;

import java.util.ArrayList;

/**
 * Lists the notes that overlap at one spot, one line of note text each. Picking one tells the
 * listener and closes the list.
 */
public class NotesPopup {

	private final Context context;
	private final PopupWindow popupWindow;
	/**
	 * Starts empty, so show before setNotes opens an empty list.
	 */
	private ArrayList<HighlightVO> notes = new ArrayList<HighlightVO>();
	private HighlightListener listener;

	public NotesPopup(Context context) {
		this.context = context;
		popupWindow = new PopupWindow(context);
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// With the background set above, a touch outside the popup closes it, and being focusable
		// lets it take key events.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
	}

	public void setNotes(ArrayList<HighlightVO> notes) {
		this.notes = notes;
	}

	public void setListener(HighlightListener listener) {
		this.listener = listener;
	}

	public void show(View anchor) {
		ArrayList<String> texts = new ArrayList<String>();
		for (HighlightVO note : notes) {
			texts.add(note.getNoteData());
		}
		ListView list = new ListView(context);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, texts));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					// Row position matches the note index because the texts were built from the
					// notes in list order. The field is read at click time, so calling setNotes
					// while the list is open would make the position point into the new list.
					listener.onNoteSelected(notes.get(position));
				}
				dismiss();
			}
		});
		popupWindow.setContentView(list);
		popupWindow.showAsDropDown(anchor);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
