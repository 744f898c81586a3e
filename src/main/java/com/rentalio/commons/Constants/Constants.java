/*
 * Gathers the keys, table and column names, request codes, sizes and paths shared across the
 * reader as static fields of one class. Most are final compile-time values, but several are plain
 * static fields that code assigns at runtime: ROOTFOLDER through setRootFolder, ALLBOOKROOTPATH
 * through KitabooSDK.setProjectBookPath, and the storage permission array filled by the static
 * initializer. ALLBOOKROOTPATH is computed once from DATA and ROOTFOLDER when the class loads, so
 * later changes to either of them do not flow into it. Only a direct assignment updates it.
 */
package com.rentalio.commons.Constants;

import android.Manifest;

public class Constants {
    /**
     * A static final primitive or String with a constant initializer is inlined into the classes
     * that read it at compile time. Changing this or any other final constant here takes effect in
     * callers only after they are recompiled.
     */
    public static final boolean IS_DEBUG_ENABLED = true;
    public static final String BOOKID = "BookId";
    public static final String UBID = "UBid";
    public static final int THUMBNAIL_OPEN_REQUESTCODE = 2018;
    /**
     * Not final. setRootFolder replaces it, and KitabooSDK reads it through getROOTFOLDER when it
     * builds the external book directory. For that directory to use a new value, the value must be
     * set before KitabooSDK.initializeSDK runs. getBookRootPath puts it after a "/", so it forms
     * the trailing path segment.
     */
    public static String ROOTFOLDER = ".cloudreaderbooks/";

    public static String PLAYER_TYPE = "player_type";


    public static String CUSTOME_URL_TOKEN = "";

    public static final String BOOK_STATE = "bookState";
    public static final String BOOKTYPE = "BookType";
    /**
     * Unlike the final keys around them, these three key names and the two average-time keys below
     * are plain static fields. Assigning one changes the key that every later reader and writer
     * uses.
     */
    public static String NUMBER_OF_CFI = "NumberOfCFI";
    public static String NUMBER_OF_CFID_READ = "NumberOFCFIDRead";
    public static String TOTAL_TIME_SPENT = "TotalTimeSpent";
    public static final String AR_Level = "ARLevel";
    public static final String Series_Title = "SeriesTitle";
    public static final String Lexile_Measure = "LexileMeasure";
    public static final String Interest_Level = "InterestLevel";
    public static final String IS_Show_Folio = "showFolio";
    public static String SERVER_AVERAGE_TIME = "ServerAverageTime";
    public static String CALCULATED_AVERAGE_TIME = "CalculatedAverageTime";

    /**
     * Has no initializer, so Java gives it 0 until something assigns it. That keeps it distinct
     * from HIGHLIGHT_UNDERLINE, which is 1.
     */
    public static int HIGHLIGHT_RECT ;
    public static int HIGHLIGHT_UNDERLINE = 1;
    /**
     * Also uninitialized, so it reads as 0.0f until some code assigns a scale.
     */
    public static float MAX_SCALE;

  public static String DATA = "";
    /**
     * Evaluated once, during class initialization, from the values DATA and ROOTFOLDER hold at
     * that moment. KitabooSDK.initializeSDK later overwrites it through setProjectBookPath with an
     * absolute external-storage path.
     */
    public static String ALLBOOKROOTPATH = Constants.DATA + Constants.ROOTFOLDER;




    /**
     * Assigns only ROOTFOLDER. ALLBOOKROOTPATH keeps its earlier value until something assigns it
     * directly.
     */
    public static void setRootFolder(String root){

        Constants.ROOTFOLDER = root;
    }

    /**
     * Returns the current value, including any replacement made by setRootFolder.
     */
    public static String getROOTFOLDER() {
        return ROOTFOLDER;
    }

