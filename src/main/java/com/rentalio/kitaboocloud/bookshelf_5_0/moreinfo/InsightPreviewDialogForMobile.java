/*
 * Shows a full-screen preview dialog for one book, video or audio item on a phone, with a
 * launch/download button and a delete button, and handles what happens when they are pressed. init
 * fills the views from a UserBookVO, opens the shared preferences and wires the click listeners,
 * so it must run before any press and before openBook. A press goes through onClick to
 * downloadOrOpenBook, which either opens the content through openBook or starts a download through
 * onBookClicked and downloadBookwithPermission, or it goes to a licence release request whose
 * reply arrives at requestCompleted. Opening also records the book as recently viewed and sends
 * that history to the server; on session expiry it may refresh the user token and send the history
 * again.
 */
package com.rentalio.kitaboocloud.bookshelf_5_0.moreinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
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
import com.rentalio.kitaboocloud.dialogs.MoreInfoDialogFragment;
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
 * Class to represent Book preview dialog.
 */
public class InsightPreviewDialogForMobile extends Dialog implements View.OnClickListener,
        IServiceResponseListener {
    /**
     * The item this dialog shows. It is null until init runs; most methods read it without a null
     * check, so they rely on init having been called.
     */
    private UserBookVO mBookData = null;
    private FavouriteBookListner favouriteBookListner;
    /**
     * The context the dialog was built with. Other methods cast it to BookShelfActivity and to
     * Activity, so it must be a BookShelfActivity.
     */
    private Context _context;
    /**
     * mDownloadLayout is the main action button. Its label in mDownloadText is set by the
     * updateDownloadStatusTo methods and decides the search-mode action in onClick.
     */
    private RelativeLayout mTotalLayout, mDialogView, mDownloadLayout;
    private View mThumbImageView;
    private ImageView mDocketThumbnail;
    /**
     * mDownloadText shows exactly "Open", "Download" or "Downloading...", and onClick compares it
     * with "Open" as a string.
     */
    private TextView mDocketTitle, mLableText, mTopTitle, mDeleteIcon,
            mDownloadIcon, mDownloadText;
    private TextView mDescription;
    private Typeface typeFace;
    /**
     * The same object as _context, typed as the bookshelf activity. It hosts the permission
     * requests, the started player activities and the download manager, and it receives download
     * callbacks.
     */
    private BookShelfActivity mKitabooCorporateListener;
    /**
     * Receives OnDownloadAction when delete is pressed outside search mode; it may be null, which
     * that path checks.
     */
    private MoreInfoDialogFragment.BookViewActionListener mListener;
    /**
     * Snapshot of the book's state taken in init. It is only used there to pick the first look of
     * the buttons.
     */
    private BookState mCurrentState;
    /**
     * The "myPrefs" preferences opened in init. openBook writes the isBookOpen flag into it, which
     * needs init to have run first.
     */
    private SharedPreferences _sharedpreferences;
    /**
     * Set to true when the user accepts the error prompt shown because a book's folder is missing
     * at open time.
     */
    private boolean startDownload = false;
    /**
     * Set to true once a download attempt in onBookClicked passes the online check.
     */
    private boolean isBookClicked = false;
    /**
     * Table of contents for a video or audio item. It is filled by parseVideoToc and put into the
     * bundle sent to the player.
     */
    private MediaTocParser mediaTocParser;
    private Gson gson = new Gson();
    /**
     * Set by openBook. During session-expiry handling of the history sync it selects a short toast
     * over the logout dialog, because the screen is about to be replaced by a player or reader.
     */
    private boolean activityWillClose;
    /**
     * Root download folder, built and created on the first download from this dialog and reused
     * afterwards.
     */
    File rootDir = null;

    /**
     * The context must be a BookShelfActivity or the cast throws ClassCastException. The layout is
     * set here so that the findViewById calls in init find their views.
     */
    public InsightPreviewDialogForMobile(Context context, int theme) {
        super(context, theme);
        _context = context;
        mKitabooCorporateListener = (BookShelfActivity) context;
        setContentView(R.layout.insight_moreinfo_dialog_for_mobile);
    }

    /**
     * Stores the callback used by the delete button outside search mode. It is distinct from the
     * private no-argument setListener, which wires the click handlers.
     */
    public void setListener(final MoreInfoDialogFragment.BookViewActionListener listener) {
        mListener = listener;
    }

    /**
     * Search-mode action. A downloaded, non-prepacked book gets a delete prompt that releases its
     * licence on yes. A downloaded prepacked book gets no action. A book that is not downloaded,
     * or a null book, goes to downloadOrOpenBook.
     */
    private void performBtnClickFromMoreInfoDialogWhileSearch() {
        if (mBookData != null && mBookData.isBookDownloaded()) {
            if (!mBookData.IsPrepackedBook()) {
                // Deleting needs the second entry of the storage permission array. Without it the
                // permission is requested, and the user must press again after granting it.
                if (ContextCompat.checkSelfPermission(_context, Constants.PERMISSIONS_STORAGE[1]) == PackageManager.PERMISSION_GRANTED) {
                    String alertTitle = getContext().getResources().getString(R.string.al_book_delete_title);
                    String alertDesc = _context.getResources().getString(R.string.alert_book_delete);

                    // Video items get a video-specific title and message. A null or any other
                    // asset type keeps the book wording.
                    if (mBookData.getBookAssetType() != null) {
                        if (mBookData.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                            alertTitle = _context.getResources().getString(R.string.al_video_delete_title);
                            alertDesc = _context.getResources().getString(R.string.alert_video_delete);
                        }
                    }

                    DialogUtils.showYesNoAlert(mBookData, _context, alertTitle, alertDesc, new OnDialogYesNoActionListner() {
                        @Override
                        public void onPostiveClick(Object obj) {
                            IBook book = (IBook) obj;
                            // The service takes the book type by name, except that DEFAULT is sent
                            // as "ANDROID". For example, a DEFAULT book sends "ANDROID", while any
                            // other type sends its own toString value.
                            callBookLicenceReleaseService(book.getBookID(), book.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : book.getBookType().toString());
                        }

                        @Override
                        public void onNegativeClick(Object obj) {

                        }
                    });
                } else {
                    // Request code 3 separates this permission request from codes 1 and 2, which
                    // onBookClicked and openBook use in this class.
                    ActivityCompat.requestPermissions(mKitabooCorporateListener, Constants.PERMISSIONS_STORAGE, 3);
                }
            }
        } else {
            downloadOrOpenBook();
        }
    }

    /**
     * The dialog itself is the listener, so the reply arrives at requestCompleted below. That
     * method turns the button back to Download when the release succeeds.
     */
    private void callBookLicenceReleaseService(long bookId, String bookType) {
        KitabooServiceAPI.getObject().getServiceAdapter()
                .BookLicenceRelease(UserController.getInstance(_context).getUserVO().getToken(), bookId, bookType, this);
    }

    /**
     * Outside search mode the dialog is dismissed before acting. In search mode it stays open, so
     * that downloadInBookshelfSearchCompleted and the other search callbacks can update its button
     * later.
     */
    @Override
    public void onClick(View v) {
        if (v == mDownloadLayout) {
            if (GlobalDataManager.getInstance().isSearchItemClicked()) {
                // Only the "Open" label set by updateDownloadStatusToOpenBook leads straight to
                // opening. "Download" and "Downloading..." go through
                // performBtnClickFromMoreInfoDialogWhileSearch, which starts a download for a book
                // that is not downloaded.
                if (mDownloadText.getText().equals("Open")) {
                    downloadOrOpenBook();
                } else {
                    // With any label other than "Open", a downloaded book gets the delete prompt
                    // and one that is not downloaded starts the download flow.
                    performBtnClickFromMoreInfoDialogWhileSearch();
                }
            } else {
                dismiss();
                downloadOrOpenBook();
            }
        } else if (v == mDeleteIcon) {
            if (GlobalDataManager.getInstance().isSearchItemClicked()) {
                performBtnClickFromMoreInfoDialogWhileSearch();
            } else {
                // The dialog closes first, then the host is told to handle the download or delete
                // action.
                dismiss();
                if (mListener != null) {
                    mListener.OnDownloadAction();
                }
            }
        }
    }

    /**
     * Does nothing while the static reader-open flag is set, so repeated presses cannot start a
     * second player. The checks run in order: an online video opens at once; a downloaded book
     * whose previous and updated versions match opens; on the first launch flagged in
     * GlobalDataManager the click is delayed; otherwise onBookClicked decides. The version
     * comparison needs a non-null previous version.
     */
    private void downloadOrOpenBook() {
        if (!BaseActivity.isReaderOpen) {
            if (mBookData.getBookAssetType() != null && mBookData.getBookMode() != null && mBookData.getBookAssetType().equals(EBookType.VIDEO.toString()) && mBookData.getBookMode().equalsIgnoreCase("Online")) {
                openBook();

            } else if (mBookData.getPreviousBookVersion().equalsIgnoreCase(mBookData.getUpdatedBookVersion()) && mBookData.isBookDownloaded()) {
                openBook();
            } else if (GlobalDataManager.getInstance().isLtifirstlaunch()) {
                // The Handler posts to the looper of the calling thread. After the 3000 ms delay
                // the flag is cleared, so only the first launch waits.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onBookClicked();
                        //Update the flag value in Global data manager
                        GlobalDataManager.getInstance().setLtifirstlaunch(false);
                    }
                    // Time in milliseconds
                }, 3000);
            } else {
                onBookClicked();
            }
        }
    }

    public void setfavouritelistner(FavouriteBookListner listner) {
        this.favouriteBookListner = listner;
    }


    /**
     * Builds {"sessionHistory":[{"collection_book_id","time"},...]} with the current book first,
     * stamped now in UTC, followed by the user's unsynced recently viewed books with their stored
     * stamps. It sends the JSON to the server and then records all of these books as synced on
     * success, or as not synced on error.
     */
    private void setBookAsRecentlyViewedBook(IBook currentBook) {
        JSONObject sessionHistoryMainJSONObj = new JSONObject();
        JSONArray sessionHistoryJSONObjArray = new JSONArray();
        final ArrayList<IBook> unsyncedAndCurrentRecentlyViewedBookList = new ArrayList<IBook>();
        final ArrayList<IBook> allUnSyncedRecentlyViewedBookList = DBController
                .getInstance(getContext()).getManager().getAllUnSyncedRecentlyViewedBooksByUserID(
                        UserController.getInstance(getContext()).getUserVO().getUserID());
        // Removes the current book from the unsynced list, so that it appears once, at the front,
        // with the fresh time.
        for (int i = 0; i < allUnSyncedRecentlyViewedBookList.size(); i++) {
            if (allUnSyncedRecentlyViewedBookList.get(i).getBookID() == currentBook.getBookID()) {
                allUnSyncedRecentlyViewedBookList.remove(i);
            }
        }

        // The current book goes first so the server receives its new timestamp ahead of the older
        // entries.
        unsyncedAndCurrentRecentlyViewedBookList.add(currentBook);
        unsyncedAndCurrentRecentlyViewedBookList.addAll(allUnSyncedRecentlyViewedBookList);
        try {
            for (IBook book : unsyncedAndCurrentRecentlyViewedBookList) {
                JSONObject bookRecentlyViewedStatusObject = new JSONObject();
                bookRecentlyViewedStatusObject.put("collection_book_id", book.getBookID() + "");
                if (book.getBookID() == currentBook.getBookID()) {
                    // The time is the current instant in UTC, formatted as yyyy-MM-dd
                    // HH:mm:ss.SSS. Both the Calendar and the formatter use UTC, so the device
                    // time zone does not change the text.
                    Calendar cal = Calendar.getInstance(TimeZone
                            .getTimeZone("UTC"));
                    SimpleDateFormat sdf = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss.SSS");
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    String recentlyVisitedTimeStamp = sdf.format(cal
                            .getTime());
                    // The same stamp is stored on the book object, which must be a UserBookVO, so
                    // that a later resend carries the time it was first viewed.
                    bookRecentlyViewedStatusObject.put("time",
                            recentlyVisitedTimeStamp);
                    ((UserBookVO) book).setRecentlyViewTimeStamp(recentlyVisitedTimeStamp);
                } else {
                    bookRecentlyViewedStatusObject.put("time",
                            ((UserBookVO) book).getRecentlyViewTimeStamp());
                }
                sessionHistoryJSONObjArray
                        .put(bookRecentlyViewedStatusObject);
            }
            sessionHistoryMainJSONObj.put("sessionHistory",
                    sessionHistoryJSONObjArray);
        } catch (final JSONException e) {
            e.printStackTrace();
        }

        // The object is never null. The key is missing only when a put threw JSONException, and in
        // that case nothing is sent.
        if (sessionHistoryMainJSONObj != null
                && sessionHistoryMainJSONObj.has("sessionHistory")) {

            KitabooServiceAPI.getObject().getServiceAdapter()
                    .saveSessionHistoryForMutipleBooksRequest(
                            UserController.getInstance(getContext())
                                    .getUserVO().getToken(),
                            sessionHistoryMainJSONObj,
                            new IServiceResponseListener() {
                                @Override
                                public void requestErrorOccured(
                                        final ServiceException ex) {
                                    // On failure every book in the batch is still marked recently
                                    // viewed, but the database records it as not synced.
                                    Log.d("", "requestErrorOccured");
                                    ArrayList<IBook> syncedBookIDList = new ArrayList<>();

                                    // Resetting the timestamp to its own value leaves it
                                    // unchanged; only the recently viewed flag changes here.
                                    for (IBook book : unsyncedAndCurrentRecentlyViewedBookList) {
                                        ((UserBookVO) book).setIsRecentlyViewed(true);
                                        ((UserBookVO) book).setRecentlyViewTimeStamp(((UserBookVO) book)
                                                .getRecentlyViewTimeStamp());
                                        syncedBookIDList.add(book);
                                    }
                                    // The false argument records these books as unsynced for this
                                    // user.
                                    DBController
                                            .getInstance(getContext())
                                            .getManager()
                                            .updateRecentlyViewSyncStatusIntoUserMapping(
                                                    UserController
                                                            .getInstance(
                                                                    getContext())
                                                            .getUserVO()
                                                            .getUserID(),
                                                    syncedBookIDList, false);
                                    if (ex != null) {
                                        if (ex.getInvalidFields() != null && !ex.getInvalidFields().isEmpty()) {
                                            Iterator<Map.Entry<String, Integer>> entries =
                                                    ex.getInvalidFields().entrySet().iterator();
                                            // Only the first invalid-field entry is checked; any
                                            // further entries are ignored.
                                            Map.Entry<String, Integer> entry = entries.next();
                                            // 103 is treated as session expired: with auto log-off the user
                                            // is told, without it the token is refreshed and the history
                                            // sent again.
                                            if (UserController.getInstance(getContext()).getUserSettings().getIsAutoLogOffEnabled() && entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
                                                // session_expired Server side error code
                                                if (activityWillClose) {
                                                    DialogUtils.displayToast(getContext(),
                                                            _context.getResources().getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);

                                                } else {
                                                    showSessionExpiredAlert();
                                                }

                                            } else {

                                                // A refresh is attempted only when the failed
                                                // request was not itself a token refresh, which
                                                // keeps a failing refresh from starting another one.
                                                if (entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE
                                                        && ex.getResponseRequestType() != Constants.SERVICETYPES.REFRESH_USER_TOKEN) {
                                                    KitabooServiceAPI
                                                            .getObject()
                                                            .getServiceAdapter()
                                                            .refreshUserToken(
                                                                    UserController
                                                                            .getInstance(
                                                                                    getContext())
                                                                            .getUserVO()
                                                                            .getToken(),
                                                                    ex.getResponseRequestType()
                                                                            .toString(),
                                                                    new IServiceResponseListener() {

                                                                        @Override
                                                                        public void requestCompleted(
                                                                                final IServiceResponse response)
                                                                                throws JSONException {
                                                                            // The new token is copied into the user object, the
                                                                            // SDK model and the database before the resend, so
                                                                            // that the retry and later calls use it.
                                                                            if (response
                                                                                    .getResponseRequestType()
                                                                                    .equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                                                RefreshUserTokenResponse resp = (RefreshUserTokenResponse) response;
                                                                                UserController.getInstance(getContext()).getUserVO().setToken(resp.getUserVO().getToken());
                                                                                KitabooSDKModel
                                                                                        .getInstance()
                                                                                        .setUserToken(
                                                                                                resp.getUserVO()
                                                                                                        .getToken());
                                                                                DBController
                                                                                        .getInstance(
                                                                                                getContext())
                                                                                        .getManager()
                                                                                        .updateUserToken(
                                                                                                resp.getUserVO());
                                                                                // The resend reports to this same refresh listener.
                                                                                // Its requestCompleted acts only on
                                                                                // REFRESH_USER_TOKEN replies, and its error handler
                                                                                // is empty.
                                                                                KitabooServiceAPI
                                                                                        .getObject()
                                                                                        .getServiceAdapter()
                                                                                        .saveSessionHistoryForMutipleBooksRequest(
                                                                                                UserController
                                                                                                        .getInstance(
                                                                                                                getContext())
                                                                                                        .getUserVO()
                                                                                                        .getToken(),
                                                                                                sessionHistoryMainJSONObj,
                                                                                                this);
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void requestErrorOccured(
                                                                                ServiceException ex) {

                                                                        }
                                                                    });
                                                } else if (ex.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                    DialogUtils.displayToast(getContext(), _context.getResources().getString(R.string.alert_session_expired),
                                                            Toast.LENGTH_SHORT, Gravity.CENTER);
                                                }
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void requestCompleted(
                                        final IServiceResponse response) {
                                    // On success every book in the batch, including the current
                                    // one, is marked recently viewed and stored as synced.
                                    Log.d("", "requestCompleted" + response);
                                    ArrayList<IBook> syncedBookIDList = new ArrayList<>();
                                    for (IBook book : unsyncedAndCurrentRecentlyViewedBookList) {
                                        ((UserBookVO) book).setIsRecentlyViewed(true);
                                        syncedBookIDList.add(book);
                                    }
                                    // The true argument records the whole batch as synced for this
                                    // user.
                                    DBController
                                            .getInstance(getContext())
                                            .getManager()
                                            .updateRecentlyViewSyncStatusIntoUserMapping(
                                                    UserController
                                                            .getInstance(
                                                                    getContext())
                                                            .getUserVO()
                                                            .getUserID(),
                                                    syncedBookIDList, true);
                                }
                            });
        }
    }

    /**
     * Shows an OK alert; pressing OK logs the user out in the database, starts the launcher
     * activity and clears the web-view token flag. The new View only serves as the view argument
     * the alert helper needs.
     */
    public void showSessionExpiredAlert() {
        final View v = new View(_context);
        DialogUtils.showOKAlert(v, 1, _context, _context.getResources().getString(R.string.alert_title),
                _context.getResources().getString(R.string.alert_session_expired), new OnDialogOkActionListner() {
                    @Override
                    public void onOKClick(View view) {

                        DBController.getInstance(_context).getManager()
                                .logoutUserByID(UserController.getInstance(_context).getUserVO().getUserID());
                        Utils.startLauncherActivity(_context);
                        GlobalDataManager.getInstance()
                                .setWebViewClosedAfterTokenReceived(false);
                    }
                });

    }

    /**
     * This method is used to open book.
     */
    public void openBook() {
        // Set before the history push, so that a session-expiry error from it shows a toast rather
        // than a dialog while the player starts.
        activityWillClose = true;
        // History is recorded before the permission check, so it is sent even when opening stops
        // for a missing permission.
        setBookAsRecentlyViewedBook(mBookData);
        // The chosen book is stored in UserController so that other screens can read it.
        UserController.getInstance(_context).setSelectedBook(mBookData);
        Bundle mBundle = new Bundle();
        // Without storage permission, request code 2 is used and nothing opens. The isBookOpen
        // flag at the end of this method is still written.
        if (ContextCompat.checkSelfPermission(_context, Constants.PERMISSIONS_STORAGE[1]) == PackageManager.PERMISSION_GRANTED) {
            // The flag blocks downloadOrOpenBook from starting a second player. The reader path
            // clears it again just before launching or on its error prompt.
            BaseActivity.isReaderOpen = true;

            // Video and audio go to a media player; all other asset types go to the book reader
            // below.
            if ((mBookData.getBookAssetType() != null && mBookData.getBookAssetType().equals(EBookType.VIDEO.toString())) || ("audio".equalsIgnoreCase(mBookData.getBookAssetType()))) {
                Intent intent;

                // The table of contents is parsed before the bundle is built, because the bundle
                // carries mediaTocParser and the offline path reuses this result.
                boolean isTocJsonAvailable = parseVideoToc(mBookData);

                intent = new Intent(_context, LinkVideoPlayer.class);
                mBundle.putBoolean("isOriantationLocked", false);
                mBundle.putBoolean("isBookshelfLaunch", true);
                mBundle.putBoolean("isInline", false);
                mBundle.putBoolean("isPlaying", true);
                mBundle.putSerializable("videoTocDataContent", mediaTocParser);
                mBundle.putString("bookTitle", mBookData.getBookTitle());
                // isOnline ends true when the item is not downloaded. The streaming branches below
                // force it true and the local-file branch forces it false.
                mBundle.putBoolean("isOnline", false);
                if (!mBookData.isBookDownloaded()) {
                    mBundle.putBoolean("isOnline", true);
                } else {
                    mBundle.putBoolean("isOnline", false);
                }

                // Online items are launched by their source value: Youtube, Kaltura or Vimeo. Any
                // other source, or a null one, launches nothing.
                if (mBookData.getBookMode() != null && mBookData.getBookMode().equalsIgnoreCase("Online")) {
                    // The class ID comes from the first class in the list, and an empty ID is sent
                    // as "0". It stays null when the book is in no class.
                    String strclassId = null;
                    // A class list whose first entry is null leaves the class ID as null.
                    if (mBookData.getClassList() != null && !mBookData.getClassList().isEmpty()) {
                        if (mBookData.getClassList().get(0) != null) {
                            strclassId = mBookData.getClassList().get(0).getID();
                            if ((strclassId == null || strclassId.isEmpty())) {
                                strclassId = "0";
                            }
                        }
                    }

                    if (mBookData.getBookSource() != null && mBookData.getBookSource().equalsIgnoreCase("Youtube")) {
                        // The lookbehind matches after "watch?v=", "/videos/" or "embed/" and
                        // takes characters up to the next #, & or ?. For example,
                        // "x/watch?v=abc123&t=5" gives "abc123".
                        final Pattern p = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");
                        final Matcher m = p.matcher(mBookData.getBookFilePath());
                        if (m.find()) {
                            // A YouTube item uses YoutubeViewActivity instead of the link player.
                            // When no ID is found in the path, nothing is launched.
                            intent = new Intent(_context, YoutubeViewActivity.class);
                            intent.putExtra("VideoID", m.group());
                            intent.putExtra("classID", strclassId);
                            intent.putExtras(mBundle);
                            mKitabooCorporateListener.startActivityForResult(intent, 1);
                        }
                    } else if (mBookData.getBookSource() != null && mBookData.getBookSource().equalsIgnoreCase("Kaltura")) {
                        // Kaltura streams use the stored file path as is, with the Kaltura stream
                        // type and the class ID.
                        mBundle.putString("videopath", mBookData.getBookFilePath());
                        mBundle.putBoolean("isOnline", true);
                        mBundle.putString("streamType", LinkVO.LinkType.KALTURASTREAMING.toString());
                        mBundle.putString("classID", strclassId);
                        intent.putExtras(mBundle);
                        mKitabooCorporateListener.startActivityForResult(intent, 1);
                    } else if (mBookData.getBookSource() != null && mBookData.getBookSource().equalsIgnoreCase("Vimeo")) {
                        // The whole stored path is treated as a URI path and its last segment is
                        // the video ID. For example, "a/b/12345" gives "12345", which is sent as
                        // "/12345".
                        Uri uri = new Uri.Builder().path(mBookData.getBookFilePath()).build();
                        String videoID = uri.getLastPathSegment();
                        mBundle.putString("videopath", "/" + videoID);
                        mBundle.putBoolean("isOnline", true);
                        mBundle.putString("streamType", LinkVO.LinkType.VIMEO_VIDEO.toString());
                        mBundle.putString("classID", strclassId);
                        intent.putExtras(mBundle);
                        mKitabooCorporateListener.startActivityForResult(intent, 1);
                    }
                } else {
                    File file = null;
                    // Offline items are played from the book folder: the first file whose MIME
                    // type contains "audio" or "video" is chosen. The order depends on
                    // File.listFiles, and a folder that cannot be listed counts as empty.
                    String path = Utils.getBookFolderPathCompat("" + mBookData.getBookID(), mBookData.getBookISBN());
                    File bookFolderPath = new File(path);
                    File[] fileArr = bookFolderPath.listFiles();
                    if (fileArr == null) {
                        fileArr = new File[0];
                    }
                    for (File videoFile : fileArr) {
                        String mediaPath = videoFile.getAbsolutePath();
                        String mediaDataType = Utils.getMimeType(mediaPath);
                        if (mediaDataType != null && (mediaDataType.contains("audio") || mediaDataType.contains("video"))) {
                            file = videoFile;
                            break;
                        }
                    }


                    // With a media file found, video uses VideoMediaPlayer and audio uses
                    // InsightAudioPlayer. Any other asset type keeps the link player. The stream
                    // type is VIDEO in every case.
                    if (file != null) {
                        mBundle.putBoolean("isOnline", false);
                        mBundle.putString("mediathumbnail", bookFolderPath.getAbsolutePath());
                        mBundle.putString("mediapath", file.getAbsolutePath());
                        // The asset type is read without a null check here; it was non-null to
                        // reach this branch through the video or audio test above.
                        if (mBookData.getBookAssetType().equalsIgnoreCase(com.rentalio.commons.Constants.EBookType.VIDEO.toString())) {

                            mBundle.putBoolean("isTOCJsonAvailable", isTocJsonAvailable);
                            intent = new Intent(_context, VideoMediaPlayer.class);

                        } else if (mBookData.getBookAssetType().equalsIgnoreCase("audio")) {

                            mBundle.putBoolean("isTOCJsonAvailable", isTocJsonAvailable);
                            intent = new Intent(_context, InsightAudioPlayer.class);
                        }
                        mBundle.putString("streamType", LinkVO.LinkType.VIDEO.toString());
                        intent.putExtras(mBundle);
                        mKitabooCorporateListener.startActivityForResult(intent, 1);
                    } else {
                        // When no media file is found, the link player still starts, but its
                        // bundle has no media path.
                        intent.putExtras(mBundle);
                        mKitabooCorporateListener.startActivityForResult(intent, 1);
                    }
                }
            } else {

                // The reader path takes the book type from assets/xml-bin/eBook.xml inside the
                // book folder.
                final String path = Utils.getBookFolderPathCompat("" + mBookData.getBookID(), mBookData.getBookISBN());
                final EBookType type = com.rentalio.kitaboocloud.utils.Utils.readBookTypeFromXMLFile(path + "/assets/xml-bin/eBook.xml");
                final File mDir = new File(path);
                // A background sync for this user is requested only when the folder exists and the
                // book is neither EPUB nor prepacked.
                if (mDir.exists() && !mBookData.getBookAssetType().equalsIgnoreCase("EPUB") && !mBookData.IsPrepackedBook()) {
                    KitabooServiceAPI.getObject().getServiceAdapter()
                            .backgroundSync(mBookData.getBookID(), UserController.getInstance(getContext()).getUserVO().getUserID());
                }
                // The Runnable is called directly with run(), so its body runs at once on the
                // current thread; nothing is posted.
                new Runnable() {
                    @Override
                    public void run() {
                        Rect rectangle = new Rect();

                        // The folder check decides between launching the reader and offering the
                        // error prompt that resets the book.
                        if (mDir.exists()) {
                            // The reader-open flag is cleared before the reader starts, so the
                            // bookshelf accepts presses again once it returns.
                            BaseActivity.isReaderOpen = false;
                            // The SDK model receives the user's ID, token, client auth and role
                            // before the reader activity is created.
                            KitabooSDKModel.getInstance().setUserID(UserController.getInstance(_context).getUserVO().getUserID());
                            KitabooSDKModel.getInstance().setUserToken(UserController.getInstance(_context).getUserVO().getToken());
                            KitabooSDKModel.getInstance().setAuthUserToken(UserController.getInstance(_context).getUserVO().getClientAuth());
                            KitabooSDKModel.getInstance().setRoleName(UserController.getInstance(_context).getUserVO().getRoleName());
                            Intent intent = new Intent(_context, PlayerActivity.class);
                            intent.putExtra("media_path", path);
                            // The book type read from the XML must be non-null here, because
                            // toString is called on it.
                            intent.putExtra("booktype", type.toString());
                            intent.putExtra("bookDict", mBookData.getDictionaryId());
                            intent.putExtra("book_id", mBookData.getBookID());
                            intent.putExtra("token", UserController.getInstance(_context).getUserVO().getToken());
                            intent.putExtra("isEncrypt", mBookData.isBookEncrypt());
                            intent.putExtra("ISBN", mBookData.getBookISBN());
                            intent.putExtra("UserID", UserController.getInstance(_context).getUserVO().getUserID());
                            intent.putExtra("Rolename", UserController.getInstance(_context).getUserVO().getRoleName());
                            // When the book is in a class, the first class supplies the class ID
                            // and last page sync.
                            IClass firstClass = (mBookData.getClassList() != null && !mBookData.getClassList().isEmpty()) ? mBookData.getClassList().get(0) : null;
                            // Class ID and last page sync are sent only when the book belongs to
                            // at least one class; the first class is used.
                            if (firstClass != null) {
                                intent.putExtra("classID", firstClass.getID());
                                intent.putExtra("lastPageSync", firstClass.getLastPageSync());
                            }
                            // Version, search text and the user's name, email and profile picture
                            // go to the reader as plain extras.
                            intent.putExtra("classAssociated", mBookData.IsClassAssociated());
                            intent.putExtra("version", mBookData.getUpdatedBookVersion());
                            intent.putExtra("searchQuery", mBookData.getBookshelfSearchText());

                            intent.putExtra("cloudUserName", UserController.getInstance(_context).getUserVO().getEMail());
                            intent.putExtra("cloudFirstName", UserController.getInstance(_context).getUserVO().getFirstName());
                            intent.putExtra("cloudLastName", UserController.getInstance(_context).getUserVO().getLastName());
                            intent.putExtra("cloudProfilePic", UserController.getInstance(_context).getUserVO().getProfilePic());
                            ((Activity) _context).startActivityForResult(intent, 1002);
                            ((Activity) _context).overridePendingTransition(0, 0);
                        } else {
                            // A missing book folder brings up an error prompt. Either answer
                            // clears the reader flag and resets the book to not downloaded; yes
                            // also marks a fresh download as wanted and clears the current-launch
                            // flag.
                            DialogUtils.showYesNoAlert(mBookData, getContext(), getContext().getResources().getString(R.string.book_error), getContext().getResources().getString(R.string.error_in_open_book), new OnDialogYesNoActionListner() {
                                @Override
                                public void onPostiveClick(Object obj) {

                                    IBook mData = (IBook) obj;
                                    GlobalDataManager.getInstance().setCurrentSelectedBookLaunch(false);
                                    BaseActivity.isReaderOpen = false;
                                    startDownload = true;
                                    restoreBookState(mData);
                                }

                                @Override
                                public void onNegativeClick(Object obj) {
                                    IBook mData = (IBook) obj;
                                    BaseActivity.isReaderOpen = false;
                                    restoreBookState(mData);
                                }
                            });
                        }
                    }
                }.run();
            }
        } else {
            ActivityCompat.requestPermissions(mKitabooCorporateListener, Constants.PERMISSIONS_STORAGE, 2);
        }

        // Written on every path through openBook, including when permission was missing and
        // nothing opened.
        SharedPreferences.Editor editor = _sharedpreferences.edit();

        editor.putBoolean("isBookOpen", true);
        editor.commit(); // commit changes

    }

    /**
     * Reads toc.json from the book folder, or videoTOC.json when toc.json is absent, and parses it
     * with Gson into mediaTocParser. It returns whether the chosen file exists. When neither file
     * exists, getAssetsJSON returns null and Gson yields null, so mediaTocParser becomes null.
     */
    private boolean parseVideoToc(UserBookVO book) {
        File file = null;
        String mVideoTocSrc = book.getBookFilePath();
        file = new File(Utils.getBookFolderPathCompat("" + mBookData.getBookID(), mBookData.getBookISBN()) + "/toc.json");
        if (!file.exists()) {
            file = new File(Utils.getBookFolderPathCompat("" + mBookData.getBookID(), mBookData.getBookISBN()) + "/videoTOC.json");
        }
        if (file.getAbsolutePath().toString() != null) {
            String jsonData = getAssetsJSON(file.getAbsolutePath().toString());
            mediaTocParser = gson.fromJson(jsonData, MediaTocParser.class);
        }

        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Reads the whole file into a buffer sized by available() and decodes it as UTF-8. Any
     * IOException, such as a missing file, is printed and null is returned.
     */
    public String getAssetsJSON(String filePath) {
        String json = null;
        try {
            InputStream in = new FileInputStream(filePath);
            int size = in.available();
            byte[] buffer = new byte[size];
            in.read(buffer);
            in.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * used to restore the previous state of the book
     *
     * @param book reference
     */
    public void restoreBookState(IBook book) {
        // Resets a book to never downloaded, both in the database and in the object: last page 1,
        // downloaded false, category mapping removed, state NOT_STARTED, category 0, no physical
        // package, and the user's UGC deleted. The argument must be a UserBookVO.
        UserBookVO obj = (UserBookVO) book;
        // User and book IDs are narrowed to int for this call; values beyond the int range would
        // wrap.
        DBController.getInstance(getContext()).getManager()
                .setLastVisitedPageID(1,
                        (int) UserController.getInstance(getContext()).getUserVO().getUserID(), (int) obj.getBookID());
        DBController.getInstance(getContext()).getManager()
                .setBookDownloaded(obj.getBookID(),
                        UserController.getInstance(getContext()).getUserVO()
                                .getUserID(), false);
        // The category mapping is deleted while the object still holds its old category ID; the ID
        // is set to 0 only afterwards.
        DBController.getInstance(getContext()).getManager()
                .deleteBookFromCategoryBookMappingTable(obj.getBookID(),
                        UserController.getInstance(getContext()).getUserVO().getUserID(), obj.getCategoryID());
        obj.setBookDownloaded(false);
        obj.setisBookDownloading(false);
        obj.setCurrentState(BookState.NOT_STARTED);
        obj.setCategoryID(0);
        obj.setPhysicalPackageAvailable(false);

        DBController.getInstance(getContext()).getManager().deleteBookUgcDataAfterBookDelete(UserController.getInstance(getContext())
                .getUserVO().getUserID(), obj.getBookID());
    }

    /**
     * Decides whether to download or open. When the package is missing or the stored version
     * differs, a book in a restartable state starts downloading, one in another active state has
     * its download stopped, and a book that does not match either condition gets no action.
     * Otherwise the activity is told the download is complete and the book opens.
     */
    public void onBookClicked() {
        try {
            UserBookVO bookToDownload = mBookData;
            // The two flags passed are whether the asset is EPUB, and whether it is video or
            // audio. For example, an "audio" item passes false and true.
            boolean isPhysicalPackageMissing = Utils.isPhysicalPackageMissing(bookToDownload.getBookID(), bookToDownload.getBookISBN(),
                    bookToDownload.getBookAssetType().equalsIgnoreCase(EBookType.EPUB.toString()), bookToDownload.getBookAssetType().equals(EBookType.VIDEO.toString()) || bookToDownload.getBookAssetType().equalsIgnoreCase("audio"));

            // The previous version stored in the database for this user and book is compared with
            // the in-memory updated version. Any difference counts as an update that needs a new
            // download.
            boolean isBookVersionUpdated = !DBController
                    .getInstance(getContext()).getManager()
                    .getAllBooksByUserIDAndBookId(
                            UserController.getInstance(getContext()).getUserVO().getUserID(),
                            bookToDownload.getBookID())
                    .getPreviousBookVersion().equalsIgnoreCase(bookToDownload.getUpdatedBookVersion());

            if (isPhysicalPackageMissing || isBookVersionUpdated) {
                // NOT_STARTED, PAUSED, DOWNLOAD_ERROR, UNZIP_ERROR and WAITING_TO_BE_IN_QUEUE may
                // start a new download request.
                if ((bookToDownload.getCurrentState() == BookState.NOT_STARTED || bookToDownload.getCurrentState() == BookState.PAUSED ||
                        bookToDownload.getCurrentState() == BookState.DOWNLOAD_ERROR
                        || bookToDownload.getCurrentState() == BookState.UNZIP_ERROR || bookToDownload.getCurrentState() == BookState.WAITING_TO_BE_IN_QUEUE)) {
                    boolean isOnline = Utils.isOnline(mKitabooCorporateListener);
                    if (isOnline) {
                        isBookClicked = true;
                        // A book marked downloaded whose version did not change reaches no action
                        // in this block, even when its package is missing.
                        if (!bookToDownload.isBookDownloaded() || isBookVersionUpdated) {
                            if (ContextCompat.checkSelfPermission(_context, Constants.PERMISSIONS_STORAGE[1]) == PackageManager.PERMISSION_GRANTED) {
                                if (rootDir == null) {
                                    rootDir = new File(_context.getExternalFilesDir("") + "/" + Constants.getROOTFOLDER());
                                    if (!rootDir.exists()) {
                                        rootDir.mkdirs();
                                    }
                                }
                                // An existing folder for this book ID is removed recursively
                                // before downloading, so the new package does not mix with old
                                // files. Failures are printed and the download goes ahead.
                                String path = Constants.ALLBOOKROOTPATH + File.separator + mBookData.getBookID();
                                final File dir = new File(path);
                                if (dir.exists()) {
                                    try {
                                        delete(dir);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                downloadBookwithPermission(true, mBookData);
                            } else {
                                // Request code 1 is used for the download permission; the user
                                // must press again after granting it.
                                ActivityCompat.requestPermissions(mKitabooCorporateListener, Constants.PERMISSIONS_STORAGE, 1);
                            }
                        }
                    } else {
                        // No connection shows an alert and leaves the book state unchanged; the
                        // activity is passed as the OK handler.
                        DialogUtils.showOKAlert(null, 1, mKitabooCorporateListener, mKitabooCorporateListener.getResources().getString(R.string.alert_title), mKitabooCorporateListener.getResources().getString(R.string.no_internet), mKitabooCorporateListener);
                    }
                } else if (bookToDownload.getCurrentState() != BookState.NOT_STARTED && bookToDownload.getCurrentState() != BookState.WAITING_TO_BE_IN_QUEUE) {
                    DownloadController
                            .getInstance(mKitabooCorporateListener).getDownloadManager().stopDownload(bookToDownload);
                }
            } else {
                // The activity is told the book is complete before openBook runs.
                mKitabooCorporateListener.downloadCompleted(bookToDownload, true, bookToDownload);
                openBook();
            }
        } catch (Exception e) {
            // Any exception here, for example a null version or asset type, is printed and the
            // press has no effect.
            e.printStackTrace();
        }
    }

    /**
     * Keeps the state the book had before, for a declined prompt, marks the book waiting in the
     * queue, and requests a download URL. When the size prompt applies it waits for the user;
     * otherwise it queues the download at once.
     */
    private void downloadBookwithPermission(final boolean shouldPopulateTheGrid, final UserBookVO book) {
        // previousState is read inside the decline handler to decide which state to restore.
        final BookState previousState = book.getCurrentState();
        book.setCurrentState(BookState.INITIALIZE);
        book.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
        // The download manager is marked running before the request; the error handler and a
        // declined size prompt clear it again.
        DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(true);
        KitabooServiceAPI
                .getObject()
                .getServiceAdapter()
                .getUserBookDownload(
                        book.getBookID(),
                        UserController.getInstance(getContext()).getUserVO()
                                .getToken(), mBookData.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : mBookData.getBookType().toString(), new IServiceResponseListener() {
                            @SuppressLint("StringFormatInvalid")
                            @Override
                            public void requestCompleted(
                                    final IServiceResponse response) {
                                // Only DOWNLOADREQUEST replies are handled; any other response
                                // type leaves the book waiting.
                                if (response.getResponseRequestType()
                                        .equals(Constants.SERVICETYPES.DOWNLOADREQUEST)) {
                                    final BookDownloadServiceResponse bookDownloadResponse = (BookDownloadServiceResponse) response;
                                    String[] mDownloadSize;

                                    // The size prompt needs a non-empty size from the server and
                                    // the show_download_file_size resource set to true. Without
                                    // both, the download is queued directly.
                                    if (!bookDownloadResponse.getFileSize().isEmpty()
                                            && _context.getResources().getBoolean(R.bool.show_download_file_size)) {

                                        // Four texts are chosen by connection (mobile data or
                                        // Wi-Fi) and asset type (video or other). With
                                        // shouldPopulateTheGrid true, as onBookClicked always
                                        // passes, the size shown is the server size minus the
                                        // partly downloaded archive. That archive is .tar when the
                                        // URL contains ".tar", else .zip. The result uses "##.##";
                                        // for example, 120.5 minus 20.5 gives "100".
                                        if (Utils.isMobileData(_context)) {
                                            if (mBookData.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                                                if (shouldPopulateTheGrid) {
                                                    double checkDownLoadedSize = Double.parseDouble(bookDownloadResponse.getFileSize()) - Utils.getDownloadedZipFileSize(book.getBookID() + "", book.getBookISBN(), bookDownloadResponse.getBookURL().contains(".tar") ? ".tar" : ".zip");
                                                    DecimalFormat df = new DecimalFormat("##.##");
                                                    mDownloadSize = String.format(_context.getResources().getString(R.string.video_download_alert), df.format(checkDownLoadedSize)).split("\n");
                                                } else {
                                                    // Without grid population the raw server size text
                                                    // goes into the message with no subtraction or
                                                    // formatting.
                                                    mDownloadSize = String.format(_context.getResources().getString(R.string.video_download_alert), bookDownloadResponse.getFileSize()).split("\n");
                                                }
                                            } else {
                                                if (shouldPopulateTheGrid) {
                                                    double checkDownLoadedSize = Double.parseDouble(bookDownloadResponse.getFileSize()) - Utils.getDownloadedZipFileSize(book.getBookID() + "", book.getBookISBN(), bookDownloadResponse.getBookURL().contains(".tar") ? ".tar" : ".zip");
                                                    DecimalFormat df = new DecimalFormat("##.##");
                                                    mDownloadSize = String.format(_context.getResources().getString(R.string.book_download_alert), df.format(checkDownLoadedSize)).split("\n");
                                                } else {
                                                    mDownloadSize = String.format(_context.getResources().getString(R.string.book_download_alert), bookDownloadResponse.getFileSize()).split("\n");
                                                }
                                            }
                                        } else {
                                            if (mBookData.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                                                if (shouldPopulateTheGrid) {
                                                    double checkDownLoadedSize = Double.parseDouble(bookDownloadResponse.getFileSize()) - Utils.getDownloadedZipFileSize(book.getBookID() + "", book.getBookISBN(), bookDownloadResponse.getBookURL().contains(".tar") ? ".tar" : ".zip");
                                                    DecimalFormat df = new DecimalFormat("##.##");
                                                    mDownloadSize = String.format(_context.getResources().getString(R.string.video_download_alert_wifi), df.format(checkDownLoadedSize)).split("\n");
                                                } else {
                                                    mDownloadSize = String.format(_context.getResources().getString(R.string.video_download_alert_wifi), bookDownloadResponse.getFileSize()).split("\n");
                                                }
                                            } else {
                                                if (shouldPopulateTheGrid) {
                                                    double checkDownLoadedSize = Double.parseDouble(bookDownloadResponse.getFileSize()) - Utils.getDownloadedZipFileSize(book.getBookID() + "", book.getBookISBN(), bookDownloadResponse.getBookURL().contains(".tar") ? ".tar" : ".zip");
                                                    DecimalFormat df = new DecimalFormat("##.##");
                                                    mDownloadSize = String.format(_context.getResources().getString(R.string.book_download_alert_wifi), df.format(checkDownLoadedSize)).split("\n");
                                                } else {
                                                    mDownloadSize = String.format(_context.getResources().getString(R.string.book_download_alert_wifi), bookDownloadResponse.getFileSize()).split("\n");
                                                }
                                            }
                                        }
                                        // The formatted text is split on line breaks into a title
                                        // and a message. When it has no break, no prompt appears
                                        // and the download is not queued.
                                        if (mDownloadSize.length > 1) {
                                            DialogUtils.showCancelDeleteAlert(mBookData, _context, mDownloadSize[0].toString(), mDownloadSize[1].toString(),
                                                    _context.getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_ok),
                                                    _context.getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel), new OnDialogYesNoActionListner() {
                                                        @Override
                                                        public void onPostiveClick(Object obj) {
                                                            proceedDownloadBook(bookDownloadResponse);
                                                        }

                                                        @Override
                                                        public void onNegativeClick(Object obj) {
                                                            // On decline, a PAUSED or WAITING_TO_BE_IN_QUEUE
                                                            // state comes back as it was, and any other state
                                                            // becomes NOT_STARTED. The download manager's
                                                            // running flag is cleared either way.
                                                            if (book != null) {
                                                                if (previousState == BookState.PAUSED || previousState == BookState.WAITING_TO_BE_IN_QUEUE) {
                                                                    book.setCurrentState(previousState);
                                                                } else {
                                                                    book.setCurrentState(BookState.NOT_STARTED);
                                                                }
                                                                DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(false);
                                                            }
                                                        }
                                                    });
                                        }
                                    } else {
                                        proceedDownloadBook(bookDownloadResponse);
                                    }
                                }
                            }

                            // Stores the download URL on the book, shows "Downloading..." on the
                            // button and adds the book to the download queue for this user, with
                            // the activity as listener.
                            private void proceedDownloadBook(BookDownloadServiceResponse bookDownloadResponse) {
                                book.setDownloadURI(bookDownloadResponse
                                        .getBookURL());
                                updateDownloadStatusToDownloading();
                                DownloadController
                                        .getInstance(mKitabooCorporateListener)
                                        .getDownloadManager()
                                        .addToQue(
                                                book,
                                                UserController
                                                        .getInstance(_context)
                                                        .getUserVO()
                                                        .getUserID(), mKitabooCorporateListener);
                            }

                            @Override
                            public void requestErrorOccured(ServiceException ex) {
                                // Any error first resets the book to NOT_STARTED, clears the
                                // running flag and refreshes the activity's list of undownloaded
                                // books. Only after that is a message chosen.
                                book.setCurrentState(BookState.NOT_STARTED);
                                DownloadController.getInstance(mKitabooCorporateListener).getDownloadManager().setIsRunning(false);

                                mKitabooCorporateListener.refreshBooksInUnDownloadAdapter();
                                try {
                                    if (ex.getInvalidFields() != null && !ex.getInvalidFields().isEmpty()) {
                                        Iterator<Map.Entry<String, Integer>> entries = ex.getInvalidFields()
                                                .entrySet().iterator();
                                        // Only the first invalid-field entry decides the message.
                                        Map.Entry<String, Integer> entry = entries.next();
                                        if (UserController.getInstance(_context).getUserSettings().getIsAutoLogOffEnabled() &&
                                                entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {

                                            showSessionExpiredAlert();

                                        } else {

                                            // Here session expiry always shows the logout alert,
                                            // with or without auto log-off; no token refresh is
                                            // attempted, unlike in the history sync.
                                            if (entry.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
                                                showSessionExpiredAlert();
                                            } else if (entry.getValue() == 911) {
                                                // Code 911 marks the book as downloaded instead of
                                                // showing an error.
                                                book.setCurrentState(BookState.DOWNLOADED);
                                                book.setBookDownloaded(true);
                                            } else {

                                                // A failed token refresh shows the session-expired
                                                // text. Any other code is turned into a message by
                                                // Utils.getMessageForError.
                                                if (ex.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                    DialogUtils.displayToast(_context, _context.getResources().getString(R.string.alert_session_expired),
                                                            Toast.LENGTH_SHORT, Gravity.CENTER);
                                                } else {
                                                    DialogUtils.displayToast(_context, Utils.getMessageForError(_context, entry.getValue()),
                                                            Toast.LENGTH_LONG, Gravity.CENTER);
                                                }
                                            }
                                        }

                                    } else {
                                        // With no invalid fields, the exception's own message is
                                        // shown.
                                        DialogUtils.displayToast(_context, ex.getMessage(), Toast.LENGTH_SHORT, Gravity.CENTER);
                                    }
                                } catch (Exception ex2) {
                                    // Anything thrown while handling the error, such as a null
                                    // request type, ends in a generic "unavailable" toast for
                                    // video or book. The stack trace is printed only when
                                    // debugging is enabled.
                                    if (mBookData.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                                        DialogUtils.displayToast(getContext(), _context.getResources().getString(R.string.ERROR_VIDEO_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                                    } else {
                                        DialogUtils.displayToast(getContext(), _context.getResources().getString(R.string.ERROR_BOOK_UNAVAILABLE), Toast.LENGTH_SHORT, Gravity.CENTER);
                                    }
                                    if (Constants.IS_DEBUG_ENABLED) {
                                        ex2.printStackTrace();
                                    }
                                }
                            }
                        });
    }

    /**
     * Deletes depth-first: files are removed, then each directory once its listing is empty.
     * File.delete returns false on failure, so an entry that cannot be removed leaves its parent
     * directories in place.
     */
    public void delete(File f) {
        if (f.isDirectory()) {
            if (f.list().length == 0) {
                f.delete();
            } else {
                for (String s : f.list()) {
                    File file = new File(f, s);
                    delete(file);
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
     * Sends both buttons' clicks to onClick; init calls it after binding the views.
     */
    private void setListener() {
        mDownloadLayout.setOnClickListener(this);
        mDeleteIcon.setOnClickListener(this);
    }

    /**
     * Opens the preferences, loads the icon font, binds the views and stores the book. It then
     * loads the thumbnail, applies the theme colours, picks the button state and stretches the
     * window. The bookshelf and view arguments are not read.
     */
    public void init(UserBookVO book, BookShelfActivity bookshelf, View view) {
        _sharedpreferences = _context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        typeFace = Typefaces.get(_context,
                _context.getResources().getString(R.string.new_kitaboo_v5_font_file));
        mDialogView = (RelativeLayout) findViewById(R.id.dialog_view);
        mDocketThumbnail = (ImageView) findViewById(R.id.docket_thumbnail);
        mDocketTitle = (TextView) findViewById(R.id.book_title_txt);
        mLableText = (TextView) findViewById(R.id.label_txt);
        mDescription = (TextView) findViewById(R.id.description_label);
        mDownloadLayout = (RelativeLayout) findViewById(R.id.downloadLayout);
        mDeleteIcon = (TextView) findViewById(R.id.deleteIcon);
        mDownloadIcon = (TextView) findViewById(R.id.downloadIcon);
        mDownloadText = (TextView) findViewById(R.id.downloadText);
        mTopTitle = (TextView) findViewById(R.id.title);

        this.mBookData = book;
        // The state is copied by converting its name back into an enum, so the book's current
        // state must be non-null.
        mCurrentState = BookState.valueOf(this.mBookData.getCurrentState().toString());
        // A null or empty thumbnail URI loads the placeholder image itself; a failed load also
        // falls back to it.
        if (book.getThumbURI() != null && !book.getThumbURI().isEmpty()) {
            Picasso.with(_context).load(book.getThumbURI())
                    .placeholder(R.drawable.landscape_thumbnail).fit().centerCrop()
                    .error(R.drawable.landscape_thumbnail).into(mDocketThumbnail);
        } else {
            Picasso.with(_context).load(R.drawable.landscape_thumbnail)
                    .placeholder(R.drawable.landscape_thumbnail)
                    .error(R.drawable.landscape_thumbnail).into(mDocketThumbnail);
        }

        mDocketTitle.setText(book.getBookTitle());

        mLableText.setText(book.getAuthorName());
        mDescription.setText(book.getDescription());

        mTopTitle.setText(book.getCategoryName());

        mDeleteIcon.setTypeface(typeFace);
        mDeleteIcon.setAllCaps(false);

        mDeleteIcon.setText(_context.getResources().getString(R.string.delete_icon_char));

        // Theme colours are parsed with Color.parseColor, which throws IllegalArgumentException
        // for an invalid colour string.
        mDeleteIcon.setTextColor(
                Color.parseColor(GlobalDataManager.getInstance().getTheme().getInsightMoreinfo().getDeleteButton().getTextColor()));

        mDownloadIcon.setTextColor(
                Color.parseColor(GlobalDataManager.getInstance().getTheme().getInsightMoreinfo().getDownloadButton().getTextColor()));
        mDownloadText.setTextColor(
                Color.parseColor(GlobalDataManager.getInstance().getTheme().getInsightMoreinfo().getDownloadButton().getTextColor()));

        mDocketTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getInsightMoreinfo().getTitleColor()));
        mLableText.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getInsightMoreinfo().getTopicColor()));

        // A downloaded book always shows Open, whatever its state. A DOWNLOADING state shows the
        // progress label, and anything else shows Download.
        if (mBookData.isBookDownloaded()) {
            updateDownloadStatusToOpenBook();
        } else if (mCurrentState == BookState.DOWNLOADING) {
            updateDownloadStatusToDownloading();
        } else {
            updateDownloadStatusToDownload();
        }
        setListener();
        // The current window attributes are copied first, so that only the width and height
        // change, both to match parent.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    /**
     * Download in progress: the delete button is hidden and the label reads "Downloading...". With
     * this label, a search-mode press goes through the delete or download path, not the open path.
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
     * Downloaded: delete is shown with the theme's delete colours and the button uses the launch
     * background. Its "Open" label is the text onClick matches.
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

        mDeleteIcon.setText(_context.getResources().getString(R.string.delete_icon_char));
    }

    /**
     * Not downloaded: the delete button is hidden, and the button shows the download icon with the
     * "Download" label.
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
     * Called from the search flow when a download finishes; the button turns to Open, and the book
     * argument does not affect the result.
     */
    public void downloadInBookshelfSearchCompleted(IBook book) {
        updateDownloadStatusToOpenBook();
    }

    /**
     * After a delete from search, the button goes back to Download.
     */
    public void bookFromSearchMoreInfoDeleted() {
        updateDownloadStatusToDownload();
    }

    /**
     * An interrupted search download also resets the button to Download; the argument is not read.
     */
    public void searchMoreInfoDownloadIntrrupted(IDownloadable book) {
        updateDownloadStatusToDownload();
    }

    /*
Method to handle the response for ReleaseDevice service
*/
    @Override
    public void requestCompleted(IServiceResponse response) throws JSONException {
        // Only a successful MARK_DEVICE_RELEASE_REQUEST reply resets the button to Download. Other
        // replies, or failed ones, leave it unchanged.
        if (response.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST) && response.isSuccess()) {
            updateDownloadStatusToDownload();
        }
    }

    /**
     * Errors from the licence release request are ignored, so the button keeps its Open state.
     */
    @Override
    public void requestErrorOccured(ServiceException ex) {
    }

    /**
     * Declares two callbacks for a host: one to toggle a book's favourite state and one for the
     * download action.
     */
    public interface MoreInfoActionListener {
        void changeBookFavouriteState();

        void OnDownloadAction();
    }
}
