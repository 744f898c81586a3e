/*
 * Shows one book or group collection as a card on the bookshelf and turns taps and download
 * progress into visibility changes on that card. setData binds a UserBookVO and draws its title,
 * thumbnail, type label and download status, and stateUpdated later repaints the progress ring,
 * the percentage text and the download glyph as download states arrive. Taps go through onClick to
 * one of several paths: preview dialogs, a collection list read from the local database or fetched
 * page by page from the server, downloads started through the group view, deletion after a licence
 * release call, analytics, or favourite toggling. Service replies return to requestCompleted and
 * requestErrorOccured on the same instance, and an expired session triggers a token refresh that
 * replays the request named in the refresh reply. Two static fields let one open preview receive
 * the same state updates as the card whose book id matches.
 */
package com.rentalio.kitaboocloud.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.database.dbfactory.DBController;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.kitaboo.constants.ShelfUIConstants;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.kitaboo.constants.utils.LrImageLoader;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.analytics.AnalyticsActivity;
import com.rentalio.kitaboocloud.bookshelf.BookCollectionCategoryGroupView;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfActivity;
import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.bookshelf_5_0.moreinfo.InsightPreviewDialogForMobile;
import com.rentalio.kitaboocloud.bookshelf_5_0.moreinfo.InsightPreviewDialogForTab;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.service.datamodel.UserBookVO;
import com.rentalio.database.datamodels.UserClassVO;
import com.rentalio.database.datamodels.UserSettingVO;
import com.rentalio.kitaboocloud.dialogs.MoreInfoDialogFragment;
import com.rentalio.epubreader.fixedepubreader.enums.BookState;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.downloadbook.listener.SDKDownloadListener;
import com.rentalio.kitaboocloud.listeners.FavouriteBookListner;
import com.rentalio.kitaboocloud.model.BookShelfViewHelper;
import com.rentalio.kitaboocloud.notifier.GlobalBookPositionManager;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchBookLastVisitedFolioResponce;
import com.rentalio.service.response.FetchBooksForCollectionResponse;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.NoSuchElementException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The card acts as its own listener for download states, clicks, the yes/no delete dialog, service
 * replies, shelf deletion and the preview dialogs' actions, so every callback reads and writes the
 * same mBook and mBookDao fields.
 */