    /**
     * Carries the same key string as MODE and ApiConstants.modeParam, so all three address the
     * same entry in any map or bundle where they meet.
     */
    public final static String BOOK_MODE = "mode";
    public final static String BOOK_TITLE = "Title";
    public final static String BOOK_DICT_ID = "BookDictID";
    public final static String BOOK_READ_ITEM_ID = "BookReadItemID";
    public final static String BOOK_VISIT_COUNT = "BookVisitCount";
    public final static String BOOK_LAST_VISITED_PAGE = "BookLastVisitedPage";
    public final static String BOOK_SOURCE = "Source";
    public final static String BOOK_ASSET_TYPE = "BookAssetType";
    public final static String BOOK_FILE_SIZE = "BookFileSize";
    public final static String BOOK_PEN_TOOL_SIZE = "BookPenToolSize";
    public final static String BOOK_DOWNLOADED = "BookDownloaded";
    public final static String BOOK_USER_CLASS_ASSOCIATION = "BookUserClassAssociated";
    public final static String BOOK_UGC_CHANGED_STATUS = "BookUgcChangedStatus";
    public final static String MAX_WORDS_IN_HIGHLIGHT = "MaxNumWords";
    public final static String MAX_NUM_HIGHLIGHTS = "MaxNumOfHighlights";
    public static final String USER_ID = "UserID";
    public static final String USER_CLIENT_AUTH = "clientAuth";

    public static final String BOOK_CHAPTER_ACCESS_LIST = "BookChapterAccessList";
    public static final String BOOK_CLASS_LIST = "BookClassLIST";

    public static final String CLASS_ID = "classID";
    public static final String CONTAINER = "container";
    public static final String META_DATA_PAGES = "metaDataPages";
    public static final String META_INF = "META-INF";
    public static final String DATE_TIME = "dateTime";
    public static final String FOLIOID = "folioID";
    public static final String PAGEID = "pageID";
    public static final String FFT_ID = "fftID";
    public static final String SCO_ID = "scormID";
    public static final String BOOK_JSON = "pagedata";
    public static final String LINKID = "linkID";
    public static final String DEVICE_TYPE = "deviceType";
    public static final String UGC_PARAM_LIST = "ugcList";

    public static final String UGC_PARAM_BOOK_ID = "bookID";
    public static final String UGC_PARAM_TYPE = "type";
    public static final String FLEXIBLE_ICON_URL_HITAREA = "flexibleicon.png";

    public static final String UGC_PARAM_STATUS = "status";

    public static final String USER_INPUT = "userinput";
    public static final String ACTIVITY_USER_INPUT_TABLE = "ActivityUserInput";
    public static final String ISSUBMIT = "issubmit";
    public static final String ISSYN = "issync";
    public static final String ISSYNCED = "isSynced";

    public static final String ISSUBMITTED = "issubmitted";

    public static final String ISDONECLICKED = "doneClicked";

    public static final int THUMB_INSAMPLE_SIZE = 3;

    /**
     * Two separate spellings of the same change states exist: the single-letter codes here and the
     * word forms below. A comparison against one form never matches a value written in the other.
     */
    public static final String UGC_ITEM_MODE_DELETED = "D";
    public static final String UGC_ITEM_MODE_MODIFIED = "M";
    public static final String UGC_ITEM_MODE_NEW = "N";

    public static final String UGC_ITEM_NEW = "NEW";
    public static final String UGC_ITEM_UPDATE = "UPDATE";
    public static final String UGC_ITEM_DELETE = "DELETE";


    /**
     * Same strings as UGC_METADATA_PARAM_X_POS and UGC_METADATA_PARAM_Y_POS, so either pair reads
     * and writes the same keys.
     */
    public static final String _X = "x";
    public static final String _Y = "y";

    public static final String DEVICE_ID = "deviceID";
    public static final String TIMESTAMP = "timestamp";
    public static final String PROFILE_PIC_DATA = "profilePicData";
    public static final String PROFILE_PIC_MESSAGE = "profilePicMessage";
    public static final String AUTHOR_NAME = "Author";
    public static final String COPYRIGHT_YEAR = "CopyrightYear";
    public static final String BOOK_TOTAL_PAGES = "bookPageCount";
    public static final String CREATED_BY_ME = "createdbyme";
    public static final String PUBLISHER_NAME = "PublisherName";
    public static final String ISBN = "ISBN";

