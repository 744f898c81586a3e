/*
 * Backs a list of search hits in which each row shows a text excerpt and a page or chapter label.
 * Any occurrence of the current highlight term in the excerpt is wrapped in a colored font tag and
 * rendered through Html.fromHtml. The list is held by reference, so a caller that changes it and
 * then calls notifyDataSetChanged refreshes the rows. setData alone does not notify.
 */
package com.rentalio.customui.search;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.epubreader.R;

import java.util.ArrayList;
import java.util.Locale;

public class SearchAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	protected Context context;
	/**
	 * Holds whichever row's holder getView handled last; it is reassigned on every call rather
	 * than kept per row.
	 */
	private ViewHolder holder = null;
	protected String highlightText = "";
	/**
	 * Replaced by reference in setData. SearchDialog passes its own results list, which it clears
	 * and refills, so both sides see the same entries.
	 */
	protected ArrayList<SearchItemVO> items;

	public SearchAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		items = new ArrayList<>();
		this.context = context;
	}

	public void setData(ArrayList<SearchItemVO> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated when the given view is null or already carries a tag, and the
		// new row stores its holder as that tag.
		if ((convertView == null) || (convertView.getTag() != null)) {
			convertView = inflater.inflate(R.layout.search_view_item, null);
			holder = new ViewHolder();
			holder.descriptionView = (TextView) convertView.findViewById(R.id.txtsearchdesc);
			holder.pageNumberView = (TextView) convertView.findViewById(R.id.txtsearchpageno);
			holder.descriptionView.setTextColor(context.getResources().getColor(R.color.black));
			holder.pageNumberView.setTextColor(context.getResources().getColor(R.color.black));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (items.get(position) != null) {
			// A page number of "noSearchResult" marks a placeholder row: its text is centered, it
			// is labelled with the page string, and it gets no highlighting.
			if (items.get(position).get_pageNumber().equals("noSearchResult")) {
				holder.descriptionView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
				holder.descriptionView.setText(items.get(position).get_pageTextData().trim());
				String pageString = context.getResources().getString(R.string.reader_page);
				holder.pageNumberView.setText(pageString + items.get(position).get_displayNumber());
			} else {
				holder.descriptionView.setText(items.get(position).get_pageTextData().trim());
				// Hits with a non-empty chapter name are labelled with the chapter string and
				// others with the page string. The display number is appended directly after the
				// label.
				String pageString = !items.get(position).getChapterName().isEmpty() ? context.getResources()
						.getString(R.string.reader_chapter) : context.getResources().getString(R.string.reader_page);
				holder.pageNumberView.setText(pageString + items.get(position).get_displayNumber());
				// Replaces the plain text set above with the HTML-marked version, built from the
				// untrimmed excerpt.
				setHighlightedText(holder.descriptionView, items.get(position).get_pageTextData());
			}
		}
		return convertView;
	}

	private void setHighlightedText(TextView tv, String value) {
		tv.setText(Html.fromHtml(highlight(value, highlightText)));
	}

	public void setHighlightText(String text) {
		highlightText = text.trim();
	}

	/**
	 * Matching ignores case, but each wrapped match keeps the text's own casing. A null argument,
	 * an empty word or no match returns the text unchanged.
	 */
	protected String highlight(String text, String word) {
		// The upper-cased containment check lets a text with no match return before the loop.
		if ((text == null) || (word == null) || word.isEmpty()
				|| !text.toUpperCase().contains(word.toUpperCase())) {
			return text;
		}
		int startIndex = 0;
		String highlightedWord = "";
		StringBuffer highlightedText = new StringBuffer(text);
		// Each pass searches the lowercased buffer from startIndex and wraps the matched span in
		// its original casing. It then moves startIndex past the inserted markup so the search
		// never re-enters the tag it just wrote. For text "Cat cat" and word "cat", the first pass
		// wraps "Cat" at 0, then resumes after that wrapper and wraps the second "cat".
		while (highlightedText.toString().toLowerCase(Locale.ENGLISH).indexOf(word.toLowerCase(Locale.ENGLISH), startIndex) > -1) {
			startIndex = highlightedText.toString().toLowerCase(Locale.ENGLISH).indexOf(word.toLowerCase(Locale.ENGLISH), startIndex);
			// The color is the integer from getColor, written into the attribute as it is.
			highlightedWord = "<font color='"
					+ context.getResources().getColor(R.color.highlight_search_text) + "'>"
					+ highlightedText.substring(startIndex, startIndex + word.length())
					+ "</font>";
			highlightedText.replace(startIndex, startIndex + word.length(), highlightedWord);
			startIndex += highlightedWord.length();
		}
		return highlightedText.toString();
	}

	/**
	 * Caches a row's two text views; getView stores it as the row's tag.
	 */
	static class ViewHolder {
		TextView descriptionView;
		TextView pageNumberView;
	}
}