public class BookCollectionBookView extends FrameLayout
        implements IDestroyable, SDKDownloadListener, View.OnClickListener,
        OnDialogYesNoActionListner, IServiceResponseListener, BookShelfViewHelper.OnDeleteFinishListener,
        MoreInfoDialogFragment.BookViewActionListener,
        InsightPreviewDialogForTab.MoreInfoActionListener,
        InsightPreviewDialogForMobile.MoreInfoActionListener {
    private String mExtractFolder = Constants.ALLBOOKROOTPATH + File.separator
            + "thumbnailcache";
    private Context mContext;
    private int mPosition;
    private LinearLayout mRootlayoutbookview;
    private TextView mIconToIdentify, mTvTitle, mTvProgress, mBookType,
            mBookFavouriteIcon, mMoreInfoTxt, mAnalyticsTxt, mDeleteTxt;
    private RelativeLayout shadowContainer;
    private FrameLayout maskOverlayLayout;
    private RelativeLayout mTxtContainer;
    private FrameLayout mBookContainer;
    private FrameLayout mthumbContainer;
    private ImageView mBookThumbImage;
    private RelativeLayout mDownloadIconContainer;
    private TextView mDownloadprogressbaritem;
    MobileCircularProgressButton mCircularProgress;
    private TextView mMoreInfo, mMoreInfo_icon, mAnalytics, mDelete;
    private Typeface customTypeFace;
    private BookShelfViewHelper mShelfmodel;
    private BookShelfTabFragment bookShelfTabFragment;
    private ProgressDialog mDialog;
    private UserSettingVO mUserSettingVO;
    /**
     * The overflow popup, built once in init around the detached view `view`; onClick dismisses it
     * at the start of every tap, whichever view was hit.
     */
    PopupWindow popupwindow_obj;
    private RelativeLayout Mmoreinfopopup;
    View view;
    private RelativeLayout moreInfoLayout;
    private RelativeLayout mMoreInfoLayout;
    /**
     * The first child of the download icon container, remembered by downloadingModeChange so its
     * text size can be restored when the indeterminate spinner is switched off.
     */
    private View currentDownloadButton;
    private RelativeLayout mMoreinfo_container;
    private RelativeLayout mAnalytics_container;
    private RelativeLayout mDelete_container;
    private RelativeLayout mDownload_layer;
    /**
     * When true, a book whose collection type is GROUP_COLLECTION is treated as a plain book
     * everywhere in this class, because each group check ANDs with the negation of this flag.
     */
    private final boolean isCurrentTabIsRecentlyViewOrDownload;
    private final BookCollectionCategoryGroupView grpView;
    private final BookShelfTabFragment tabBookShelfFragmentListner;
    private IBook mBook;
    LrImageLoader mLrImageLoader;
    private String customBookID;
    /**
     * Both fields are shared by every card and start as 0 and null; updatePreviewInfo sets them,
     * and stateUpdated forwards a state only from the card whose book id equals initiatedBookID.
     */
    private static long initiatedBookID;
    private static SDKDownloadListener previewDownloadListener;
    private MoreInfoDialogFragment dialogFragment;
    private MoreInfoDialogFragment moreInfoDialogFragment;
    private IBook vo;
    private UserBookVO mBookDao;
    private long bookID;
    /**
     * JSON key names read by getBookListVoBooksForCollectionRequest when it turns a collection
     * page from the server into UserBookVO objects.
     */
    private final String BOOKLST_META_DETA = "clientBookMetaData";
    private final String BOOKLIST_MAIN_TAG = "bookList";
    private final String BOOKLIST_BOOK_TAG = "book";
    private final String BOOKLIST_ID_TAG = "id";
    private final String BOOKLIST_ISBN_TAG = "isbn";
    private final String BOOKLIST_CATEGORY_TAG = "category";
    private final String BOOKLIST_TITLE_TAG = "title";
    private final String BOOKLIST_DESCRIPTION_TAG = "description";
    private final String BOOKLIST_THUMBNAIL_TAG = "thumbURL";
    private final String BOOKLIST_PAGES_TAG = "pages";
    private final String FAVOURITE = "favourite";
    private final String BOOKLIST_CLASSASSOCIATION_TAG = "classAssociation";
    private final String BOOKLIST_ENCRYPTION_TAG = "encryption";
    private final String BOOKLIST_PREVIEWURL_TAG = "previewURL";
    private final String BOOKLIST_VERSION_TAG = "version";
    private final String BOOKLIST_TYPE_TAG = "type";
    /**
     * Server "type" codes: 1 marks a book as not prepacked and 2 as prepacked; any other value
     * leaves the prepacked flag as the new UserBookVO had it.
     */
    private final int BOOK_TYPE_PREPACKED = 2;
    private final int BOOK_TYPE_LICENCED = 1;
    private final String BOOKLIST_AUTHOR_NAME_TAG = "author";
    private final String BOOKLIST_DICT_ID = "dictionaryId";
    private final String BOOKLIST_READ_ITEM_ID = "readItemId";
    private final String BOOKLIST_CATEGORY_ID = "categoryId";
    private final String BOOKLIST_ASSET_TYPE = "assetType";
    private final String BOOKLIST_BOOK_MODE = "MODE";
    private final String BOOKLIST_BOOK_FILE_PATH = "FILE_PATH";
    private final String BOOKLIST_BOOK_SOURCE = "SOURCE";
    private final String BOOKLIST_BOOK_COLLECTIONTYPE = "collectionType";
    private final String BOOKLIST_BOOK_COLLECTIONTITLE = "collectionTitle";
    private final String BOOKLIST_BOOK_COLLECTIONID = "collectionID";
    private final String BOOKLIST_BOOK_COLLECTIONTHUMBNAIL = "collectionThumbnail";
    private final String BOOK_CHAPTER_ACCESS_LIST = "chapterAccessIdsList";
    private final String BOOK_FORMAT_NAME = "name";
    private final String MAX_HIGHLIGHT = "max-highlight";
    private final String MAX_WORDS = "max-selectable-words";
    private final String COPYRIGHT_YEAR = "Copyright-Year";
    private final String Series_Title = "Series-Title";
    private final String DIRECTION = "direction";
    private final String LOCALE = "locale";
    private final String AR_Level = "AR-Level";
    private final String Lexile_Measure = "Lexile-Measure";
    private final String show_Folio = "showFolio";
    private final String Interest_Level = "Interest-Level";
    private final String PUBLISHER_NAME = "Publisher";
    private final String META_DATA_PAGES = "Pages";
    private final String NUMBER_OF_BOOKS = "numberOfBooks";
    private final String TIMESTAMP = "timestamp";
    private String EPUB_ENCR_TYPE = "epubEncryptionType";
    /**
     * The reply of the latest collection fetch; it is stored before parsing so the parser can
     * write the "numberOfBooks" count into it, which the caller then reads back through
     * getCollectionCountIfGroupColl.
     */
    private FetchBooksForCollectionResponse responseBookVo;
    /**
     * Set to true when setData starts the one-time automatic download for customBookID; while
     * true, the not-downloaded branch of setDownloadStatusDetailsToUI leaves the percentage text
     * alone, and a manual download tap clears it.
     */
    private boolean ltibookdown = false;
    boolean isfavourite = false;
    ArrayList<IBook> downloadedBookList = new ArrayList<>();

    /**
     * The format sent with the last licence release call, kept so requestCompleted can repeat the
     * release with the same format after a token refresh.
     */
    private String mBookFormat;

    /**
     * Reset to 0 by onUnzippedForHashing each time a hash row is written.
     */
    private int count = 0;
    private boolean isThumbClicked;

    /**
     * Both constructors hold the book; the position becomes known, and the card draws the book's
     * state, when setData is called.
     */
    public BookCollectionBookView(Context context, BookState state, IBook mBook, BookCollectionCategoryGroupView grpView,
                                  String customBookID, boolean isCurrentSelectedTabIsRecentlyView, BookShelfTabFragment tabBookShelfFragmentListner) {
        // init inflates and wires every child view and the popup before the book is stored; the
        // state argument is not read by this constructor, so the card shows no download state
        // until setData runs.
        super(context);
        mContext = context;
        setDrawingCacheEnabled(true);
        this.grpView = grpView;
        this.customBookID = customBookID;
        this.isCurrentTabIsRecentlyViewOrDownload = isCurrentSelectedTabIsRecentlyView;
        this.tabBookShelfFragmentListner = tabBookShelfFragmentListner;
        init();
        this.mBook = mBook;
    }

    /**
     * Same wiring as the first constructor but without a custom book id, so customBookID stays
     * null and setData never starts the automatic first-launch download from a card built this
     * way.
     */
    public BookCollectionBookView(Context context, BookState state, IBook mBook, BookCollectionCategoryGroupView grpView,
                                  boolean isCurrentSelectedTabIsRecentlyView, BookShelfTabFragment tabBookShelfFragmentListner) {
        super(context);
        mContext = context;
        setDrawingCacheEnabled(true);
        this.grpView = grpView;
        this.isCurrentTabIsRecentlyViewOrDownload = isCurrentSelectedTabIsRecentlyView;
        this.tabBookShelfFragmentListner = tabBookShelfFragmentListner;
        init();
        if (this.mBook != null) {
            stateUpdated(state, mBook);
        }
        // held after the check: a rebuilt card must not send its fresh copy's state to an open preview
        this.mBook = mBook;
    }

    /**
     * Registers which book's state changes should also reach a preview screen. Because both fields
     * are static, a later call replaces the previous registration for every card, and only the
     * card whose mBookDao id equals bookid forwards updates.
     */
    public static void updatePreviewInfo(long bookid, SDKDownloadListener dl) {
        initiatedBookID = bookid;
        previewDownloadListener = dl;
    }

    /**
     * Builds the card once: inflates the layout, looks up every child view, prepares the overflow
     * popup, sets fonts and theme colours. Each findViewById result is used without a null check,
     * so every id looked up here must exist in whichever layout is inflated.
     */
    private void init() {
        mLrImageLoader = new LrImageLoader(mContext);
        bookShelfTabFragment = new BookShelfTabFragment();
        mShelfmodel = new BookShelfViewHelper();
        // is_ltpm_client takes priority over show_insight_bookshelf; only when both flags are
        // false is the default card layout inflated.
        if (getResources().getBoolean(R.bool.is_ltpm_client))
            LayoutInflater.from(getContext()).inflate(R.layout.ltpm_bookcollection_bookview_item, this);
        else if (getResources().getBoolean(R.bool.show_insight_bookshelf))
            LayoutInflater.from(getContext()).inflate(R.layout.bookcollection_insight_bookview_item, this);
        else
            LayoutInflater.from(getContext()).inflate(R.layout.bookcollection_bookview_item, this);
        // The thumbnail view is stored through its setter before scaleImage and setBookThumbnail
        // read it back through get_bookThumbImage.
        this.set_bookThumbImage((ImageView) findViewById(R.id.bookThumbImage));

        mIconToIdentify = (TextView) findViewById(R.id.icontoidentify);
        // User settings are read once here; their login header font face later decides whether the
        // title gets the custom typeface.
        mUserSettingVO = UserController.getInstance(mContext)
                .getUserSettings();
        customTypeFace = Typefaces
                .get(mContext, mContext.getResources().getString(
                        R.string.kitaboo_bookshelf_font_file_name));

        mTvTitle = (TextView) findViewById(R.id.txtBookTitle);
        mDownloadprogressbaritem = (TextView) findViewById(R.id.downloadprogressbaritem);
        mBookType = (TextView) findViewById(R.id.book_type);
        mDownloadIconContainer = (RelativeLayout) findViewById(R.id.download_icon_container);
        // The download button gets a fixed background and a square size taken from one dimension
        // resource; getDimension returns pixels as a float, which the int cast truncates.
        mDownloadIconContainer.setBackgroundResource(R.drawable.pause_btn_circle_spark);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mDownloadIconContainer.getLayoutParams();
        layoutParams.width = (int) mContext.getResources().getDimension(R.dimen.download_icon_spark);
        layoutParams.height = (int) mContext.getResources().getDimension(R.dimen.download_icon_spark);
        mDownloadIconContainer.setLayoutParams(layoutParams);
        mBookFavouriteIcon = (TextView) findViewById(R.id.book_heighlight_icon);
        mCircularProgress = (MobileCircularProgressButton) findViewById(R.id.circularProgress);
        mTvProgress = (TextView) findViewById(R.id.tvProgress);
        maskOverlayLayout = (FrameLayout) findViewById(R.id.maskOverlay);
        mTxtContainer = (RelativeLayout) findViewById(R.id.textcontainer);
        mBookContainer = (FrameLayout) findViewById(R.id.maincontainer);
        mthumbContainer = (FrameLayout) findViewById(R.id.imagecontainer);

        // In the insight layout the thumbnail's drawable from the layout is scaled at once, so
        // that layout's thumbnail must carry a bitmap drawable, or scaleImage throws
        // NoSuchElementException out of the constructor.
        if (getResources().getBoolean(R.bool.show_insight_bookshelf)) {
            scaleImage(get_bookThumbImage(), mthumbContainer);
        }

        mRootlayoutbookview = (LinearLayout) findViewById(R.id.rootlayoutbookview);
        mRootlayoutbookview.setOnClickListener(this);
        mDownloadIconContainer.setOnClickListener(this);
        moreInfoLayout = (RelativeLayout) findViewById(R.id.moreInfo_layout);

        // INVISIBLE hides the type label but keeps its space in the layout, so the card keeps the
        // same size for these two clients.
        if (getResources().getBoolean(R.bool.is_it_worldbook) || getResources().getBoolean(R.bool.is_nanoq_greenland)) {
            mBookType.setVisibility(View.INVISIBLE);
        } else {
            mBookType.setVisibility(View.VISIBLE);
        }

        moreInfoLayout.setVisibility(View.GONE);

        // For the is_ACEP_client flag the whole text block under the thumbnail is removed from the
        // layout, not only hidden.
        if (getResources().getBoolean(R.bool.is_ACEP_client)) {
            mTxtContainer.setVisibility(View.GONE);
            mBookType.setVisibility(View.INVISIBLE);
        }

        mMoreInfo = (TextView) findViewById(R.id.moreInfo);
        mDownload_layer = (RelativeLayout) findViewById(R.id.download_layer);

        // The overflow popup's content is inflated with no parent, so its rows are not children of
        // this card and have to be looked up through `view` rather than through findViewById on
        // the card.
        LayoutInflater l = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = l.inflate(R.layout.mobile_bookshelf__overflow_popup, null);
        Mmoreinfopopup = (RelativeLayout) view.findViewById(R.id.mob_moreinfo_popup);

        mMoreinfo_container = (RelativeLayout) view.findViewById(R.id.moreinfo_container);
        mAnalytics_container = (RelativeLayout) view.findViewById(R.id.analytics_container);
        mDelete_container = (RelativeLayout) view.findViewById(R.id.delete_container);

        mMoreInfo_icon = (TextView) view.findViewById(R.id.moreinfo_icon);
        mAnalytics = (TextView) view.findViewById(R.id.analytics_icon);
        mDelete = (TextView) view.findViewById(R.id.delete_icon);
        mMoreInfoTxt = (TextView) view.findViewById(R.id.moreinfo_txt);
        mMoreInfoTxt.setText(getResources().getString(R.string.more_info_title) + " " + getResources().getString(R.string.bookshelf_book_category_ebook));
        mAnalyticsTxt = (TextView) view.findViewById(R.id.analytics_txt);
        mAnalyticsTxt.setText(getResources().getString(R.string.preview_statistics_button));
        mDeleteTxt = (TextView) view.findViewById(R.id.delete_text);
        mDeleteTxt.setText(getResources().getString(R.string.preview_archive_button));
        // popupDisplay sets `view` as the popup's content, so it must run after `view` is inflated
        // above.
        popupwindow_obj = popupDisplay();
        mMoreinfo_container.setOnClickListener(this);
        mAnalytics_container.setOnClickListener(this);
        mDelete_container.setOnClickListener(this);
        mBookFavouriteIcon.setOnClickListener(this);


        // The analytics row is shown or removed by a resource flag; when removed, its click
        // handler in onClick is never reached.
        if (getResources().getBoolean(R.bool.show_analytics)) {
            mAnalytics_container.setVisibility(View.VISIBLE);
        } else {
            mAnalytics_container.setVisibility(View.GONE);
        }


        mthumbContainer.setOnClickListener(this);
        mMoreInfo.setOnClickListener(this);
        shadowContainer = (RelativeLayout) findViewById(R.id.shadowContainer);
        shadowContainer.setOnClickListener(this);

        // Icon glyphs are set before the optional title font; setCustomTypeFace only changes the
        // title, and getLoginHeaderFontFace must not return null, since isEmpty is called on it
        // directly.
        setUpIconFonts();
        if (!mUserSettingVO.getLoginHeaderFontFace().isEmpty()) {
            setCustomTypeFace();
        }
        // Outside the insight layout the thumbnail keeps its aspect ratio (FIT_CENTER with
        // adjusted bounds) only when show_thumbnail_landscape is set; otherwise FIT_XY stretches
        // it to fill the view.
        if (!getResources().getBoolean(R.bool.show_insight_bookshelf)) {
            if (mContext.getResources().getBoolean(R.bool.show_thumbnail_landscape)) {
                mBookThumbImage.setAdjustViewBounds(true);
                mBookThumbImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else
                mBookThumbImage.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        // A true show_book_title removes the text container, as the code is written.
        if (getResources().getBoolean(R.bool.show_book_title)) {
            mTxtContainer.setVisibility(View.GONE);
        }
        // Theme colours are applied last because they touch both card views and popup views, all
        // of which must already be looked up; Color.parseColor throws IllegalArgumentException on
        // a theme string it cannot parse.
        setThemecolors();
    }

    /**
     * Fits the drawable's bitmap into a 340 dp square while keeping its aspect ratio, then resizes
     * both the ImageView and its container to the scaled size. A drawable that is not a
     * BitmapDrawable leaves bitmap null, so the second block throws NoSuchElementException as
     * well.
     */
    private void scaleImage(ImageView view, FrameLayout l)
            throws NoSuchElementException {

        // Get bitmap from the the ImageView.
        Bitmap bitmap = null;

        try {
            bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();

        } catch (NullPointerException e) {
            throw new NoSuchElementException("No drawable on given view");
        } catch (ClassCastException e) {
        }

        // Get current dimensions
        int width = 0, height = 0;
        try {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        } catch (NullPointerException e) {
            throw new NoSuchElementException("Can't find bitmap on given view/drawable");
        }

        // Determine how much to scale: the dimension requiring less scaling is
        // closer to the its side. This way the image always stays inside your.
        // bounding box AND either x/y axis touches it.
        float xScale = (float) dpToPx(340) / width;
        float yScale = (float) dpToPx(340) / height;
        // The smaller ratio wins. Example at density 2 (680 px box): a 200x400 bitmap gives xScale
        // 3.4 and yScale 1.7, so the scale is 1.7 and the result is 340x680 px.
        float scale = (xScale <= yScale) ? xScale : yScale;

        // Create a matrix for the scaling and add the scaling data
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        // Create a new bitmap and convert it to a format understood by the ImageView
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        width = scaledBitmap.getWidth(); // re-use
        height = scaledBitmap.getHeight(); // re-use
        BitmapDrawable result = new BitmapDrawable(scaledBitmap);

        // Apply the scaled bitmap
        view.setImageDrawable(result);

        // Now change ImageView's dimensions to match the scaled image
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        // These casts require the ImageView's parent to be a FrameLayout and the container's
        // parent to be a LinearLayout; a different nesting throws ClassCastException.
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);

        LinearLayout.LayoutParams pariL = (LinearLayout.LayoutParams) l.getLayoutParams();
        pariL.width = width;
        pariL.height = height;
        l.setLayoutParams(pariL);

    }

    /**
     * Converts dp to pixels by rounding dp times the screen density, e.g. 340 dp at density 1.5
     * gives 510 px.
     */
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return Math.round((float) dp * density);
    }

    private void setCustomTypeFace() {
        mTvTitle.setTypeface(customTypeFace);
    }

    /**
     * All icons are glyph characters drawn with the custom font; setAllCaps(false) keeps the glyph
     * code points from being upper-cased into other characters.
     */
    private void setUpIconFonts() {
        mDownloadprogressbaritem.setTypeface(customTypeFace);
        mDownloadprogressbaritem.setAllCaps(false);
        mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);

        mIconToIdentify.setTypeface(customTypeFace);
        mIconToIdentify.setAllCaps(false);
        mIconToIdentify.setText(ShelfUIConstants.SHELF_DRAWER_CATEGROY_IC_TEXT);

        // The favourite icon is only made visible when the favourite feature flag is on; otherwise
        // it keeps the visibility from the layout.
        if (mContext.getResources().getBoolean(R.bool.show_favourite_enable)) {
            mBookFavouriteIcon.setTypeface(customTypeFace);
            mBookFavouriteIcon.setAllCaps(false);
            mBookFavouriteIcon
                    .setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
            mBookFavouriteIcon.setVisibility(View.VISIBLE);
        }

        mMoreInfo.setTypeface(customTypeFace);
        mMoreInfo.setAllCaps(false);
        mMoreInfo.setText(ShelfUIConstants.SHELF_BOOK_MOREINFO_IC_TEXT);

        mMoreInfo_icon.setTypeface(customTypeFace);
        mMoreInfo_icon.setAllCaps(false);
        mMoreInfo_icon.setText(ShelfUIConstants.SHELF_BOOK_MOREINFO_IC_TEXT);

        mAnalytics.setTypeface(customTypeFace);
        mAnalytics.setAllCaps(false);
        mAnalytics.setText(ShelfUIConstants.SHELF_BOOK_ANALYTICS_IC_TEXT);

        mDelete.setTypeface(customTypeFace);
        mDelete.setAllCaps(false);
        mDelete.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);


    }

    /**
     * The download layer gets a fixed 0.80 alpha and a fixed colour; every other colour comes from
     * the global theme, with card colours for the card and popup colours for the overflow rows.
     */
    private void setThemecolors() {
        mDownload_layer.setAlpha(Float.valueOf("0.80"));
        mDownload_layer.setBackgroundColor(Color.parseColor("#ccdad9"));
        mTvTitle.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCard().getTitleTextColor()));
        mBookType.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCard().getTypeTextColor()));
        mMoreInfo.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getCard().getIconsColor()));
        mTvProgress.setTextColor(Color.WHITE);
        mDownloadprogressbaritem.setTextColor(Color.WHITE);

        mMoreInfo_icon.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getActionButtonTextColor()));
        mAnalytics.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getActionButtonTextColor()));
        mDelete.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getActionButtonTextColor()));
        mMoreInfoTxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getButtonTextColor()));
        mAnalyticsTxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getButtonTextColor()));
        mDeleteTxt.setTextColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getButtonTextColor()));
        Mmoreinfopopup.setBackgroundColor(Color.parseColor(GlobalDataManager.getInstance().getTheme().getBookshelf().getOtherPopups().getPopupBackground()));
    }

    /**
     * Returns the bound book as cast in setData; null until setData has run with a non-null book.
     */
    public IBook getData() {
        return mBookDao;
    }

    /**
     * Binds a book to this card and draws its full state. The order matters: setBookUIDetails sets
     * visibilities that the status step then overrides, and the automatic download check runs last
     * so it sees the bound book and position.
     */
    public void setData(IBook baseBookVO, int position) {
        // A null book is ignored, so the card keeps showing whatever was bound before.
        if (baseBookVO == null) {
            return;
        }
        this.mBook = baseBookVO;

        // The "firstlaunch" flag read below lives in this private preferences file and defaults to
        // true when missing.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("launchedfrombrowser", Context.MODE_PRIVATE);

        this.mPosition = position;
        // The cast requires a UserBookVO; any other IBook throws ClassCastException here.
        mBookDao = (UserBookVO) baseBookVO;

        // The favourite flag is normalised: "1" or "true" in any case becomes "1" with a yellow
        // filled icon, anything else becomes "0" with a white outline icon. isFavourite must not
        // return null.
        if (mBookDao.isFavourite().equalsIgnoreCase("1") || mBookDao.isFavourite().equalsIgnoreCase("true")) {
            mBookDao.setFavourite("1");
            mBookFavouriteIcon.setTypeface(customTypeFace);
            mBookFavouriteIcon.setAllCaps(false);
            mBookFavouriteIcon.setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
            mBookFavouriteIcon.setTextColor(Color.YELLOW);
        } else {
            mBookDao.setFavourite("0");
            mBookFavouriteIcon.setTypeface(customTypeFace);
            mBookFavouriteIcon.setAllCaps(false);
            mBookFavouriteIcon
                    .setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
            mBookFavouriteIcon.setTextColor(Color.WHITE);
        }


        // A card shows the collection rather than the book only for GROUP_COLLECTION books outside
        // the recently-viewed or download tab.
        boolean isCollTypeGroupColl = mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION") && !isCurrentTabIsRecentlyViewOrDownload;
        // The card at position 0 does not register itself as the book's download listener here;
        // any other position does, so later state changes call stateUpdated on this card.
        if (this.mPosition != 0) {
            mBookDao.setDownloadStateListener(this);
        }

        /*
            Compare version for book & update (if changed)
         */
        boolean isVersionNeedsToBeUpdated = !mBookDao.getPreviousBookVersion().equalsIgnoreCase(mBookDao.getUpdatedBookVersion());
        // Title, thumbnail and type label are drawn for every book; only non-group cards then get
        // progress and download status, because a collection card hides all download controls in
        // setBookUIDetails.
        setCategoryBookTitle(mBookDao, isCollTypeGroupColl);
        setBookThumbnail(mBookDao, isCollTypeGroupColl);
        setBookUIDetails(mBookDao, isCollTypeGroupColl);

        // setDownloadStatusDetailsToUI receives isCollTypeGroupColl, which is false inside this
        // block, so only its non-group branches run from this call.
        if (!isCollTypeGroupColl) {
            setDownloadProgressValue(mBookDao, isVersionNeedsToBeUpdated);
            setDownloadStatusDetailsToUI(baseBookVO, isVersionNeedsToBeUpdated, isCollTypeGroupColl);

        }

        /*
            To handle when ltibook downloading for first time
         */
        if (sharedPreferences.getBoolean("firstlaunch", true)) {
            // One-time automatic download: it fires only when the stored flag is still true, a
            // custom book id was passed, no reader is open and that id matches this book. Writing
            // false with commit stops every later bind, on any card, from starting it again.
            if (customBookID != null && !customBookID.isEmpty()
                    && !BaseActivity.isReaderOpen) {
                // The book id is compared as its decimal string, e.g. id 1234 matches customBookID
                // "1234" but not "01234".
                if (customBookID.equals(String.valueOf(mBook.getBookID()).toString())) {
                    grpView.initiateDownload(mBookDao, mPosition);
                    ltibookdown = true;
                    sharedPreferences.edit().putBoolean("firstlaunch", false).commit();
                }
            }

        }
    }

    /**
     * Sets the download button, glyph and mask overlay from the book's stored state. It hides the
     * circular progress first; only the DOWNLOADING branch shows it again through onDownloading.
     */
    private void setDownloadStatusDetailsToUI(IBook baseBookVO, boolean isVersionNeedsToBeUpdated, boolean isCollTypeGroupColl) {

        mCircularProgress.setVisibility(GONE);

        if (baseBookVO.isBookDownloaded()) {
            if (isCollTypeGroupColl) {

                if (isVersionNeedsToBeUpdated) {
                    mDownloadprogressbaritem.setVisibility(GONE);

                    mDownloadIconContainer.setVisibility(GONE);

                    maskOverlayLayout.setVisibility(View.GONE);
                } else {
                    mDownloadIconContainer.setVisibility(View.VISIBLE);
                    mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                    mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);
                    maskOverlayLayout.setVisibility(View.VISIBLE);

                }

            } else {
                // For a downloaded book the button is hidden, but its glyph text is still set: the
                // delete glyph on tablets and the more-option glyph on phones. onClick compares
                // this text to decide whether a tap on the button means delete.
                mDownloadIconContainer.setVisibility(GONE);
                mDownloadprogressbaritem.setVisibility(GONE);


                if (!Utils.isMobile(mContext)) {
                    mDownloadprogressbaritem
                            .setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
                } else {
                    mDownloadprogressbaritem
                            .setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
                }
                maskOverlayLayout.setVisibility(View.GONE);
            }
        } else {
            if (isCollTypeGroupColl) {

                if (isVersionNeedsToBeUpdated) {
                    mDownloadprogressbaritem.setVisibility(GONE);

                    mDownloadIconContainer.setVisibility(GONE);
                    maskOverlayLayout.setVisibility(View.VISIBLE);
                } else {
                    mDownloadIconContainer.setVisibility(View.VISIBLE);
                    mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                    mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_UPDATE_IC_TEXT);
                    maskOverlayLayout.setVisibility(View.VISIBLE);
                }
            } else {

                // A book still marked DOWNLOADING is redrawn with its current sizes, so a card
                // rebuilt in the middle of a download resumes showing the percentage.
                if (baseBookVO.getCurrentState() == BookState.DOWNLOADING) {
                    onDownloading(mBook);
                    if (mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION") && !isCurrentTabIsRecentlyViewOrDownload) {
                        mDownloadprogressbaritem.setVisibility(View.INVISIBLE);
                    }
                } else if (baseBookVO.IsPhysicalPackageAvailable() && !baseBookVO.isBookDownloaded()) {
                    mBook.setCurrentState(BookState.PAUSED);
                    mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                    mDownloadprogressbaritem
                            .setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
                    if (mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION") && !isCurrentTabIsRecentlyViewOrDownload) {
                        mDownloadprogressbaritem.setVisibility(View.INVISIBLE);
                    }
                } else if (mBookDao.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                    mIconToIdentify.setText(PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT);
                    mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
                    mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                    maskOverlayLayout.setVisibility(View.VISIBLE);
                } else {
                    mDownloadIconContainer.setVisibility(View.VISIBLE);
                    mDownloadprogressbaritem
                            .setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
                    mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                    if (!ltibookdown) {
                        mDownloadprogressbaritem
                                .setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
                        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
                        mTvProgress.setVisibility(View.GONE);
                    }

                }
            }

        }
    }

    /**
     * Fills the type label and icon. A group collection hides every download and more-info control
     * and shows the collection label; video and audio get their own glyph and a visible download
     * button; any other asset type shows the more-info glyph.
     */
    private void setBookUIDetails(UserBookVO vo, boolean isTypeCollGroupColl) {
        if (isTypeCollGroupColl) {
            mTvProgress.setVisibility(View.GONE);
            mCircularProgress.setVisibility(View.GONE);
            mDownloadIconContainer.setVisibility(View.GONE);
            mIconToIdentify.setText(ShelfUIConstants.SHELF_BOOK_COLLECTION_IC_TEXT);
            mDownloadprogressbaritem.setVisibility(View.GONE);
            mMoreInfo.setVisibility(View.GONE);
            mBookType.setText(getResources().getString(
                    R.string.bookshelf_book_category_collection));
            mBookType.setAllCaps(true);
            mBookFavouriteIcon.setVisibility(View.GONE);
            maskOverlayLayout.setVisibility(View.VISIBLE);
        } else {
            // Asset types are compared with the exact enum name, so a lower-case "video" from the
            // server falls through to the last branch.
            if (vo.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                mIconToIdentify.setText(PlayerUIConstants.OS_LINK_IC_VIDEO_TEXT);

                mBookType.setText(vo.getBookAssetType());
                mBookType.setAllCaps(true);
                mDownloadIconContainer.setVisibility(View.VISIBLE);
                maskOverlayLayout.setVisibility(View.VISIBLE);
                if (mContext.getResources().getBoolean(R.bool.show_favourite_enable)) {
                    mBookFavouriteIcon.setVisibility(View.VISIBLE);
                }
            } else if (vo.getBookAssetType().equals(EBookType.AUDIO.toString())) {
                mIconToIdentify.setText(PlayerUIConstants.OS_LINK_IC_AUDIO_TEXT);

                mBookType.setText(vo.getBookAssetType());
                mBookType.setAllCaps(true);
                mDownloadIconContainer.setVisibility(View.VISIBLE);
                maskOverlayLayout.setVisibility(View.VISIBLE);
                if (mContext.getResources().getBoolean(R.bool.show_favourite_enable)) {
                    mBookFavouriteIcon.setVisibility(View.VISIBLE);
                }
            } else {
                maskOverlayLayout.setVisibility(View.VISIBLE);
                if (mContext.getResources().getBoolean(R.bool.show_favourite_enable)) {
                    mBookFavouriteIcon.setVisibility(View.VISIBLE);
                }
                mMoreInfo.setVisibility(View.VISIBLE);
                mBookType.setText(vo.getBookAssetType());
                mBookType.setAllCaps(true);
            }
        }
    }

    /**
     * Maps a downloaded book to a value for setProgress. Up to date: setProgress(100, 100) gives
     * 100 %, which hides ring and text. Update pending with the package on disk: setProgress(-2,
     * 100) gives -2 %; otherwise -3 %, and both negative values hide the text.
     */
    private void setDownloadProgressValue(UserBookVO vo, boolean isVersionNeedsToBeUpdated) {


        if (vo.isBookDownloaded()) {
            if (!isVersionNeedsToBeUpdated) {
                setProgress(100, 100);
            } else {
                if (vo.IsPhysicalPackageAvailable()) {
                    setProgress(-2, 100);
                } else if (isVersionNeedsToBeUpdated) {
                    setProgress(-3, 100);
                } else {
                    setProgress(0, 100);
                }
            }
        }
    }

    /**
     * Shows a placeholder at once and then asks the image loader to fill the view from the
     * thumbnail URL, keyed by the book id; group collections use the collection thumbnail. Empty
     * or null URLs, and any exception from the loader call, leave the placeholder in place.
     */
    private void setBookThumbnail(IBook vo, boolean isTypeCollGroupColl) {
        if (getResources().getBoolean(R.bool.show_insight_bookshelf)) {
            if (mLrImageLoader != null) {
                // The insight layout uses a landscape placeholder; the other layouts use the
                // portrait placeholder in the branch below.
                this.get_bookThumbImage().setImageResource(
                        R.drawable.landscape_thumbnail);
                try {
                    if (isTypeCollGroupColl) {
                        if (vo.getBookCollectionThumbnail() != null
                                && !vo.getBookCollectionThumbnail().isEmpty()) {
                            mLrImageLoader.display(vo.getBookID(),
                                    vo.getBookCollectionThumbnail(),
                                    this.get_bookThumbImage(),
                                    R.drawable.landscape_thumbnail);
                        }
                    } else {
                        if (vo.getThumbURI() != null && !vo.getThumbURI().isEmpty()) {
                            mLrImageLoader.display(vo.getBookID(), vo.getThumbURI(),
                                    this.get_bookThumbImage(),
                                    R.drawable.landscape_thumbnail);
                        }
                    }
                } catch (Exception e) {

                }
            }
        } else {
            if (mLrImageLoader != null) {
                this.get_bookThumbImage().setImageResource(
                        R.drawable.placeholder);
                try {
                    if (isTypeCollGroupColl) {
                        if (vo.getBookCollectionThumbnail() != null
                                && !vo.getBookCollectionThumbnail().isEmpty()) {
                            mLrImageLoader.display(vo.getBookID(),
                                    vo.getBookCollectionThumbnail(),
                                    this.get_bookThumbImage(),
                                    R.drawable.placeholder);
                        }
                    } else {
                        if (vo.getThumbURI() != null && !vo.getThumbURI().isEmpty())
                            mLrImageLoader.display(vo.getBookID(), vo.getThumbURI(),
                                    this.get_bookThumbImage(),
                                    R.drawable.placeholder);
                    }
                } catch (Exception e) {

                }

            }
        }
    }

    /**
     * Group collection cards show the collection title; every other card shows the book title.
     */
    private void setCategoryBookTitle(IBook vo, boolean isTypeCollGroupColl) {
        if (isTypeCollGroupColl) {
            mTvTitle.setText(vo.getBookCollectionTitle());
        } else {
            mTvTitle.setText(vo.getBookTitle());
        }
    }

    public ImageView get_bookThumbImage() {
        return mBookThumbImage;
    }

    public void set_bookThumbImage(ImageView _bookThumbImage) {
        mBookThumbImage = _bookThumbImage;
    }

    /**
     * Looks the root layout up again on each call rather than returning the stored
     * mRootlayoutbookview; both come from the same id.
     */
    public LinearLayout getImageContainer() {
        return (LinearLayout) findViewById(R.id.rootlayoutbookview);
    }

    public View getArrowSelector() {
        return findViewById(R.id.arrowSelector);
    }

    public FrameLayout getImageBorder() {
        return (FrameLayout) findViewById(R.id.maincontainer);
    }

    public TextView getBookTitleText() {
        return mTvTitle;
    }


    /**
     * Receives download state changes for the book this card shows. States for another book are
     * dropped by comparing ISBNs, so mBookDao must already be bound through setData, and the
     * incoming ISBN must not be null.
     */
    @Override
    public void stateUpdated(BookState state, IBook baseBookVO) {
        if (state == null)
            return;

        if (!baseBookVO.getBookISBN().equals(mBookDao.getBookISBN())) {
            return;
        }
        switch (state) {

            case COMPLETED:
                onDownloadCompleted();
                break;
            case DOWNLOADED:
                onDownloaded();
                break;
            case DOWNLOADING:
                onDownloading(baseBookVO);
                break;
            case DOWNLOAD_ERROR:
                onDownloadingError();
                break;
            case IN_QUEUE:
                onInQueue();
                break;
            case NOT_STARTED:
                onDownloadingNotStarted();
                break;
            case STARTED:
                onDownloadingStarted();
                break;
            case UNZIPPED:
                onUnzipped();
                break;
            case UNZIPPING:
                onUnzipping();
                break;
            case UNZIP_ERROR:
                onUnzippingError();
                break;
            case WAITING_TO_BE_IN_QUEUE:
                onWaitingToBeInQueue();
                break;
            case PAUSED:
                onDownloadingPause();
                break;
            case INITIALIZE:
                onInitialize(baseBookVO);
                break;
            default:
                break;
        }

        // After the card has redrawn, the same state is passed on to the registered preview
        // listener when this card's book is the one registered through updatePreviewInfo.
        if (initiatedBookID == mBookDao.getBookID()) {
            previewDownloadListener.stateUpdated(state, baseBookVO);
        }
    }

    /**
     * Records a hash of the unzipped book folder when the folder exists, and resets count once the
     * row has been written.
     */
    private void onUnzippedForHashing() {
        String bookID = "" + mBook.getBookID();
        String bookISBN = mBook.getBookISBN();
        String bookFolderPath = Utils.getBookFolderPathCompat(bookID, bookISBN);

        File bookFolderHash = new File(bookFolderPath);
        if (bookFolderHash.exists()) {
            boolean isInsterted = insertHashValue(bookFolderPath);
            if (isInsterted) {
                count = 0;
            }
        }
    }

    /**
     * A book being initialised shows neither the download glyph nor the percentage.
     */
    private void onInitialize(IBook baseBookVO) {
        mDownloadprogressbaritem.setVisibility(View.GONE);
        mTvProgress.setVisibility(View.GONE);
    }

    /**
     * Waiting for the queue shows both the glyph and the percentage text.
     */
    private void onWaitingToBeInQueue() {
        mTvProgress.setVisibility(View.VISIBLE);
        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the glyph's space, so the card's layout does not shift while the percentage
     * text is shown in the queue.
     */
    private void onInQueue() {
        mDownloadprogressbaritem.setVisibility(View.INVISIBLE);
        mTvProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Completion only hides the percentage and stops the spinner mode; the unzip states that
     * follow update the rest of the card.
     */
    private void onDownloadCompleted() {
        mTvProgress.setVisibility(View.GONE);
        mCircularProgress.setIndeterminateProgressMode(false);

    }

    /**
     * Draws the ring from the card's own sizes, falling back to the sizes on the book passed in
     * when the card's copy still reads 0 bytes. Example: 25 of 100 units gives 25 on the ring and
     * "25%" as text.
     */
    private void onDownloading(IBook baseBookVO) {
        float currSize = 0;
        float totalSize = 0;
        if (mBookDao != null) {
            currSize = mBookDao.getCurrSize();
            totalSize = mBookDao.getTotalSize();
            // The fallback cast requires the passed book to be a UserBookVO.
            if (currSize == 0) {
                UserBookVO user = (UserBookVO) baseBookVO;
                currSize = user.getCurrSize();
                totalSize = user.getTotalSize();
            }
        }

        mCircularProgress.setVisibility(View.VISIBLE);
        mCircularProgress.invalidate();
        mCircularProgress.requestFocus();
        mCircularProgress.setProgress(100 * (currSize / totalSize));
        // The text is only rewritten once some bytes have arrived, so a download at 0 keeps
        // whatever text the view held before.
        if (currSize > 0) {
            mTvProgress
                    .setText(String.format("%.0f", Float.valueOf(100 * (currSize / totalSize)))
                            + "%");
        }

        mCircularProgress.setIndeterminateProgressMode(false);
        mDownloadprogressbaritem.setVisibility(View.GONE);
        mCircularProgress.setVisibility(View.VISIBLE);
        mTvProgress.setVisibility(VISIBLE);
    }

    /**
     * On a failed download the glyph returns, with the pause glyph when a partial package is
     * already on disk, and an OK alert with a fixed "Download Fail" message is shown.
     */
    private void onDownloadingError() {
        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
        mTvProgress.setVisibility(View.INVISIBLE);
        mCircularProgress.setIndeterminateProgressMode(false);
        mCircularProgress.setVisibility(View.GONE);

        if (mBookDao != null && mBookDao.IsPhysicalPackageAvailable()
                && !mBookDao.isBookDownloaded()) {
            mDownloadprogressbaritem
                    .setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
        }

        DialogUtils.showOKAlert(mTvProgress, 1, mContext,
                getResources().getString(R.string.alert_title),
                "Download Fail", null);
    }

    /**
     * A finished download hides the glyph but sets its text to delete on tablets and more-option
     * on phones, the same rule used when the card is first bound.
     */
    private void onDownloaded() {
        mDownloadprogressbaritem.setVisibility(View.GONE);
        if (!Utils.isMobile(mContext)) {
            mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
        } else {
            mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
        }
        mCircularProgress.setIndeterminateProgressMode(false);
    }

    /**
     * For a group collection outside the recently-viewed or download tab every download control is
     * removed; otherwise only the glyph is shown and the ring and percentage are kept invisible.
     */
    private void onDownloadingNotStarted() {
        if (mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION") && !isCurrentTabIsRecentlyViewOrDownload) {
            mDownloadprogressbaritem.setVisibility(View.GONE);
            mTvProgress.setVisibility(View.GONE);
            mCircularProgress.setVisibility(View.GONE);
        } else {
            mDownloadprogressbaritem.setVisibility(View.VISIBLE);
            mTvProgress.setVisibility(View.INVISIBLE);
            mCircularProgress.setVisibility(View.INVISIBLE);

        }
        mCircularProgress.setIndeterminateProgressMode(false);
    }

    /**
     * A started download swaps the glyph for the ring and percentage in determinate mode.
     */
    private void onDownloadingStarted() {
        mDownloadprogressbaritem.setVisibility(View.GONE);
        mTvProgress.setVisibility(View.VISIBLE);
        mCircularProgress.setVisibility(View.VISIBLE);
        mCircularProgress.setIndeterminateProgressMode(false);
    }

    private void onUnzipping() {
    }

    /**
     * Pause shows the pause glyph and sets the ring to -2, the same value setDownloadProgressValue
     * uses for a paused update.
     */
    private void onDownloadingPause() {
        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
        mCircularProgress.setVisibility(View.INVISIBLE);
        mCircularProgress.setProgress(-2);
        mTvProgress.setVisibility(View.INVISIBLE);
        mDownloadprogressbaritem.setText(ShelfUIConstants.DOWNLOAD_PAUSE_IC_TEXT);
    }

    /**
     * Runs after the package is unzipped: reads the book type from the book's eBook.xml, starts a
     * background sync for books that are neither EPUB nor prepacked, puts the card into its
     * downloaded look, and finally stores the folder hash.
     */
    private void onUnzipped() {
        String bookID = "" + mBook.getBookID();
        String bookISBN = mBook.getBookISBN();
        String bookFolderPath = Utils.getBookFolderPathCompat(bookID, bookISBN);

        String eBookXmlFilePath = bookFolderPath + "/assets/xml-bin/eBook.xml";

        com.rentalio.kitaboocloud.utils.Utils.readBookTypeFromXMLFile(eBookXmlFilePath);

        File bookFolder = new File(bookFolderPath);
        // The sync only starts when the book folder exists; it sends the book id and the current
        // user id to the service adapter.
        if (bookFolder.exists()) {
            if (!mBook.getBookAssetType().equalsIgnoreCase("EPUB") && !mBook.IsPrepackedBook())
                KitabooServiceAPI
                        .getObject()
                        .getServiceAdapter()
                        .backgroundSync(
                                mBook.getBookID(),
                                UserController.getInstance(getContext())
                                        .getUserVO().getUserID());
        }

        mTvProgress.setVisibility(View.INVISIBLE);
        mDownloadIconContainer.setVisibility(View.GONE);
        mDownloadprogressbaritem.setVisibility(View.GONE);
        if (!Utils.isMobile(mContext)) {
            mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT);
        } else {
            mDownloadprogressbaritem.setText(ShelfUIConstants.SHELF_MORE_OPTION_ICON);
        }


        mCircularProgress.setVisibility(View.INVISIBLE);
        maskOverlayLayout.setVisibility(View.GONE);
        // Hashing runs after the card has been redrawn, so the UI changes even if the hash step
        // throws.
        onUnzippedForHashing();
    }

    /**
     * Builds a fingerprint of the book folder from its most recently modified file and stores it
     * for this user and book. It is synchronized because Utils.mCount and Utils.lastModifiedFile
     * are shared static state used by getTotalFiles.
     */
    private synchronized boolean insertHashValue(String bookFolderPath) {
        File bookFolderHash = new File(bookFolderPath);

        // The shared counters are cleared before the scan so an earlier scan's result cannot leak
        // in, and cleared again afterwards for the next caller.
        Utils.mCount = 0;
        Utils.lastModifiedFile = null;
        File lastModifiedFile = Utils.getTotalFiles(bookFolderHash);
        // The hash input is the file's name followed by its last-modified time in milliseconds,
        // e.g. "a.xml" modified at 12345 gives "a.xml12345", which is then encrypted with the
        // book's ISBN as key before it is stored.
        String hashingCode = lastModifiedFile.getName().toString()
                + lastModifiedFile.lastModified();
        Utils.mCount = 0;
        Utils.lastModifiedFile = null;

        boolean isInsterted = DBController
                .getInstance(getContext())
                .getManager()
                .insertHashingValue(
                        (int) UserController.getInstance(getContext())
                                .getUserVO().getUserID(),
                        mBook.getBookID(),
                        Utils.encryptBlowfish(hashingCode, mBook.getBookISBN()));
        return isInsterted;
    }

    /**
     * An unzip failure shows the glyph again and hides the ring and percentage.
     */
    private void onUnzippingError() {
        mTvProgress.setVisibility(View.INVISIBLE);
        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
        mCircularProgress.setVisibility(View.INVISIBLE);
    }

    /**
     * A snapshot of the glyph text taken at the start of every onClick; the delete branches
     * compare it with the delete glyph to tell a delete tap from a download tap.
     */
    private String downloadBtnText = "";

    /**
     * Handles every tap on the card and its popup. The popup is dismissed first, whichever item
     * was tapped. On a phone the more-info glyph shows the popup.
     */
    @Override
    public void onClick(View v) {
        downloadBtnText = mDownloadprogressbaritem.getText().toString();
        // Dismissing first means a tap on a popup row both closes the popup and runs that row's
        // action below.
        if (popupwindow_obj != null) {
            popupwindow_obj.dismiss();
        }

        // A tap on the thumbnail builds the tablet or phone preview dialog. When no reader is
        // open, it opens the book directly for online video or for a downloaded book whose
        // versions match, and otherwise calls onBookClicked, which is delayed by 3000 ms on the
        // first launch.
        if (v == mthumbContainer) {
            if (!Utils.isMobile(getContext())) {
                InsightPreviewDialogForTab dialog = new InsightPreviewDialogForTab(mContext, R.style.MyCustomTheme);
                dialog.init(mBookDao, null, null, mContext.getResources().getConfiguration().orientation);
                dialog.setListener(BookCollectionBookView.this);
                GlobalDataManager.getInstance().setSearchItemClicked(false);
                // While a reader is open the dialog is configured but neither openBook nor
                // onBookClicked is called.
                if (!BaseActivity.isReaderOpen) {
                    if (mBookDao.getBookAssetType() != null && mBookDao.getBookMode() != null
                            && mBookDao.getBookAssetType().equals(EBookType.VIDEO.toString()) && mBookDao.getBookMode().equalsIgnoreCase("Online")) {
                        dialog.openBook();
                    } else if (mBookDao.getPreviousBookVersion().equalsIgnoreCase(mBookDao.getUpdatedBookVersion()) && mBookDao.isBookDownloaded()) {
                        dialog.openBook();
                    } else if (GlobalDataManager.getInstance().isLtifirstlaunch()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.onBookClicked();
                                GlobalDataManager.getInstance().setLtifirstlaunch(false);
                            }
                        }, 3000);
                    } else {
                        dialog.onBookClicked();
                    }
                }

            } else {

                InsightPreviewDialogForMobile dialog = new InsightPreviewDialogForMobile(mContext, R.style.MyCustomTheme);
                dialog.init(mBookDao, null, null);
                dialog.setListener(BookCollectionBookView.this);
                GlobalDataManager.getInstance().setSearchItemClicked(false);


                if (!BaseActivity.isReaderOpen) {
                    if (mBookDao.getBookAssetType() != null && mBookDao.getBookMode() != null
                            && mBookDao.getBookAssetType().equals(EBookType.VIDEO.toString()) && mBookDao.getBookMode().equalsIgnoreCase("Online")) {
                        dialog.openBook();
                    } else if (mBookDao.getPreviousBookVersion().equalsIgnoreCase(mBookDao.getUpdatedBookVersion()) && mBookDao.isBookDownloaded()) {
                        dialog.openBook();
                    } else if (GlobalDataManager.getInstance().isLtifirstlaunch()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.onBookClicked();
                                GlobalDataManager.getInstance().setLtifirstlaunch(false);
                            }
                        }, 3000);
                    } else {
                        dialog.onBookClicked();
                    }
                }
            }

        } else if (v == mMoreInfo && Utils.isMobile(mContext)) {
            // The popup is anchored below the more-info glyph.
            popupwindow_obj.showAsDropDown(mMoreInfo);
        } else if (v == mMoreInfo || v == mMoreinfo_container
                || v == mRootlayoutbookview) {
            // the popup's row is not inside the card: the walk starts at the glyph
            if (v == mMoreinfo_container) v = mMoreInfo;
            // Climbing seven parents from the more-info glyph is expected to reach this card,
            // which then becomes the book's download listener; a change in layout nesting breaks
            // this cast with ClassCastException.
            if (mBookDao != null && (BookCollectionBookView) v.getParent().getParent().getParent().getParent().getParent().getParent().getParent() != null)
                mBookDao.setDownloadStateListener((BookCollectionBookView) v.getParent().getParent().getParent().getParent().getParent().getParent().getParent());
            // On tablets the book-clicked flag is set here; on phones it is set later by
            // getAllCollFromServiceOrDBForSelectedBook for collections only.
            if (!Utils.isMobile(mContext)) {
                GlobalDataManager.getInstance().setIsBookClicked(true);
                // On tablets a group collection opens its book list in the shelf, on phones its
                // own screen. Plain books open the preview dialog.
                if (mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION") && mBook != null && !isCurrentTabIsRecentlyViewOrDownload) {
                    getAllCollFromServiceOrDBForSelectedBook(false);
                } else {
                    initPreviewDialogForInsight();
                }
            } else if (mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION") && mBook != null && !isCurrentTabIsRecentlyViewOrDownload) {
                getAllCollFromServiceOrDBForSelectedBook(false);
            } else {
                initPreviewDialogForInsight();
            }

        } else if (v == mDownloadIconContainer
                && !downloadBtnText
                .equalsIgnoreCase(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT)
                && !mBookDao.isBookDownloaded()) {
            // A download tap is only handled here while the glyph does not show delete and the
            // book is not downloaded; the five-parent climb from the button must reach this card
            // for the listener to be attached.
            if (mBookDao != null && (BookCollectionBookView) v.getParent().getParent().getParent().getParent().getParent() != null)
                mBookDao.setDownloadStateListener((BookCollectionBookView) v.getParent().getParent().getParent().getParent().getParent());
            GlobalDataManager.getInstance().setIsBookClicked(true);
            /*
            Condition for server call or offline check
             */
            if (mBookDao.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION") && !isCurrentTabIsRecentlyViewOrDownload) {

                // Choosing a different collection clears the remembered book position to -1 before
                // this collection's position is recorded, so the opened preview does not highlight
                // a book from the previous collection.
                if (GlobalBookPositionManager.getInstance()
                        .getLastSelectedCollectionPosition() != this
                        .getPosition())
                    GlobalBookPositionManager.getInstance()
                            .setLastSelectedBookPosition(-1);
                GlobalBookPositionManager.getInstance()
                        .setLastSelectedCollectionPosition(this.getPosition());
                grpView.initiatePreviewOpen(this.getPosition(), true);
            } else {

                // Plain book: its position is recorded, the group view is told which position is
                // downloading, the reader flag is cleared and the download is started through the
                // group view; ltibookdown is cleared so later binds hide the percentage normally.
                if (GlobalBookPositionManager.getInstance()
                        .getLastSelectedCollectionPosition() != this
                        .getPosition()) {
                    this.mPosition = this.getPosition();
                }
                GlobalBookPositionManager.getInstance()
                        .setLastSelectedCollectionPosition(this.getPosition());
                grpView.downloadbookposition(this.getPosition(), false);
                BaseActivity.isReaderOpen = false;
                grpView.initiateDownload(mBookDao, mPosition);

                ltibookdown = false;
            }
        } else if (v == mDownloadIconContainer
                && mBookDao.isBookDownloaded()
                && downloadBtnText
                .equalsIgnoreCase(ShelfUIConstants.SHELF_BOOK_DELETE_IC_TEXT) || v == mDelete_container) {

            // Because && binds tighter than ||, a tap on the popup's delete row always enters this
            // branch, whatever the book's state. Deletion needs a network connection, a
            // non-prepacked book and the storage permission; without the permission it is
            // requested with request code 3.
            if (Utils.isOnline(getContext())) {
                if (!mBookDao.IsPrepackedBook()) {
                    if (ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]) == PackageManager.PERMISSION_GRANTED) {
                        String title = "";
                        if (mBookDao.getBookAssetType().equalsIgnoreCase("video")) {
                            title = getResources().getString(
                                    R.string.alert_video_delete);
                        } else if (mBookDao.getBookAssetType().equalsIgnoreCase("audio")) {
                            title = getResources().getString(
                                    R.string.alert_audio_delete);
                        } else {
                            title = getResources().getString(
                                    R.string.alert_delete_book_title);
                        }
                        String msg = getResources().getString(
                                R.string.alert_delete_book_msg);

                        DialogUtils.showCancelDeleteAlert(
                                mBookDao,
                                mContext,
                                title,
                                msg,
                                getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_book),
                                getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel),
                                this);
                    } else {
                        ActivityCompat
                                .requestPermissions(
                                        (BookShelfActivity) mContext,
                                        Constants.PERMISSIONS_STORAGE,
                                        3);
                    }
                }
            } else {
                DialogUtils.displayToast(getContext(), getResources()
                                .getString(R.string.network_not_available_msg),
                        Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        } else if (v == mDownloadIconContainer
                && mBookDao.isBookDownloaded()
                && Utils.isMobile(mContext)) {

            // The phone variant: a tap on the button of a downloaded book whose glyph is not the
            // delete glyph runs the same confirmation flow as the tablet delete branch.
            if (Utils.isOnline(getContext())) {
                if (!mBookDao.IsPrepackedBook()) {
                    if (ContextCompat.checkSelfPermission(mContext, Constants.PERMISSIONS_STORAGE[1]) == PackageManager.PERMISSION_GRANTED) {
                        String title = "";
                        if (mBookDao.getBookAssetType().equalsIgnoreCase("video")) {
                            title = getResources().getString(
                                    R.string.alert_video_delete);
                        } else if (mBookDao.getBookAssetType().equalsIgnoreCase("audio")) {
                            title = getResources().getString(
                                    R.string.alert_audio_delete);
                        } else {
                            title = getResources().getString(
                                    R.string.alert_delete_book_title);
                        }
                        String msg = getResources().getString(
                                R.string.alert_delete_book_msg);

                        DialogUtils.showCancelDeleteAlert(
                                mBookDao,
                                mContext,
                                title,
                                msg,
                                getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_book),
                                getResources().getString(com.rentalio.kitaboo.constants.R.string.delete_popup_cancel),
                                this);
                    } else {
                        ActivityCompat
                                .requestPermissions(
                                        (BookShelfActivity) mContext,
                                        Constants.PERMISSIONS_STORAGE,
                                        3);
                    }
                }
            } else {
                DialogUtils.displayToast(getContext(), getResources()
                                .getString(R.string.network_not_available_msg),
                        Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        } else if (v == mAnalytics_container) {
            // Analytics opens only online and with a bound book. classID comes from the first
            // class in the list, so the book's class list must hold at least one entry; video
            // books also get an isVideo extra.
            if (Utils.isOnline(mContext) && mBook != null) {
                Intent intent = new Intent(mContext, AnalyticsActivity.class);
                intent.putExtra("BookID", mBook.getBookID());
                intent.putExtra("BookIsbn", mBook.getBookISBN());
                intent.putExtra("BookName", mBook.getBookTitle());
                intent.putExtra("BookThumbUrl", mBook.getThumbURI());
                intent.putExtra("book_type", mBook.getBookType().toString());
                intent.putExtra("author_name", mBook.getAuthorName());
                intent.putExtra("classID", mBook.getClassList().get(0).getID());
                if (mBook.getBookAssetType() != null) {
                    if (mBook.getBookAssetType().equals(EBookType.VIDEO.toString())) {
                        intent.putExtra("isVideo", true);
                    }
                }
                mContext.startActivity(intent);
            } else {

                DialogUtils.displayToast(mContext, getResources().getString(R.string.network_not_available_msg),
                        Toast.LENGTH_SHORT, Gravity.CENTER);

            }
        } else if (v == shadowContainer) {
            // Taps on the shadow container are consumed and do nothing.
            return;
        } else if (v == mBookFavouriteIcon) {
            // The icon is made non-clickable until the reply arrives, so repeated taps cannot send
            // overlapping requests; requestCompleted makes it clickable again on success.
            if (Utils.isOnline(mContext)) {
                mBookFavouriteIcon.setClickable(false);
                // The book is marked only when both the card's flag and the database say it is not
                // a favourite; in every other case the unmark request is sent.
                if (!mBookDao.isFavourite().equalsIgnoreCase("1") && !mBookDao.isFavourite().equalsIgnoreCase("true") && DBController.getInstance(getContext()).getManager().getBookFavouriteState(mBook.getBookID()) == 0) {
                    KitabooServiceAPI.getObject().getServiceAdapter().markFavouriteBookslist(UserController.getInstance(getContext()).getUserVO().getToken(), mBookDao.getBookID(), BookCollectionBookView.this);
                } else {
                    KitabooServiceAPI.getObject().getServiceAdapter().unMarkFavouriteBooklist(mBookDao.getBookID(), UserController.getInstance(getContext()).getUserVO().getToken(), BookCollectionBookView.this);
                }
            } else {
                DialogUtils.displayToast(getContext(), getResources()
                        .getString(R.string.network_not_available_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        }
    }

    /**
     * Switches the download button between an indeterminate spinner with small glyph text (15) and
     * the normal look with glyph text size 41. When turning the spinner on with a null view,
     * currentDownloadButton must already hold a TextView from an earlier call.
     */
    public void downloadingModeChange(boolean isClearColor, View view) {
        if (isClearColor) {
            if (view != null) {
                RelativeLayout iconContainer = (RelativeLayout) view;
                currentDownloadButton = iconContainer.getChildAt(0);
            }

            ((TextView) currentDownloadButton).setTextSize(15);
            mCircularProgress.setVisibility(View.VISIBLE);
            mCircularProgress.invalidate();
            mCircularProgress.requestFocus();
            mCircularProgress.setIndeterminateProgressMode(true);
        } else {
            // Turning the spinner off also removes the ring, so the next state update decides
            // whether it reappears.
            mCircularProgress.setIndeterminateProgressMode(false);
            mCircularProgress.setVisibility(View.GONE);
            if (currentDownloadButton != null)
                ((TextView) currentDownloadButton).setTextSize(41);
        }
    }

    /**
     * Opens the tablet or phone preview dialog for the bound book and keeps the card's favourite
     * icon in step with changes made inside the dialog.
     */
    private void initPreviewDialogForInsight() {
        if (!Utils.isMobile(getContext())) {
            InsightPreviewDialogForTab dialog = new InsightPreviewDialogForTab(mContext, R.style.MyCustomTheme);
            dialog.init(mBookDao, null, null, mContext.getResources().getConfiguration().orientation);
            dialog.setListener(BookCollectionBookView.this);
            GlobalDataManager.getInstance().setSearchItemClicked(false);
            // The dialog reports "1" for favourite and any other value for not favourite; the card
            // updates its copy of the flag and redraws the icon without calling the server.
            dialog.setfavouritelistner(new FavouriteBookListner() {
                @Override
                public void favouritebooksUpdated(String state) {
                    if (state.equals("1")) {
                        mBookDao.setFavourite("1");
                        mBookFavouriteIcon.setTypeface(customTypeFace);
                        mBookFavouriteIcon.setAllCaps(false);
                        mBookFavouriteIcon
                                .setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
                        mBookFavouriteIcon.setTextColor(Color.YELLOW);
                    } else {
                        mBookDao.setFavourite("0");
                        mBookFavouriteIcon.setTypeface(customTypeFace);
                        mBookFavouriteIcon.setAllCaps(false);
                        mBookFavouriteIcon
                                .setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
                        mBookFavouriteIcon.setTextColor(Color.WHITE);
                    }
                }
            });
            // The dialog is shown before it is made cancelable, so a tap outside or the back key
            // closes it.
            dialog.show();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
        } else {
            InsightPreviewDialogForMobile dialog = new InsightPreviewDialogForMobile(mContext, R.style.MyCustomTheme);
            dialog.init(mBookDao, null, null);
            dialog.setListener(BookCollectionBookView.this);
            GlobalDataManager.getInstance().setSearchItemClicked(false);
            dialog.setfavouritelistner(new FavouriteBookListner() {
                @Override
                public void favouritebooksUpdated(String state) {
                    if (state.equals("1")) {
                        mBookDao.setFavourite("1");
                        mBookFavouriteIcon.setTypeface(customTypeFace);
                        mBookFavouriteIcon.setAllCaps(false);
                        mBookFavouriteIcon
                                .setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
                        mBookFavouriteIcon.setTextColor(Color.YELLOW);
                    } else {
                        mBookDao.setFavourite("0");
                        mBookFavouriteIcon.setTypeface(customTypeFace);
                        mBookFavouriteIcon.setAllCaps(false);
                        mBookFavouriteIcon
                                .setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
                        mBookFavouriteIcon.setTextColor(Color.WHITE);
                    }
                }
            });

            dialog.show();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
        }
    }

    /**
     * Sends a group collection to the collection flow, after a network check, and any other book
     * to the mobile preview activity with request code 1002. mContext must be a BookShelfActivity;
     * any exception is printed and swallowed.
     */
    private void initiatePreview() {
        Intent previewsIntent = null;
        try {
            boolean isCategotyGroupCollection = mBookDao
                    .getBookCollectionType()
                    .equalsIgnoreCase("GROUP_COLLECTION") && !isCurrentTabIsRecentlyViewOrDownload;

            if (isCategotyGroupCollection) {
                if (Utils.isOnline(getContext())) {
                    GlobalDataManager.getInstance().setIsBookClicked(true);
                    if (mBook != null) {
                        getAllCollFromServiceOrDBForSelectedBook(false);
                    }

                } else {
                    DialogUtils.displayToast(getContext(), getResources()
                                    .getString(R.string.network_not_available_msg),
                            Toast.LENGTH_SHORT, Gravity.CENTER);
                }

            } else {
                previewsIntent = new Intent(mContext, MobilePreviewActivity.class);
                previewsIntent.putExtra("bookID", mBook.getBookID());
                UserController.getInstance(getContext()).getBookManager().setBookFromCategoryToPreview(mBook);
            }
            ((BookShelfActivity) mContext).startActivityForResult(previewsIntent, 1002);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    Getting all collection of selected book from DB or call service..
     */
    private void getAllCollFromServiceOrDBForSelectedBook(boolean isCallingFromStartOfClass) {
        // Three database reads for the current user: cached books of this collection excluding
        // recently viewed and search results, all books whose parent is this collection, and the
        // collection's stored total book count.
        ArrayList<IBook> availCollBooksInDBForSelectedBook = DBController.getInstance(getContext()).getManager().getAllBooksByUserIDExceptRecentlyViewedANDElasticSearchBooks(UserController.getInstance(getContext()).getUserVO().getUserID(), mBook.getCategoryName(), mBook.getBookCollectionTitle());
        ArrayList<IBook> collectionBooksList = DBController.getInstance(getContext()).getManager().getAllBooksByUserIDHavingPerticulerParentName(UserController.getInstance(getContext()).getUserVO().getUserID(), mBook.getCategoryName(), mBook.getBookCollectionTitle());
        long collCount = DBController.getInstance(getContext()).getManager().getTotalNoOfCollCountOfBook(UserController.getInstance(getContext()).getUserVO().getUserID(), mBook.getBookID());


        // The local list is used when it is complete (non-empty and equal to the stored count),
        // when more than four books are cached, or when offline. Example: a stored count of 12
        // with 12 local books opens locally; 3 of 12 while online fetches from the server.
        if (((collectionBooksList.size() != 0 && collectionBooksList.size() == collCount) || (availCollBooksInDBForSelectedBook.size() > 4)) || !Utils.isOnline(getContext())) {
            mBook.setBookCollections(collectionBooksList);
            GlobalDataManager.getInstance().setIsBookClicked(true);
            // On tablets the preview opens before the new collection position is recorded, so
            // initiatePreviewOpen still sees the previous collection's position; on phones the
            // book is stored in the book manager and a separate activity opens with request code
            // 1002.
            if (!Utils.isMobile(getContext())) {
                if (GlobalBookPositionManager.getInstance()
                        .getLastSelectedCollectionPosition() != BookCollectionBookView.this
                        .getPosition()) {
                    GlobalBookPositionManager.getInstance()
                            .setLastSelectedBookPosition(-1);
                }
                grpView.initiatePreviewOpen(BookCollectionBookView.this.getPosition(), false);
                GlobalBookPositionManager.getInstance()
                        .setLastSelectedCollectionPosition(BookCollectionBookView.this.getPosition());
            } else {
                UserController.getInstance(getContext()).getBookManager().setBookWithMobileBookColl(mBook);
                Intent collectionsIntent = new Intent(mContext, BookCollectionMobilePreviewActivity.class);
                collectionsIntent.putExtra("bookID",
                        mBook.getBookID());
                ((BookShelfActivity) mContext).startActivityForResult(collectionsIntent,
                        1002);
            }

        } else {
            FetchRemainingCollFromServerOnScroll(availCollBooksInDBForSelectedBook);

        }

    }

    /**
     * Fetches the next page of a collection from the server, starting after the books already
     * cached. Example: 3 cached and a page size of 10 ask for indices 3 to 13.
     */
    private void FetchRemainingCollFromServerOnScroll(final ArrayList<IBook> availCollBooksInDBForSelectedBook) {
        final String erorString = getResources().getString(R.string.error_in_api_hash1);
        String noofBooksTobeFetched = getResources().getString(R.string.noofbooks_tobefetched_within_childcollection);
        // An empty page-size resource means 0; a non-numeric value throws NumberFormatException
        // here.
        int fetchNoofBooksCount = Integer.parseInt(noofBooksTobeFetched.isEmpty() ? "0" : getResources().getString(R.string.noofbooks_tobefetched_within_childcollection));
        int totalBooksDownloaded = availCollBooksInDBForSelectedBook.size();
        final int fromBookIndex = totalBooksDownloaded;
        final int toBookIndex = totalBooksDownloaded + fetchNoofBooksCount;

        //calling service for scrolling of books
        ServiceHandler serviceHandler = new ServiceHandler(mContext, mContext.getString(R.string.clientid).toString());
        // Every reply and error of this request returns to the anonymous listener below, which
        // parses, stores and opens the collection.
        serviceHandler.FetchBooksForCollectionRequest(UserController.getInstance(getContext()).getUserVO().getToken(), mBook.getCategoryName(), mBook.getBookCollectionTitle(), fromBookIndex, toBookIndex, mContext.getString(R.string.clientid), new com.rentalio.service.Interface.IServiceResponseListener() {
            @Override
            public void requestCompleted(IServiceResponse response) {
                // A null reply, or a reply without a body, shows an error alert; a reply of
                // another request type is ignored.
                if (response != null) {
                    if (response.getResponseRequestType().equals(SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION)) {

                        responseBookVo = (FetchBooksForCollectionResponse) response;
                        if (response != null && responseBookVo.getmBookResponse() != null) {
                            ArrayList<IBook> mBooks = null;
                            try {
                                JSONObject jsonObject = new JSONObject(responseBookVo.getmBookResponse());
                                mBooks = getBookListVoBooksForCollectionRequest(jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // A non-zero "numberOfBooks" from the parsed reply is written back as
                            // the collection's total, which lets the next completeness check in
                            // getAllCollFromServiceOrDBForSelectedBook pass.
                            if (mBook != null) {
                                long collectionCountIfGroupColl = responseBookVo.getCollectionCountIfGroupColl();
                                if (collectionCountIfGroupColl != 0) {
                                    DBController.getInstance(getContext())
                                            .getManager()
                                            .updateCollectionCountIfTypeGrpColl(
                                                    UserController.getInstance(getContext()).getUserVO().getUserID(),
                                                    mBook.getBookID(), collectionCountIfGroupColl);
                                }
                            }


                            // New books are saved with their collection title and mapped to the
                            // user, then the list is read back from the database, so the opened
                            // list holds both the cached and the new books.
                            if (mBooks != null && mBooks.size() > 0) {
                                DBController.getInstance(getContext()).getManager().insertBooksWithBookParentCategoryName(mBooks, mBooks.get(0).getBookCollectionTitle());
                                DBController.getInstance(getContext()).getManager().insertUserBookMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), mBooks, false);

                                openCollectionBooksList(DBController.getInstance(getContext()).getManager().getAllBooksByUserIDHavingPerticulerParentName(UserController.getInstance(getContext()).getUserVO().getUserID(), mBooks.get(0).getCategoryName(), mBooks.get(0).getBookCollectionTitle()));
                            } else if (availCollBooksInDBForSelectedBook.size() > 0) {
                                // If the page brought no books, the cached books are opened
                                // instead; with none cached, nothing opens.
                                openCollectionBooksList(availCollBooksInDBForSelectedBook);
                            }

                        } else {
                            DialogUtils.showAlert(new View(mContext), 1, mContext,
                                    getResources().getString(R.string.book_error_hash),
                                    erorString, null);
                        }
                    }
                } else {
                    DialogUtils.showAlert(new View(mContext), 1, mContext,
                            getResources().getString(R.string.book_error_hash),
                            erorString, null);
                }

            }

            // Same open step as the local branch of getAllCollFromServiceOrDBForSelectedBook:
            // tablet shelf preview or phone activity.
            private void openCollectionBooksList(ArrayList<IBook> collectionBooksList) {


                mBook.setBookCollections(collectionBooksList);
                GlobalDataManager.getInstance().setIsBookClicked(true);
                if (!Utils.isMobile(getContext())) {
                    if (GlobalBookPositionManager.getInstance()
                            .getLastSelectedCollectionPosition() != BookCollectionBookView.this
                            .getPosition()) {
                        GlobalBookPositionManager.getInstance()
                                .setLastSelectedBookPosition(-1);
                    }
                    grpView.initiatePreviewOpen(BookCollectionBookView.this.getPosition(), false);
                    GlobalBookPositionManager.getInstance()
                            .setLastSelectedCollectionPosition(BookCollectionBookView.this.getPosition());
                } else {
                    UserController.getInstance(getContext()).getBookManager().setBookWithMobileBookColl(mBook);
                    Intent collectionsIntent = new Intent(mContext, BookCollectionMobilePreviewActivity.class);
                    collectionsIntent.putExtra("bookID",
                            mBook.getBookID());
                    ((BookShelfActivity) mContext).startActivityForResult(collectionsIntent,
                            1002);
                }

            }

            @Override
            public void requestErrorOccured(ServiceException e) {
                if (e != null) {
                    if (e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()) {
                        Map<String, Integer> error = e.getInvalidFields();
                        // Only the first entry of the invalid-fields map is examined; its value is
                        // the error code that selects the reaction below.
                        Map.Entry<String, Integer> entr = error.entrySet().iterator().next();
                        // With auto log-off on, an expired session only shows a toast. Otherwise
                        // an expired session on any request except the token refresh refreshes the
                        // token and repeats this fetch; a failed refresh shows a toast, and any
                        // other code shows its mapped message.
                        if (UserController.getInstance(getContext())
                                .getUserSettings().getIsAutoLogOffEnabled()
                                && entr.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
                            com.rentalio.kitaboo.constants.dialog.DialogUtils.displayToast(getContext(), getResources()
                                            .getString(R.string.alert_session_expired),
                                    Toast.LENGTH_SHORT, Gravity.CENTER);
                        } else if (entr.getValue() == Constants.SESSION_EXPIRE_ERRORCODE && !e.getResponseRequestType().name().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN.name())) {
                            KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(getContext()).getUserVO().getToken(), e.getResponseRequestType().toString(), new IServiceResponseListener() {
                                @Override
                                public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) throws JSONException {

                                    // The repeated fetch uses the new token and the same index
                                    // range and handles its reply exactly like the first attempt;
                                    // if it also reports an expired session, its refresh callback
                                    // does nothing, so at most one retry happens.
                                    new ServiceHandler(mContext, mContext.getString(R.string.clientid).toString()).FetchBooksForCollectionRequest(UserController.getInstance(getContext()).getUserVO().getToken(), mBook.getCategoryName(), mBook.getBookCollectionTitle(), fromBookIndex, toBookIndex, mContext.getString(R.string.clientid), new com.rentalio.service.Interface.IServiceResponseListener() {
                                        @Override
                                        public void requestCompleted(IServiceResponse response1) {
                                            if (response1 != null) {
                                                if (response1.getResponseRequestType().equals(SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION)) {

                                                    responseBookVo = (FetchBooksForCollectionResponse) response1;
                                                    if (response1 != null && responseBookVo.getmBookResponse() != null) {
                                                        ArrayList<IBook> mBooks = null;
                                                        try {
                                                            JSONObject jsonObject = new JSONObject(responseBookVo.getmBookResponse());
                                                            mBooks = getBookListVoBooksForCollectionRequest(jsonObject);
                                                        } catch (JSONException e1) {
                                                            e1.printStackTrace();
                                                        }

                                                        if (mBook != null) {
                                                            long collectionCountIfGroupColl = responseBookVo.getCollectionCountIfGroupColl();
                                                            if (collectionCountIfGroupColl != 0) {
                                                                DBController.getInstance(getContext())
                                                                        .getManager()
                                                                        .updateCollectionCountIfTypeGrpColl(
                                                                                UserController.getInstance(getContext()).getUserVO().getUserID(),
                                                                                mBook.getBookID(), collectionCountIfGroupColl);
                                                            }
                                                        }

                                                        if (mBooks != null && mBooks.size() > 0) {
                                                            DBController.getInstance(getContext()).getManager().insertBooksWithBookParentCategoryName(mBooks, mBooks.get(0).getBookCollectionTitle());
                                                            DBController.getInstance(getContext()).getManager().insertUserBookMapping(UserController.getInstance(getContext()).getUserVO().getUserID(), mBooks, false);

                                                            openCollectionBooksList(DBController.getInstance(getContext()).getManager().getAllBooksByUserIDHavingPerticulerParentName(UserController.getInstance(getContext()).getUserVO().getUserID(), mBooks.get(0).getCategoryName(), mBooks.get(0).getBookCollectionTitle()));
                                                        } else if (availCollBooksInDBForSelectedBook.size() > 0) {
                                                            openCollectionBooksList(availCollBooksInDBForSelectedBook);
                                                        }

                                                    } else {
                                                        DialogUtils.showAlert(new View(mContext), 1, mContext,
                                                                getResources().getString(R.string.book_error_hash),
                                                                erorString, null);
                                                    }
                                                }
                                            } else {
                                                DialogUtils.showAlert(new View(mContext), 1, mContext,
                                                        getResources().getString(R.string.book_error_hash),
                                                        erorString, null);
                                            }

                                        }

                                        private void openCollectionBooksList(ArrayList<IBook> collectionBooksList) {


                                            mBook.setBookCollections(collectionBooksList);
                                            GlobalDataManager.getInstance().setIsBookClicked(true);
                                            if (!Utils.isMobile(getContext())) {
                                                if (GlobalBookPositionManager.getInstance()
                                                        .getLastSelectedCollectionPosition() != BookCollectionBookView.this
                                                        .getPosition()) {
                                                    GlobalBookPositionManager.getInstance()
                                                            .setLastSelectedBookPosition(-1);
                                                }
                                                grpView.initiatePreviewOpen(BookCollectionBookView.this.getPosition(), false);
                                                GlobalBookPositionManager.getInstance()
                                                        .setLastSelectedCollectionPosition(BookCollectionBookView.this.getPosition());
                                            } else {
                                                UserController.getInstance(getContext()).getBookManager().setBookWithMobileBookColl(mBook);
                                                Intent collectionsIntent = new Intent(mContext, BookCollectionMobilePreviewActivity.class);
                                                collectionsIntent.putExtra("bookID",
                                                        mBook.getBookID());
                                                ((BookShelfActivity) mContext).startActivityForResult(collectionsIntent,
                                                        1002);
                                            }

                                        }


                                        @Override
                                        public void requestErrorOccured(ServiceException e) {
                                            if (e != null) {
                                                if (e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()) {
                                                    Map<String, Integer> error = e.getInvalidFields();
                                                    Map.Entry<String, Integer> entr = error.entrySet().iterator().next();
                                                    if (UserController.getInstance(getContext())
                                                            .getUserSettings().getIsAutoLogOffEnabled()
                                                            && entr.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
                                                        com.rentalio.kitaboo.constants.dialog.DialogUtils.displayToast(getContext(), getResources()
                                                                        .getString(R.string.alert_session_expired),
                                                                Toast.LENGTH_SHORT, Gravity.CENTER);
                                                    } else if (entr.getValue() == Constants.SESSION_EXPIRE_ERRORCODE && !e.getResponseRequestType().name().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN.name())) {
                                                        KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(getContext()).getUserVO().getToken(), e.getResponseRequestType().toString(), new IServiceResponseListener() {
                                                            @Override
                                                            public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) throws JSONException {

                                                            }

                                                            @Override
                                                            public void requestErrorOccured(com.rentalio.services.exception.ServiceException e) {

                                                            }
                                                        });
                                                    } else if (e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                                                        DialogUtils.displayToast(mContext, getResources()
                                                                        .getString(R.string.alert_session_expired),
                                                                Toast.LENGTH_SHORT, Gravity.CENTER);
                                                    } else {
                                                        com.rentalio.kitaboo.constants.dialog.DialogUtils.displayToast(mContext,
                                                                Utils.getMessageForError(mContext, entr.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                                                    }
                                                }
                                            }
                                        }
                                    });

                                }

                                @Override
                                public void requestErrorOccured(com.rentalio.services.exception.ServiceException e) {

                                    // If the token refresh itself fails, the session-expired alert
                                    // is shown, and its OK button logs the user out.
                                    showSessionExpiredAlert();
                                }
                            });
                        } else if (e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                            // An error on the refresh request itself only shows the
                            // session-expired toast.
                            DialogUtils.displayToast(mContext, getResources()
                                            .getString(R.string.alert_session_expired),
                                    Toast.LENGTH_SHORT, Gravity.CENTER);
                        } else {
                            com.rentalio.kitaboo.constants.dialog.DialogUtils.displayToast(mContext,
                                    Utils.getMessageForError(mContext, entr.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                        }
                    }
                }
            }
        });

    }

    /**
     * Set the progress to circular button
     *
     * @param currSize
     * @param totalSize
     */
    public void setProgress(float currSize, float totalSize) {

        // Progress is a percentage, e.g. (30, 120) gives 25; an online video always shows 100
        // because nothing has to be downloaded.
        float progress = 100 * (currSize / totalSize);
        if (mBookDao.getBookAssetType() != null) {
            if (mBookDao.getBookAssetType().equals(EBookType.VIDEO.toString()) && mBookDao.getBookMode() != null) {
                if (mBookDao.getBookMode().equalsIgnoreCase("Online"))
                    progress = 100;
            }
        }

        mCircularProgress.setProgress(progress);
        // Percentage text is visible only above 0; the final branch is reached only for NaN, e.g.
        // 0/0, where both comparisons are false.
        if (progress <= 0) {
            mTvProgress.setVisibility(View.GONE);
        } else if (progress > 0) {
            mTvProgress.setVisibility(View.VISIBLE);
        } else {
            mTvProgress.setVisibility(View.GONE);
        }

        // At exactly 100 both the text and the ring are hidden, leaving the card in its downloaded
        // look.
        if (progress == 100) {
            if (mBookDao.getBookAssetType() != null && mBookDao.getBookAssetType().equals(EBookType.VIDEO.toString())
                    && mBookDao.getBookMode() != null) {
                mBookDao.getBookMode().equalsIgnoreCase("Online");
            }

            mTvProgress.setVisibility(View.GONE);
            mCircularProgress.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void destroy() {
    }

    /**
     * Returns the position given in setData, or 0 before setData has run.
     */
    public int getPosition() {
        return mPosition;
    }

    /**
     * Shows an OK alert whose button removes the user's login from the database and restarts at
     * the launcher screen.
     */
    public void showSessionExpiredAlert() {

        DialogUtils.showOKAlert(new View(mContext), 1, mContext,
                getResources().getString(R.string.alert_title),
                getResources().getString(R.string.alert_session_expired),
                new OnDialogOkActionListner() {
                    @Override
                    public void onOKClick(View v) {
                        DBController
                                .getInstance(mContext)
                                .getManager()
                                .logoutUserByID(
                                        UserController.getInstance(mContext)
                                                .getUserVO().getUserID());
                        Utils.startLauncherActivity(mContext);
                    }
                });
    }


    /**
     * Confirmed deletion first releases the book's licence; a DEFAULT book type is sent as
     * "ANDROID", any other type by its enum name.
     */
    @Override
    public void onPostiveClick(Object obj) {
        vo = (IBook) obj;
        callBookLicenceReleaseService(vo.getBookID(), vo.getBookType().toString().equalsIgnoreCase("DEFAULT") ? "ANDROID" : vo.getBookType().toString());
    }


    @Override
    public void onNegativeClick(Object obj) {
    }

    /**
     * The format is remembered so a token refresh can repeat the release; the reply arrives at
     * requestCompleted on this card.
     */
    private void callBookLicenceReleaseService(long bookID, String bookFormat) {
        mBookFormat = bookFormat;
        KitabooServiceAPI.getObject().getServiceAdapter().BookLicenceRelease(UserController.getInstance(mContext).getUserVO().getToken(), bookID, bookFormat, BookCollectionBookView.this);
    }

    /**
     * Dispatches every service reply sent to this card by request type. Any exception thrown while
     * handling a reply is printed and swallowed.
     */
    @Override
    public void requestCompleted(com.rentalio.services.interfaces.IServiceResponse response) {
        try {
            // Only after a successful licence release is the book's local data deleted; it deletes
            // mBook, the card's own book.
            if (response.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST)) {
                if (response.isSuccess()) {
                    onDeleteClick(mBook);
                }


            } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.MARK_AS_FAVOURITE)) {
                // A successful mark turns the card's flag and icon to favourite and records it in
                // the database.
                if (response.isSuccess()) {
                    mBookFavouriteIcon.setClickable(true);
                    mBookDao.setFavourite("1");
                    mBookFavouriteIcon.setTypeface(customTypeFace);
                    mBookFavouriteIcon.setAllCaps(false);
                    mBookFavouriteIcon
                            .setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
                    mBookFavouriteIcon.setTextColor(Color.YELLOW);
                    DBController.getInstance(getContext()).getManager().updateBookAsFavourite(mBook.getBookID());
                }
            } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.UNMARK_AS_FAVOURITE)) {
                // A successful unmark does the same in reverse and also tells the tab fragment, so
                // a favourites list can drop the book.
                if (response.isSuccess()) {
                    mBookFavouriteIcon.setClickable(true);
                    mBookDao.setFavourite("0");
                    mBookFavouriteIcon.setTypeface(customTypeFace);
                    mBookFavouriteIcon.setAllCaps(false);
                    mBookFavouriteIcon
                            .setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
                    mBookFavouriteIcon.setTextColor(Color.WHITE);
                    DBController.getInstance(getContext()).getManager().updateBookAsUnFavourite(mBook.getBookID());
                    tabBookShelfFragmentListner.unmarkAsFavouite(dialogFragment);
                }
            } else if (response.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                // The new token is stored in the SDK model, the current user object and the
                // database before the request named in the reply's callback type is sent again
                // with that token.
                RefreshUserTokenResponse resp = ((RefreshUserTokenResponse) response);
                KitabooSDKModel.getInstance().setUserToken(resp.getUserVO().getToken());
                UserController.getInstance(getContext()).getUserVO().setToken(resp.getUserVO().getToken());
                DBController.getInstance(getContext()).getManager().updateUserToken(resp.getUserVO());
                // Only mark, unmark and licence release are replayed; a refresh for any other
                // request type just stores the token.
                if (resp.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.UNMARK_AS_FAVOURITE.toString())) {
                    KitabooServiceAPI.getObject().getServiceAdapter().unMarkFavouriteBooklist(mBookDao.getBookID(), UserController.getInstance(getContext()).getUserVO().getToken(), BookCollectionBookView.this);
                } else if (resp.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.MARK_AS_FAVOURITE.toString())) {
                    KitabooServiceAPI.getObject().getServiceAdapter().markFavouriteBookslist(UserController.getInstance(getContext()).getUserVO().getToken(), mBookDao.getBookID(), BookCollectionBookView.this);
                } else if (resp.getCallbackRequestType().equalsIgnoreCase(Constants.SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST.toString())) {
                    KitabooServiceAPI.getObject().getServiceAdapter().BookLicenceRelease(UserController.getInstance(mContext).getUserVO().getToken(), mBookDao.getBookID(), mBookFormat,
                            BookCollectionBookView.this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles errors of the requests this card sent itself. An expired session on any request
     * except the refresh starts a refresh with this card as listener, so requestCompleted replays
     * the request; other error codes are not shown.
     */
    @Override
    public void requestErrorOccured(com.rentalio.services.exception.ServiceException e) {
        if (e != null) {
            if (e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()) {

                Map<String, Integer> error = e.getInvalidFields();
                // Only the first entry of the invalid-fields map is read for its error code.
                Map.Entry<String, Integer> entr = error.entrySet().iterator().next();
                if (UserController.getInstance(getContext())
                        .getUserSettings().getIsAutoLogOffEnabled()
                        && entr.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
                    com.rentalio.kitaboo.constants.dialog.DialogUtils.displayToast(getContext(), getResources()
                                    .getString(R.string.alert_session_expired),
                            Toast.LENGTH_SHORT, Gravity.CENTER);
                } else if (entr.getValue() == Constants.SESSION_EXPIRE_ERRORCODE && !e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                    // The failed request's type is passed as a string, and it comes back as the
                    // callback type in the refresh reply.
                    KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(getContext()).getUserVO().getToken(), e.getResponseRequestType().toString(), this);
                } else if (e.getResponseRequestType().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN)) {
                    DialogUtils.displayToast(mContext, getResources()
                            .getString(R.string.alert_session_expired), Toast.LENGTH_SHORT, Gravity.CENTER);
                }
            }

        }
    }


    //Delete book from db and local folder
    public void onDeleteClick(final IBook vo) {

        // The cast requires a UserBookVO.
        UserBookVO bookVo = (UserBookVO) vo;


        // Number of users this book is mapped to
        int sharedCount = DBController.getInstance(mContext)
                .getManager()
                .getBookMapingCount(bookVo.getBookID());

        // reset last visited page to 1
        DBController
                .getInstance(mContext)
                .getManager()
                .setLastVisitedPageID(
                        1,
                        (int) UserController.getInstance(mContext)
                                .getUserVO().getUserID(),
                        (int) bookVo.getBookID());

        // The database marks the book as not downloaded for this user before any files are
        // touched, so a failure during file deletion still leaves the shelf showing it as not
        // downloaded.
        DBController
                .getInstance(mContext)
                .getManager()
                .setBookDownloaded(bookVo.getBookID(),
                        UserController.getInstance(mContext).getUserVO()
                                .getUserID(), false);
        // The shared scan counters used by the hash routine are cleared so a later insertHashValue
        // starts from a clean state.
        Utils.mCount = 0;
        Utils.lastModifiedFile = null;
        Utils.mCount = 0;
        Utils.lastModifiedFile = null;

        // An existing folder hash is overwritten with an empty string rather than removed; the row
        // is left untouched when no hash was stored.
        if (!DBController
                .getInstance(getContext())
                .getManager()
                .getHashingValue(
                        (int) UserController.getInstance(getContext())
                                .getUserVO().getUserID(), bookVo.getBookID())
                .isEmpty()) {

            DBController
                    .getInstance(getContext())
                    .getManager()
                    .insertHashingValue(
                            (int) UserController
                                    .getInstance(getContext()).getUserVO()
                                    .getUserID(), bookVo.getBookID(), "");

        }

        // The in-memory book is reset to a fresh, not-started state, with category id 0 and no
        // package on disk, so cards bound to it redraw as downloadable.
        bookVo.setBookDownloaded(false);
        bookVo.setisBookDownloading(false);
        bookVo.setCurrentState(BookState.NOT_STARTED);
        bookVo.setCategoryID(0L);
        bookVo.setPhysicalPackageAvailable(false);

        // delete user generated data of the book
        DBController.getInstance(mContext).getManager()
                .deleteBookUgcDataAfterBookDelete(UserController.getInstance(mContext).getUserVO().getUserID(), bookVo.getBookID());
        /*
		 * If only the current user has this book, delete it from the
		 * category; otherwise just finish.
		 */
        if (sharedCount <= 1) {

            // A non-cancelable spinner blocks the screen until deleteBookFromCategory calls
            // onDeleteFinish, which dismisses it.
            mDialog = new ProgressDialog(mContext);
            mDialog.setMessage(mContext.getResources().getString(R.string.please_wait));
            mDialog.setCancelable(false);
            mDialog.setIndeterminate(true);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.show();
            mShelfmodel.deleteBookFromCategory(bookVo, this);
        } else {
            // When other users still map this book, the files stay and only the card and fragment
            // are updated.
            onDeleteFinish(bookVo);
        }
    }

    /**
     * Called once deletion is complete, either by the shelf helper or directly from onDeleteClick,
     * and restores the card to its downloadable look.
     */
    @Override
    public void onDeleteFinish(IBook vo) {
        // Dismiss dialog.
        if (mDialog != null) {
            mDialog.dismiss();
        }

        mDownloadIconContainer.setVisibility(View.VISIBLE);
        maskOverlayLayout.setVisibility(View.VISIBLE);
        mDownloadprogressbaritem.setVisibility(View.VISIBLE);
        mDownloadprogressbaritem
                .setText(ShelfUIConstants.DOWNLOAD_IC_TEXT);
        // The fragment is told last so it can refresh its lists after the card is already redrawn.
        if (tabBookShelfFragmentListner != null) {
            tabBookShelfFragmentListner.onDeleteFinish(vo);
        }

    }

    /**
     * Lets the preview dialog start a download exactly as a tap on the card's download button
     * would, through the same onClick branch.
     */
    @Override
    public void OnDownloadAction() {

        mDownloadIconContainer.callOnClick();
    }

    /**
     * Redraws the icon from the card's current flag rather than flipping it; a flag that is
     * neither "1" nor "true" is stored as "0" and the tab fragment is told that the book was
     * unmarked.
     */
    @Override
    public void changeBookFavouriteState() {
        if (!mBookDao.isFavourite().equalsIgnoreCase("1") && !mBookDao.isFavourite().equalsIgnoreCase("true")) {
            mBookDao.setFavourite("0");
            mBookFavouriteIcon.setTypeface(customTypeFace);
            mBookFavouriteIcon.setAllCaps(false);
            mBookFavouriteIcon
                    .setText(ShelfUIConstants.SHELF_BOOK_UNMARKED_fAVOURITE_IC_TEXT);
            mBookFavouriteIcon.setTextColor(Color.WHITE);
            tabBookShelfFragmentListner.unmarkAsFavouite(dialogFragment);
        } else {
            mBookDao.setFavourite("1");
            mBookFavouriteIcon.setTypeface(customTypeFace);
            mBookFavouriteIcon.setAllCaps(false);
            mBookFavouriteIcon
                    .setText(ShelfUIConstants.SHELF_BOOK_fAVOURITE_IC_TEXT);
            mBookFavouriteIcon.setTextColor(Color.YELLOW);
        }
    }

    /**
     * Builds the overflow popup around `view`, which must already be inflated, using fixed width
     * and height dimension resources.
     */
    public PopupWindow popupDisplay() {

        final PopupWindow popupWindow = new PopupWindow(BookCollectionBookView.this);
        // A focusable popup takes key events, so the back key closes it.
        popupWindow.setFocusable(true);
        int height = (int) getResources().getDimension(R.dimen.ebook_overflow_popup_height);
        int width = (int) getResources().getDimension(R.dimen.ebook_overflow_popup_width);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        popupWindow.setContentView(view);
        return popupWindow;
    }

    /**
     * Parses one page of collection books. The top-level "category" value is itself a JSON string
     * holding "numberOfBooks" and a "bookList" string, which is parsed again as an array. A
     * JSONException stops parsing, but books already added are returned.
     */
    private ArrayList<IBook> getBookListVoBooksForCollectionRequest(final JSONObject oBjectResponce) {

        ArrayList<IBook> mBooks = new ArrayList<>();

        try {
            // Without a "category" key, or with an empty one, the result is an empty list.
            if (oBjectResponce.has(BOOKLIST_CATEGORY_TAG)) {
                final String oCategory = oBjectResponce
                        .getString(BOOKLIST_CATEGORY_TAG);
                if (null != oCategory && !oCategory.isEmpty()) {
                    JSONObject oCategoryResponce = new JSONObject(oCategory);
                    // The total book count is only stored when a response object exists, since the
                    // count is written into responseBookVo.
                    if (oCategoryResponce.has(NUMBER_OF_BOOKS) && responseBookVo != null) {
                        final String oCollectionCountIfTypeGroupColl = oCategoryResponce
                                .getString(NUMBER_OF_BOOKS);
                        if (null != oCollectionCountIfTypeGroupColl && !oCollectionCountIfTypeGroupColl.isEmpty()) {
                            responseBookVo.setCollectionCountIfGroupColl(Long
                                    .parseLong(oCollectionCountIfTypeGroupColl));
                        }
                    }

                    if (oCategoryResponce.has(BOOKLIST_MAIN_TAG)) {
                        final String oBookList = oCategoryResponce
                                .getString(BOOKLIST_MAIN_TAG);
                        JSONArray oArrayResponce = new JSONArray(oBookList);
                        for (int i = 0; i < oArrayResponce.length(); i++) {
                            UserBookVO oUserBookVO = new UserBookVO();

                            // The page's top-level timestamp is copied onto every book in it.
                            if (oBjectResponce.has(TIMESTAMP)) {
                                oUserBookVO.setBookTimestamp(oBjectResponce
                                        .getString(TIMESTAMP));
                            }


                            JSONObject bookArray = oArrayResponce.getJSONObject(i);
                            // Encryption may be given on the list entry or inside the book object;
                            // when both are present, the book object's value is applied later and
                            // wins.
                            if (bookArray.has(BOOKLIST_ENCRYPTION_TAG)) {
                                oUserBookVO.setBookEncrypt(bookArray
                                        .getBoolean(BOOKLIST_ENCRYPTION_TAG));
                            }

                            // Each list entry must contain a "book" object; getJSONObject throws
                            // JSONException without it, which ends parsing at that entry.
                            JSONObject oBookJsonObj = oArrayResponce
                                    .getJSONObject(i).getJSONObject(
                                            BOOKLIST_BOOK_TAG);
                            if (oBookJsonObj.has(BOOKLIST_ID_TAG)) {
                                oUserBookVO.setId(oBookJsonObj
                                        .getLong(BOOKLIST_ID_TAG));
                            }

                            if (oBookJsonObj.has(BOOKLIST_ISBN_TAG)) {
                                oUserBookVO
                                        .setBookISBN(oBookJsonObj
                                                .getString(BOOKLIST_ISBN_TAG));
                            }
                            if (oBookJsonObj.has(FAVOURITE)) {
                                oUserBookVO
                                        .setFavourite(oBookJsonObj
                                                .getString(FAVOURITE));
                            }
                            if (oBookJsonObj.has(BOOKLIST_TITLE_TAG)) {
                                oUserBookVO
                                        .setBookTitle(oBookJsonObj
                                                .getString(BOOKLIST_TITLE_TAG));
                            }
                            if (oBookJsonObj.has(BOOKLIST_THUMBNAIL_TAG)) {
                                oUserBookVO.setThumbURI(oBookJsonObj
                                        .getString(BOOKLIST_THUMBNAIL_TAG));
                            }
                            if (oBookJsonObj.has(BOOKLIST_PAGES_TAG)) {
                                oUserBookVO.setBookPages(oBookJsonObj
                                        .getInt(BOOKLIST_PAGES_TAG));
                            }
                            if (oBookJsonObj.has(BOOKLIST_AUTHOR_NAME_TAG)) {
                                oUserBookVO
                                        .setAuthorName(oBookJsonObj
                                                .getString(BOOKLIST_AUTHOR_NAME_TAG));
                            }

                            if (oBookJsonObj.has(EPUB_ENCR_TYPE)) {
                                oUserBookVO
                                        .setEpubEncryptionType(oBookJsonObj
                                                .getString(EPUB_ENCR_TYPE));
                            }

                            // Only the first format entry is read. A name of "null" leaves the
                            // type unset, a missing name or missing formats gives DEFAULT, and a
                            // name that is not an EBookType constant throws
                            // IllegalArgumentException, which the JSONException handler does not
                            // catch.
                            if (oBookJsonObj.has("formats")) {
                                JSONArray bookFormatsArray = oBookJsonObj.getJSONArray("formats");
                                JSONObject bookFormatsBook = bookFormatsArray.getJSONObject(0);
                                if (bookFormatsBook.has("name")) {
                                    String name = bookFormatsBook.getString(BOOK_FORMAT_NAME);
                                    if (!name.equals("null")) {
                                        oUserBookVO.setBookType(EBookType.valueOf(bookFormatsBook.getString(BOOK_FORMAT_NAME)));
                                    }
                                } else {
                                    oUserBookVO.setBookType(EBookType.DEFAULT);
                                }

                            } else {
                                oUserBookVO.setBookType(EBookType.DEFAULT);
                            }

                            if (oBookJsonObj.has(BOOKLIST_DESCRIPTION_TAG)) {
                                oUserBookVO.setDescription(oBookJsonObj.getString(BOOKLIST_DESCRIPTION_TAG));
                            }
                            if (oBookJsonObj.has(BOOKLIST_CATEGORY_TAG)) {
                                oUserBookVO.setCategoryName(oBookJsonObj.getString(BOOKLIST_CATEGORY_TAG));
                            }


                            // Previous and updated version are set to the same value, so a freshly
                            // fetched book never shows a pending update.
                            if (oBookJsonObj.has(BOOKLIST_VERSION_TAG)) {
                                oUserBookVO.setUpdatedBookVersion(oBookJsonObj.getString(BOOKLIST_VERSION_TAG));
                                oUserBookVO.setPreviousBookVersion(oBookJsonObj.getString(BOOKLIST_VERSION_TAG));
                            }

                            // An unknown type code leaves the prepacked flag as it was.
                            if (oBookJsonObj.has(BOOKLIST_TYPE_TAG)) {
                                int bookType = oBookJsonObj.getInt(BOOKLIST_TYPE_TAG);
                                if (bookType == BOOK_TYPE_LICENCED) {
                                    oUserBookVO.setPrepackedBook(false);
                                } else if (bookType == BOOK_TYPE_PREPACKED) {
                                    oUserBookVO.setPrepackedBook(true);
                                }
                            }
                            // The raw class array is kept as a string as well as parsed; classes
                            // without optional keys keep their defaults, and an empty array leaves
                            // the class list unset.
                            if (oBookJsonObj.has("classList")) {


                                JSONArray oClassArray = oBookJsonObj.getJSONArray("classList");
                                oUserBookVO.setClassJsonList(oClassArray.toString());
                                ArrayList<IClass> oClassList = new ArrayList<>();
                                for (int j = 0; j < oClassArray.length(); j++) {
                                    UserClassVO oUserClassVO = new UserClassVO();
                                    if (oClassArray.getJSONObject(j).has("classID")) {
                                        oUserClassVO.setID(oClassArray
                                                .getJSONObject(j).getString(
                                                        "classID"));
                                    }
                                    if (oClassArray.getJSONObject(j).has("roleID")) {
                                        oUserClassVO.setRoleID(oClassArray
                                                .getJSONObject(j).getString(
                                                        "roleID"));
                                    }
                                    if (oClassArray.getJSONObject(j).has("roleName")) {
                                        oUserClassVO.setRoleName(oClassArray
                                                .getJSONObject(j).getString(
                                                        "roleName"));
                                    }
                                    if (oClassArray.getJSONObject(j).has("suspendData")) {
                                        oUserClassVO.setSuspendData(oClassArray
                                                .getJSONObject(j).getString(
                                                        "suspendData"));
                                    }


                                    oClassList.add(oUserClassVO);
                                }

                                if (oClassList.size() > 0) {
                                    oUserBookVO.setClassList(oClassList);
                                }

                            }

                            // Mode, source and file path use optString with a null fallback, so
                            // missing keys give null rather than an empty string.
                            if (oBookJsonObj.has(BOOKLIST_ASSET_TYPE)) {
                                oUserBookVO.setBookAssetType(oBookJsonObj.getString(BOOKLIST_ASSET_TYPE));
                            }
                            oUserBookVO.setBookMode(oBookJsonObj.optString(BOOKLIST_BOOK_MODE, null));
                            oUserBookVO.setBookSource(oBookJsonObj.optString(BOOKLIST_BOOK_SOURCE, null));
                            oUserBookVO.setBookFilePath(oBookJsonObj.optString(BOOKLIST_BOOK_FILE_PATH, null));

                            // With the insight shelf enabled every fetched book is stored as
                            // DEFAULT_COLLECTION, so none of them is shown as a group collection
                            // card.
                            if (oBookJsonObj.has(BOOKLIST_BOOK_COLLECTIONTYPE)) {

                                if (getResources().getBoolean(com.rentalio.userlib.R.bool.show_insight_bookshelf)) {
                                    oUserBookVO.setBookCollectionType("DEFAULT_COLLECTION");
                                } else
                                    oUserBookVO.setBookCollectionType(oBookJsonObj.getString(BOOKLIST_BOOK_COLLECTIONTYPE));
                            }
                            // Without a collection id the book's own id, cast to int, is used.
                            if (oBookJsonObj.has(BOOKLIST_BOOK_COLLECTIONID)) {
                                oUserBookVO.setBookCollectionID(oBookJsonObj.getInt(BOOKLIST_BOOK_COLLECTIONID));
                            } else {
                                oUserBookVO.setBookCollectionID((int) oUserBookVO.getBookID());
                            }

                            if (oBookJsonObj.has(BOOKLIST_BOOK_COLLECTIONTITLE)) {
                                oUserBookVO.setBookCollectionTitle(oBookJsonObj.getString(BOOKLIST_BOOK_COLLECTIONTITLE));
                            }

                            if (oBookJsonObj.has(BOOKLIST_BOOK_COLLECTIONTHUMBNAIL)) {
                                oUserBookVO.setBookCollectionThumbnail(oBookJsonObj.getString(BOOKLIST_BOOK_COLLECTIONTHUMBNAIL));
                            }

                            // The highlight and word limits arrive as strings; a non-numeric value
                            // throws NumberFormatException, which is not caught here.
                            if (oBookJsonObj.has(BOOKLST_META_DETA)) {
                                JSONObject clientBookMetaData = oBookJsonObj.getJSONObject(BOOKLST_META_DETA);

                                if (clientBookMetaData.has(MAX_HIGHLIGHT)) {
                                    oUserBookVO.setMaxHighlight(Integer.parseInt(clientBookMetaData.getString(MAX_HIGHLIGHT)));
                                }


                                if (clientBookMetaData.has(MAX_WORDS)) {
                                    oUserBookVO.setMaxWords(Integer.parseInt(clientBookMetaData.getString(MAX_WORDS)));
                                }


                            }
                            // "classAssociation" is read with getBoolean, so a list entry without
                            // it throws JSONException and ends parsing at that entry.
                            oUserBookVO.setClassAssociated(oArrayResponce
                                            .getJSONObject(i)
                                            .getBoolean(BOOKLIST_CLASSASSOCIATION_TAG));

                            if (oBookJsonObj.has(BOOKLIST_ENCRYPTION_TAG)) {
                                oUserBookVO.setBookEncrypt(oBookJsonObj.getBoolean(BOOKLIST_ENCRYPTION_TAG));
                            }

                            // Fetched books are marked as not recently viewed, not from search and
                            // NOT_STARTED, matching the filter used by the database query in
                            // getAllCollFromServiceOrDBForSelectedBook.
                            oUserBookVO.setIsRecentlyViewed(false);
                            oUserBookVO.setIsFromElasticSearch(false);
                            BookState currentState = BookState.NOT_STARTED;
                            oUserBookVO.setCurrentState(currentState);
                            mBooks.add(oUserBookVO);
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mBooks;
    }

    /**
     * Requests the last visited folio of the bound book with the current user's token; mBookDao
     * must be bound before this is called.
     */
    public void getLastVistedPageFolioIdOnbooklaunch() {
        com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler serviceHandler = new com.rentalio.kitaboocloud.sdkRenderer.ServiceHandler(mContext, KitabooSDKModel.getInstance().getClientID());
        // Only replies of the last-visited-folio type are cast; replies of other types are
        // ignored.
        serviceHandler.fetchBookLastVisitedFolio(new com.rentalio.service.Interface.IServiceResponseListener() {
            @Override
            public void requestCompleted(IServiceResponse iServiceResponse) {
                if (iServiceResponse.getResponseRequestType().equals(SERVICETYPES.FETCHBOOKLASTVISITEDFOLIO)) {
                    FetchBookLastVisitedFolioResponce fetchBookLastVisitedFolioResponce = (FetchBookLastVisitedFolioResponce) iServiceResponse;

                }

            }

            @Override
            public void requestErrorOccured(ServiceException e) {
                // Error handling follows the card's other requests, except that an expired session
                // under auto log-off shows the logout alert instead of a toast.
                if (e != null) {
                    if (e.getInvalidFields() != null && !e.getInvalidFields().isEmpty()) {
                        Map<String, Integer> error = e.getInvalidFields();
                        Map.Entry<String, Integer> entr = error.entrySet().iterator().next();
                        if (UserController.getInstance(getContext())
                                .getUserSettings().getIsAutoLogOffEnabled()
                                && entr.getValue() == Constants.SESSION_EXPIRE_ERRORCODE) {
                            showSessionExpiredAlert();
                        } else if (entr.getValue() == Constants.SESSION_EXPIRE_ERRORCODE && e.getResponseRequestType() != SERVICETYPES.REFRESH_USER_TOKEN) {
                            // The refresh listener is the hosting context, which must implement
                            // the service response listener interface or the cast throws
                            // ClassCastException.
                            KitabooServiceAPI.getObject().getServiceAdapter().refreshUserToken(UserController.getInstance(mContext).getUserVO().getToken(), e.getResponseRequestType().toString(), (IServiceResponseListener) mContext);
                        } else if (e.getResponseRequestType().name().equals(Constants.SERVICETYPES.REFRESH_USER_TOKEN.name())) {
                            com.rentalio.kitaboo.constants.dialog.DialogUtils.displayToast(mContext, mContext.getResources()
                                            .getString(R.string.alert_session_expired),
                                    Toast.LENGTH_SHORT, Gravity.CENTER);
                        } else {
                            com.rentalio.kitaboo.constants.dialog.DialogUtils.displayToast(mContext,
                                    Utils.getMessageForError(mContext, entr.getValue()), Toast.LENGTH_LONG, Gravity.CENTER);
                        }
                    }
                }
            }

        }, UserController.getInstance(mContext).getUserVO().getToken(), mBookDao.getBookID());
    }
}