    /**
     * Colours are six hexadecimal digits with no leading '#' and no alpha component.
     */
    public static final String PENTOOL_ASSESSMENTS_COLOR_RED = "ff0000";
    public static final String PENTOOL_ASSESSMENTS_COLOR_GREEN = "93c50c";
    public static final String PENTOOL_COLOR_DEFAULT = "010002";


    public final static int PENTOOL_SIZE_SMALL = 3;
    public final static int PENTOOL_SIZE_MEDIUM = 12;
    public final static int PENTOOL_SIZE_BIG = 24;

    /**
     * These request codes live in a different number space from the error codes below.
     * BOOKPLAYER_REQUEST_CODE and ERROR_CODE_CONNECTIONTIMEOUT are both 1001, and this player code
     * shares 1003 with ERROR_CODE_UNKNOWN. Equal values do not link them.
     */
    public final static int BOOKPLAYER_OPEN_PDF_REQUESTCODE = 1003;
    public final static int BOOKPLAYER_PROCESS_LINKTYPE_REQUESTCODE = 1004;
    public final static int DICTIONARY_POP_UP_HEIGHT = 280;
    public final static int DICTIONARY_POP_UP_HEIGHT_ALLOWED = 20;

    public static final String VIDEO_DECRIPTION_ERROR = "Error: Video";

    public final static int BOOKPLAYER_ANALYTICS_TIMESPENT_UPPER_LIMIT = 600;

    public static final String FILE_TYPE_ZIP = ".zip";

    public static final String FILE_TYPE_TAR = ".tar";

    // Read Aloud Values
    public static final int READ_ALOUD_PLAY_STATE = 1;
    /**
     * The states are distinct ints starting at 1, so an int field left at its default of 0 matches
     * none of them.
     */
    public static final int READ_ALOUD_PAUSE_STATE = 2;
    public static final int READ_ALOUD_STOP_STATE = 3;
    public static final int READ_ALOUD_START_MEDIA_PLAYER = 4;


    public static final String BOOK_THUMBNAIL = "bookThumbnail";
    public static final String BOOK_COLLECTION_THUMBNAIL = "bookCollectionThumbnail";
    public static final String BOOK_COLLECTION_TITLE = "bookCollectionTitle";
    public static final String BOOK_COLLECTION_ID = "bookCollectionId";
    public static final String BOOK_COLLECTION_TYPE = "bookCollectionType";


    public final static int PAGE_QUALIY_INDPI = 10;
    public static final int VIEWPAGE_OFFSETSCREENLIMIT = 1;

    public static final String XML_ROOT_BIN = "assets/xml-bin/";
    /**
     * Built from XML_ROOT_BIN plus a repeated file-name literal, which gives
     * "assets/xml-bin/xml.sqlite". Changing DB_NAME alone does not change this path, and changing
     * XML_ROOT_BIN does.
     */
    public static final String ALL_SQLITE_PATH = XML_ROOT_BIN + "xml.sqlite";
    public static final String DB_NAME = "xml.sqlite";

    /**
     * Log tag used by KitabooSDK.logDebug and by every KitabooSDKModel.getInstance call.
     */
    public final static String TAG = "KitabooSDK";

    /**
     * Differs from the preferences file name that SDKPreferences opens, so values saved under one
     * name are not visible through the other.
     */
    public final static String SHELF_PREFS_NAME = "kitabooSDKPreference";

    public static final String RESOURCES_ROLE = "Teacher";

    /**
     * UGC types are numeric strings from "1" to "6", with the protractor type continuing the
     * sequence. Comparisons must use equals rather than ==, and they will not match an int type
     * value.
     */
    public static final String UGC_TYPE_NOTE = "1";
    public static final String UGC_TYPE_HIGHLIGHT = "2";
    public static final String UGC_TYPE_DRAWING = "3";
    public static final String UGC_TYPE_BOOKMARK = "4";
    public static final String UGC_TYPE_FFT = "5";
    public static final String UGC_PROTRACTOR_TYPE = "6";
    public static final String UGC_PARAM_BOOK_VERSION = "bookVersion";
    public static final String UGC_PARAM_BOOK_LIST = "ugcBookList";

