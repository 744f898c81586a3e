/*
 * Shows each markup of a media file's table of contents as one row with its title, and hands the
 * markup of a clicked row to the listener.
 */
package com.rentalio.bookreader.views.audiovideo;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentalio.kitaboocloud.R;

import java.util.List;

/**
 * The list of a media file's markups (row layout media_markup_item, title in tv_media_title).
 * A click on a row tells the listener set with setListner.
 */
public class MediaMarkupAdapter extends RecyclerView.Adapter<MediaMarkupAdapter.ViewHolder> {

	private final List<Content> mContentList;
	private OnMediaListItemClickListener mListener;

	public MediaMarkupAdapter(List<Content> contentList) {
		mContentList = contentList;
	}

	/**
	 * The click handler reads this field at click time, so a listener set after the rows are bound
	 * still gets their clicks; while it is null, clicks do nothing.
	 */
	public void setListner(OnMediaListItemClickListener listener) {
		mListener = listener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated with the parent so the row keeps its layout params, but not attached, because
		// RecyclerView adds the row itself.
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.media_markup_item, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// Rebinding a reused holder replaces its click listener, so a click always reports the
		// markup now shown in that row.
		final Content content = mContentList.get(position);
		holder.title.setText(content.getTitle());
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.changeProgressOnMediaItemClick(content);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null list shows zero rows.
		return mContentList == null ? 0 : mContentList.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final TextView title;

		ViewHolder(View itemView) {
			super(itemView);
			title = (TextView) itemView.findViewById(R.id.tv_media_title);
		}
	}
}
