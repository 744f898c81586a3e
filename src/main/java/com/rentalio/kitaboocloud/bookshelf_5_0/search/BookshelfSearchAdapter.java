/*
 * Shows bookshelf search results in a RecyclerView and decides what happens when a result is
 * tapped. Binding highlights the query inside the title, topic and description through
 * replaceAllIgnoreCase and, for server search, shows a match count. A tap on a local result goes
 * straight to openPreviewOrOpenBook. A tap on a server result first looks for the book in the
 * local database; otherwise it fetches the book, stores it and then opens it. Session-expiry
 * errors either log the user out or refresh the token, after which the fetch for the last tapped
 * book is sent again, and preview dialogs are kept in fields so later download and delete events
 * can be forwarded to them.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.dbfactory.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.moreinfo.InsightPreviewDialogForMobile;
import com.rentalio.kitaboocloud.bookshelf_5_0.moreinfo.InsightPreviewDialogForTab;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.service.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.dialogs.MoreInfoDialogFragment;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.datamodel.IDownloadable;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.kitaboocloud.views.MobilePreviewActivity;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.ElasticSearchFetchBookByBookIdResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Registers as a service listener so it can receive the token-refresh reply that
 * requestErrorOccured asks for with this adapter as the callback.
 */
public class BookshelfSearchAdapter extends RecyclerView.Adapter<BookshelfSearchAdapter.BookshelfSearchHolder> implements IServiceResponseListener {

	private ServiceHandler mServicehandler;
	/**
	 * Last book tapped in server search; requestCompleted reuses it to resend the fetch once a new
	 * token has arrived, so it must be set before any refresh reply comes back.
	 */
	private UserBookVO mSearchBook;
	/**
	 * Chooses the tap route and whether the match count is shown; set through setData.
	 */
	private boolean isFromLocalSearch;
	private InsightPreviewDialogForMobile previewDialogForMobile;
	private InsightPreviewDialogForTab previewDialogForTab;
	/**
	 * Preview targets remembered from the last openPreview call; each stays null until its kind of
	 * preview has been opened once.
	 */
	private MoreInfoDialogFragment dialogFragment;
	private BookShelfTabFragment bookShelfTabFragment;
	private List<UserBookVO> searchBookList;
	/**
	 * Guards against sending a second book fetch while one is pending; every fetch callback in
	 * this class clears it again.
	 */
	private boolean isServiceFetchBookForElasticSearchOn = false;
	private String searchQuery;
	private Context context;
	private LrImageLoader mLrImageLoader;

	/**
	 * The list is held by reference, so the caller's changes to it are seen on the next bind or
	 * count. The tab fragment created here is only handed on to MoreInfoDialogFragment.
	 */
	public BookshelfSearchAdapter(Context activity,ArrayList<UserBookVO> searchBookList) {
		this.context = activity;
		this.searchBookList = searchBookList;
		bookShelfTabFragment = new BookShelfTabFragment();

	}
	/**
	 * Needs to be called before binding: with a null query the three text fields are left unset,
	 * and the flag decides how taps are routed.
	 */
	public void setData(boolean isFromLocalSearch, String searchQuery) {
		this.isFromLocalSearch = isFromLocalSearch;
		this.searchQuery = searchQuery;
	}