    public static final String UGC_METADATA_PARAM_SHARED_WITH ="sharedWith";
    public static final String UGC_METADATA_PARAM_REVIEW_MODE ="Review";
    public static final String UGC_METADATA_PARAM_LINK_ID ="LinkID";
    public static final String UGC_METADATA_PARAM_X_POS ="x";
    public static final String UGC_METADATA_PARAM_Y_POS ="y";

    public final static String HORIZONTAL_SEEKBAR = "horizontalSeekBar";
    public final static String VERTICAL_SEEKBAR = "verticalSeekBar";

    public static final String DIRECTION = "direction";
    public static final String LOCALE = "locale";

    public static final String ROLE_NAME = "RoleName";

    public static final String IS_CLASS_ASSOCIATED = "isClassAsscocoated";

    /**
     * Book List class meta data tags
     */
    public static final String BOOKLIST_CLASS_ID_TAG = "classID";
    public static final String BOOKLIST_CLASS_SUSPENDDATA_TAG = "suspendData";
    public static final String BOOKLIST_CLASS_LASTPAGEFOLIOID_TAG = "lastPageFolio";
    public static final String BOOKLIST_CLASS_ROLEID_TAG = "roleID";
    public static final String BOOKLIST_CLASS_ROLENAME_TAG = "roleName";
    public static final String BOOKLIST_CLASS_ARRAY_TAG = "classList";
    public static final String BOOKLIST_FORMAT_ARRAY_TAG = "formats";

    /**
     * These role strings differ from RESOURCES_ROLE, so a check against one of them never matches
     * a value holding the other.
     */
    public static final String STUDENT = "LEARNER";
    public static final String TEACHER = "INSTRUCTOR";

    public static final String LAST_SYNCED_ON = "lastSyncedOn";

    public static final String SCORM_PARAM_LIST = "scormDataList";

    public static final String CATEGORY_ID = "CategoryID";
    public static final String CATEGORY_NAME = "CategoryName";
    public static final String DESCRIPTION = "Description";
    /**
     * A long of -1. KitabooSDKModel.getUserID falls back to 0, not to this value, when it cannot
     * read a user id.
     */
    public static final long PREPACKED_USERID = -1;


    public static final int BOOKPLAYER_REQUEST_CODE = 1001;

    /**
     * Error codes 1001 to 1003 reuse the numbers of the request codes above. Code must know which
     * kind of value it holds before comparing.
     */
    public static final int ERROR_CODE_CONNECTIONTIMEOUT = 1001;
    public static final int ERROR_CODE_SOCKETTIMEOUT = 1002;
    public static final int ERROR_CODE_UNKNOWN = 1003;

    public static final String PREFS_NAME = "UnzipBooks";
    public static final String PREVIOUSBOOKVERSION = "PreviousVersion";
    public static final String UPDATEDBOOKVERSION = "UpdatedVersion";

    /**
     * Users Table
     */
    public static final String PREPACKEDBOOK = "Prepacked";
    public static final String USERS_TABLE = "Users";
    public static final String COMMA_SEPERATOR = ",";
    public static final String USERS_CLIENT_ID = "ClientID";
    public static final String USERS_NAME = "UserName";
    public static final String USERS_LAST_NAME = "LastName";
    public static final String USERS_FIRST_NAME = "FirstName";
    public static final String USERS_EMAIL = "EMail";
    public static final String USERS_LOGO_URL = "LogoURL";
    public static final String USERS_PROFILE_PIC = "ProfilePic";
    public static final String USERS_COLOR_CODE = "ColorCode";
    public static final String USERS_TOKEN = "Token";
    public static final String USERS_SETTINGDATA = "SettingsData";
    public static final String USERS_TYPE = "Type";
    public static final String USERS_IS_LOGEDIN = "IsLogin";
    public static final String PASSWORD = "Password";

    public static final String USERS_IS_BOOKSHELF_SEEN = "IsBookShelfSeen";
    public static final String USERS_IS_BOOKPLAYER_SEEN = "IsBookPlayerSeen";
    public static final String USERS_IS_BOOKREADALOUD_SEEN = "IsBookReadAloudSeen";


    public static final String thumbsDir = "thumbnailcache";
    public static final String COVERPAGE_FILE_NAME = "cover_page.png";

