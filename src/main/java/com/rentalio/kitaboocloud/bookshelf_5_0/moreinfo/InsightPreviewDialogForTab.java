/*
 * Shows a tablet "more info" dialog for one UserBookVO, with its thumbnail, title, author and
 * description, an action button labelled Download, Downloading... or Open, and a delete button. It
 * then runs whichever action the user picks. The constructor sizes the window for the current
 * orientation, and init must then be called to bind views, load the "myPrefs" preferences and wire
 * the click handlers. A click goes through downloadOrOpenBook, which either calls openBook to
 * launch a media player, a stream or the PlayerActivity reader through the hosting
 * BookShelfActivity, or calls onBookClicked to request a download URL and queue the download.
 * Opening also posts recently viewed history to the server, handling session expiry by a token
 * refresh or a logout, and deleting releases the book licence before the button is reset. State is
 * shared through mUserBookVO, the static BaseActivity.isReaderOpen flag and flags held by
 * GlobalDataManager.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.moreinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rentalio.bookreader.views.audiovideo.MediaTocParser;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.dbfactory.DBController;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.YoutubeViewActivity;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.audiovideo.InsightAudioPlayer;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.service.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.download.controller.DownloadController;
import com.rentalio.epubreader.fixedepubreader.enums.BookState;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.commons.datamodel.IDownloadable;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.VideoMediaPlayer;
import com.rentalio.kitaboocloud.listeners.FavouriteBookListner;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.BookDownloadServiceResponse;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click handler for its two buttons, as the yes/no listener type, and as the
 * listener for the licence-release request started in callBookLicenceReleaseService.
 */
public class InsightPreviewDialogForTab extends Dialog implements View.OnClickListener, OnDialogYesNoActionListner, IServiceResponseListener {

	private TextView mDescription;
	private ImageView mDocketThumbnail;
	private TextView mDocketTitle;
	private TextView mLableText;
	private TextView mDeleteIcon;
	private RelativeLayout mDownloadLayout;
	private TextView mDownloadIcon;
	private TextView mDownloadText;

	private RelativeLayout mDialogView;
	private View mThumbImageView;
	int mOrientation;
	private String mBookCollectionThumbnail, mBookTitle, mAuthorName, mBookDescription;
	private BookState mCurrentState;
	/**
	 * The constructor's context cast to BookShelfActivity, so the dialog can only be built from
	 * that activity. It starts every activity, asks for permissions and is handed to the download
	 * manager as callback.
	 */
	private BookShelfActivity mKitabooCorporateListener;
	RelativeLayout layout_2;
	private Typeface typeFace;
	private RelativeLayout mTotalLayout;
	/**
	 * Pixel sizes read once in the constructor from dimension resources and reused by setSize, so
	 * a rotation re-applies the same values without reading resources again.
	 */
	int dialog_height;
	int dialog_width;
	int dialog_height_landscape;
	int dialog_width_landscape;
	int dialog_bottom_margin;
	/**
	 * Assigned only in init. openBook writes "isBookOpen" through it, so init has to run before
	 * any book is opened.
	 */
	private SharedPreferences _sharedpreferences;

	private UserBookVO mUserBookVO;
	private FavouriteBookListner favouriteBookListner;
	private Context _context;
	private boolean startDownload = false;
	private MoreInfoActionListener mListener;
	/**
	 * Parses the media TOC JSON in parseVideoToc.
	 */
	private Gson gson = new Gson();
	/**
	 * Created the first time onBookClicked starts a download and kept for the dialog's lifetime.
	 */
	File rootDir = null;
	private boolean isBookClicked = false;
	/**
	 * Filled by parseVideoToc and passed to the player as "videoTocDataContent"; null when neither
	 * TOC file could be read.
	 */
	private MediaTocParser mediaTocParser;
	/**
	 * Set to true at the start of openBook and never reset here. It makes a session expiry
	 * reported by the history sync show a toast instead of the logout alert.
	 */
	private boolean activityWillClose;
	/**
	 * Inflates the layout and sizes it for the orientation in effect now. Portrait uses
	 * dialog_height and dialog_width, no bottom margin and centred gravity; landscape uses the
	 * landscape sizes, dialog_bottom_margin and bottom gravity. The share_dialog_layout view must
	 * sit in a FrameLayout, or the params cast throws.
	 */
	public InsightPreviewDialogForTab(Context context, int theme) {
		super(context, theme);
		mKitabooCorporateListener = (BookShelfActivity) context;
		this._context = context;

		setContentView(R.layout.insight_moreinfo_dialog_for_tab);
		this.mDialogView = (RelativeLayout) findViewById(R.id.dialog_view);

		dialog_height =(int) _context.getResources().getDimension(R.dimen.dialog_height);
		dialog_width =(int) _context.getResources().getDimension(R.dimen.dialog_width);
		dialog_height_landscape =(int) _context.getResources().getDimension(R.dimen.dialog_height_landscape);
		dialog_width_landscape =(int) _context.getResources().getDimension(R.dimen.dialog_width_landscape);
		dialog_bottom_margin =(int) _context.getResources().getDimension(R.dimen.dialog_bottom_margin);

		if(_context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){

			layout_2 = (RelativeLayout) findViewById(R.id.share_dialog_layout);
			FrameLayout.LayoutParams rparams = (FrameLayout.LayoutParams) layout_2.getLayoutParams();
			rparams.bottomMargin = 0;

			ViewGroup.LayoutParams rparams3 = mDialogView.getLayoutParams();
			rparams3.height =dialog_height; // this is in pixels
			rparams3.width = dialog_width; // this is in pixels

			this.getWindow().setGravity(Gravity.CENTER);
		}else{
			layout_2 = (RelativeLayout) findViewById(R.id.share_dialog_layout);
			FrameLayout.LayoutParams rparams = (FrameLayout.LayoutParams) layout_2.getLayoutParams();
			rparams.bottomMargin = dialog_bottom_margin; // this is in pixels

			ViewGroup.LayoutParams rparams2 = mDialogView.getLayoutParams();
			rparams2.height = dialog_height_landscape; // this is in pixels
			rparams2.width = dialog_width_landscape; // this is in pixels
			this.getWindow().setGravity(Gravity.BOTTOM);
		}

	}