	@Override
	public BookshelfSearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view;
		if (Utils.isMobile(context)) {	
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookshelf_search_item_mobile, parent, false);
		}else{
			 view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookshelf_search_item, parent, false);
		}
		return new BookshelfSearchHolder(view);
	}

	@Override
	public void onBindViewHolder(BookshelfSearchHolder holder,final  int position) {
		UserBookVO mSearchBookVO = searchBookList.get(position);
		// Only the last row gets a bottom margin, so the end of the list has space below it. Both
		// branches set all margins because holders are reused for other positions.
		if(searchBookList.size()-1 == position) {
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.ll_search_item_container.getLayoutParams();
			params.setMargins((int)context.getResources().getDimension(R.dimen.search_container_left_right_margin), (int)context.getResources().getDimension(R.dimen.search_container_top_margin), (int)context.getResources().getDimension(R.dimen.search_container_left_right_margin), (int)context.getResources().getDimension(R.dimen.search_container_bottom_margin));
			holder.ll_search_item_container.setLayoutParams(params);
		} else {
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.ll_search_item_container.getLayoutParams();
			params.setMargins((int)context.getResources().getDimension(R.dimen.search_container_left_right_margin), (int)context.getResources().getDimension(R.dimen.search_container_top_margin), (int)context.getResources().getDimension(R.dimen.search_container_left_right_margin), 0);
			holder.ll_search_item_container.setLayoutParams(params);
		}
		if(mSearchBookVO != null && searchQuery != null) {


			// replaceAllIgnoreCase returns an empty string for a null field, so a missing title or
			// description shows as blank.
			holder.tvBookTitle.setText(Html.fromHtml(replaceAllIgnoreCase(mSearchBookVO.getBookTitle(), searchQuery)));
			holder.tvTopicName.setText(Html.fromHtml(replaceAllIgnoreCase(context.getResources().getString(R.string.topic) + mSearchBookVO.getCategoryName(), searchQuery)));
			holder.tvBookDetails.setText(Html.fromHtml(replaceAllIgnoreCase(mSearchBookVO.getDescription(), searchQuery)) );
			// Local results have no match count; server results show the count and hide the topic
			// line.
			if(isFromLocalSearch) {
				holder.tvNoOfInstances.setVisibility(View.GONE);

			} else {
				holder.tvNoOfInstances.setVisibility(View.VISIBLE);
				holder.tvTopicName.setVisibility(View.GONE);
				// A count of 1 gives "(1 match)", a count of 4 gives "(4 matches)", and a count of
				// 0 hides the label.
				if(mSearchBookVO.getNoOfInstances() != 0) {
					String message;
					if(mSearchBookVO.getNoOfInstances() == 1)
						message = mSearchBookVO.getNoOfInstances() +" match)";
					else
						message = mSearchBookVO.getNoOfInstances() +" matches)";
					holder.tvNoOfInstances.setText("(" + message);
				} else {
					holder.tvNoOfInstances.setVisibility(View.GONE);
				}
			}
		}
		// The thumbnail is requested by ebook id, with the placeholder drawable shown until the
		// image is available.
		mLrImageLoader = new LrImageLoader(context);
		mLrImageLoader.display(mSearchBookVO.getEbookID(), mSearchBookVO.getThumbURI(), holder.ivBookThumb, R.drawable.placeholder);
	}

	/**
	 * Handles a tap in server search. The book is looked up for the current user, and a book id
	 * other than 0 is taken to mean it is already stored locally, so it opens without a network
	 * call. Otherwise, when the device is online and no fetch is pending, the book is requested by
	 * ebook id and asset type with the user's token. The listener below handles the reply.
	 */
	private void onSearchItemClickFromElasticSearch(UserBookVO mSearchBookVO){
		// Stored so a token refresh can repeat this fetch later.
		mSearchBook = mSearchBookVO;

		final String erorString = context.getResources().getString(R.string.error_in_api_hash1);

		IBook mBook = DBController.getInstance(context).getManager().getBooksByUserAndeBookID
				(UserController.getInstance(context).getUserVO().getUserID(),mSearchBookVO.getEbookID());

		if(mBook.getBookID() != 0){
			openPreviewOrOpenBook(mBook);
		}else {

			if(isServiceFetchBookForElasticSearchOn == false) {
				if(Utils.isOnline(context)) {
					// Set before the request is sent; both callbacks below reset it so another tap
					// can fetch again.
					isServiceFetchBookForElasticSearchOn = true;
					mServicehandler = new ServiceHandler(context, context.getString(R.string.clientid).toString());

					mServicehandler.elasticSearchFetchBookByBookIdRequest(mSearchBookVO.getEbookID(),mSearchBookVO.getBookAssetType(),
							UserController.getInstance(context).getUserVO().getToken(),context.getString(R.string.clientid),
							new com.rentalio.service.Interface.IServiceResponseListener() {

								@Override
								public void requestErrorOccured(ServiceException e) {
									isServiceFetchBookForElasticSearchOn = false;
									if(e != null) {
										if (e != null && e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()) {
											Map<String, Integer> errorCodeNMessage = e.getInvalidFields();
											Set<Entry<String, Integer> > errorSet = errorCodeNMessage.entrySet();
											Iterator<Map.Entry<String, Integer>> itr = errorSet.iterator();
											Map.Entry<String, Integer> n;
											// Only the first entry of the error map is checked for
											// the session-expiry code.
											n = itr.next();
											if(UserController.getInstance(context).getUserSettings().getIsAutoLogOffEnabled() &&
													n.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
												showSessionExpiredAlert();
											}
										}
										// The toast depends on the request type the error reports.
										// Refresh-token errors say the session expired, book-list
										// errors go to the book manager, and anything else shows
										// the message for code 400.
										if(e.getResponseRequestType().name().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN.name())) {
											DialogUtils.displayToast(context, context.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
										} else if(e.getResponseRequestType().name().equals(Constants.SERVICETYPES.BOOKLISTREQUEST.name())) {
											UserController.getInstance(context).getBookManager().requestErrorOccured(Constants.SERVICETYPES.BOOKLISTREQUEST, e) ;
										} else {
											DialogUtils.displayToast(context, Utils.getMessageForError(context, 400), Toast.LENGTH_LONG, Gravity.CENTER);
										}
									} else {
										DialogUtils.displayToast(context, context.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);

									}


								}

								@Override
								public void requestCompleted(IServiceResponse response) {
									isServiceFetchBookForElasticSearchOn = false;
									// A null reply shows the book error alert with the API error
									// text read at the start of the method.
									if(response == null){
										DialogUtils.showAlert(new View(context), 1, context,
												context.getResources().getString(R.string.book_error_hash), erorString, null );

									}
									else if(response.getResponseRequestType().name().equals(Constants.SERVICETYPES.ELASTIC_SEARCH_FETCH_BOOK_REQUEST.name())) {
										ElasticSearchFetchBookByBookIdResponse fetchResponse = (ElasticSearchFetchBookByBookIdResponse)response;
										if(response == null || fetchResponse.getmBookArrayList() == null){
											DialogUtils.showAlert(new View(context), 1, context,
													context.getResources().getString(R.string.book_error_hash), erorString, null );

										} else {
											ArrayList<IBook> mBookArrayList = fetchResponse.getmBookArrayList();
											// The fetched books are saved as recently viewed and
											// mapped to the user before opening; only the first
											// book is opened even if several come back, and an
											// empty list shows the not-found toast.
											if(mBookArrayList != null && mBookArrayList.size() > 0) {
												DBController.getInstance(context).getManager().insertRecentlyViewedBooks(mBookArrayList);
												DBController.getInstance(context).getManager().insertUserBookMapping(UserController.getInstance(context).getUserVO().getUserID(), mBookArrayList,false);
												openPreviewOrOpenBook(mBookArrayList.get(0));
											} else {
												Toast.makeText(context, context.getResources().getString(R.string.book_not_found), Toast.LENGTH_SHORT).show();
											}

										}

									}


								}
							});


				} else{
					Toast.makeText(context, context.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();

				}
			}
		}
	}

	/**
	 * Casts the book to UserBookVO, so callers must pass that type. The search text is cleared for
	 * local results and set to the query for server results. Nothing happens while the reader is
	 * already open. An online video opens at once. A downloaded book opens only when its previous
	 * and updated versions match, ignoring case; otherwise, or when the book is not downloaded,
	 * the preview is shown.
	 */
	private void openPreviewOrOpenBook(IBook mSelectedBook) {
		if(isFromLocalSearch) {
			((UserBookVO) mSelectedBook).setBookshelfSearchText("");
		} else {
			((UserBookVO) mSelectedBook).setBookshelfSearchText(searchQuery);
		}
		if(!BaseActivity.isReaderOpen){
			//If Package is Video and mode is Online then open it directly
			if(mSelectedBook.getBookAssetType() != null && mSelectedBook.getBookMode() != null &&
					mSelectedBook.getBookAssetType().equals(EBookType.VIDEO.toString()) &&
					mSelectedBook.getBookMode().equalsIgnoreCase("Online")) {

				((BookShelfActivity) context).openBookFromSearch((UserBookVO)mSelectedBook);

			} else {
				if(mSelectedBook.isBookDownloaded()) {
					if(!(mSelectedBook.getPreviousBookVersion().equalsIgnoreCase(mSelectedBook.getUpdatedBookVersion())))
						openPreview((UserBookVO)mSelectedBook);
					else
						((BookShelfActivity) context).openBookFromSearch((UserBookVO)mSelectedBook);
				} else {
					openPreview((UserBookVO) mSelectedBook);
				}
			}

		}
	}

	/**
	 * Local results go straight to openPreviewOrOpenBook without a database lookup or fetch.
	 */
	private void onSearchItemClick(UserBookVO mSearchedBook) {
		openPreviewOrOpenBook(mSearchedBook);
	}

	/**
	 * Picks one of four previews from the device type and the show_insight_bookshelf flag. On
	 * mobile without insight it starts MobilePreviewActivity for a result with request code 1002,
	 * passing the id in the intent and the book itself through the book manager. On a tablet
	 * without insight it shows MoreInfoDialogFragment. With insight, the mobile or tablet dialog
	 * is shown and can be cancelled by touching outside.
	 */
	private void openPreview(UserBookVO mSelectedBook) {
		Intent intent ;
		if(Utils.isMobile(context)) {
			if(!context.getResources().getBoolean(com.rentalio.userlib.R.bool.show_insight_bookshelf)) {
				intent = new Intent( context, MobilePreviewActivity.class);
				intent.putExtra("bookID",mSelectedBook.getBookID());
				UserController.getInstance(context).getBookManager().setBookFromCategoryToPreview(mSelectedBook);
				((BookShelfActivity)context).startActivityForResult(intent, 1002);
			}
			else {
				previewDialogForMobile= new InsightPreviewDialogForMobile(context, R.style.MyCustomTheme);
				previewDialogForMobile.init(mSelectedBook, null,null);
				previewDialogForMobile.show();
				previewDialogForMobile.setCanceledOnTouchOutside(true);
				previewDialogForMobile.setCancelable(true);
			}
		}else {
			if(!context.getResources().getBoolean(com.rentalio.userlib.R.bool.show_insight_bookshelf)) {
				// Dismisses the previous fragment so only one more-info dialog is showing and the
				// field refers to the visible one.
				if(dialogFragment != null) {
					dialogFragment.dismiss();
				}
				dialogFragment = new MoreInfoDialogFragment(context,mSelectedBook,"",bookShelfTabFragment);
				dialogFragment.show(((BookShelfActivity) context).getFragmentManager(),"");
			}
			else {
				previewDialogForTab= new InsightPreviewDialogForTab(context, R.style.MyCustomTheme);
				// The tablet dialog also receives the current screen orientation.
				previewDialogForTab.init(mSelectedBook, null,null,context.getResources().getConfiguration().orientation);
				previewDialogForTab.show();
				previewDialogForTab.setCanceledOnTouchOutside(true);
				previewDialogForTab.setCancelable(true);
			}

		}
	}

	/**
	 * Wraps every case-insensitive match of rep in text in a font tag with the theme's search
	 * result color, for use with Html.fromHtml. A null argument gives an empty string, and text
	 * without a match comes back unchanged. For example, text "Java and java" with rep "JAVA"
	 * gives both words wrapped, each keeping its own casing.
	 */
	protected String replaceAllIgnoreCase(String text, String rep) {
		String RESULT = text;
		if(text == null || rep == null) 
			return "";
		else if(text.toUpperCase().contains(rep.toUpperCase())) {
			StringBuffer sb = new StringBuffer(text);
			
			int j=0;
			// wrap every case-insensitive match in a colored font tag
			while ((j = sb.toString().toLowerCase(Locale.ENGLISH).indexOf(
					rep.toLowerCase(Locale.ENGLISH), j)) > -1) {
				int pos = j;
				// The matched text is taken from the buffer itself, not from the lowercased copy,
				// so the original casing is kept inside the tag.
				String html = "<font color='" +Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getSearchResult().getResultTextColor() ) + "'>"+
					sb.substring(pos, pos+rep.length()) +"</font>";
						
				sb.replace(pos, pos+rep.length(), html );
				// Moves the search past the closing tag; starting at pos again would find the same
				// word inside the new tag and never finish. With "Java and java", the second
				// search starts after the first tag and finds the second "java".
				j += html.length();
			}
			return sb.toString();
		}
		else {
			RESULT = text;
		}
		return RESULT;
	}


	@Override
	public int getItemCount() {
		// The count follows the list given to the constructor.
		return searchBookList.size();
	}

	/**
	 * Holds one result row's views. Its constructor styles the card, and its click listener sends
	 * the tap to the adapter's routing methods.
	 */
	public class BookshelfSearchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private LinearLayout ll_search_item_container;
		private ImageView ivBookThumb;
		private TextView tvBookTitle;
		private TextView tvNoOfInstances;
		private TextView tvTopicName;
		private TextView tvBookDetails;

		public BookshelfSearchHolder(View itemView) {
			super(itemView);
			ll_search_item_container = (LinearLayout) itemView.findViewById(R.id.ll_search_item_container);
			// The card background is built in code as a rectangle with a thin stroke, with corner
			// radius 8 on mobile and 3 on tablet.
			GradientDrawable drawable = new GradientDrawable();
			drawable.setShape(GradientDrawable.RECTANGLE);
			drawable.setStroke(1, Color.parseColor("#4d000000") );
			if (Utils.isMobile(context)) {
				drawable.setCornerRadii(new float[] { 8,8, 8,8, 8,8, 8,8 });
			}else{
				drawable.setCornerRadii(new float[] { 3,3, 3,3, 3,3, 3,3 });
			}
			drawable.setColor(Color.parseColor("#ffffff") );
			// The GradientDrawable must be set as the background before setThemeColor runs,
			// because that method casts getBackground to GradientDrawable and replaces the white
			// fill with the theme's popup background.
			ll_search_item_container.setBackground(drawable);



			ivBookThumb = (ImageView) itemView.findViewById(R.id.iv_book_thumb);
			tvBookTitle = (TextView) itemView.findViewById(R.id.tv_book_title);
			tvNoOfInstances = (TextView) itemView.findViewById(R.id.tv_no_of_instances);
			tvTopicName = (TextView) itemView.findViewById(R.id.tv_topic_name);
			tvBookDetails = (TextView) itemView.findViewById(R.id.tv_book_details);
			ll_search_item_container.setOnClickListener(this);
			setThemeColor();

		}

		@Override
		public void onClick(View v) {
			// The position is read at tap time, so the item is the one this holder currently
			// shows.
			UserBookVO mSelectedBook = searchBookList.get(getAdapterPosition());
			// Global flag noting that a search result was tapped, set before routing.
			GlobalDataManager.getInstance().setSearchItemClicked(true);
			if(isFromLocalSearch){
				onSearchItemClick(mSelectedBook);
			}else {
				onSearchItemClickFromElasticSearch(mSelectedBook);
			}

		}

		/**
		 * Applies theme colors from GlobalDataManager to the title, topic, match count and
		 * description, and to the card fill. Color.parseColor throws if a theme value is not a
		 * valid color string.
		 */
		public void setThemeColor(){
			tvBookTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getSearchResult().getSearchResultCard().getTitleTextColor()));
			tvTopicName.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getSearchResult().getSearchResultCard().getMetadataTextColor()));
			tvNoOfInstances.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getSearchResult().getResultTextColor()));
			tvBookDetails.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getSearchResult().getSearchResultCard().getDescriptionTextColor()));
			((GradientDrawable) ll_search_item_container.getBackground()).setColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getPopupBackground()));

		}

	}

	/**
	 * Forwards a finished download to the preview that openPreview would have opened, using the
	 * same flag and device checks. If that kind of preview was never opened, the event is dropped.
	 */
	public void downloadCompleted(IBook mBook){
		if (context.getResources().getBoolean(com.rentalio.userlib.R.bool.show_insight_bookshelf)) {
			if (Utils.isMobile(context)) {
				if(previewDialogForMobile != null) {
					previewDialogForMobile.downloadInBookshelfSearchCompleted(mBook);
				}
			}
			else {
				if(previewDialogForTab != null){
					previewDialogForTab.downloadInBookshelfSearchCompleted(mBook);
				}

			}

		}else{
			if (dialogFragment != null) {
				dialogFragment.downloadInBookshelfSearchCompleted(mBook);
			}

		}

	}
	/**
	 * Passes the deletion of the previewed book on to the preview chosen by the same routing as
	 * downloadCompleted.
	 */
	public void bookFromSearchMoreInfoDeleted() {
		if (context.getResources().getBoolean(com.rentalio.userlib.R.bool.show_insight_bookshelf)) {
			if (Utils.isMobile(context)) {
				if (previewDialogForMobile != null) {
					previewDialogForMobile.bookFromSearchMoreInfoDeleted();
				}
			}
			else {
				if (previewDialogForTab != null) {
					previewDialogForTab.bookFromSearchMoreInfoDeleted();
				}

			}
		} else {
			if (dialogFragment != null) {
				dialogFragment.bookFromSearchMoreInfoDeleted();
			}
		}
	}

	/**
	 *
	 * @description "forwards an interrupted download to the open search more info dialog"
	 *
	 * @param pDownloadable
	 *
	 */

	public void searchMoreInfoDownloadIntrrupted(IDownloadable pDownloadable) {
		// Same routing as downloadCompleted, so the interruption reaches the open preview or is
		// ignored when none was created.
		if (context.getResources().getBoolean(com.rentalio.userlib.R.bool.show_insight_bookshelf)) {
			if (Utils.isMobile(context)) {
				if(previewDialogForMobile != null) {
					previewDialogForMobile.searchMoreInfoDownloadIntrrupted(pDownloadable);
				}
			}else {
				if(previewDialogForTab != null) {
					previewDialogForTab.searchMoreInfoDownloadIntrrupted(pDownloadable);
				}

			}
		} else {
			if (dialogFragment != null) {
				dialogFragment.searchMoreInfoDownloadIntrrupted(pDownloadable);
			}

		}

	}

	/**
	 * Handles replies to calls that pass this adapter as the listener. A fetch reply is saved and
	 * opened in the same way as the tap path. A refresh-token reply stores the new token in the
	 * SDK model, the current user and the database, then resends the fetch for mSearchBook with
	 * that token.
	 */
	@Override
	public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) {
		final String erorString = context.getResources().getString(R.string.error_in_api_hash1);
		isServiceFetchBookForElasticSearchOn = false;
		if(response.getResponseRequestType().equals(Constants.SERVICETYPES.ELASTIC_SEARCH_FETCH_BOOK_REQUEST)) {
			ElasticSearchFetchBookByBookIdResponse fetchResponse = (ElasticSearchFetchBookByBookIdResponse)response;
			ArrayList<IBook> mBookArrayList = fetchResponse.getmBookArrayList();
			if(mBookArrayList != null && mBookArrayList.size() > 0) {
				DBController.getInstance(context).getManager().insertRecentlyViewedBooks(mBookArrayList);
				DBController.getInstance(context).getManager().insertUserBookMapping(UserController.getInstance(context).getUserVO().getUserID(), mBookArrayList,false);
				openPreviewOrOpenBook(mBookArrayList.get(0));
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.book_not_found), Toast.LENGTH_SHORT).show();
			}
		} else if(response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {

			RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse)response;
			// The token is updated before the retry, so the new request reads the fresh value from
			// UserController.
			KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
			UserController.getInstance(context).getUserVO().setToken(refreshUserTokenResponse.getUserVO().getToken());
			DBController.getInstance(context).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());

			mServicehandler = new ServiceHandler(context, context.getString(R.string.clientid).toString());

			// The retry uses the same handling as the original tap: a null reply or a missing list
			// shows the book error alert, and an empty list shows the not-found toast.
			mServicehandler.elasticSearchFetchBookByBookIdRequest(mSearchBook.getEbookID(),mSearchBook.getBookAssetType(),
					UserController.getInstance(context).getUserVO().getToken(),context.getString(R.string.clientid),
					new com.rentalio.service.Interface.IServiceResponseListener() {

						@Override
						public void requestErrorOccured(ServiceException e) {
							isServiceFetchBookForElasticSearchOn = false;
							if(e != null) {
								if (e != null && e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()) {
									Map<String, Integer> errorCodeNMessage = e.getInvalidFields();
									Set<Entry<String, Integer> > errorSet = errorCodeNMessage.entrySet();
									Iterator<Map.Entry<String, Integer>> itr = errorSet.iterator();
									Map.Entry<String, Integer> n;
									n = itr.next();
									if(UserController.getInstance(context).getUserSettings().getIsAutoLogOffEnabled() &&
											n.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
										showSessionExpiredAlert();
									}
								}
								if(e.getResponseRequestType().name().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN.name())) {
									DialogUtils.displayToast(context, context.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
								} else if(e.getResponseRequestType().name().equals(Constants.SERVICETYPES.BOOKLISTREQUEST.name())) {
									UserController.getInstance(context).getBookManager().requestErrorOccured(Constants.SERVICETYPES.BOOKLISTREQUEST, e) ;
								} else {
									DialogUtils.displayToast(context, Utils.getMessageForError(context, 400), Toast.LENGTH_LONG, Gravity.CENTER);
								}
							} else {
								DialogUtils.displayToast(context, context.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);

							}


						}

						@Override
						public void requestCompleted(IServiceResponse response) {
							isServiceFetchBookForElasticSearchOn = false;
							if(response == null || response.getResponseRequestType().name().equals(Constants.SERVICETYPES.ELASTIC_SEARCH_FETCH_BOOK_REQUEST.name())) {
								if(response == null){
									DialogUtils.showAlert(new View(context), 1, context,
											context.getResources().getString(R.string.book_error_hash), erorString, null );

								} else {
									ElasticSearchFetchBookByBookIdResponse fetchResponse = (ElasticSearchFetchBookByBookIdResponse)response;
									if(response == null || fetchResponse.getmBookArrayList() == null){
										DialogUtils.showAlert(new View(context), 1, context,
												context.getResources().getString(R.string.book_error_hash), erorString, null );

									} else {
										ArrayList<IBook> mBookArrayList = fetchResponse.getmBookArrayList();
										if(mBookArrayList != null && mBookArrayList.size() > 0) {
											DBController.getInstance(context).getManager().insertRecentlyViewedBooks(mBookArrayList);
											DBController.getInstance(context).getManager().insertUserBookMapping(UserController.getInstance(context).getUserVO().getUserID(), mBookArrayList,false);
											openPreviewOrOpenBook(mBookArrayList.get(0));
										} else {
											Toast.makeText(context, context.getResources().getString(R.string.book_not_found), Toast.LENGTH_SHORT).show();
										}

									}

								}
							}

						}
					});
		}
	}

	@Override
	public void requestErrorOccured(com.rentalio.services.exception.ServiceException e) {
		isServiceFetchBookForElasticSearchOn = false;
		if (e != null && !e.getInvalidFields().isEmpty()) {
			Map.Entry<String, Integer> entry = e.getInvalidFields().entrySet().iterator().next();

			if(UserController.getInstance(context).getUserSettings().getIsAutoLogOffEnabled() &&
					entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
				showSessionExpiredAlert();
			} else if(entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE && !e.getResponseRequestType().name().equals(SERVICETYPES.REFRESH_USER_TOKEN.name())) {
				KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(context).getUserVO().getToken(),e.getResponseRequestType().toString(), this);
			} else if(e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)){
				DialogUtils.displayToast(context, context.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
			}
		} else {
			Toast.makeText(context, context.getResources().getString(R.string.alert_search_fetch_book_error), Toast.LENGTH_SHORT).show();

		}

	}


	/**
	 * Confirming the alert logs the current user out in the database and then starts the launcher
	 * activity.
	 */
	public void showSessionExpiredAlert() {
		DialogUtils.showOKAlert(new View(context), 1, context, context.getResources().getString(R.string.alert_error), context.getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {

			@Override
			public void onOKClick(View v) {

				DBController.getInstance(context).getManager().logoutUserByID(UserController.getInstance(context).getUserVO().getUserID()); 
				Utils.startLauncherActivity(context);
			}
		});


	}

}
