/*
 * Feeds a list view from data that setData replaces together with the pending count and the theme.
 * setData does not call notifyDataSetChanged, so the caller refreshes the list. getView reuses row
 * views and resets texts, visibilities and click listeners for each item, so recycled rows carry
 * none of these over. Pending status comes only from position, so pending items must sit at the
 * start of the list.
 */
package com.rentalio.customui.mydata;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;

import java.util.ArrayList;

/**
 * Rows of the My Data list: page, highlighted text and note. The first pendingCount items still
 * wait for the user to accept or reject them and show those two buttons; the others show share
 * (when sharing is enabled) and comments.
 */
public class MydataListAdapter extends BaseAdapter
{
	private Context							context;
	private ArrayList<HighlightVO>				data					= new ArrayList<HighlightVO>();
	/**
	 * The number of leading items that wait for accept or reject; positions below it are pending.
	 */
	private int								pendingCount;
	private ThemeUserSettingVo					theme;
	private MyDataLayout.MydataLayoutCallback	listener;
	/**
	 * The visibility the share button takes on rows that are not pending.
	 */
	private int								shareSettingVisibility	= View.VISIBLE;

	public MydataListAdapter(Context context)
	{
		this.context = context;
	}

	public void setMydataListener(MyDataLayout.MydataLayoutCallback listener)
	{
		this.listener = listener;
	}

	public void setData(ArrayList<HighlightVO> data, int pendingCount, ThemeUserSettingVo theme)
	{
		this.data = data;
		this.pendingCount = pendingCount;
		this.theme = theme;
	}

	public void setShareSettingVisibility(int visibility)
	{
		shareSettingVisibility = visibility;
	}

	public ArrayList<HighlightVO> getData()
	{
		return data;
	}

	@Override
	public int getCount()
	{
		return data.size();
	}

	@Override
	public Object getItem(int position)
	{
		return data.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the ID, so IDs shift whenever the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A row is inflated only when no recycled view is given; the child lookups below run again
		// on every call.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.mydata_list_item, parent, false);
		final HighlightVO item = data.get(position);
		TextView page = (TextView) convertView.findViewById(R.id.mydata_item_page);
		TextView text = (TextView) convertView.findViewById(R.id.mydata_item_text);
		TextView note = (TextView) convertView.findViewById(R.id.mydata_item_note);
		// The label is the localized prefix, a space and the folio ID. For example, prefix "Page"
		// and folio 12 give "Page 12".
		page.setText(context.getResources().getString(R.string.ugc_mydata_page_label) + " " + item.getFolioID());
		text.setText(item.getHighlightedText());
		note.setText(item.getNoteData());
		// The note line collapses when the note is null or empty, as for plain highlights.
		note.setVisibility(TextUtils.isEmpty(item.getNoteData()) ? View.GONE : View.VISIBLE);
		if (theme != null)
		{
			// getReaderFont must return a colour string that Color.parseColor accepts, such as
			// #RRGGBB; otherwise parseColor throws IllegalArgumentException.
			text.setTextColor(Color.parseColor(theme.getReaderFont()));
			note.setTextColor(Color.parseColor(theme.getReaderFont()));
		}

		// Example: with pendingCount 2, positions 0 and 1 show accept and reject, and position 2
		// onward shows share and comments.
		boolean pending = position < pendingCount;
		View accept = convertView.findViewById(R.id.mydata_item_accept);
		View reject = convertView.findViewById(R.id.mydata_item_reject);
		View share = convertView.findViewById(R.id.mydata_item_share);
		View comments = convertView.findViewById(R.id.mydata_item_comments);
		accept.setVisibility(pending ? View.VISIBLE : View.GONE);
		reject.setVisibility(pending ? View.VISIBLE : View.GONE);
		share.setVisibility(pending ? View.GONE : shareSettingVisibility);
		comments.setVisibility(pending ? View.GONE : View.VISIBLE);
		// The click listeners are set on every bind and capture this item, so a recycled row
		// reports its current item. The listener must be set through setMydataListener before any
		// tap.
		accept.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				listener.onAcceptRejectBtnClicked(true, item);
			}
		});
		reject.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				listener.onAcceptRejectBtnClicked(false, item);
			}
		});
		share.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				listener.onSharebtnClick(item);
			}
		});
		comments.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				listener.openUgcItemCommentScreen(item);
			}
		});
		return convertView;
	}
}
