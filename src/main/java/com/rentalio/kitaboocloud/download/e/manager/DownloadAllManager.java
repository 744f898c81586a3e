package com.rentalio.kitaboocloud.download.e.manager;

import android.content.Context;

import com.rentalio.service.datamodel.UserBookVO;
import com.rentalio.epubreader.fixedepubreader.enums.BookState;
import com.rentalio.commons.datamodel.IBook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Holds download-all queues per collection, in insertion order. Each inner map records whether a
 * book has already been handed out for download.
 */
public class DownloadAllManager {
	
	private LinkedHashMap<String,LinkedHashMap<IBook, Boolean>> mCollectionDownloadQueue;
	private Context mContext;
	
	public DownloadAllManager(Context context)
	{
		mCollectionDownloadQueue = new LinkedHashMap<String,LinkedHashMap<IBook, Boolean>>();
		mContext=context;
		
	}
	
	/**
	 * Method to update collection download queue from new filtered list
	 * Filtered list will get arrange based on each collection collecitionName
	 * made up of key based on downloaded boolean flag , where key as collectionName and value as 
	 * IBook list collection 
	 * 
	 * @param filterMap - Collection based filtered list of books
	 */
	
	public void updateCollectionDownloadList(HashMap<String, ArrayList<IBook>> filterMap)
	{
		// A collection already queued under the same name is replaced, and its flags reset to
		// false. Other collections are kept.
		Set<String> filterMapKeySet = filterMap.keySet();
		Iterator<String> filterMapKeyIterator  = filterMapKeySet.iterator();
		
		while(filterMapKeyIterator.hasNext())
		{
			String collectionName = filterMapKeyIterator.next();
			ArrayList<IBook> bookList = filterMap.get(collectionName);
			LinkedHashMap<IBook, Boolean> map = new LinkedHashMap<IBook, Boolean>();
			for(IBook b : bookList)
			{
				map.put(b, false);
			}
			mCollectionDownloadQueue.put(collectionName, map);
		}
	}
	
	/**
	 * Method to get next book in queue , based upon the collection download queue from collection download queue
	 * boolean value will get set as true for selected book 
	 *    
	 * @return UserBookVO
	 */
	public UserBookVO getNextDownloadBook()
	{
		UserBookVO bookToReturn = null;
		
		if(!mCollectionDownloadQueue.isEmpty())
		{
			Set<String> downloadQueueCollectionKeySet = mCollectionDownloadQueue.keySet();
			Iterator<String> downloadQueueCollectionKeyIterator  = downloadQueueCollectionKeySet.iterator();
			if(downloadQueueCollectionKeyIterator.hasNext())
			{
				String collectionNameToDelete = downloadQueueCollectionKeyIterator.next();
				LinkedHashMap<IBook, Boolean> map = mCollectionDownloadQueue.get(collectionNameToDelete);
				
				boolean isBookFoundToDownload = false;
				
				Set<IBook> bookList =  map.keySet();
				for(IBook book : bookList)
				{
					if(!book.isBookDownloaded() && !map.get(book))
					{
						isBookFoundToDownload=true;
						bookToReturn = (UserBookVO) book;
						map.put(book, true);
						break;
					}
				}
				if(!isBookFoundToDownload)
				{
					mCollectionDownloadQueue.remove(collectionNameToDelete);
					bookToReturn = getNextDownloadBook();
				}
			}
		}
		
		return bookToReturn;
	}
	
	
	/**
	 * Searches only the first collection, matching by book ID. Remove followed by put moves the
	 * book to the end of the insertion order, so it is handed out again after the books still
	 * pending there. Returns false when no match is found.
	 */
	public boolean resetDownloadBook(UserBookVO book){
		
		boolean isResetProgress=false;
		if(!mCollectionDownloadQueue.isEmpty())
		{
			Set<String> downloadQueueCollectionKeySet = mCollectionDownloadQueue.keySet();
			Iterator<String> downloadQueueCollectionKeyIterator  = downloadQueueCollectionKeySet.iterator();
			
			if(downloadQueueCollectionKeyIterator.hasNext())
			{
				String collectionNameToDelete = downloadQueueCollectionKeyIterator.next();
				
				LinkedHashMap<IBook, Boolean> map = mCollectionDownloadQueue.get(collectionNameToDelete);
				
				Set<IBook> bookList =  map.keySet();
				for(IBook b : bookList)
				{
					if(b.getBookID()==book.getBookID())
					{
						map.remove(b);
						map.put(b , false);

						isResetProgress=true;
						break;
					}
				}
			}
		}

		return isResetProgress;
	}
	
	/**
	 * Method to clear Download queue and to set the download start queue
	 */
	public void clearDownloadAllQueue(){
		// Books still in INITIALIZE go back to NOT_STARTED. Books in other states keep their
		// state. The whole queue is then emptied.
		if(!mCollectionDownloadQueue.isEmpty())
		{
			Set<String> downloadQueueCollectionKeySet = mCollectionDownloadQueue.keySet();
			Iterator<String> downloadQueueCollectionKeyIterator  = downloadQueueCollectionKeySet.iterator();
			while(downloadQueueCollectionKeyIterator.hasNext())
			{
				String collectionName = downloadQueueCollectionKeyIterator.next();
				LinkedHashMap<IBook, Boolean> map = mCollectionDownloadQueue.get(collectionName);
				Set<IBook> bookList =  map.keySet();
				for(IBook b : bookList)
				{
					if(b.getCurrentState() == BookState.INITIALIZE )
					{
						b.setCurrentState(BookState.NOT_STARTED);
					}
					else if(b.getCurrentState() == BookState.PAUSED )
					{
						b.setCurrentState(BookState.PAUSED);
					}
				}
			}
			mCollectionDownloadQueue.clear();
		}
	}
	
	/**
	 * Method to check whether any collection download is in queue and is in downloading state or is in Unzipping state 
	 * @return	true 	if any collection download is in queue and is in downloading state or is in Unzipping state 
	 * 			false	if no collection download is in queue and is in downloading state or is in Unzipping state
	 */
	public boolean isInDownloadAllQueue(String entityCollectionname){
		
		if(mCollectionDownloadQueue.containsKey(entityCollectionname)){
			
			LinkedHashMap<IBook, Boolean> map = mCollectionDownloadQueue.get(entityCollectionname);
			Set<IBook> bookList =  map.keySet();
			for(IBook bookObj : bookList)
			{
				// True if the named collection still has a book waiting to be handed out, or a
				// handed-out book that is downloading or unzipping. An unknown name gives false.
				if( (map.get(bookObj) == false && bookObj.isBookDownloaded() == false) 
						|| (map.get(bookObj) == true && bookObj.getCurrentState().equals(BookState.DOWNLOADING))
						|| (map.get(bookObj) == true && bookObj.getCurrentState().equals(BookState.UNZIPPING))){
					return true;
				}
				else{
					continue;
				}
			}
		}
		return false;
	}
}
