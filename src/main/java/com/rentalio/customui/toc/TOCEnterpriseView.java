/*
 * Flattens the table-of-contents tree into two parallel lists once, at construction: the entries
 * and their depths. An inner adapter reads both lists by position. Each row's title is indented by
 * its depth, and its page label is shown only when the show_toc_folio_id resource is true. A tap
 * takes the entry at the tapped position and hands it to the listener.
 */
package com.rentalio.customui.toc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rentalio.epubreader.R;

import java.util.ArrayList;

/**
 * The table-of-contents tab: the TOCHelper tree as one list, each child indented under its parent.
 * A tapped entry goes to the listener.
 */
public class TOCEnterpriseView extends ListView implements AdapterView.OnItemClickListener {

	public interface TocItemClickListener {
		void onTocItemClick(TableOfContentVO item);
	}

	private static final int INDENT_PX = 30;

	private ArrayList<TableOfContentVO> entries = new ArrayList<TableOfContentVO>();
	/**
	 * depths.get(i) is the nesting level of entries.get(i); addEntries adds to both together, so
	 * they stay the same length.
	 */
	private ArrayList<Integer> depths = new ArrayList<Integer>();
	private TocItemClickListener listener;

	public TOCEnterpriseView(Context context, ArrayList<TableOfContentVO> rootItems, TocItemClickListener listener) {
		super(context);
		this.listener = listener;
		addEntries(rootItems, 0);
		setAdapter(new TocEntryAdapter());
		setOnItemClickListener(this);
	}

	/**
	 * Depth-first, each parent before its children: root A holding B, which holds C, gives entries
	 * A, B, C with depths 0, 1, 2. getChildren must not return null.
	 */
	private void addEntries(ArrayList<TableOfContentVO> items, int depth) {
		for (TableOfContentVO item : items) {
			entries.add(item);
			depths.add(depth);
			addEntries(item.getChildren(), depth + 1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes entries directly, because the adapter shows that same list in the
		// same order.
		listener.onTocItemClick(entries.get(position));
	}

	private class TocEntryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return entries.size();
		}

		@Override
		public Object getItem(int position) {
			return entries.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.toc_item_view, parent, false);
			TableOfContentVO entry = entries.get(position);
			TextView title = (TextView) convertView.findViewById(R.id.txttocname);
			title.setText(entry.getTitle());
			// Set on every bind, since a recycled row keeps its earlier padding; depth 2 gives 60
			// px.
			title.setPadding(depths.get(position) * INDENT_PX, 0, 0, 0);
			TextView page = (TextView) convertView.findViewById(R.id.txtpageno);
			// Set to empty rather than left alone, so a recycled row shows no old page label.
			page.setText(getResources().getBoolean(R.bool.show_toc_folio_id) ? entry.getFolioID() : "");
			return convertView;
		}
	}
}
