/*
 * Adapts a TableOfContent's chapter list to a list view, one row per chapter showing its title and
 * a 1-based number. setdata must run before the view asks for a count, since getCount reads the
 * table directly and would throw a NullPointerException without it.
 */
package com.rentalio.database.datamodels;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentalio.epubreader.R;

public class TocAdapter extends BaseAdapter
{
	 private LayoutInflater inflater;
	 private Context context;
	 private TableOfContent tableOfContent;
	
	 public TocAdapter(Context aContext) 
	 {
		this.context=aContext;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 }
	 
	 public void setdata(TableOfContent toc)
	 {
		 this.tableOfContent = toc;
	 }
	 
	@Override
	public int getCount() 
	{
		return tableOfContent.getTotalSize();
	}

	@Override
	public Object getItem(int position) 
	{
		return tableOfContent.getChapterList().get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs only when a
		// row is first inflated.
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.toc_item_view, parent, false);
			holder = new ViewHolder();
            holder.titleView=(TextView)convertView.findViewById(R.id.txttocname);
            holder.pageNumberView=(TextView)convertView.findViewById(R.id.txtpageno);
		    convertView.setTag(holder);
		}
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Row numbers come from position, so position 0 shows "1"; for a null chapter the texts
		// are left as the recycled view had them.
		if(tableOfContent.getChapterList().get(position)!=null)
		{
			 holder.titleView.setText(tableOfContent.getChapterList().get(position).getTitle());
			 holder.pageNumberView.setText(position+1+"");
		}
		return convertView;
	}
	static class ViewHolder 
	{
		TextView titleView;
		TextView pageNumberView;
	}

}