	/**
	 * Runs the action button during search for a book that is not labelled Open. A downloaded,
	 * non-prepacked book gets a delete confirmation and, on yes, a licence release whose response
	 * lands in requestCompleted. A downloaded prepacked book does nothing, and a book not yet
	 * downloaded goes to downloadOrOpenBook.
	 */
	private void performBtnClickFromMoreInfoDialogWhileSearch() {

		if (mUserBookVO != null && mUserBookVO.isBookDownloaded()) {
			if (!mUserBookVO.IsPrepackedBook()) {
				if (ContextCompat.checkSelfPermission(_context, Constants.PERMISSIONS_STORAGE[1])
						== PackageManager.PERMISSION_GRANTED) {

					String title = getContext().getResources().getString(R.string.al_book_delete_title);
					String message = this._context.getResources().getString(R.string.alert_book_delete);
					// Video assets swap in the video-specific title and message; the asset type is
					// compared exactly against the enum name.
					if(mUserBookVO.getBookAssetType()!=null&&mUserBookVO.getBookAssetType().equals(EBookType.VIDEO.toString())){
						title = this._context.getResources().getString(R.string.al_video_delete_title);
						message = this._context.getResources().getString(R.string.alert_video_delete);
					}

					DialogUtils.showYesNoAlert(mUserBookVO,_context, title, message, new OnDialogYesNoActionListner() {

						@Override
						public void onPostiveClick(Object tag) {
							IBook book = (IBook)tag;
							// The service receives a platform string: a book type of DEFAULT, in
							// any case, is sent as "ANDROID", and any other type as its own name.
							callBookLicenceReleaseService(book.getBookID(),book.getBookType().toString().equalsIgnoreCase("DEFAULT")?"ANDROID":book.getBookType().toString());

						}

						@Override
						public void onNegativeClick(Object tag) {

						}
					});
				} else {
					// Without write permission no alert is shown; the request uses code 3, and its
					// result reaches the hosting activity's permission callback.
					ActivityCompat.requestPermissions(mKitabooCorporateListener,
							Constants.PERMISSIONS_STORAGE,
							3);
				}
			}
		} else {
			downloadOrOpenBook();

		}

	}

	/**
	 * Passes this dialog as listener, so the outcome is handled in requestCompleted and
	 * requestErrorOccured below.
	 */
	private void callBookLicenceReleaseService(long bookId,String bookType) {
		KitabooServiceAPI.getObject().getServiceAdapter().BookLicenceRelease(UserController.getInstance(_context).getUserVO().getToken(),bookId, bookType,this);
	}