    // Link table names
    public static final String LINK_ID = "linkID";
    /**
     * LINK_ID has the same value as LINKID, and LINK_TYPE has the same value as UGC_PARAM_TYPE, so
     * they name the same keys or columns.
     */
    public static final String LINK_UGC_ID = "ugcid";
    public static final String LINK_FOLIO_NUMBER = "folioNumber";
    public static final String LINK_TYPE = "type";
    public static final String LINK_TOOL_TIP = "tooltip";
    public static final String LINK_PROPERTIES = "properties";
    public static final String LINK_BOX = "box";
    public static final String LINK_URL = "url";
    public static final String LINK_ALPHA = "alpha";
    public static final String LINK_LAYER = "layer";
    public static final String LINK_ICON_URL = "iconURL";
    public static final String LINK_GROUP_NAME = "groupName";

    public static final String MODE = "mode";

    public static final String ENCRYPTION_MODE = "encryptionMode";

    public static final String BOOKPREVIEWURL = "PreviewUrl";

    public static final String PROFILE_PICS_FOLDER = "ProfilePics";

    // Audio Type
    public static final String AUDIO_BOOK_TYPE = "Auto Read Aloud";
    /**
     * AUDIO_TYPE_AUDIO_SYNC is 0, the default of an int field, so an audio type never assigned
     * reads as audio sync.
     */
    public static final int AUDIO_TYPE_AUDIO_SYNC = 0;
    public static final int AUDIO_TYPE_READALOUD = 1;

    // Profile Image Extensions
    public static final String PROFILE_IMAGE_EXTENSION = ".jpg";
    public static final String PROFILE_IMAGE_EXTENSION_OLD = ".png";
    public static final String BOOK_FILE_PATH = "filepath";
    public static final String CMI = "cmiCore";
    public static final String IS_ENCRYPT = "isEncrypt";
    public static final String TEACHER_SUPPORTED = "teacherExclusiveSupported";
    public static final String PORTO = "porto";
    public static final String DEFAULT_TIME_STAMP = "1970-01-01 00:00:01";
    public static final long FILESIZE = 1024;
    public static final String LINK_TABLE = "Link";
    public static final String APP_UPDATE_REQUIRED = "is_Required";

    public static final int REQUEST_ALERTWINDOW_HTMLWRAP = 6;
    public static final int REQ_START_STANDALONE_PLAYER = 1;
    public static final int REQ_RESOLVE_SERVICE_MISSING = 2;

    public static final int SHARE_DATA_ACCEPTED = 1;
    public static final int SHARE_DATA_REJECTED = 0;

    public static String RENTALIO_ENCRYPTION_KEY_FOR_DB = "PLACEHOLDER_KEY_";
    public static final String BOOKMARK_CHAPTER_ID = "bookmarkChapterID";
    public static final String BOOKMARK_CHAPTER_NAME = "bookmarkChapterName";
    public static final String BOOKS_TABLE = "Books";

    public static final String CATEGORIES_TABLE = "Categories";
    public static final String USERS_AND_BOOKS_MAPPING_TABLE = "UsersAndBooksMapping";
    public static final String CATEGORIES_AND_BOOKS_MAPPING_TABLE = "CategoriesAndBooksMapping";

    public static final String NO_SEARCH_RESULT = "noSearchResult";

    /**
     * Storage request codes 1 to 3 overlap REQ_START_STANDALONE_PLAYER (1),
     * REQ_RESOLVE_SERVICE_MISSING (2) and SHARE_DATA_ACCEPTED (1). A handler can tell them apart
     * only within one kind of callback.
     */
    public static final int REQUEST_EXTERNAL_STORAGE_DOWNLOAD = 1;
    public static final int REQUEST_EXTERNAL_STORAGE_OPEN = 2;
    public static final int REQUEST_EXTERNAL_STORAGE_DELETE = 3;

    // Storage permissions
    public static String[] PERMISSIONS_STORAGE;

    static {
        // Runs once, when the class is initialized. The field is public and not final, so a caller
        // can replace the array or change its elements, and every reader sees the change.
        PERMISSIONS_STORAGE = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }


}
