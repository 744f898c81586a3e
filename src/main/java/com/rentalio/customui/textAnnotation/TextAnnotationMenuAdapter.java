/*
 * Adapts a RecyclerView that lists text-annotation menu entries: itemIds fixes their order, and
 * labels maps each id to its text. Tapping an entry stores its id as selectedItem, tells the
 * listener, and rebinds every row. The selected row then gets a fill in the theme's main color
 * with white text, and the other rows get no background and theme-colored text.
 * setCurrentItemPosition clears the selection without redrawing.
 */
package com.rentalio.customui.textAnnotation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TextAnnotationMenuAdapter extends
		RecyclerView.Adapter<TextAnnotationMenuAdapter.TextAnnotationViewHolder> {

	public class TextAnnotationViewHolder extends RecyclerView.ViewHolder {

		private TextView textView;

		public TextAnnotationViewHolder(View itemView) {
			super(itemView);
			textView = (TextView) itemView.findViewById(R.id.menu_text);
		}

	}

	private HashMap<Integer, String> labels;

	private ArrayList<Integer> itemIds;
	/**
	 * -1 means nothing is selected, so no item id should be -1.
	 */
	private int selectedItem = -1;
	private TextAnnotationRecyclerItemClick listener;
	private Typeface typeface;
	private ThemeUserSettingVo themeUserSetting;

	public void setListener(TextAnnotationRecyclerItemClick listener) {
		this.listener = listener;
	}

	public TextAnnotationMenuAdapter(HashMap<Integer, String> labels,
			ArrayList<Integer> itemIds, ThemeUserSettingVo themeUserSetting,
			Typeface typeface) {
		this.labels = labels;
		this.itemIds = itemIds;
		this.themeUserSetting = themeUserSetting;
		this.typeface = typeface;
	}

	@Override
	public TextAnnotationViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {

		LayoutInflater inflater = (LayoutInflater) parent.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.text_annotation_menu_view, parent,
				false);

		return new TextAnnotationMenuAdapter.TextAnnotationViewHolder(
				v);
	}

	@Override
	public void onBindViewHolder(TextAnnotationViewHolder holder,
			final int position) {
		holder.textView.setAllCaps(false);
		holder.textView.setTypeface(typeface);
		// An id with no entry in labels gives null, which shows no text.
		holder.textView.setText(labels.get(itemIds.get(position)));
		holder.textView.setTextColor(Color.parseColor(themeUserSetting
				.getmKitabooMainColor()));
		// The tag holds the id of the row bound now, so a recycled view reports its current item
		// when tapped.
		holder.textView.setTag(itemIds.get(position));
		holder.textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedItem = (Integer) v.getTag();
				// The listener must be set before the first tap.
				listener.onAnnotationRecyclerItemClick((Integer) v.getTag());
				notifyDataSetChanged();
			}
		});
		GradientDrawable content = new GradientDrawable();
		content.setShape(GradientDrawable.RECTANGLE);
		// The stored id is compared with the unboxed id of this row.
		if (selectedItem == itemIds.get(position)) {

			content.setColor(Color.parseColor(themeUserSetting
					.getmKitabooMainColor()));
			holder.textView.setTextColor(holder.textView.getContext()
					.getResources().getColor(R.color.white));
		} else {
			// A null background clears the fill left on a recycled row that was selected before.
			content = null;
			holder.textView.setTextColor(Color.parseColor(themeUserSetting
					.getmKitabooMainColor()));
		}

		holder.textView.setBackground(content);

	}

	@Override
	public int getItemCount() {
		return itemIds.size();
	}

	/**
	 * Does not notify the adapter, so rows keep their highlight until the caller refreshes them.
	 */
	public void setCurrentItemPosition() {
		selectedItem = -1;
		
	}
}
