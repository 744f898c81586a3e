package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.TabHost;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.rentalio.bookreader.interfaces.MPOLayoutSizeChangeCallback;
import com.rentalio.bookreader.protractor.AddProtractorEventListener;
import com.rentalio.bookreader.renderer.MPOFragment;
import com.rentalio.bookreader.utils.encryptionFixed.ConversionUtils;
import com.rentalio.bookreader.views.link.InlineVideoPlayer;
import com.rentalio.bookreader.views.link.LinkEditFIBView;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.customui.iconify.IconButton;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.bookreader.views.link.Webplayer;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbar;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.bookmark.BookMarkView;
import com.rentalio.customui.bookmark.BookmarkActionHandler;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface;
import com.rentalio.customui.datamodel.FetchTeacherAnnotationVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.interfaces.BoomarkActionListner;
import com.rentalio.customui.interfaces.AudioAutoPlayControlListener;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.customui.interfaces.ISharingSettingListner;
import com.rentalio.customui.teacherassesment.TeacherAssessmentFragment;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.adapter.KitabooServiceAdapter;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.FetchTeacherAnnotationsResponse;
import com.rentalio.service.response.FetchbookClassesServieResponse;
import com.rentalio.service.response.UGCFetchResponse;
import com.rentalio.service.response.UGCSyncResponse;
import com.rentalio.service.datamodel.SaveUGCResponseItem;
import com.rentalio.service.datamodel.UGCSaveObject;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.interfaces.ISliderChangeListner;
import com.rentalio.customui.pagescrollseekbar.ParentPageScrollSeekbarView;
import com.rentalio.customui.interfaces.TocListner;
import com.rentalio.customui.mydata.MyDataFragment;
import com.rentalio.customui.mydata.MyDataLayout;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.pentool.ColorSizeDialogDash;
import com.rentalio.customui.pentool.PentoolHelper;
import com.rentalio.customui.readaloud.ColorSizeDialogDashReadAloud;
import com.rentalio.customui.readaloud.ReadAloudHelper;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.settingPanel.ReaderSettingTab;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.TextAlignment;
import com.rentalio.customui.textAnnotation.TextAnnotationMenuAdapter;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.toc.TOCEnterpriseView;
import com.rentalio.customui.toc.TOCHelper;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.customui.toc.TocView;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.fixedepubreader.readermanager.FixedReaderManager;
import com.rentalio.epubreader.BackgroundWorker.GetUGCDataAsync;
import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.interfaces.UGCDataAsynCompleteListener;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.renderer.RendererView;

import android.support.v7.widget.SwitchCompat;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.ListView;
import android.widget.ArrayAdapter;
import android.widget.AdapterView;
import com.rentalio.commons.renderClient.action.FontFamily;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reader's Activity, started by the preview dialogs' openBook with the book's folder
 * ("media_path"), id ("book_id"), type ("booktype") and token ("token").
 * It hosts RendererView, which picks the player for the folder; the player reports back through
 * the listener interfaces below, and what it reports is stored through the reader's
 * DatabaseManager.
 */
