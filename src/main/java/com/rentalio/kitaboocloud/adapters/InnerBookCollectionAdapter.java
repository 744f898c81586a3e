/*
 * Shows a list of books as BookCollectionInnerBookView rows, with one of them highlighted as the
 * selected book. The list is sorted by title when it is handed in, and setData also appends the
 * first two sorted books again at the end. getView creates a WebView on each call to read its user
 * agent. A user agent containing "Mobile" makes the mobile preview activity the row's host and
 * hides the last two rows; any other user agent uses the preview layout. setSelectedItem picks the
 * highlighted book, preferring the position stored in GlobalBookPositionManager, then redraws
 * every row.
 */
package com.rentalio.kitaboocloud.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;

import com.rentalio.commons.utils.AlphanumComparator;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.service.datamodel.UserBookVO;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.views.BookCollectionInnerBookView;
import com.rentalio.kitaboocloud.views.BookCollectionMobilePreviewActivity;
import com.rentalio.kitaboocloud.views.BookCollectionPreviewLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InnerBookCollectionAdapter extends
		BaseAdapter {

	Context mContext;
	LayoutInflater mInflater;
	/**
	 * The caller's list object itself is held, so the sort and the two appended entries change
	 * that list too.
	 */
	private List<IBook> mBookCol1;
	private BookCollectionPreviewLayout _previewLayout;
	private BookCollectionMobilePreviewActivity _mobilePreviewLayout;
	private int mSelGroupPosition = -1;
	/**
	 * Compared with equals in getView; the appended copies are the same objects as the first two
	 * books, so they match as well.
	 */
	private IBook mSelBook = null;
	private String customBookID;
	String ua;

	public InnerBookCollectionAdapter(ArrayList<IBook> bookCol1, Context c, BookCollectionMobilePreviewActivity mobilePreviewLayout ) {
		_mobilePreviewLayout = mobilePreviewLayout;
		mContext = c;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public InnerBookCollectionAdapter(ArrayList<IBook> bookCol1, Context c,
			BookCollectionPreviewLayout previewLayout, String customBookID) {
		mBookCol1 = bookCol1;
		_previewLayout = previewLayout;
		this.customBookID = customBookID;
		// The comparator casts each item to UserBookVO, so every book must be one, and a null
		// title throws from toUpperCase; upper-casing makes "apple" and "Apple" compare equal.
		if (mBookCol1.size() >= 1) {
			// Case-insensitive alphanumeric sort by book title
			Collections.sort(mBookCol1, new AlphanumComparator(){
				 
				@Override
				public int compare(Object arg0, Object arg1) {
					String strOne = ((UserBookVO) arg0).getBookTitle();
					String strTwo = ((UserBookVO) arg1).getBookTitle();
					return super.compare(strOne.toUpperCase(), strTwo.toUpperCase());
				}
			});
		}
		mContext = c;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mBookCol1.size();
	}

	@Override
	public IBook getItem(int position) {
		return mBookCol1.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This WebView is used only to read the user agent string, which decides the host passed
		// to a newly built row.
		WebView w = new WebView(mContext);
	     ua = w.getSettings().getUserAgentString();
	    BookCollectionInnerBookView _tempConvertView = null;
	    if(ua.contains("Mobile")){
	    	// A recycled row is cast directly, so this list's parent must only hold
	    	// BookCollectionInnerBookView rows.
	    	if (convertView != null) {
	    	_tempConvertView = (BookCollectionInnerBookView) convertView;
	    }
	    else{
	    	_tempConvertView = new BookCollectionInnerBookView(parent.getContext(), mBookCol1
					.get(position).getCurrentState(), mBookCol1.get(position), _mobilePreviewLayout,
					customBookID);
	    }
	    // The last two items are duplicates appended in setData and stay hidden
	    if(mBookCol1.size()>1 &&  ( position==mBookCol1.size()-1  || position==mBookCol1.size()-2)){
	    	System.out.println("item position "+position);
	    	_tempConvertView.setVisibility(View.INVISIBLE);
	    }
	    else {
	    	_tempConvertView.setVisibility(View.VISIBLE);
	    	// Logs the ID of every book in the list each time a visible row is drawn.
	    	for(int i=0;i<mBookCol1.size();i++){
	    		Log.i("book title at getView ",""+mBookCol1.get(i).getBookID());
	    		}

	    }
	    	}
	    else{
	    	if (convertView != null) {
	        	_tempConvertView = (BookCollectionInnerBookView) convertView;
	        } 
	      else{
	    	_tempConvertView = new BookCollectionInnerBookView(parent.getContext(), mBookCol1
					.get(position).getCurrentState(), mBookCol1.get(position), _previewLayout,
					customBookID);
	      }
	    }
	    
			// Runs for new and recycled rows alike, so a reused view always shows the book at this
			// position.
			_tempConvertView.setData(mBookCol1.get(position),position);
		// The colours come from user settings as strings; Color.parseColor throws
		// IllegalArgumentException on one it cannot parse.
		if (mSelBook != null
				&& mSelBook.equals(mBookCol1.get(position))) {
			
			_tempConvertView.getArrowSelector().setSelected(true);
			_tempConvertView.getImageBorder().setBackgroundColor(
					Color.parseColor(UserController.getInstance(parent.getContext()).getUserSettings().get_bookshelf_book_selection_color()));
			_tempConvertView.getImageContainer().setBackgroundColor(
					Color.parseColor(UserController.getInstance(parent.getContext()).getUserSettings().getBookSelectedBorderColor()));
			
			
		} else {
			// Unselected rows get a transparent border and the unselected container colour, which
			// undoes the highlight on a recycled row.
			_tempConvertView.getArrowSelector().setSelected(false);
			_tempConvertView.getImageBorder().setBackgroundColor(
					Color.TRANSPARENT);
			_tempConvertView.getImageContainer().setBackgroundColor(
					Color.parseColor(UserController.getInstance(parent.getContext()).getUserSettings().getBookUnselectedBorderColor()));
		}
		return _tempConvertView;
	}

	public void setSelectedItem(IBook book) {
		// A stored position other than -1 wins over the book argument; if that position is past
		// the end of the list, the previous selection is kept.
		int pos = GlobalBookPositionManager.getInstance().getLastSelectedBookPosition();
		if(pos != -1 )
		{
			if(mBookCol1.size() > pos)
			mSelBook = mBookCol1.get(pos);
		}
		else{
			mSelBook = book;
		}
		
		notifyDataSetChanged();
	}
	/**
	 * Example: titles [C, a, B] sort to [a, B, C] and then become [a, B, C, a, B]; a single book
	 * gets no copies.
	 */
	public void setData(ArrayList<IBook> bookCol1) {
		mBookCol1 = bookCol1;
		if (mBookCol1.size() >= 1) {
			// Case-insensitive alphanumeric sort by book title
			Collections.sort(mBookCol1, new AlphanumComparator(){
				 
				@Override
				public int compare(Object arg0, Object arg1) {
					String strOne = ((UserBookVO) arg0).getBookTitle();
					String strTwo = ((UserBookVO) arg1).getBookTitle();
					return super.compare(strOne.toUpperCase(), strTwo.toUpperCase());
				}
			});
		}
		// Append copies of the first two books
		if(mBookCol1.size()>1){
		mBookCol1.add(mBookCol1.get(0));
		mBookCol1.add(mBookCol1.get(1));
		}
	}
}