	@Override
	public void requestCompleted(IServiceResponse response) throws JSONException {
		// Only the device-release response is acted on. Success turns the button back to Download,
		// while a failed response or a service error leaves the dialog as it was.
		if(response.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST)){

			if(response.isSuccess()){
				updateDownloadStatusToDownload();
			}
		}

	}

	@Override
	public void requestErrorOccured(ServiceException e) {

	}

	/**
	 * The alerts in this dialog each pass their own anonymous yes/no listener, so these two
	 * interface methods are left empty.
	 */
	@Override
	public void onPostiveClick(Object tag) {

	}

	@Override
	public void onNegativeClick(Object tag) {

	}

	/**
	 * Callback set through setListener(MoreInfoActionListener); the delete button calls
	 * OnDownloadAction on it when the dialog was not opened from search.
	 */
	public interface MoreInfoActionListener{

		public void OnDownloadAction();
		public void changeBookFavouriteState();
	}

	public interface BookViewActionListener{

		public void OnDownloadAction();
		public void changeBookFavouriteState();
	}

	/**
	 * Outside search, the action button dismisses the dialog first and then downloads or opens.
	 * During search the dialog stays up: a button reading "Open" opens the book, and any other
	 * label goes through performBtnClickFromMoreInfoDialogWhileSearch. The delete button always
	 * dismisses, then takes the search path or calls the listener.
	 */
	@Override
	public void onClick(View v) {
		if(v==mDownloadLayout){
			if (GlobalDataManager.getInstance().isSearchItemClicked()) {
				// The label compared is the literal set by updateDownloadStatusToOpenBook, so
				// changing that text changes which path runs here.
				if(mDownloadText.getText().equals("Open")){
					downloadOrOpenBook();
				}else{
					performBtnClickFromMoreInfoDialogWhileSearch();
				}
			}else{
				dismiss();
				downloadOrOpenBook();
			}

		}else if(v==mDeleteIcon){

			dismiss();
			if (GlobalDataManager.getInstance().isSearchItemClicked()) {
				performBtnClickFromMoreInfoDialogWhileSearch();

			} else {
				if(mListener!=null){
					mListener.OnDownloadAction();
				}
			}
		}
	}
	/**
	 * Does nothing while BaseActivity.isReaderOpen is set. An online-mode video opens straight
	 * away. With matching previous and updated versions, a downloaded book opens and any other
	 * book goes to onBookClicked. With differing versions, for example "1.0" against "1.1",
	 * onBookClicked runs even for a downloaded book so the new version can be fetched. The
	 * previous version must be non-null here.
	 */
	private void downloadOrOpenBook() {

		if (!BaseActivity.isReaderOpen) {

			if(mUserBookVO.getBookAssetType()!=null&&mUserBookVO.getBookMode()!=null&&mUserBookVO.getBookAssetType().equals(EBookType.VIDEO.toString())&&mUserBookVO.getBookMode().equalsIgnoreCase("Online")){
				openBook();
			}
			else if(mUserBookVO.getPreviousBookVersion().equalsIgnoreCase(mUserBookVO.getUpdatedBookVersion())){
				if(mUserBookVO.isBookDownloaded()){
					openBook();
				}else{
					if (GlobalDataManager.getInstance().isLtifirstlaunch()){
						// When isLtifirstlaunch is set, the click is handled three seconds later
						// on this thread's looper. The flag is cleared only inside that delayed
						// call, so a second click before then is delayed as well.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								onBookClicked();
								GlobalDataManager.getInstance().setLtifirstlaunch(false);
							}
						}, 3000);
					}else{
						onBookClicked();
					}
				}
			}else{
				// Same delayed handling as above, used when the versions differ.
				if (GlobalDataManager.getInstance().isLtifirstlaunch()){
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							onBookClicked();
							GlobalDataManager.getInstance().setLtifirstlaunch(false);
						}
					}, 3000);
				}else{
					onBookClicked();
				}
			}
		}
	}


	/**
	 * Builds a sessionHistory JSON array with this book first, stamped with the current UTC time,
	 * followed by the user's unsynced recently viewed books with their stored stamps, and posts
	 * it. Whatever the reply, every book in the list is written back marked recently viewed, with
	 * sync flag true on success and false on error. For example, unsynced books 7 and 12 and an
	 * open of 12 send [12 (new stamp), 7 (old stamp)].
	 */
	private void setBookAsRecentlyViewedBook(final IBook book) {
		JSONObject mainJSONObj = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		final ArrayList<IBook> finalBookList = new ArrayList<IBook>();
		ArrayList<IBook> allUnSyncedRecentlyViewedBooksByUserID = DBController
				.getInstance(getContext()).getManager().getAllUnSyncedRecentlyViewedBooksByUserID(
						UserController.getInstance(getContext()).getUserVO().getUserID());
		// Entries whose ID matches the opened book are removed, because the book itself is added
		// at the front with a fresh stamp.
		for (int i = 0; i < allUnSyncedRecentlyViewedBooksByUserID.size(); i++) {
			if (allUnSyncedRecentlyViewedBooksByUserID.get(i).getBookID() == book
					.getBookID()) {
				allUnSyncedRecentlyViewedBooksByUserID.remove(i);
			}
		}
		finalBookList.add(book);
		finalBookList.addAll(allUnSyncedRecentlyViewedBooksByUserID);

		try {
			for (IBook ibook : finalBookList) {
				JSONObject session = new JSONObject();
				session.put("collection_book_id", ibook.getBookID()+"");

				if(ibook.getBookID()==book.getBookID()){
					// Both the calendar and the formatter use UTC, so the device time zone does
					// not shift the stamp. The stamp is also copied onto the VO, so the database
					// later keeps the same value that was sent.
					Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
					SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
					dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
					session.put("time", dateFormat.format(calendar.getTime()));
					((UserBookVO) ibook).setRecentlyViewTimeStamp(session.getString("time"));
				}else{
					// Every other book keeps the stamp recorded when it was last opened.
					session.put("time", ((UserBookVO) ibook).getRecentlyViewTimeStamp());
				}
				jsonArray.put(session);
			}

			mainJSONObj.put("sessionHistory", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// mainJSONObj is never null; the has check skips the request when a JSONException stopped
		// the array from being attached.
		if (mainJSONObj != null && mainJSONObj.has("sessionHistory")) {
			KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(
					UserController.getInstance(getContext()).getUserVO()
					.getToken(), mainJSONObj, new IServiceResponseListener() {

						@Override
						public void requestCompleted(IServiceResponse response) {
							Log.d("", "requestCompleted" + response
									);

							// Marks each sent book as viewed and stores the list with sync flag
							// true.
							ArrayList<IBook> unSyncedData = new ArrayList<IBook>();
							for(IBook ibook : finalBookList){
								((UserBookVO) ibook).setIsRecentlyViewed(true);
								unSyncedData.add(ibook);
							}

							DBController.getInstance(getContext()).getManager()
							.updateRecentlyViewSyncStatusIntoUserMapping(
									UserController.getInstance(getContext())
									.getUserVO().getUserID(), unSyncedData,
									true);
						}

						@Override
						public void requestErrorOccured(ServiceException e) {
							Log.d("", "requestErrorOccured");

							// On failure the same books are stored with sync flag false, before
							// the error codes are examined.
							final ArrayList<IBook> unSyncedData = new ArrayList<IBook>();
							for(IBook ibook : finalBookList){
								((UserBookVO) ibook).setIsRecentlyViewed(true);
								((UserBookVO) ibook).setRecentlyViewTimeStamp(((UserBookVO) ibook)
										.getRecentlyViewTimeStamp());
								unSyncedData.add(ibook);
							}
							DBController.getInstance(getContext()).getManager()
							.updateRecentlyViewSyncStatusIntoUserMapping(
									UserController.getInstance(getContext())
									.getUserVO().getUserID(), unSyncedData,
									false);
							// Only errors that carry invalid fields are examined; other failures
							// end after the database write.
							if (e!=null && e.getInvalidFields()!=null && !e.getInvalidFields().isEmpty()) {
								Map<String, Integer> invalidFileds = e.getInvalidFields();
								Iterator<Map.Entry<String, Integer>> itr = invalidFileds.entrySet().iterator();
								while (itr.hasNext()) {
									Map.Entry<String, Integer> entry = itr.next();
									// Code 103 means the session expired. With auto log-off, if a
									// reader is about to open only a toast is shown, otherwise the
									// alert logs the user out; without it the token is refreshed
									// and the history sent again.
									if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {

										if (activityWillClose) {
											DialogUtils.displayToast(getContext(), _context.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
										} else {
											showSessionExpiredAlert();
										}
									} else if (entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE
											&& e.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
										// The refresh runs only when the failed request was not
										// itself a refresh. On success the new token goes into
										// UserController, KitabooSDKModel and the database before
										// the same JSON is sent again. The resend reports to this
										// refresh listener, whose requestCompleted acts only on
										// REFRESH_USER_TOKEN responses.
										KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(getContext()).getUserVO().getToken(), e.getResponseRequestType().toString(), new IServiceResponseListener() {
											@Override
											public void requestCompleted(IServiceResponse response) throws JSONException {

												if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
													RefreshUserTokenResponse refreshUserTokenResponse = (RefreshUserTokenResponse)response;
													UserController.getInstance(getContext()).getUserVO().setToken(refreshUserTokenResponse.getUserVO().getToken());
													KitabooSDKModel.getInstance().setUserToken(refreshUserTokenResponse.getUserVO().getToken());
													DBController.getInstance(getContext()).getManager().updateUserToken(refreshUserTokenResponse.getUserVO());
													KitabooServiceAPI.getObject().getServiceAdapter().saveSessionHistoryForMutipleBooksRequest(UserController.getInstance(getContext()).getUserVO().getToken(), mainJSONObj, this);
												}
											}

											@Override
											public void requestErrorOccured(ServiceException arg0) {

											}
										});
									} else if (e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
										// A failed token refresh only shows the session-expired
										// toast.
										DialogUtils.displayToast(getContext(), _context.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
									}

									// only the first invalid field is handled
									return;
								}
						}

					}

				});

	}
}

	/**
	 * Shows an OK alert for an expired session. Pressing OK logs the user out in the database,
	 * starts the launcher activity and clears the web view token flag, in that order.
	 */
	public void showSessionExpiredAlert() {
		DialogUtils.showOKAlert(new View(_context),1,_context, _context.getResources().getString(R.string.alert_title), _context.getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {
			@Override
			public void onOKClick(View view) {
				DBController.getInstance(_context).getManager().logoutUserByID(UserController.getInstance(_context).getUserVO().getUserID()  );
				Utils.startLauncherActivity(_context);
				GlobalDataManager.getInstance().setWebViewClosedAfterTokenReceived(false);
			}
		});
	}


	public void openBook() {
		// Set before the history request is sent, so a session expiry it reports shows only a
		// toast while the player or reader is being launched.
		activityWillClose = true;

		// Sends the history request with its own callbacks; opening carries on without checking
		// its result.
		setBookAsRecentlyViewedBook(mUserBookVO);

		UserController.getInstance(_context).setSelectedBook(mUserBookVO);
		final Bundle bundle = new Bundle();

		// Without storage permission nothing opens: the request uses code 2, and only the
		// "isBookOpen" preference below is still written.
		if (ContextCompat.checkSelfPermission(_context, Constants.PERMISSIONS_STORAGE[1])
				== PackageManager.PERMISSION_GRANTED) {
			// Set before launching, so downloadOrOpenBook ignores further clicks; in this media
			// branch it stays set.
			BaseActivity.isReaderOpen = true;
			// Video is matched by exact enum name and audio ignoring case; both go to a player
			// rather than the reader.
			if((mUserBookVO.getBookAssetType()!=null&&mUserBookVO.getBookAssetType().equals(EBookType.VIDEO.toString()))||"audio".equalsIgnoreCase(mUserBookVO.getBookAssetType())){
				// Parsed first because the TOC object is put into the bundle a few lines down.
				boolean	isTocAvailable=parseVideoToc(mUserBookVO);
				Intent intent = null;
				// LinkVideoPlayer is the default target. It is used when no local media file is
				// found, and for Kaltura and Vimeo streams.
				intent = new Intent(_context,LinkVideoPlayer.class);
				bundle.putBoolean("isOriantationLocked", false);
				bundle.putBoolean("isBookshelfLaunch", true);
				bundle.putBoolean("isInline", false);
				bundle.putBoolean("isPlaying", true);
				bundle.putSerializable("videoTocDataContent", mediaTocParser);
				bundle.putString("bookTitle", mUserBookVO.getBookTitle());
				bundle.putBoolean("isOnline", false);
				// isOnline ends up true exactly when the book is not downloaded; the earlier false
				// is overwritten.
				if(!mUserBookVO.isBookDownloaded()){
					bundle.putBoolean("isOnline", true);
				}
				else{
					bundle.putBoolean("isOnline", false);
				}
				// Here "Online" is matched ignoring case, as in downloadOrOpenBook.
				if(mUserBookVO.getBookMode() == null || !mUserBookVO.getBookMode().equalsIgnoreCase("Online")){
					// Books not in online mode are looked up in their local folder. A missing
					// folder gives a null listing, which is replaced by an empty array so the loop
					// simply finds nothing.
					File file =  new File(Utils.getBookFolderPathCompat(mUserBookVO.getBookID()+"",mUserBookVO.getBookISBN()));
					File[] fileList = file.listFiles();
					if(fileList==null){
						fileList=new File[0];
					}
					File mediafile=null;
					// The first file whose MIME type contains "audio" or "video" is taken; other
					// files, and files with no known MIME type, are skipped.
					for(File f:fileList){
						String	name=Utils.getMimeType(f.getAbsolutePath());
						if(name!=null ){
							if(name.contains("audio") ||name.contains("video")){
								mediafile=f;
								break;
							}
						}
					}

					// A local media file forces isOnline to false; the folder path is passed as
					// the thumbnail and the file as the media path.
					if(mediafile!=null){
						bundle.putBoolean("isOnline",false );
						bundle.putString("mediathumbnail", file.getAbsolutePath());
						bundle.putString("mediapath", mediafile.getAbsolutePath());
						// VIDEO is compared by name from com.rentalio.commons.Constants.EBookType,
						// not the kitaboocloud enum used above.
						if(mUserBookVO.getBookAssetType().equalsIgnoreCase(com.rentalio.commons.Constants.EBookType.VIDEO.toString())){
							// VIDEO goes to VideoMediaPlayer and audio to InsightAudioPlayer, each
							// told whether a TOC file existed; any other asset type keeps
							// LinkVideoPlayer.
							bundle.putBoolean("isTOCJsonAvailable", isTocAvailable);
							intent = new Intent(_context,VideoMediaPlayer.class);
						}else if(mUserBookVO.getBookAssetType().equalsIgnoreCase("audio")){
							bundle.putBoolean("isTOCJsonAvailable", isTocAvailable);
							intent = new Intent(_context,InsightAudioPlayer.class);
						}
						bundle.putString("streamType", LinkVO.LinkType.VIDEO.toString());
		                intent.putExtras(bundle);
		                mKitabooCorporateListener.startActivityForResult(intent, 1);
					}else{
						// With no local media file, LinkVideoPlayer starts with isOnline
						// reflecting the download state and no media path.
						intent.putExtras(bundle);
						mKitabooCorporateListener.startActivityForResult(intent, 1);
					}
				}
				else{
				// classID is the first class's ID, or "0" when that ID is null or empty. It stays
				// null when the book is in no class.
				String classID = null;
				if(mUserBookVO.getClassList()!=null&&!mUserBookVO.getClassList().isEmpty()&&mUserBookVO.getClassList().get(0)!=null){
					classID = mUserBookVO.getClassList().get(0).getID();
					if(classID == null || classID.isEmpty()) {
						classID = "0";
					}
				}
				// Online mode picks the player by book source, compared ignoring case; a source
				// other than YouTube, Kaltura or Vimeo starts nothing.
				if(mUserBookVO.getBookSource()!=null&&mUserBookVO.getBookSource().equalsIgnoreCase("Youtube")){
					// The lookbehind takes the text after "watch?v=", "/videos/" or "embed/" up to
					// the first '#', '&' or '?'. For "watch?v=abc123&t=5" the ID is "abc123". With
					// no match, no activity starts.
					String VIMEO_REGEX="(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
					Pattern compiledPattern = Pattern.compile(VIMEO_REGEX);
					Matcher matcher = compiledPattern.matcher(mUserBookVO.getBookFilePath());
					if (matcher.find()) {
						Intent intentForYouTube = new Intent(_context,
								YoutubeViewActivity.class);
						intentForYouTube.putExtra("VideoID", matcher.group());
						intentForYouTube.putExtra("classID", classID);
						intentForYouTube.putExtras(bundle);
						mKitabooCorporateListener.startActivityForResult(intentForYouTube, 1);
					}

				}else if(mUserBookVO.getBookSource()!=null&&mUserBookVO.getBookSource().equalsIgnoreCase("Kaltura")){
					// Kaltura gets the full file path and the KALTURASTREAMING stream type.
					bundle.putString("videopath", mUserBookVO.getBookFilePath());
					bundle.putBoolean("isOnline",true );
					bundle.putString("streamType", LinkVO.LinkType.KALTURASTREAMING.toString());
					bundle.putString("classID", classID);
					intent.putExtras(bundle);
					mKitabooCorporateListener.startActivityForResult(intent,1);
				}else if(mUserBookVO.getBookSource()!=null&&mUserBookVO.getBookSource().equalsIgnoreCase("Vimeo")){
					// Vimeo gets only the last path segment with a leading slash; a file path
					// ending in "videos/12345" yields "/12345".
					bundle.putString("videopath", "/"+new Uri.Builder().path(mUserBookVO.getBookFilePath()).build().getLastPathSegment());
					bundle.putBoolean("isOnline",true );
					bundle.putString("streamType", LinkVO.LinkType.VIMEO_VIDEO.toString());
					bundle.putString("classID", classID);
					intent.putExtras(bundle);
					mKitabooCorporateListener.startActivityForResult(intent,1);
				}


			}
			}else{
				// In the reader branch, the book type is read from the eBook.xml file in the book
				// folder's assets/xml-bin directory.
				String path = Utils.getBookFolderPathCompat(mUserBookVO.getBookID()+"",mUserBookVO.getBookISBN());
				final EBookType bookType = com.rentalio.kitaboocloud.utils.Utils.readBookTypeFromXMLFile(path+ "/assets/xml-bin/eBook.xml");

				// Background sync runs only when the folder exists and the book is neither EPUB
				// (any case) nor prepacked.
				if(new File(path).exists() && !mUserBookVO.getBookAssetType().equalsIgnoreCase("EPUB") && !mUserBookVO.IsPrepackedBook()){
					KitabooServiceAPI.getObject().getServiceAdapter().backgroundSync(mUserBookVO.getBookID(), UserController.getInstance(getContext()).getUserVO().getUserID());
				}

				// The runnable is executed directly with run(), not posted, so everything below
				// happens on this thread before openBook returns.
				Runnable runnable = new Runnable() {
					public void run() {
						Rect rect = new Rect();
						File file = new File(path);
						if (file.exists()) {
							// The reader flag is cleared so later clicks are accepted again. The
							// user's ID, token, client auth and role are then copied into
							// KitabooSDKModel before PlayerActivity starts.
							BaseActivity.isReaderOpen = false;

							KitabooSDKModel.getInstance().setUserID(UserController.getInstance(_context).getUserVO()
									.getUserID());
							KitabooSDKModel.getInstance().setUserToken(UserController.getInstance(_context).getUserVO()
									.getToken());
							KitabooSDKModel.getInstance().setAuthUserToken(UserController.getInstance(_context).getUserVO()
									.getClientAuth());
							KitabooSDKModel.getInstance().setRoleName(UserController.getInstance(_context).getUserVO().getRoleName());
							// PlayerActivity receives the folder path, book type, ISBN, encryption
							// flag and user details. It is started with request code 1002 and no
							// transition animation.
							Intent intent = new Intent(_context, PlayerActivity.class);
							intent.putExtra("media_path", path);
							intent.putExtra("booktype", bookType.toString());
							intent.putExtra("bookDict", mUserBookVO.getDictionaryId());
							intent.putExtra("book_id", mUserBookVO.getBookID());
							intent.putExtra("token", UserController.getInstance(_context).getUserVO().getToken());
							intent.putExtra("isEncrypt", mUserBookVO.isBookEncrypt());
							intent.putExtra("ISBN", mUserBookVO.getBookISBN());
							intent.putExtra("UserID", UserController.getInstance(_context).getUserVO().getUserID());
							intent.putExtra("Rolename", UserController.getInstance(_context).getUserVO().getRoleName());
							// Class ID and last page sync come from the first class only. Unlike
							// the media branch, a null or empty ID is passed through unchanged.
							if(mUserBookVO.getClassList()!=null&&!mUserBookVO.getClassList().isEmpty()&&mUserBookVO.getClassList().get(0)!=null){
							intent.putExtra("classID",
									mUserBookVO.getClassList().get(0).getID());
							intent.putExtra("lastPageSync",
									mUserBookVO.getClassList().get(0).getLastPageSync());
							}
							intent.putExtra("classAssociated",
									mUserBookVO.IsClassAssociated());
							intent.putExtra("version", mUserBookVO.getUpdatedBookVersion());
							intent.putExtra("searchQuery", mUserBookVO.getBookshelfSearchText());
							intent.putExtra("cloudUserName", UserController.getInstance(_context).getUserVO().getEMail());
							intent.putExtra("cloudFirstName", UserController.getInstance(_context).getUserVO().getFirstName());
							intent.putExtra("cloudLastName", UserController.getInstance(_context).getUserVO().getLastName());
							intent.putExtra("cloudProfilePic", UserController.getInstance(_context).getUserVO().getProfilePic());


							((Activity) _context).startActivityForResult(intent, 1002);
							((Activity) _context).overridePendingTransition(0, 0);

						} else {
							// A missing folder offers a retry. Both answers clear the reader flag
							// and reset the book with restoreBookState, and yes also clears the
							// current-book-launch flag.
							DialogUtils.showYesNoAlert(mUserBookVO,getContext(), getContext().getResources().getString(R.string.book_error), getContext().getResources().getString(R.string.error_in_open_book), new OnDialogYesNoActionListner() {

								@Override
								public void onPostiveClick(Object tag) {
									IBook book = (IBook)tag;
									GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
									BaseActivity.isReaderOpen = false;
									startDownload = true;
									restoreBookState(book);

								}

								@Override
								public void onNegativeClick(Object tag) {
									IBook book = (IBook)tag;
									BaseActivity.isReaderOpen = false;
									restoreBookState(book);
								}
							});
						}
					}
				};
				runnable.run();
			}
		} else {
			ActivityCompat.requestPermissions(mKitabooCorporateListener,
					Constants.PERMISSIONS_STORAGE,
					2);
		}
		
		// Written in every case, including when permission was missing and nothing opened; commit
		// writes synchronously.
		SharedPreferences.Editor editor = _sharedpreferences.edit();
		editor.putBoolean("isBookOpen", true);
		editor.commit();
	}

	/**
	 * Reads toc.json from the book folder, falling back to videoTOC.json, parses it with Gson into
	 * mediaTocParser and returns whether the chosen file exists. The folder comes from
	 * mUserBookVO, the same object openBook passes as the argument. When neither file exists,
	 * getAssetsJSON returns null, Gson yields null for null input, and the method returns false.
	 */
	private boolean parseVideoToc(UserBookVO userbook) {
		userbook.getBookFilePath();
		File videoTocPath=new File(Utils.getBookFolderPathCompat(mUserBookVO.getBookID()+"",mUserBookVO.getBookISBN())+"/toc.json");
		if(!videoTocPath.exists()){
			videoTocPath=new File(Utils.getBookFolderPathCompat(mUserBookVO.getBookID()+"",mUserBookVO.getBookISBN())+"/videoTOC.json");
		}
		String somejsonstring;
		if(videoTocPath.getAbsolutePath().toString()!=null){
			somejsonstring=getAssetsJSON(videoTocPath.getAbsolutePath().toString());
			mediaTocParser=gson.fromJson(somejsonstring, MediaTocParser.class);
		}

		if(videoTocPath.exists()){
			return true;
		}else{
			return false;
		}
}
	/**
	 * Reads the whole file at the given path as UTF-8 text, sizing the buffer from available() and
	 * reading once. A missing or unreadable file yields null after the stack trace is printed.
	 */
	public String getAssetsJSON(String javascriptData) {
	String json = null;
		try {
			InputStream is=new FileInputStream(javascriptData);
		int size = is.available();
		byte[] buffer = new byte[size];
		is.read(buffer);
		is.close();
		json = new String(buffer, "UTF-8");
	} catch (IOException ex) {
		ex.printStackTrace();
		return null;
	}
	return json;
}
	/**
	 * Returns the book to a not-downloaded state in the database and in memory. The category
	 * mapping is deleted before setCategoryID(0), because the delete uses the old category ID. The
	 * last visited page goes back to 1, and the user's UGC data for the book is deleted last.
	 */
	public void restoreBookState(IBook book){
		UserBookVO userbook = (UserBookVO)book;
		DBController.getInstance(getContext()).getManager().setLastVisitedPageID(1, (int)UserController.getInstance(getContext()).getUserVO().getUserID(), (int)userbook.getBookID());

		DBController.getInstance(getContext()).getManager().setBookDownloaded(userbook.getBookID(), UserController.getInstance(getContext()).getUserVO()
				.getUserID(), false);
		DBController.getInstance(getContext()).getManager().deleteBookFromCategoryBookMappingTable(userbook.getBookID(), UserController.getInstance(getContext()).getUserVO()
				.getUserID(), userbook.getCategoryID());

		userbook.setBookDownloaded(false);
		userbook.setisBookDownloading(false);
		userbook.setCurrentState(BookState.NOT_STARTED);
		userbook.setCategoryID(0);
		userbook.setPhysicalPackageAvailable(false);

		DBController.getInstance(getContext()).getManager()
		.deleteBookUgcDataAfterBookDelete(
				UserController.getInstance(getContext())
				.getUserVO().getUserID(),
				userbook.getBookID());
	}


	/**
	 * Decides between downloading and opening. A missing package, or a stored version that differs
	 * from the updated version, leads to a download for books in NOT_STARTED, PAUSED,
	 * DOWNLOAD_ERROR, UNZIP_ERROR or WAITING_TO_BE_IN_QUEUE, and to stopping the download for any
	 * other state. Otherwise the activity is told the download is complete and the book opens. Any
	 * exception is printed and not rethrown.
	 */
	public void onBookClicked() {
		try{
			UserBookVO ubVo = mUserBookVO;
			// Whether the package is missing depends on the ID, the ISBN, an EPUB flag (any case)
			// and a media flag for exact VIDEO or audio in any case.
			boolean isPhysicalPackageMissing = Utils.isPhysicalPackageMissing(ubVo.getBookID(), ubVo.getBookISBN(), ubVo.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString()),ubVo.getBookAssetType().equals(EBookType.VIDEO.toString()) || ubVo.getBookAssetType().equalsIgnoreCase("audio"));
			// The previous version comes from the stored database row, not the in-memory VO. For
			// example, stored "2" against updated "3" counts as updated even when the files are
			// present.
			boolean isBookUpdated = !DBController.getInstance(getContext()).getManager().getAllBooksByUserIDAndBookId(UserController.getInstance(getContext()).getUserVO()
					.getUserID(),ubVo.getBookID()).getPreviousBookVersion().equalsIgnoreCase(ubVo.getUpdatedBookVersion());

			if(isPhysicalPackageMissing||isBookUpdated)
			{
				if (ubVo.getCurrentState() == BookState.NOT_STARTED || ubVo.getCurrentState() == BookState.PAUSED || ubVo.getCurrentState() == BookState.DOWNLOAD_ERROR||ubVo.getCurrentState()==BookState.UNZIP_ERROR ||ubVo.getCurrentState()==BookState.WAITING_TO_BE_IN_QUEUE) {

					if (Utils.isOnline(mKitabooCorporateListener)) {
						isBookClicked = true;
						// A downloaded book with no version change but a missing package is not
						// downloaded here.
						if (!ubVo.isBookDownloaded() || isBookUpdated) {

							if (ContextCompat.checkSelfPermission(_context, Constants.PERMISSIONS_STORAGE[1])
									== PackageManager.PERMISSION_GRANTED) {
								// The root folder under the app's external files directory is
								// created if absent.
								if (rootDir == null) {
									rootDir = new File(_context.getExternalFilesDir("") + "/" + Constants.getROOTFOLDER());
									if (!rootDir.exists()) {
										rootDir.mkdirs();
									}
								}
								// Any old folder for this book ID under ALLBOOKROOTPATH is removed
								// recursively so the new download starts empty. A failure is
								// printed and the download still starts.
								String rootBookPath = Constants.ALLBOOKROOTPATH + File.separator + mUserBookVO.getBookID();
								File rootBookFile = new File(rootBookPath);
								if (rootBookFile.exists()) {
									try {
										delete(rootBookFile);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								// Always passes wasPaused as true, so the size shown in the
								// confirmation is the remaining size, not the full size.
								downloadBookwithPermission(true , ubVo);
							} else {
								// Without permission the request uses code 1 and no download
								// starts.
								ActivityCompat.requestPermissions(mKitabooCorporateListener,
										Constants.PERMISSIONS_STORAGE,
										1);
							}


						}
					}else {
						// Offline, an OK alert reports no internet, with the activity as its
						// listener, and nothing is downloaded.
						DialogUtils.showOKAlert(null,1,mKitabooCorporateListener,_context.getResources().getString(R.string.alert_title),_context.getResources().getString(R.string.no_internet),mKitabooCorporateListener);
					}
				}else if(ubVo.getCurrentState() != BookState.NOT_STARTED && ubVo.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE){
					// Reached for states such as DOWNLOADING; the running download of this book is
					// stopped.
					DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().stopDownload(ubVo);
				}
			}else{
				// No download is needed: the activity is told the download finished, then the book
				// opens.
				mKitabooCorporateListener.downloadCompleted(ubVo,true,ubVo);
				openBook();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Keeps the state from before the call so a cancelled confirmation can restore it, marks the
	 * download manager as running and asks the service for the download URL. The response handler
	 * either confirms the size with the user or queues the download at once.
	 */
	private void downloadBookwithPermission(final boolean wasPaused,final UserBookVO userbookVo) {
		final BookState previousState = userbookVo.getCurrentState();

		// The two state changes happen back to back, so the book ends up WAITING_TO_BE_IN_QUEUE.
		userbookVo.setCurrentState(BookState.INITIALIZE);
		userbookVo.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
		DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(true);
		// Uses the same DEFAULT-to-"ANDROID" mapping as the licence release; the type is read from
		// mUserBookVO and the ID from the argument.
		KitabooServiceAPI.getObject().getServiceAdapter()
		.getUserBookDownload(
				userbookVo.getBookID(),
				UserController.getInstance(getContext()).getUserVO().getToken(),mUserBookVO.getBookType().toString().equalsIgnoreCase("DEFAULT")?"ANDROID":mUserBookVO.getBookType().toString(),
				new IServiceResponseListener() {

					@SuppressLint("StringFormatInvalid")
					@Override
					public void requestCompleted(IServiceResponse response) {
						if (response
								.getResponseRequestType()
								.equals(Constants.SERVICETYPES.DOWNLOADREQUEST)) {

							final BookDownloadServiceResponse downloadresponse = (BookDownloadServiceResponse) response;
							// A size confirmation is shown only when the response has a size and
							// the show_download_file_size resource is true; otherwise the download
							// is queued at once.
							if (!downloadresponse.getFileSize().isEmpty()&&_context.getResources().getBoolean(R.bool.show_download_file_size)) {

								boolean isMobileData = Utils
										.isMobileData(_context);
								// a paused download only needs the remaining size
								String fileSize = isMobileData
										? mUserBookVO.getBookAssetType().equals(EBookType.VIDEO.toString())
												? String.format(_context.getResources().getString(R.string.video_download_alert),
														wasPaused
																? new DecimalFormat("##.##").format(Double.parseDouble(downloadresponse.getFileSize())
																		- Utils.getDownloadedZipFileSize(userbookVo.getBookID() + "", userbookVo.getBookISBN(),
																				downloadresponse.getBookURL().contains(".tar") ? ".tar" : ".zip"))
																: downloadresponse.getFileSize())
												: String.format(_context.getResources().getString(R.string.book_download_alert),
														wasPaused
																? new DecimalFormat("##.##").format(Double.parseDouble(downloadresponse.getFileSize())
																		- Utils.getDownloadedZipFileSize(userbookVo.getBookID() + "", userbookVo.getBookISBN(),
																				downloadresponse.getBookURL().contains(".tar") ? ".tar" : ".zip"))
																: downloadresponse.getFileSize())
										: mUserBookVO.getBookAssetType().equals(EBookType.VIDEO.toString())
												? String.format(_context.getResources().getString(R.string.video_download_alert_wifi),
														wasPaused
																? new DecimalFormat("##.##").format(Double.parseDouble(downloadresponse.getFileSize())
																		- Utils.getDownloadedZipFileSize(userbookVo.getBookID() + "", userbookVo.getBookISBN(),
																				downloadresponse.getBookURL().contains(".tar") ? ".tar" : ".zip"))
																: downloadresponse.getFileSize())
												: String.format(_context.getResources().getString(R.string.book_download_alert_wifi),
														wasPaused
																? new DecimalFormat("##.##").format(Double.parseDouble(downloadresponse.getFileSize())
																		- Utils.getDownloadedZipFileSize(userbookVo.getBookID() + "", userbookVo.getBookISBN(),
																				downloadresponse.getBookURL().contains(".tar") ? ".tar" : ".zip"))
																: downloadresponse.getFileSize());

								// The text is picked by connection (mobile data or wifi) and asset
								// (video or book), then split at newlines into title and message.
								// With a size of "120.5" and 20.25 already on disk as .zip or
								// .tar, the remaining size "100.25" (pattern "##.##") is formatted
								// in.
								String[] fileSizeStringArray = fileSize.split("\n");

								// With no newline in the formatted text, neither the alert nor the
								// download follows, and the book stays WAITING_TO_BE_IN_QUEUE.
								if (fileSizeStringArray.length > 1) {
									DialogUtils.showCancelDeleteAlert(mUserBookVO,
											_context,
											fileSizeStringArray[0]
													.toString(),
													fileSizeStringArray[1]
															.toString(),
															_context.getResources()
															.getString(
																	com.rentalio.kitaboo.constants.R.string.delete_popup_ok),
																	_context.getResources()
																	.getString(
																			com.rentalio.kitaboo.constants.R.string.delete_popup_cancel),
																			new OnDialogYesNoActionListner() {

																				@Override
																				public void onPostiveClick(
																						Object tag) {
																					proceedDownloadBook(downloadresponse);
																				}

																				@Override
																				public void onNegativeClick(Object tag) {
																					// Cancelling returns the book to NOT_STARTED unless
																					// it was PAUSED or WAITING_TO_BE_IN_QUEUE, which it
																					// stays, and marks the download manager as not running.
																					DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(false);
																					if (userbookVo != null && previousState != BookState.PAUSED && previousState != BookState.WAITING_TO_BE_IN_QUEUE) {
																						userbookVo
																						.setCurrentState(BookState.NOT_STARTED);
																					} else if (userbookVo != null) {
																						userbookVo.setCurrentState(previousState);
																					}
																				}

																			});
								}
							} else {
								proceedDownloadBook(downloadresponse);
							}
						}
					}

					// Stores the returned URL on the book, shows Downloading... and queues the
					// book for the current user with the activity as callback.
					private void proceedDownloadBook(
							final BookDownloadServiceResponse downloadresponse) {
						userbookVo.setDownloadURI(downloadresponse
								.getBookURL());
						updateDownloadStatusToDownloading();

						DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().addToQue(userbookVo, UserController.getInstance(_context).getUserVO().getUserID(), mKitabooCorporateListener);


					}

					// Any failure first resets the book to NOT_STARTED, stops the manager and
					// refreshes the activity's list of undownloaded books; then the first invalid
					// field decides the message.
					@Override
					public void requestErrorOccured(ServiceException e) {
						userbookVo.setCurrentState(BookState.NOT_STARTED);
						DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(false);
						mKitabooCorporateListener.refreshBooksInUnDownloadAdapter();
						try {
							if (e.getInvalidFields()!=null && !e.getInvalidFields().isEmpty()) {
								Map<String, Integer> invalidFileds = e.getInvalidFields();
								Map.Entry<String, Integer> entry = invalidFileds.entrySet().iterator().next();
								// Session expiry shows the logout alert whether or not auto
								// log-off is enabled.
								if (UserController.getInstance(_context).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
									showSessionExpiredAlert();
								} else if (entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
									showSessionExpiredAlert();
								} else if (entry.getValue() == 911) {
									// Error code 911 marks the book as downloaded instead of
									// reporting an error.
									userbookVo.setCurrentState(BookState.DOWNLOADED);
									userbookVo.setBookDownloaded(true);
								} else if (e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
									DialogUtils.displayToast(_context, _context.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
								} else {
									// Other codes are turned into a message by
									// Utils.getMessageForError and shown as a long toast.
									DialogUtils.displayToast(_context, Utils.getMessageForError(_context, entry.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
								}
							} else {
								// With no invalid fields, the exception's own message is shown.
								DialogUtils.displayToast(_context, e.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
								return;
							}
						} catch (Exception ex) {

							// Any exception while handling the error replaces the message with an
							// unavailable-video or unavailable-book toast; the trace prints only
							// when IS_DEBUG_ENABLED is set.
							if(mUserBookVO.getBookAssetType().equals(
									EBookType.VIDEO.toString())){

								DialogUtils.displayToast(getContext(), _context.getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
							}else{
								DialogUtils.displayToast(getContext(), _context.getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
							}


							if (Constants.IS_DEBUG_ENABLED) {
								ex.printStackTrace();
							}

						}

					}
				});	}

	/**
	 * Deletes a file, or a folder depth-first: the children go first, and the folder itself is
	 * removed only once it is empty. Failed deletions are ignored, so a folder left non-empty
	 * stays in place.
	 */
	public void delete(File f) {
		if (f.isDirectory()) {
			if (f.list().length == 0) {
				f.delete();
			} else {
				for (String c : f.list()) {
					delete(new File(f, c));
				}
				if (f.list().length == 0) {
					f.delete();
				}
			}
		} else {
			f.delete();
		}
	}



	/**
	 * Must follow the constructor and run before the dialog is used. It loads preferences and the
	 * icon font, binds views, shows the book's thumbnail, title, author and description, applies
	 * theme colours, picks the button state and wires the click handlers. Color.parseColor throws
	 * IllegalArgumentException for a theme colour string it cannot parse.
	 */
	public void init(UserBookVO mUserBookVO,  BookShelfActivity kitabooBookShelf, View view, int orientation) {
		_sharedpreferences 			= _context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		typeFace = Typefaces.get(_context,_context.getResources().getString(R.string.new_kitaboo_v5_font_file));

		mDialogView = (RelativeLayout) findViewById(R.id.dialog_view);
		mDocketThumbnail = (ImageView) findViewById(R.id.docket_thumbnail);
		mDocketTitle = (TextView) findViewById(R.id.book_title_txt);
		mLableText = (TextView) findViewById(R.id.label_txt);
		mDescription = (TextView) findViewById(R.id.description_label);
		mDownloadLayout = (RelativeLayout) findViewById(R.id.downloadLayout);
		mDeleteIcon = (TextView) findViewById(R.id.deleteIcon);
		mDownloadIcon = (TextView) findViewById(R.id.downloadIcon);
		mDownloadText = (TextView) findViewById(R.id.downloadText);

		this.mUserBookVO = mUserBookVO;
		mOrientation = orientation;

		mBookCollectionThumbnail = this.mUserBookVO.getThumbURI();
		mBookTitle = this.mUserBookVO.getBookTitle();
		mAuthorName = this.mUserBookVO.getAuthorName();
		mBookDescription = this.mUserBookVO.getDescription();

		// Converts by name, so the VO state's toString must match a BookState constant or valueOf
		// throws.
		mCurrentState = BookState.valueOf(this.mUserBookVO.getCurrentState().toString());

		// A missing or empty thumbnail URI loads the placeholder drawable itself, and a URL that
		// fails to load also falls back to it.
		if (mBookCollectionThumbnail != null&&!mBookCollectionThumbnail.isEmpty()) {

			Picasso.with(_context).load(mBookCollectionThumbnail)
			.placeholder(R.drawable.landscape_thumbnail).fit().centerCrop()
			.error(R.drawable.landscape_thumbnail).into(mDocketThumbnail);
		} else {

			Picasso.with(_context).load(R.drawable.landscape_thumbnail).placeholder(R.drawable.landscape_thumbnail).error(R.drawable.landscape_thumbnail).into(mDocketThumbnail);

		}
		mDocketTitle.setText(mBookTitle);
		mLableText.setText(mAuthorName);
		mDescription.setText(mBookDescription);


		mDeleteIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getInsightMoreinfo().getDeleteButton().getTextColor()));
		mDownloadIcon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getInsightMoreinfo().getDownloadButton().getTextColor()));
		mDownloadText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getInsightMoreinfo().getDownloadButton().getTextColor()));
		mDocketTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getInsightMoreinfo().getTitleColor()));
		mLableText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getInsightMoreinfo().getTopicColor()));

		mDeleteIcon.setTypeface(typeFace);
		mDeleteIcon.setAllCaps(false);
		// The delete button starts with the share glyph; updateDownloadStatusToOpenBook replaces
		// it with the delete glyph.
		mDeleteIcon.setText(_context.getResources().getString(R.string.share_icon_char));
		// Downloaded books show Open, a DOWNLOADING book shows Downloading..., and all others show
		// Download.
		if (this.mUserBookVO.isBookDownloaded()) {
			updateDownloadStatusToOpenBook();
		} else {
			if (this.mCurrentState == BookState.DOWNLOADING) {
				updateDownloadStatusToDownloading();
			} else {
				updateDownloadStatusToDownload();
			}
		}

		this.setListener();
	}

	/**
	 * Download state: delete is hidden and the button gets the download colours and label. The
	 * label differs from "Open", so search clicks go through
	 * performBtnClickFromMoreInfoDialogWhileSearch.
	 */
	private void updateDownloadStatusToDownload() {
		mDeleteIcon.setVisibility(View.GONE);
		mDownloadLayout.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getInsightMoreinfo().getDownloadButton().getBackground()));
		mDownloadIcon.setTypeface(typeFace);
		mDownloadIcon.setAllCaps(false);
		mDownloadIcon.setText(_context.getResources().getString(R.string.download));
		mDownloadText.setText("Download");
		mDeleteIcon.setVisibility(View.GONE);
	}
	/**
	 * Open state: delete is visible with the delete glyph, and the action button takes the launch
	 * colour. onClick checks the "Open" label set here.
	 */
	private void updateDownloadStatusToOpenBook() {
		mDeleteIcon.setVisibility(View.VISIBLE);
		mDeleteIcon.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getInsightMoreinfo().getDeleteButton().getBackground()));
		mDownloadLayout.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getInsightMoreinfo().getLaunchButton().getBackground()));
		mDownloadIcon.setTypeface(typeFace);
		mDownloadIcon.setAllCaps(false);
		mDownloadIcon.setText(_context.getResources().getString(R.string.open));
		mDownloadText.setText("Open");
		mDeleteIcon.setTypeface(typeFace);
		mDeleteIcon.setAllCaps(false);
		mDeleteIcon.setText(_context.getResources().getString(R.string.delete));
	}

	/**
	 * Called from outside to keep the button in step with downloads and deletes that finish while
	 * the dialog is up. A completed download shows Open; a delete or an interrupted download shows
	 * Download.
	 */
	public void downloadInBookshelfSearchCompleted(IBook book) {
		updateDownloadStatusToOpenBook();
	}

	public void bookFromSearchMoreInfoDeleted() {
		updateDownloadStatusToDownload();
	}

	public void searchMoreInfoDownloadIntrrupted(IDownloadable book) {
		updateDownloadStatusToDownload();
	}

	/**
	 * Downloading state keeps the download glyph and colours and changes only the label, so clicks
	 * still take the non-Open paths.
	 */
	private void updateDownloadStatusToDownloading() {
		mDeleteIcon.setVisibility(View.GONE);
		mDownloadLayout.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getInsightMoreinfo().getDownloadButton().getBackground()));
		mDownloadIcon.setTypeface(typeFace);
		mDownloadIcon.setAllCaps(false);
		mDownloadIcon.setText(_context.getResources().getString(R.string.download));
		mDownloadText.setText("Downloading...");
		mDeleteIcon.setVisibility(View.GONE);
	}

	/**
	 * Public overload that stores the action listener; the private setListener() with no arguments
	 * wires the click handlers instead.
	 */
	public void setListener(MoreInfoActionListener listener) {
		mListener = listener;
	}



	/**
	 * Re-applies the constructor's layout for the given orientation after a rotation; values other
	 * than portrait or landscape leave the layout as it is.
	 */
	public void setSize(int orientation)
	{
		Display display = ((Activity) _context).getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;


		if (orientation==Configuration.ORIENTATION_PORTRAIT)
		{
			layout_2 =   (RelativeLayout) findViewById(R.id.share_dialog_layout);
			FrameLayout.LayoutParams rparams = (FrameLayout.LayoutParams) layout_2.getLayoutParams();
			rparams.bottomMargin =0; // this is in pixels

			ViewGroup.LayoutParams rparams3 = mDialogView.getLayoutParams();
			rparams3.height =dialog_height; // this is in pixels
			rparams3.width = dialog_width; // this is in pixels

			this.getWindow().setGravity(Gravity.CENTER);
		}

		else if (orientation==Configuration.ORIENTATION_LANDSCAPE)
		{
			layout_2 =   (RelativeLayout) findViewById(R.id.share_dialog_layout);
			FrameLayout.LayoutParams rparams = (FrameLayout.LayoutParams) layout_2.getLayoutParams();
			rparams.bottomMargin = dialog_bottom_margin; // this is in pixels

			ViewGroup.LayoutParams rparams2 = mDialogView.getLayoutParams();
			rparams2.height = dialog_height_landscape; // this is in pixels
			rparams2.width = dialog_width_landscape; // this is in pixels
			this.getWindow().setGravity(Gravity.BOTTOM);
		}
	}



	public void setfavouritelistner(FavouriteBookListner listener){
		this.favouriteBookListner = listener;
	}


	/**
	 * Called at the end of init, so neither button responds before init has run.
	 */
	private void setListener() {
		mDownloadLayout.setOnClickListener(this);
		mDeleteIcon.setOnClickListener(this);
	}




}