public class PlayerActivity extends BaseActivity implements OnPlayerEventsListener, AddTextAnnotationEventListener,
		AddProtractorEventListener, AudioAutoPlayControlListener, MPOLayoutSizeChangeCallback, OnMarkupIconClicked,
		FIBCallbackListener, KitabooActionbarBuilder.KitabooActionBarMenuClick, TocListner,
		TOCEnterpriseView.TocItemClickListener, SearchDialog.SearchListener, MyDataLayout.MydataLayoutCallback,
		IEpubSettingPanelListner, BoomarkActionListner, BookmarkActionHandler.OnHandlerDismissListener,
		HighlightActionView.HighlightActionListener, AssesmentControlListener, ISharingSettingListner,
		ISliderChangeListner, TextAnnotationRecyclerItemClick {

	private static final float MAX_ZOOM_SCALE = 3f;
	private static final int THUMBNAILS_REQUEST = 1005;

	private RendererView renderer;
	private ClientBookInfoInterface bookInfo;
	private long bookId;
	private long userId;
	private String lastVisitedFolioId;
	private KitabooActionbar actionbar;
	private BookMarkView bookMarkView;
	private HashMap<String, BookMarkView> bookMarkViews = new HashMap<String, BookMarkView>();
	private TocView tocView;
	private SearchDialog searchDialog;
	private MyDataFragment myDataFragment;
	private PopupWindow settingsPopup;
	private PentoolHelper pentoolHelper;
	private ReadAloudHelper readAloudHelper;
	private ScalableEditText menuAnnotation;
	private ThemeUserSettingVo theme;
	/** The folios shown, in the order they were reached; historyIndex is the one on screen. */
	private ArrayList<String> pageHistory = new ArrayList<String>();
	private int historyIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);
		Intent intent = getIntent();
		final String mediaPath = intent.getStringExtra("media_path");
		final String isbn = intent.getStringExtra("ISBN");
		final boolean encrypted = intent.getBooleanExtra("isEncrypt", false);
		bookId = intent.getLongExtra("book_id", 0L);
		userId = intent.getLongExtra("UserID", 0L);
		// My Data's loader reads the user and the book from the reader session, which only the
		// reflowable player fills (again, when it opens the book)
		com.rentalio.customui.datamodel.UserVO sessionUser = new com.rentalio.customui.datamodel.UserVO();
		sessionUser.setUserID(userId);
		ReaderSession.getInstance().setUser(sessionUser);
		ReaderSession.getInstance().getBook().setBookID(bookId);
		bookInfo = new ClientBookInfoInterface() {
			@Override
			public long getBookID() {
				return bookId;
			}

			@Override
			public String getBookISBN() {
				return isbn == null ? "" : isbn;
			}

			@Override
			public String getBookPath() {
				return mediaPath;
			}

			@Override
			public String encryptType() {
				return "";
			}

			@Override
			public boolean isEncrypt() {
				return encrypted;
			}
		};
		renderer = new RendererView();
		getSupportFragmentManager().beginTransaction().replace(R.id.player_renderer_container, renderer).commitNow();
		renderer.create(this, mediaPath, MAX_ZOOM_SCALE);
		theme = KitabooSDKModel.getInstance().getThemeUserSettingVo() != null
				? KitabooSDKModel.getInstance().getThemeUserSettingVo() : new ThemeUserSettingVo();
		buildActionBar();
		// My Data, when it was open as the system rebuilt the reader, shows again with its notes
		Fragment panel = getSupportFragmentManager().findFragmentById(R.id.player_panel_container);
		if (panel instanceof MyDataFragment) {
			myDataFragment = (MyDataFragment) panel;
			findViewById(R.id.player_panel_container).setVisibility(View.VISIBLE);
			loadMyData();
		}
		fetchClasses();
		syncUgc();
		fetchReviewMarks();
	}

	/**
	 * The reader's tool bar: back to the bookshelf on the left; contents, search, my data,
	 * bookmark title, settings and pen on the right. A tap goes to onMenuItemClick.
	 */
	private void buildActionBar() {
		actionbar = new KitabooActionbarBuilder().addMenuItemClick(this).build(this);
		actionbar.addActionItem(actionItem(R.id.player_action_back, R.string.player_action_back), Gravity.LEFT);
		actionbar.addActionItem(actionItem(R.id.player_action_toc, R.string.player_action_toc), Gravity.RIGHT);
		actionbar.addActionItem(actionItem(R.id.player_action_search, R.string.player_action_search), Gravity.RIGHT);
		actionbar.addActionItem(actionItem(R.id.player_action_mydata, R.string.player_action_mydata), Gravity.RIGHT);
		actionbar.addActionItem(actionItem(R.id.player_action_bookmark, R.string.player_action_bookmark), Gravity.RIGHT);
		actionbar.addActionItem(actionItem(R.id.player_action_thumbnails, R.string.player_action_thumbnails), Gravity.RIGHT);
		actionbar.addActionItem(actionItem(R.id.player_action_settings, R.string.player_action_settings), Gravity.RIGHT);
		actionbar.addActionItem(actionItem(R.id.player_action_pen, R.string.player_action_pen), Gravity.RIGHT);
		actionbar.addActionItem(actionItem(R.id.player_action_pen_size, R.string.player_action_pen_size), Gravity.RIGHT);
		actionbar.addActionItem(actionItem(R.id.player_action_protractor, R.string.pdf_option_protractor), Gravity.RIGHT);
		actionbar.addActionItem(actionItem(R.id.player_action_read_aloud, R.string.player_action_read_aloud), Gravity.RIGHT);
		for (int[] tool : new int[][] { { R.id.player_action_sticky_note, R.string.player_action_sticky_note },
				{ R.id.player_action_text, R.string.player_action_text }, { R.id.player_action_eraser, R.string.player_action_eraser },
				{ R.id.player_action_undo, R.string.player_action_undo } }) {
			actionbar.addActionItem(actionItem(tool[0], tool[1]), Gravity.RIGHT);
		}
		if ("INSTRUCTOR".equalsIgnoreCase(getIntent().getStringExtra("Rolename"))) {
			actionbar.addActionItem(actionItem(R.id.player_action_review, R.string.player_action_review), Gravity.RIGHT);
		}
		actionbar.build();
		((FrameLayout) findViewById(R.id.player_action_bar)).addView(actionbar, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.player_action_bar_height)));
	}

	private KitabooActionItemView actionItem(int id, int title) {
		KitabooActionItemView item = new KitabooActionItemView(this);
		item.setId(id);
		item.setUniqueName(getString(title));
		item.setText(title);
		item.setAllCaps(false);
		return item;
	}

	@Override
	public void onMenuItemClick(View view) {
		int id = view.getId();
		if (id == R.id.player_action_back) {
			finish();
		} else if (id == R.id.player_action_toc) {
			openToc(view);
		} else if (id == R.id.player_action_search) {
			openSearch(view);
		} else if (id == R.id.player_action_mydata) {
			openMyData();
		} else if (id == R.id.player_action_review) {
			openTeacherReview();
		} else if (id == R.id.player_action_bookmark) {
			if (bookMarkView != null) {
				onBookmarkTap(bookMarkView);
			}
		} else if (id == R.id.player_action_thumbnails) {
			Intent thumbnails = new Intent(this, ThumbnailActivity.class);
			thumbnails.putExtra("page_index", pageHistory.isEmpty() ? 0 : pageIndexOf(pageHistory.get(historyIndex)));
			startActivityForResult(thumbnails, THUMBNAILS_REQUEST);
		} else if (id == R.id.player_action_settings) {
			openSettings(view);
		} else if (id == R.id.player_action_pen) {
			boolean penOn = !renderer.isPenActive();
			renderer.isPenMarkerActive(penOn);
			if (penOn) {
				penHelper().openColorPopup(view, getSupportFragmentManager(), new ColorPickerDialogDash.OnColorSelectedListener() {
					@Override
					public void onColorSelected(int color) {
						renderer.setPenColor(String.format("#%06X", 0xFFFFFF & color));
					}

					@Override
					public void onDismiss() {
					}
				}, getResources().getIntArray(R.array.player_pen_colors));
			}
		} else if (id == R.id.player_action_protractor) {
			renderer.openProtractor();
		} else if (id == R.id.player_action_pen_size) {
			penHelper().openSizePopup(view, getSupportFragmentManager(), new ColorSizeDialogDash.OnSizeChangedListener() {
				@Override
				public void OnSizeChanged(int size) {
					renderer.setPenSize(size);
				}

				@Override
				public void onSizeDismiss() {
				}
			});
		} else if (id == R.id.player_action_sticky_note) {
			renderer.isStickyNoteActive(GlobalDataManager.getInstance().getCurrMode() != GlobalDataManager.PlayerState.STICKYNOTE);
		} else if (id == R.id.player_action_text) {
			// leaving text-annotation mode keeps what was written
			boolean annotate = !renderer.isAnnotationActive();
			renderer.isTextAnnotationActive(annotate);
			if (!annotate) {
				saveAnnotations();
			}
		} else if (id == R.id.player_action_eraser) {
			// the eraser works on the pen's layer: a tap on a mark of the page deletes it
			boolean erase = !penHelper().isInPenDeleteMode();
			renderer.isPenMarkerActive(erase);
			penHelper().setEraserMode(erase, userId, SDKManager.getInstance().getCurrentFolioId(), bookId);
		} else if (id == R.id.player_action_undo) {
			penHelper().undoDrawedPenMark(userId, bookId, false);
		} else if (id == R.id.player_action_read_aloud) {
			// The page's read-aloud audio is loaded by the player; closing the popup starts it.
			renderer.getCurrentPageAudioSyncListReadAloud(SDKManager.getInstance().getCurrentFolioId());
			if (readAloudHelper == null) {
				readAloudHelper = new ReadAloudHelper(this, theme);
			}
			readAloudHelper.openSizePopup(view, getSupportFragmentManager(), new ColorSizeDialogDashReadAloud.OnSizeChangedListener() {
				@Override
				public void OnSizeChanged(int size) {
				}

				@Override
				public void onSizeDismiss() {
					playNextAudio();
				}
			});
		}
	}

	private PentoolHelper penHelper() {
		if (pentoolHelper == null) {
			pentoolHelper = new PentoolHelper(this, theme);
		}
		return pentoolHelper;
	}

	private boolean isMobile() {
		return Utils.IsDeviceTypeMobile(this);
	}

	private KitabooFixedBook book() {
		return GlobalDataManager.getInstance().getLocalBookData();
	}

	// ---- thumbnails

	private int pageIndexOf(String folioId) {
		ArrayList<ThumbnailVO> thumbnails = book().getmThumbnailCollformobile();
		for (int i = 0; thumbnails != null && i < thumbnails.size(); i++) {
			if (thumbnails.get(i).getFolioID().equals(folioId)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * The thumbnail panel's page (by page ID) or step in the page history is shown.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != THUMBNAILS_REQUEST || resultCode != RESULT_OK || data == null) {
			return;
		}
		if (data.hasExtra("pageID")) {
			int pageId = data.getIntExtra("pageID", 0);
			for (ThumbnailVO thumbnail : book().getmThumbnailCollformobile()) {
				if (thumbnail.getPageID() == pageId) {
					renderer.loadLastVisitedPage(thumbnail.getFolioID());
				}
			}
		} else {
			int step = historyIndex + data.getIntExtra("history", 0);
			if (step >= 0 && step < pageHistory.size()) {
				historyIndex = step;
				renderer.loadLastVisitedPage(pageHistory.get(step));
			}
		}
	}

	// ---- table of contents

	private void openToc(View anchor) {
		EBookType type = GlobalDataManager.getInstance().getBookType();
		tocView = TocView.newInstance("", anchor, type == null ? EBookType.FIXEDKITABOO : type, isMobile());
		HashMap<String, ArrayList<TableOfContentVO>> tabs = new HashMap<String, ArrayList<TableOfContentVO>>();
		tabs.put(getString(R.string.player_toc_tab), book().getTocdata());
		tocView.setData(tabs);
		tocView.setviewlistner(this);
		tocView.setitemclickListener(this);
		tocView.setParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		tocView.show(getSupportFragmentManager(), "toc");
	}

	@Override
	public void setTocLayout(View view) {
	}

	@Override
	public void onDialogBackpressed() {
		if (tocView != null && tocView.getDialog() != null && tocView.getDialog().isShowing()) {
			tocView.dismissAllowingStateLoss();
		}
		if (searchDialog != null && searchDialog.getDialog() != null && searchDialog.getDialog().isShowing()) {
			searchDialog.dismissAllowingStateLoss();
		}
	}

	@Override
	public void initialiseTabHost(TabHost tabHost) {
	}

	@Override
	public void setDialogPosition(Dialog dialog) {
	}

	@Override
	public View returnTabView(String tag, TOCEnterpriseView.TocItemClickListener itemClickListener) {
		ArrayList<TableOfContentVO> entries = book().getTocdata();
		EBookType type = GlobalDataManager.getInstance().getBookType();
		if (entries != null && (type == EBookType.FIXEDEPUB || type == EBookType.REFLOWEPUB)) {
			// An EPUB's contents come as a tree already; the PDF book's flat list is grouped by parent.
			return new TOCEnterpriseView(this, entries, itemClickListener);
		}
		return new TOCEnterpriseView(this, new TOCHelper().getTocColl(entries == null
				? new ArrayList<TableOfContentVO>() : entries), itemClickListener);
	}

	/**
	 * A contents entry goes to its page.
	 */
	@Override
	public void onTocItemClick(TableOfContentVO item) {
		if (tocView != null) {
			tocView.dismissAllowingStateLoss();
		}
		if (item.getFolioID() == null) {
			// An EPUB's contents entry names its chapter file and anchor, not a folio.
			renderer.navigatePage(0, item.getmBaseUrl(), item.getmAnchor() == null ? "" : item.getmAnchor(), isMobile(), false);
		} else {
			renderer.loadLastVisitedPage(item.getFolioID());
		}
	}

	// ---- search

	private void openSearch(View anchor) {
		ArrayList<SearchItemVO> pages = book().getSearchlist();
		searchDialog = SearchDialog.newInstance(getString(R.string.player_action_search), anchor,
				pages == null ? new ArrayList<SearchItemVO>() : pages, isMobile(), theme);
		searchDialog.setListener(this);
		searchDialog.show(getSupportFragmentManager(), "search");
	}

	@Override
	public void onClearSearchText() {
		renderer.highlightSearchText("", null, false, false, false);
	}

	/**
	 * A search result goes to its page with the text highlighted there.
	 */
	@Override
	public void onSearchItemClick(String selectedText, SearchItemVO searchItemVO, Boolean isOnLink, Boolean isOnFm, Boolean isToEndEdge) {
		if (searchDialog != null) {
			searchDialog.dismissAllowingStateLoss();
		}
		renderer.highlightSearchText(selectedText, searchItemVO, isOnLink, isOnFm, isToEndEdge);
	}

	// ---- my data

	/**
	 * The stored highlights and notes of the book, in a panel over the page.
	 */
	private void openMyData() {
		myDataFragment = MyDataFragment.newInstance(isMobile(), theme, this);
		findViewById(R.id.player_panel_container).setVisibility(View.VISIBLE);
		getSupportFragmentManager().beginTransaction().replace(R.id.player_panel_container, myDataFragment).commitNow();
		loadMyData();
	}

	/**
	 * The highlights and notes are read in the background and then shown in the open panel.
	 */
	private void loadMyData() {
		GetUGCDataAsync task = new GetUGCDataAsync();
		task.setUGCData(this);
		task.settaskCompleteListner(new UGCDataAsynCompleteListener() {
			@Override
			public void onTaskCompleted(ArrayList<HighlightVO> highlights) {
				if (myDataFragment != null) {
					myDataFragment.setData(highlights);
				}
			}
		});
		task.execute();
	}

	private boolean closePanel() {
		Fragment panel = getSupportFragmentManager().findFragmentById(R.id.player_panel_container);
		if (panel == null) {
			return false;
		}
		getSupportFragmentManager().beginTransaction().remove(panel).commitNow();
		findViewById(R.id.player_panel_container).setVisibility(View.GONE);
		return true;
	}

	@Override
	public void onBackPressed() {
		// An MPO page over the reader closes first, as its own close request does.
		android.app.Fragment mpo = getFragmentManager().findFragmentById(android.R.id.content);
		if (mpo instanceof MPOFragment) {
			((MPOFragment) mpo).closeWebview();
			onMPOClose();
		} else if (!closePanel()) {
			super.onBackPressed();
		}
	}

	/**
	 * A tapped highlight or note: the panel closes and the reader goes to it.
	 */
	@Override
	public void onItemClickListener(HighlightVO highlight) {
		closePanel();
		renderer.mydataNavigatePage(highlight);
	}

	/**
	 * The share tick: the item is shared with (or withdrawn from), in each class of the book, the
	 * learners of the user's saved sharing settings and, for a learner, the instructors, as far as
	 * the class lets the user's role share notes or highlights with them.
	 */
	@Override
	public void onSharebtnClick(HighlightVO ugcItem) {
		ugcItem.setNoteShared(!ugcItem.isNoteShared());
		ugcItem.setMode(Constants.UGC_ITEM_MODE_MODIFIED);
		ugcItem.setSyncStatus(false);
		DatabaseManager db = DatabaseManager.getInstance(this);
		db.updateHighlight(ugcItem);
		boolean note = ugcItem.getNoteData() != null && !ugcItem.getNoteData().isEmpty();
		boolean instructor = "INSTRUCTOR".equalsIgnoreCase(getIntent().getStringExtra("Rolename"));
		ArrayList<IClass> classes = GlobalDataManager.getInstance().getLocalBookData().getClassList();
		for (int i = 0; classes != null && i < classes.size(); i++) {
			com.rentalio.customui.datamodel.UserClassVO klass = (com.rentalio.customui.datamodel.UserClassVO) classes.get(i);
			boolean toLearners = instructor ? (note ? klass.isNoteTeacherStudentSharing() : klass.isHighLightTeacherStudentSharing())
					: (note ? klass.isNoteStudentStudentSharing() : klass.isHighLightStudentStudentSharing());
			boolean toInstructors = !instructor && (note ? klass.isNoteStudentTeacherSharing() : klass.isHighLightStudentTeacherSharing());
			ArrayList<Long> receivers = new ArrayList<Long>();
			for (com.rentalio.customui.interfaces.IUser member : klass.getStudentList()) {
				boolean learner = "LEARNER".equalsIgnoreCase(member.getRoleName());
				if (ugcItem.isNoteShared() && member.getUserID() != userId && (learner
						? toLearners && klass.getShareUserList().contains((int) member.getUserID()) : toInstructors)) {
					receivers.add(member.getUserID());
				}
			}
			// an item the server does not know yet is kept under its negated local id until the sync
			db.updateCollabMappingDataFromServer(Long.parseLong(klass.getID()),
					ugcItem.getUGCID() > 0 ? ugcItem.getUGCID() : -ugcItem.getLocalID(), receivers);
		}
		syncUgc();
	}

	/**
	 * The user's answer to an item shared with them goes to the server; once the server took it,
	 * the item is kept as accepted ("Y") or rejected ("R", which My Data no longer lists) and the
	 * open list is loaded again.
	 */
	@Override
	public void onAcceptRejectBtnClicked(final boolean isAccepted, final HighlightVO highlight) {
		classService().notifyUserSharedRequest(highlight.getUGCID(), isAccepted ? Constants.SHARE_DATA_ACCEPTED : Constants.SHARE_DATA_REJECTED,
				userToken(), new IServiceResponseListener() {
					@Override
					public void requestCompleted(IServiceResponse response) {
						if (response != null && response.isSuccess()) {
							highlight.setActionTakenStatus(isAccepted ? "Y" : "R");
							DatabaseManager.getInstance(PlayerActivity.this).updateHighlight(highlight);
							loadMyData();
						}
					}

					@Override
					public void requestErrorOccured(ServiceException exception) {
					}
				});
	}

	@Override
	public void openUgcItemCommentScreen(HighlightVO highlight) {
	}

	@Override
	public void settingsClicked() {
	}

	// ---- settings: day, night, sepia, scroll mode, font size

	private void openSettings(View anchor) {
		View panel = returnSettingPanelView(getString(R.string.player_action_settings), this);
		// a reflowable book's text size, one of five steps, below the modes
		if (GlobalDataManager.getInstance().getBookType() == EBookType.REFLOWEPUB) {
			ViewGroup modes = (ViewGroup) panel.findViewById(R.id.ll_reader_main_panel);
			TextView label = new TextView(this);
			label.setText(R.string.setting_font_size);
			modes.addView(label);
			SeekBar fontSize = new SeekBar(this);
			fontSize.setId(R.id.setting_font_size);
			fontSize.setMax(4);
			fontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					fontSeekBarSize(seekBar.getProgress());
				}
			});
			modes.addView(fontSize);
			// the font families the reader offers, one row each
			TextView familyLabel = new TextView(this);
			familyLabel.setText(R.string.setting_font_family);
			modes.addView(familyLabel);
			ListView families = new ListView(this);
			families.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, FontFamily.values()));
			families.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					setFontFamily(FontFamily.values()[position].getFont());
				}
			});
			modes.addView(families);
		}
		settingsPopup = new PopupWindow(panel, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);
		settingsPopup.showAsDropDown(anchor);
	}

	@Override
	public void fontSeekBarSize(int size) {
		renderer.onSettingPanelSeekBarClicked(size);
	}

	@Override
	public void setFontFamily(String fontFamilyType) {
		renderer.setFontFamily(fontFamilyType);
	}

	@Override
	public void onSettingPanelPopup(PopupWindow window) {
		settingsPopup = window;
	}

	@Override
	public View returnSettingPanelView(String item, IEpubSettingPanelListner settingPanelListner) {
		return new ReaderSettingTab(this, settingPanelListner, theme, false);
	}

	@Override
	public void settingPanelViewsCallback(SeekBar seekBar, SwitchCompat scrollmode, SwitchCompat nightmode) {
	}

	@Override
	public void onTextAlignButtodClicked(String textalign) {
		renderer.onTextAlignButtonClicked(textalign);
	}

	@Override
	public void onScrollmodePressed(Boolean Scrollmode) {
		renderer.onSettingPanelScrollSwitchClicked(Scrollmode);
	}

	@Override
	public void onNightmodePressed(Boolean nightmode) {
		renderer.onSettingPanelNightSwitchClicked(nightmode, theme.getmKitabooMainColor());
	}

	@Override
	public void onSepiaModeClicked(boolean setSepiaMode) {
		renderer.onSettingPanelSepiaModeClicked(setSepiaMode, theme.getmKitabooMainColor());
	}

	// ---- bookmark of the page on screen

	/**
	 * The bookmark button of the first page on screen, showing that page's stored bookmark. Each
	 * page keeps its own button, as the players add one per page; it is added again when its page
	 * was built anew.
	 */
	private void showBookmarkButton(IPage page) {
		bookMarkView = bookMarkViews.get(page.getFolioID());
		if (bookMarkView == null) {
			bookMarkView = new BookMarkView(this);
			bookMarkView.setUpIconFonts(null);
			bookMarkView.setlistner(this);
			bookMarkViews.put(page.getFolioID(), bookMarkView);
		}
		BookMarkVO bookmark = null;
		ArrayList<BookMarkVO> stored = SDKManager.getInstance().getmListOfBookMarkByFolio().get(page.getFolioID());
		if (stored != null && !stored.isEmpty()) {
			bookmark = stored.get(0);
		} else {
			bookmark = new BookMarkVO();
			bookmark.setFolioID(page.getFolioID());
			bookmark.setBookmarkPageID(page.getPageID());
			bookmark.setChaptername(page.getChapterName());
		}
		bookMarkView.setData(bookmark, true);
		if (bookMarkView.getParent() == null) {
			renderer.setBookmarkView(bookMarkView, page.getFolioID());
		}
	}

	/**
	 * The bookmark button opens the title dialog; what it leaves is stored in onDismiss.
	 */
	@Override
	public void onBookmarkTap(View v) {
		BookMarkView view = (BookMarkView) v;
		BookmarkActionHandler handler = new BookmarkActionHandler(this, view);
		handler.setBookmarkData(view.getData());
		handler.setTheme(theme);
		handler.setAlertLayout(R.layout.bookmark_title_view);
		handler.addOnHandlerDismissListener(this);
		handler.show(v);
	}

	/**
	 * A bookmark given a title is added, or updated when it was stored before; one whose title
	 * was cleared is marked deleted and leaves the page.
	 */
	@Override
	public void onDismiss(BookMarkVO bookmark) {
		DatabaseManager db = DatabaseManager.getInstance(this);
		if (bookmark.getLocalID() == -1) {
			if (Constants.UGC_ITEM_MODE_DELETED.equals(bookmark.getMode())) {
				return;
			}
			bookmark.setLocalID(db.addBookmark(bookmark, userId, bookId));
		} else {
			db.updateBookmark(bookmark);
		}
		ArrayList<BookMarkVO> onPage = new ArrayList<BookMarkVO>();
		if (!Constants.UGC_ITEM_MODE_DELETED.equals(bookmark.getMode())) {
			onPage.add(bookmark);
		}
		SDKManager.getInstance().getmListOfBookMarkByFolio().put(bookmark.getFolioID(), onPage);
		if (bookMarkViews.get(bookmark.getFolioID()) != null) {
			bookMarkViews.get(bookmark.getFolioID()).setData(bookmark, true);
		}
	}

	/**
	 * The seek bar's label already shows the progress; the chapter reached needs no more here.
	 */
	@Override
	public void pageScrollSeekBarProgresChanged(String chapterTitle, String chapterPageNum, int touchMotion) {
	}

	// ---- highlight popup

	@Override
	public void onColorSelected(HighlightVO highlight, String color) {
		highlight.setColor(color);
		onHighlightDrawComplete(highlight);
		renderer.highlightText(highlight);
	}

	@Override
	public void onNoteSelected(HighlightVO highlight) {
		openNote(highlight);
	}

	/**
	 * The note of a highlight (or a sticky note) in a dialog: Save keeps the text typed, Delete
	 * clears it; a sticky note, which has no text under it, goes with its note.
	 */
	private void openNote(final HighlightVO highlight) {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.note_editor);
		final EditText text = (EditText) dialog.findViewById(R.id.note_text);
		text.setText(highlight.getNoteData());
		dialog.findViewById(R.id.note_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				saveNote(highlight, text.getText().toString());
			}
		});
		dialog.findViewById(R.id.note_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (highlight.getHighlightedText().isEmpty() && highlight.getLocalID() > 0) {
					onDeleteSelected(highlight);
				} else if (highlight.getLocalID() > 0) {
					saveNote(highlight, "");
				}
			}
		});
		dialog.show();
	}

	/**
	 * A new highlight is drawn by the player with its note and stored when drawn (a PDF page's
	 * through the colour path); a stored one is updated and drawn again.
	 */
	private void saveNote(HighlightVO highlight, String note) {
		highlight.setNoteData(note);
		highlight.setSyncStatus(false);
		boolean isNew = highlight.getLocalID() <= 0;
		if (!isNew) {
			highlight.setMode("M");
			onHighlightDrawComplete(highlight);
		} else if (highlight.getHighlightedText().isEmpty()) {
			onHighlightDrawComplete(highlight);
			SDKManager.getInstance().getAllHighlightVO(highlight.getFolioID()).add(highlight);
		} else if (GlobalDataManager.getInstance().getBookType() == EBookType.FIXEDKITABOO) {
			onColorSelected(highlight, highlight.getColor());
		}
		renderer.drawNote(highlight);
	}

	/**
	 * A deleted highlight is kept as mode D until the server knows, and leaves the page.
	 */
	@Override
	public void onDeleteSelected(HighlightVO highlight) {
		highlight.setMode(Constants.UGC_ITEM_MODE_DELETED);
		highlight.setSyncStatus(false);
		if (highlight.getLocalID() > 0) {
			DatabaseManager.getInstance(this).updateHighlight(highlight);
		}
		SDKManager.getInstance().getAllHighlightVO(highlight.getFolioID()).remove(highlight);
		renderer.deleteHighlight(highlight);
	}

	/**
	 * The player has subscribed to the bus and built its view: the book can be opened now.
	 */
	@Override
	public void onReaderAttached() {
		restoreUserData();
		// A reflowable book scrolls its chapter with the vertical page seek bar.
		if (GlobalDataManager.getInstance().getBookType() == EBookType.REFLOWEPUB) {
			SDKManager.getInstance().setPageScrollFeatureOn(true);
			ParentPageScrollSeekbarView seekbar = new ParentPageScrollSeekbarView(this);
			seekbar.setViewDetails(R.color.kitaboo_main_color);
			renderer.setPageScrollSeekbarView(seekbar, this);
		}
		HighlightActionView highlightActionView = new HighlightActionView(this);
		highlightActionView.setHighlightActionListener(this);
		renderer.setHighlightActionView(highlightActionView);
		// The equation button of the fill-in-the-blank fields; a field shows it above the keyboard.
		IconButton equationButton = new IconButton(this);
		equationButton.setText(R.string.equation_editor_button);
		equationButton.setVisibility(View.INVISIBLE);
		addContentView(equationButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
		renderer.setEqEditorButton(equationButton);
		renderer.playBook(bookInfo);
	}

	/**
	 * The fixed-layout player asks for storage before it opens the book and does not open it on a
	 * grant: the book is requested again.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (GlobalDataManager.getInstance().getBookType() == EBookType.FIXEDEPUB && grantResults.length > 0
				&& grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
			renderer.playBook(bookInfo);
		}
	}

	/** A stored highlight or note goes to its page's list; one without a creator is the user's own. */
	private void showOnItsPage(HighlightVO highlight) {
		if (highlight.getCreatedByUserVO() == null) {
			highlight.setCreatedByUserVO(GlobalDataManager.getInstance().getUserVO());
		}
		SDKManager.getInstance().getAllHighlightVO(highlight.getFolioID()).add(highlight);
	}

	/**
	 * What was stored for this user and book is handed to the player by folio before the pages
	 * load: highlights and notes, pen marks, bookmarks and text annotations.
	 */
	private void restoreUserData() {
		DatabaseManager db = DatabaseManager.getInstance(this);
		SDKManager sdk = SDKManager.getInstance();
		for (HighlightVO highlight : db.getHighlight(userId, bookId)) {
			showOnItsPage(highlight);
		}
		for (PentoolVO pen : db.getAllPenMarkers(userId, bookId)) {
			sdk.getAllPenMarkerVO(pen.getFolioID()).add(pen);
		}
		for (BookMarkVO bookmark : db.getAllBookmarks(userId, bookId)) {
			ArrayList<BookMarkVO> onPage = sdk.getmListOfBookMarkByFolio().get(bookmark.getFolioID());
			if (onPage == null) {
				onPage = new ArrayList<BookMarkVO>();
				sdk.getmListOfBookMarkByFolio().put(bookmark.getFolioID(), onPage);
			}
			onPage.add(bookmark);
		}
		for (ScalableEditText annotation : db.getAllTextAnnotations(this, userId, bookId)) {
			keepAnnotation(annotation);
		}
		lastVisitedFolioId = db.getLastVisitedPage(userId, bookId);
	}

	@Override
	public void finish() {
		leaveAnswerField();
		syncUgc();
		Intent result = new Intent();
		result.putExtra("bookID", bookId);
		result.putExtra("lastVisitedFolioId", lastVisitedFolioId);
		setResult(RESULT_OK, result);
		saveAnnotations();
		BaseActivity.isReaderOpen = false;
		super.finish();
	}

	/**
	 * The book opens on the page the user last left.
	 */
	@Override
	public void onBookLoaded(IBook book) {
		book().setBookFilePath(bookInfo.getBookPath());
		if (book != book()) {
			// An EPUB player hands its own book: its contents, search text and pages reach the panels as the PDF book's do.
			book().setTocdata(book.getTocdata());
			book().setSearchlist(book.getSearchlist());
			ArrayList<ThumbnailVO> thumbnails = new ArrayList<ThumbnailVO>();
			for (IPage page : book.getAllPageColl()) {
				ThumbnailVO thumbnail = new ThumbnailVO();
				thumbnail.setPageID(page.getPageID());
				thumbnail.setFolioID(page.getFolioID());
				thumbnails.add(thumbnail);
			}
			book().setmThumbnailCollformobile(thumbnails);
		}
		final String lastPage = lastVisitedFolioId;
		if (lastPage != null && renderer.getView() != null) {
			renderer.getView().post(new Runnable() {
				@Override
				public void run() {
					renderer.loadLastVisitedPage(lastPage);
				}
			});
		}
	}

	@Override
	public void onBookLoadingFailed(Exception e) {
		e.printStackTrace();
		finish();
	}

	@Override
	public void onPageChanged(int index, IPage[] pages) {
		if (pages != null && pages.length > 0 && pages[0] != null) {
			String folioId = pages[0].getFolioID();
			if (pageHistory.isEmpty() || !pageHistory.get(historyIndex).equals(folioId)) {
				pageHistory.subList(pageHistory.isEmpty() ? 0 : historyIndex + 1, pageHistory.size()).clear();
				pageHistory.add(folioId);
				historyIndex = pageHistory.size() - 1;
			}
			saveLastVisitedPage(pages[0]);
			showBookmarkButton(pages[0]);
		}
	}

	@Override
	public void onPageLoadingStart(IPage page) {
	}

	@Override
	public void onPageFinished(IPage page) {
		// A fixed-layout page draws the folio's highlights, notes and pen strokes when asked once it is rendered.
		if (GlobalDataManager.getInstance().getBookType() == EBookType.FIXEDEPUB && page != null) {
			renderer.loadAsset(AssetType.HighlightNote, page.getFolioID());
			renderer.loadAsset(AssetType.PentoolUndoAndDelete, page.getFolioID());
		}
	}

	@Override
	public void onPageLoadingCompleted(IPage page) {
	}

	@Override
	public void saveLastVisitedPage(IPage page) {
		if (page != null && page.getFolioID() != null) {
			lastVisitedFolioId = page.getFolioID();
			DatabaseManager.getInstance(this).setLastVisitedPage(userId, bookId, lastVisitedFolioId);
			trackPage(lastVisitedFolioId);
		}
	}

	/** The page read is posted to the server's page tracking, which the class analytics count. */
	private void trackPage(String folioId) {
		if (userToken() == null) {
			return;
		}
		try {
			String detail = new JSONObject().put("bookID", bookId).put("page", folioId).toString();
			classService().pageTracking(detail, bookId, userToken(), new IServiceResponseListener() {
				@Override
				public void requestCompleted(IServiceResponse response) {
				}

				@Override
				public void requestErrorOccured(ServiceException exception) {
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A new highlight (no local id yet) is added and gets its row id; a known one is updated, so
	 * a change of colour, note or mode is kept.
	 */
	@Override
	public void onHighlightDrawComplete(HighlightVO highlight) {
		DatabaseManager db = DatabaseManager.getInstance(this);
		if (highlight.getLocalID() <= 0) {
			highlight.setLocalID(db.addHighlight(highlight, userId, bookId));
		} else {
			db.updateHighlight(highlight);
		}
	}

	@Override
	public void onHighlightTaped(HighlightVO highlight) {
		if (!highlight.getNoteData().isEmpty()) {
			openNote(highlight);
		}
	}

	@Override
	public void onNoteClick(HighlightVO note) {
		openNote(note);
	}

	@Override
	public void onPageTextSelected(Rect rect, String selectedText) {
	}

	@Override
	public void closeDictionaryView() {
	}

	/**
	 * A tap on the page beside a fill-in-the-blank field leaves the field.
	 */
	@Override
	public void onTapofBookRenderer() {
		leaveAnswerField();
	}

	/** A fill-in-the-blank field still being typed in is left, which saves its answer. */
	private void leaveAnswerField() {
		if (LinkEditFIBView.focusedEditText != null) {
			LinkEditFIBView.focusedEditText.clearFocus();
		}
	}

	@Override
	public void onPenDrawCompleted(PentoolVO pentool) {
		if (!addReviewMark(pentool)) {
			savePen(pentool);
		}
	}

	/**
	 * The eraser took a mark: it is kept as mode D until the server knows (one never sent goes at
	 * once) and leaves the page; Undo while erasing brings it back.
	 */
	@Override
	public void onPenSelectedForDeletion(PentoolVO pentool) {
		GlobalDataManager.getInstance().getSelectedPenPathVos().remove(pentool);
		pentool.setMode(Constants.UGC_ITEM_MODE_DELETED);
		pentool.setSyncStatus(false);
		if (pentool.getUGCID() > 0) {
			savePen(pentool);
		} else {
			DatabaseManager.getInstance(this).deletePenMarkers(pentool, userId);
		}
		penHelper().setDeletedPenMarkerVO(pentool);
		SDKManager.getInstance().getAllPenMarkerVO(pentool.getFolioID()).remove(pentool);
		renderer.loadAsset(AssetType.PentoolUndoAndDelete, pentool.getFolioID());
	}

	@Override
	public void onPenUndoCompleted(PentoolVO pentool) {
		renderer.loadAsset(AssetType.PentoolUndoAndDelete, pentool.getFolioID());
	}

	@Override
	public void onStickynoteLongpress(View view) {
		renderer.startDragView(view);
	}

	/**
	 * In sticky-note mode a touch on the page places a note there (a highlight with no text under
	 * it), written in the note dialog; the mode ends.
	 */
	@Override
	public void closeStickyNoteOverLay(float x, float y) {
		if (GlobalDataManager.getInstance().getCurrMode() != GlobalDataManager.PlayerState.STICKYNOTE) {
			return;
		}
		renderer.isStickyNoteActive(false);
		// the touch is in the zoomed page's pixels, a note's place in the page's own
		HighlightVO note = new HighlightVO();
		// a PDF page's folio from the reader's pages on screen and its zoom from the PDF reader; a
		// fixed-layout EPUB's folio from the page shown and its zoom from that reader, as its note layout draws it
		boolean pdf = GlobalDataManager.getInstance().getBookType() == EBookType.FIXEDKITABOO;
		note.setFolioID(pdf ? SDKManager.getInstance().getCurrentFolioId() : pageHistory.get(historyIndex));
		float scale = pdf ? GlobalDataManager.getInstance().getScale() : FixedReaderManager.getInstance().getZoomScale();
		note.setX(x / scale);
		note.setY(y / scale);
		note.setColor("#" + getString(R.string.highlight_color_1));
		note.setMode("N");
		note.setActionTakenStatus("Y");
		note.setCreatedByUserVO(GlobalDataManager.getInstance().getUserVO());
		note.setDateTime(Utils.getDateTime());
		openNote(note);
	}

	@Override
	public void onCfidReceived(ArrayList<String> cfiList) {
	}

	@Override
	public void getFirstCFIOnCurrentPage(String cfi) {
	}

	private void savePen(PentoolVO pentool) {
		DatabaseManager db = DatabaseManager.getInstance(this);
		if (pentool.getLocalID() <= 0) {
			pentool.setLocalID(db.addPenMarkers(pentool, bookId, userId, false));
		} else {
			db.updatePenMarkers(pentool, userId, bookId, false);
		}
	}

	@Override
	public void onProtractorDoneClicekd(PentoolVO protractorVO) {
		savePen(protractorVO);
	}

	@Override
	public void onProtractorUpdate(PentoolVO protractorVO) {
		savePen(protractorVO);
	}

	@Override
	public void onProtractorDelete(PentoolVO protractorVO) {
		protractorVO.setMode(Constants.UGC_ITEM_MODE_DELETED);
		protractorVO.setSyncStatus(false);
		if (protractorVO.getUGCID() > 0) {
			savePen(protractorVO);
		} else {
			DatabaseManager.getInstance(this).deletePenMarkers(protractorVO, userId);
		}
	}

	@Override
	public void onProtractorCloseClicked() {
	}

	@Override
	public void onAnnotationDrawCompleted(ScalableEditText annotation) {
		saveAnnotation(annotation);
		if (!SDKManager.getInstance().getAnnotationList().contains(annotation)) {
			keepAnnotation(annotation);
			SDKManager.getInstance().setActivatedAnnotationVO(annotation);
		}
		openTextAnnotationMenu(annotation);
	}

	/**
	 * The menu of the text annotation the player drew: alignment, text colour and background
	 * colour, each picked in the pen helper's popup, applied to the annotation and stored.
	 */
	private void openTextAnnotationMenu(ScalableEditText annotation) {
		menuAnnotation = annotation;
		HashMap<Integer, String> labels = new HashMap<Integer, String>();
		for (int id : new int[] { R.string.player_text_alignment, R.string.player_text_color, R.string.player_text_background }) {
			labels.put(id, getString(id));
		}
		TextAnnotationMenuAdapter adapter = new TextAnnotationMenuAdapter(labels, new ArrayList<Integer>(labels.keySet()), theme, Typeface.DEFAULT);
		adapter.setListener(this);
		RecyclerView menu = new RecyclerView(this);
		menu.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		menu.setAdapter(adapter);
		try {
			new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).showAsDropDown(annotation);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAnnotationRecyclerItemClick(int itemId) {
		penHelper().setTextAnnotationListener(this);
		ColorPickerDialogDash.OnColorSelectedListener none = new ColorPickerDialogDash.OnColorSelectedListener() {
			@Override
			public void onColorSelected(int color) {
			}

			@Override
			public void onDismiss() {
			}
		};
		if (itemId == R.string.player_text_alignment) {
			HashMap<Integer, String> glyphs = new HashMap<Integer, String>();
			ArrayList<Integer> alignments = new ArrayList<Integer>();
			for (TextAlignment alignment : TextAlignment.values()) {
				glyphs.put(alignment.ordinal(), alignment.name());
				alignments.add(alignment.ordinal());
			}
			penHelper().openTextAlignmentPopup(menuAnnotation, glyphs, alignments, Typeface.DEFAULT);
		} else if (itemId == R.string.player_text_color) {
			penHelper().openTextAnnotationTextColorPopup(menuAnnotation, getSupportFragmentManager(), none, getResources().getIntArray(R.array.player_pen_colors), 0);
		} else {
			penHelper().openTextAnnotationBackgroundColorPopup(menuAnnotation, getSupportFragmentManager(), none, getResources().getIntArray(R.array.player_pen_colors), 0);
		}
	}

	@Override
	public void onTextAnnotationAlignmentChanged(int alignment) {
		menuAnnotation.setCustomTextAlignment(TextAlignment.values()[alignment]);
		saveAnnotation(menuAnnotation);
	}

	@Override
	public void onTextAnnotationTextColorChanged(int color) {
		menuAnnotation.setEdittextTextColor(String.format("#%06X", 0xFFFFFF & color));
		saveAnnotation(menuAnnotation);
	}

	@Override
	public void onTextAnnotationBackgroundColorChanged(int color) {
		menuAnnotation.setEdittextBackgroundColor(String.format("#%06X", 0xFFFFFF & color));
		saveAnnotation(menuAnnotation);
	}

	@Override
	public void onTextAnnotationPopupDismiss() {
	}

	private void saveAnnotations() {
		for (ScalableEditText annotation : new ArrayList<ScalableEditText>(SDKManager.getInstance().getAnnotationList())) {
			saveAnnotation(annotation);
		}
	}

	/** The player finds a text annotation by its folio; the reader's list is stored on closing. */
	private void keepAnnotation(ScalableEditText annotation) {
		ArrayList<ScalableEditText> onPage = SDKManager.getInstance().getAnnotationVOByFolioID().get(annotation.getFolioID());
		if (onPage == null) {
			onPage = new ArrayList<ScalableEditText>();
			SDKManager.getInstance().getAnnotationVOByFolioID().put(annotation.getFolioID(), onPage);
		}
		onPage.add(annotation);
		SDKManager.getInstance().getAnnotationList().add(annotation);
	}

	/**
	 * A new text annotation (no local id yet) is added and gets its row id; a known one is
	 * updated with its text, frame, colours and mode.
	 */
	private void saveAnnotation(ScalableEditText annotation) {
		DatabaseManager db = DatabaseManager.getInstance(this);
		if (annotation.getLocalID() <= 0) {
			annotation.setLocalID((int) db.addTextAnnotation(annotation, userId, bookId));
		} else {
			db.updateTextAnnotation(annotation);
		}
	}

	@Override
	public void drawAnnotationAfterRemoveEmptyView() {
	}

	@Override
	public void refreshPageAfterDragAnnotaion() {
	}

	@Override
	public void removeActiveEmptyAnnotation() {
	}

	/**
	 * Read-aloud: the page's audio link whose turn it is plays as if tapped.
	 */
	@Override
	public void playNextAudio() {
		for (LinkVO link : SDKManager.getInstance().getCurrentPageAudioSyncList()) {
			if (link.getLinkSequence() == SDKManager.getInstance().getLinkSequence()) {
				OnMarkupClick(link, null);
			}
		}
	}

	@Override
	public void noAudiosFoundForThePage() {
		// past the last audio of a page that has some, its audio has finished
		Toast.makeText(this, SDKManager.getInstance().getCurrentPageAudioSyncList().isEmpty() ? R.string.read_aloud_no_audio : R.string.read_aloud_finished, Toast.LENGTH_LONG).show();
	}

	@Override
	public void AudioStateChanged(View linkView) {
	}

	/**
	 * An audio link finished: the player looks up the next audio of that page.
	 */
	@Override
	public void getCurrentPageAudioSyncList(String folioID) {
		renderer.getCurrentPageAudioSyncList(folioID);
	}

	@Override
	public void onPrevNextCall(String direction) {
	}

	@Override
	public void onJumpToPage(String pageId) {
		renderer.loadLastVisitedPage(pageId);
	}

	@Override
	public void onLayoutSizeIncrease() {
	}

	@Override
	public void onLayoutSizeDecrease() {
	}

	/**
	 * The MPO page asked to close: it leaves the screen as the back key takes it off.
	 */
	@Override
	public void onMPOClose() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getFragmentManager().popBackStack();
			}
		});
	}

	/**
	 * A link tapped on a page: an audio link plays in the audio popup, a video link in the
	 * full-screen player (an inline one in its place), an image in a dialog, an MPO page over the
	 * reader, a web page or slideshow (a web address or a page in the book) in Webplayer. A media
	 * file lies in the book folder and is decrypted with the book's ISBN and its file name.
	 */
	@Override
	public void OnMarkupClick(LinkVO linkVO, View view) {
		String path = linkVO.isExternal() ? linkVO.getUrl() : bookInfo.getBookPath() + "/" + linkVO.getUrl();
		switch (linkVO.getType()) {
			case AUDIO:
			case AUDIO_SP:
			case AUDIO_SYNC:
			case EXTERNAL_AUDIO:
				SDKManager.getInstance().setCurrentAudioPlayingFolioID(linkVO.getFolioID());
				SDKManager.getInstance().setTocSelectLinkId(linkVO.getLinkID());
				LinkAudioView audioView = new LinkAudioView(this, path, linkVO, 0, bookInfo.getBookISBN(), linkVO.getFolioID());
				audioView.setLinkView(view);
				audioView.setAudioControlListener(this);
				audioView.buildView(R.layout.link_audio_player);
				audioView.setAudioPlayerPopup(new PopupWindow(audioView.getView(), ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				audioView.setAudioPlayerPosition();
				break;
			case VIDEO:
			case EXTERNAL_VIDEO:
				// An inline video plays in its own place on the page.
				if (view instanceof InlineVideoPlayer) {
					((InlineVideoPlayer) view).playdefaultVideo(linkVO, bookId, bookInfo.getBookISBN(), 0, true);
					break;
				}
				Intent video = new Intent(this, LinkVideoPlayer.class);
				video.putExtra("videopath", path);
				video.putExtra("isbnNo", bookInfo.getBookISBN());
				video.putExtra("isOnline", linkVO.isExternal());
				video.putExtra("isInline", false);
				video.putExtra("isOriantationLocked", false);
				startActivityForResult(video, Constants.BOOKPLAYER_PROCESS_LINKTYPE_REQUESTCODE);
				break;
			case IMAGE:
			case EXTERNAL_IMAGE:
			case ZOOMIMAGE:
				try {
					Dialog image = new Dialog(this);
					image.setContentView((View) ConversionUtils.getAssetFromPath(this, path, ConversionUtils.TYPE_IMAGE,
							bookInfo.getBookISBN() + new java.io.File(path).getName()));
					image.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MPO_PLAYER:
				Bundle mpo = new Bundle();
				mpo.putString("mpo_url", "file://" + path);
				MPOFragment mpoPage = new MPOFragment();
				mpoPage.setArguments(mpo);
				getFragmentManager().beginTransaction().add(android.R.id.content, mpoPage).addToBackStack(null).commit();
				break;
			case SLIDESHOW:
			case WEB_ADDRESSES:
			case EXTERNAL_WEB_LINK:
				Intent web = new Intent(this, Webplayer.class);
				web.putExtra("path", linkVO.getUrl().startsWith("http") ? linkVO.getUrl() : "file://" + path);
				startActivity(web);
				break;
			default:
				break;
		}
	}

	/**
	 * The answer typed in a fill-in-the-blank field is kept on its link, marked as changed and
	 * not yet synced, so the field's check reads it, and saved for the book's user. A field with
	 * instant feedback takes an answer as submitted: the server is told, and the page draws the
	 * field again, coloured by the check, a tap on a wrong one showing the correct answer.
	 */
	@Override
	public void onSavingTheUserAnswer(LinkVO linkVO, String answer, boolean isSaved) {
		linkVO.setUserAnswer(answer);
		linkVO.setDateTime(com.rentalio.commons.utils.Utils.getDateTime());
		linkVO.setSyncStatus(false);
		linkVO.setSubmitted(linkVO.IsInstantFeedbackValidate() && !answer.isEmpty());
		DatabaseManager.getInstance(this).saveActivityUserInput(linkVO, userId, bookId);
		if (linkVO.IsSubmitted()) {
			if (userToken() != null) {
				classService().submitStudentData(userToken(), bookId, new IServiceResponseListener() {
					@Override
					public void requestCompleted(IServiceResponse response) {
					}

					@Override
					public void requestErrorOccured(ServiceException exception) {
					}
				});
			}
			if (!isFinishing()) {
				renderer.loadAsset(AssetType.HighlightNote, linkVO.getFolioID());
			}
		}
	}

	// ---- class features: the classes of the book, teacher review, sharing settings

	private TeacherAssessmentFragment reviewBar;

	private KitabooServiceAdapter classService() {
		return new KitabooServiceAdapter(this, KitabooSDKModel.getInstance().getClientID());
	}

	private String userToken() {
		return getIntent().getStringExtra("token");
	}

	/**
	 * The classes of the book and their members, which My Data's sharing settings show; without
	 * a class (or a connection) the settings stay hidden.
	 */
	private void fetchClasses() {
		if (userToken() == null) {
			return;
		}
		classService().getClassesOfBook(userId, bookId, userToken(), new IServiceResponseListener() {
			@Override
			public void requestCompleted(IServiceResponse response) {
				if (response != null && response.isSuccess()) {
					GlobalDataManager.getInstance().getLocalBookData().setClassList(((FetchbookClassesServieResponse) response).getClassesList());
					fetchSharedWithMe(((FetchbookClassesServieResponse) response).getClassesList());
				}
			}

			@Override
			public void requestErrorOccured(ServiceException exception) {
			}
		});
	}

	/**
	 * What others shared with the user in each class of the book is kept with the user's own data,
	 * where My Data's "shared with me" tab lists it.
	 */
	private void fetchSharedWithMe(ArrayList<IClass> classes) {
		final DatabaseManager db = DatabaseManager.getInstance(this);
		for (IClass klass : classes) {
			classService().fecthCollaborationData(userToken(), Long.parseLong(klass.getID()), String.valueOf(userId),
					com.rentalio.epubreader.Utility.Utils.getDeviceId(this), new IServiceResponseListener() {
						@Override
						public void requestCompleted(IServiceResponse response) {
							if (response != null && response.isSuccess()) {
								db.saveCollaborationData(userId, bookId, ((com.rentalio.service.response.FetchCollaborationResponse) response).getFetchCollabList());
							}
						}

						@Override
						public void requestErrorOccured(ServiceException exception) {
						}
					});
		}
	}

	/**
	 * Sends the highlights, notes, pen marks and bookmarks not yet synced (also those made while
	 * offline) when the reader opens and when it closes; each item the server took keeps the
	 * server's id and counts as synced. Nothing is sent when all is synced.
	 */
	private void syncUgc() {
		if (userToken() == null) {
			return;
		}
		final DatabaseManager db = DatabaseManager.getInstance(this);
		boolean sent = classService().backgroundSaveUGC(bookId, getIntent().getStringExtra("version"), userId, userToken(), "ANDROID", false,
				new IServiceResponseListener() {
					@Override
					public void requestCompleted(IServiceResponse response) {
						if (response == null || !response.isSuccess() || ((UGCSyncResponse) response).getListOfUGCItems() == null) {
							return;
						}
						for (UGCSaveObject book : ((UGCSyncResponse) response).getListOfUGCItems().values()) {
							for (SaveUGCResponseItem item : book.getUGCResponseItems()) {
								db.setUGCSynced(item.getType(), Long.parseLong(item.getLocalId()), Long.parseLong(item.getId()));
							}
						}
						fetchUgc();
						// the shared items, now known to the server, go to their receivers
						classService().saveCollaborationData(bookId, userId, userToken(), new IServiceResponseListener() {
							@Override
							public void requestCompleted(IServiceResponse response) {
							}

							@Override
							public void requestErrorOccured(ServiceException exception) {
							}
						});
					}

					@Override
					public void requestErrorOccured(ServiceException exception) {
					}
				});
		if (!sent) {
			fetchUgc();
		}
	}

	/**
	 * The user's highlights, notes, pen marks and bookmarks of the book made on another device come
	 * back, once the items sent from here are known by their server ids.
	 */
	private void fetchUgc() {
		final DatabaseManager db = DatabaseManager.getInstance(this);
		classService().backgroundFetchUGC(bookId, 0, Uri.encode(db.getLastSyncedDateTime(userId, bookId)), getIntent().getStringExtra("version"), userToken(),
				new IServiceResponseListener() {
					@Override
					public void requestCompleted(IServiceResponse response) {
						if (response != null && response.isSuccess()) {
							// pen marks, highlights and notes made elsewhere show on their pages at once
							ArrayList<HighlightVO> highlights = new ArrayList<HighlightVO>();
							for (PentoolVO pen : db.saveFetchedUGC(userId, bookId, ((UGCFetchResponse) response).getUgcList(), highlights)) {
								SDKManager.getInstance().getAllPenMarkerVO(pen.getFolioID()).add(pen);
							}
							for (HighlightVO highlight : highlights) {
								showOnItsPage(highlight);
							}
							GlobalDataManager.getInstance().refreshTeacherReviewPage();
							db.setLastSyncedDateTime(userId, bookId, ((UGCFetchResponse) response).getTimestamp());
						}
					}

					@Override
					public void requestErrorOccured(ServiceException exception) {
					}
				});
	}

	/**
	 * The review marks instructors submitted on the user's pages are drawn on those pages.
	 */
	private void fetchReviewMarks() {
		if (userToken() == null) {
			return;
		}
		classService().getTeacherAnnotation(bookId, userId, com.rentalio.epubreader.Utility.Utils.getDeviceId(this), userToken(),
				new IServiceResponseListener() {
					@Override
					public void requestCompleted(IServiceResponse response) {
						if (response == null || !response.isSuccess()) {
							return;
						}
						for (FetchTeacherAnnotationVO mark : ((FetchTeacherAnnotationsResponse) response).getListOfAnnotataion()) {
							if (!Constants.UGC_ITEM_DELETE.equals(mark.getStatus())) {
								SDKManager.getInstance().getAllPenMarkerVO(mark.getPentool().getFolioID()).add(mark.getPentool());
							}
						}
						GlobalDataManager.getInstance().refreshTeacherReviewPage();
					}

					@Override
					public void requestErrorOccured(ServiceException exception) {
					}
				});
	}

	/**
	 * The instructor's review bar over the page: the classes and students of the book, then the
	 * chosen student's marked pages with the review pen.
	 */
	public TeacherAssessmentFragment openTeacherReview() {
		if (reviewBar == null) {
			reviewBar = new TeacherAssessmentFragment(this, theme);
			reviewBar.setlistner(this);
			((ViewGroup) findViewById(android.R.id.content)).addView(reviewBar,
					new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		}
		reviewBar.open();
		return reviewBar;
	}

	@Override
	public void sendRequestForStudentList(IServiceResponseListener listener) {
		classService().getClassesOfBook(userId, bookId, userToken(), listener);
	}

	@Override
	public void sendRequestForUserData(long studentId, IServiceResponseListener listener) {
		classService().getStudentAnnotation(String.valueOf(studentId), bookId, 0, userToken(), listener);
	}

	/**
	 * The review marks go to the server for the student, as {"annotations":[{folioID,
	 * pentoolData, status}]}; once sent they count as synced.
	 */
	@Override
	public void sendTeacherDataForSyncing(long studentId, ArrayList<PentoolVO> penData, ArrayList<LinkVO> linkData, IServiceResponseListener listener) {
		org.json.JSONArray marks = new org.json.JSONArray();
		try {
			for (PentoolVO pen : penData) {
				marks.put(new org.json.JSONObject().put("folioID", pen.getFolioID()).put("pentoolData", pen.getpentoolData())
						.put("status", Constants.UGC_ITEM_MODE_DELETED.equals(pen.getMode()) ? Constants.UGC_ITEM_DELETE : Constants.UGC_ITEM_NEW));
			}
			String body = new org.json.JSONObject().put("annotations", marks).toString();
			classService().submitTeacherAnnotation(this, null, body, studentId, bookId, userToken(), listener);
			for (PentoolVO pen : penData) {
				pen.setIsSubmitted(false);
				pen.setSyncStatus(true);
			}
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The student's page to review: the reader goes to it and draws the marks of the review data.
	 */
	@Override
	public void loadReviewdataToPage(UserPageVO userPage) {
		// a page draws the pen marks kept for its folio: here the student's under review
		SDKManager.getInstance().setAllPenMarkerVO(userPage.getFolioID(), userPage.getPenColl());
		renderer.loadLastVisitedPage(userPage.getFolioID());
		GlobalDataManager.getInstance().refreshTeacherReviewPage();
	}

	/**
	 * The reviewed pages show the instructor's own pen marks again (none were loaded when no
	 * student was picked).
	 */
	@Override
	public void closeTeacherAssesmentbar(ArrayList<UserPageVO> userPages) {
		GlobalDataManager.getInstance().setisReviewMode(false);
		for (int i = 0; userPages != null && i < userPages.size(); i++) {
			SDKManager.getInstance().setAllPenMarkerVO(userPages.get(i).getFolioID(),
					DatabaseManager.getInstance(this).getAllPenMarkersByPage(userId, userPages.get(i).getFolioID(), bookId));
		}
		GlobalDataManager.getInstance().refreshTeacherReviewPage();
	}

	/**
	 * A pen mark drawn during review belongs to the student's page under review and is sent with
	 * the review, not stored as the instructor's own mark.
	 */
	private boolean addReviewMark(PentoolVO pentool) {
		if (!GlobalDataManager.getInstance().isReviewMode()) {
			return false;
		}
		for (UserPageVO page : GlobalDataManager.getInstance().getAssessmentPenMarks()) {
			if (page.getFolioID() != null && page.getFolioID().equals(pentool.getFolioID())) {
				pentool.setIsSubmitted(true);
				if (!page.getPenColl().contains(pentool)) {
					page.getPenColl().add(pentool);
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * My Data's sharing settings were changed: they go to the server for the book's classes.
	 */
	@Override
	public void syncUserForHighlightSettingService(ArrayList<IClass> classes, IServiceResponseListener listener) {
		classService().submitHighlightSettingRequest(userToken(), bookId, classes, listener);
	}
}
