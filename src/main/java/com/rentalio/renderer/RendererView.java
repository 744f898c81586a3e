/*
 * Hosts whichever book player fits an extracted book and routes the Renderer interface's calls to
 * it. create must run first. It sets logging from the host app's DEBUG build flag and stops unless
 * a client ID is configured. It then asks EpubBooktypeParser for the layout, puts the matching
 * player fragment in the child container and builds the ReaderEventPublisher. Most other methods
 * pass their arguments unchanged to one publisher method, and several pick between two by bookType
 * because FIXEDKITABOO books use separate events from the EPUB types; pen and annotation state are
 * read from GlobalDataManager instead.
 */
package com.rentalio.renderer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rentalio.bookreader.BookReaderFragment;
import com.rentalio.bookreader.utils.DialogUtils2;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.logger.Logger;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.action.FONT_STYLE;
import com.rentalio.commons.renderClient.action.FontFamily;
import com.rentalio.commons.renderClient.action.TextAlignment;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.renderClient.bus.AssetTypeForReview;
import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.iconify.IconButton;
import com.rentalio.customui.interfaces.ISliderChangeListner;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.textAnnotation.CustomFloatingActionButton;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.events.ReaderEventPublisher;
import com.rentalio.epubreader.fixedepubreader.Views.FixedEpubFragment;
import com.rentalio.epubreader.reflowableViewPager.ReflowablePlayerFragment;

import io.reactivex.Observable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RendererView extends Fragment implements Renderer {

    //Parent Container
    FrameLayout frameContainer;
    /**
     * Built at the end of create and only when a client ID is set; it is null until then, so each
     * forwarding method below relies on a successful create.
     */
    private ReaderEventPublisher readerController;
    private View rootView;
    private Context context;
    /**
     * create sets at most one of fixedEpubView, reflowFragment and kitabooView to match bookType;
     * the others stay null.
     */
    FixedEpubFragment fixedEpubView;
    //Reflowable Epub player

    private ReflowablePlayerFragment reflowFragment;
    //Fixed layout book player
    BookReaderFragment kitabooView;
    /**
     * Null before create, or after the client ID check fails.
     */
    private EBookType bookType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.renderer_view, container, false);
        frameContainer = rootView.findViewById(R.id.main_frag_container);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    }



    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
    }

    /**
     * zoomScale reaches only BookReaderFragment; the two EPUB players are created without it.
     */
    @Override
    public void create(Context context, String extractedFolderPath, float zoomScale) {
        this.context = context;
        // Boolean.TRUE.equals turns a failed lookup or a non-Boolean value into false, so logging
        // is on only when the host's BuildConfig.DEBUG is true.
        boolean isLogEnabled = Boolean.TRUE.equals(getBuildConfigValue(context, "DEBUG"));
        if (isLogEnabled) {
            Logger.getInstance().setEnabled(isLogEnabled);
        } else {
            Logger.getInstance().setEnabled(isLogEnabled);
        }

        // With no client ID, a dialog is shown whose OK button triggers the activity's back press;
        // no player, bookType or readerController is set up.
        if (KitabooSDKModel.getInstance().getClientID() == null || KitabooSDKModel.getInstance().getClientID().isEmpty()) {
            DialogUtils2.showDialog(new View(this.context), 1, this.context, "KitabooSDK", this.context.getResources().getString(R.string.initialize_sdk_error_msg), new DialogUtils2.OkClickListener() {
                @Override
                public void onOKClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        } else {
            // For example, a folder without META-INF/container.xml yields FIXEDKITABOO and gets
            // BookReaderFragment, while a pre-paginated rendition layout yields FIXEDEPUB.
            EpubBooktypeParser bookTypeDetector= new EpubBooktypeParser();
            this.bookType = bookTypeDetector.detectBookType(extractedFolderPath);
            if(this.bookType == EBookType.REFLOWEPUB) {
                reflowFragment = new ReflowablePlayerFragment();
                // replace removes any player already in the child container, and commit is
                // asynchronous, so the new fragment is not yet attached when create returns.
                getChildFragmentManager().beginTransaction().replace(R.id.child_fragment_container, reflowFragment).commit();
            }
            else if (this.bookType == EBookType.FIXEDEPUB) {
                fixedEpubView = new FixedEpubFragment();
                getChildFragmentManager().beginTransaction().replace(R.id.child_fragment_container, fixedEpubView).commit();
            }
            else {
                // FIXEDKITABOO, the only other value the parser returns, ends up here.
                kitabooView = new BookReaderFragment();
                kitabooView.setZoomScale(zoomScale);
                getChildFragmentManager().beginTransaction().replace(R.id.child_fragment_container, kitabooView).commit();
            }
            // The detected type is also stored on the SDKManager instance, outside this fragment.
            SDKManager.getInstance().setReaderType(this.bookType);
            readerController = new ReaderEventPublisher(this.context);

        }
    }

    /**
     * Loads the host app's generated BuildConfig class, named after the context's package, and
     * reads one public field. get(false) passes a receiver that reflection ignores for static
     * fields. Each of the three lookup failures is printed and answered with false.
     */
    Object getBuildConfigValue(Context context, String fieldName) {
        try {
            Class<?> clazz = Class.forName(context.getPackageName() + ".BuildConfig");
            Field field = clazz.getField(fieldName);
            return   field.get(false);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * The three playBook overloads differ only in what they hand over: a path and an ID here, then
     * a path, ID and last-visited EPUB ID, then a whole ClientBookInfoInterface.
     */
    @Override
    public void playBook(@NotNull String bookPath, @NotNull long bookID) {
          readerController.postBookRequest(bookPath, bookID);
    }

    @Override
    public void playBook(@NotNull String filePath, @NotNull long bookID, @NotNull String lastVisitedEpubId) {
          readerController.postBookRequestWithToken(filePath, bookID, lastVisitedEpubId);
    }




    @Override
    public void playBook(@NotNull ClientBookInfoInterface clientBookInfoInterface) {
        readerController.openBook(clientBookInfoInterface);
    }



     /**
      * All five search arguments are forwarded as given, including a searchItemVO that may be
      * null.
      */
     @Override
     public  void  highlightSearchText( @NotNull String displayText , @org.jetbrains.annotations.Nullable SearchItemVO searchItemVO , boolean isCustomUIShown, boolean isActiveFlag, boolean doNotMoveSlider){
        readerController.postSearchRequest( displayText ,  searchItemVO , isCustomUIShown ,  isActiveFlag ,  doNotMoveSlider);
    }

    @Override
    public void isElasticSearchActive(boolean isActive) {
        readerController.postEnabledFlag(isActive);
    }

    /**
     * Sequential search highlighting is requested through the publisher's idle-state event.
     */
    @Override
    public void drawSequesntialSearchHighlight() {
        readerController.postIdleState();
    }

    @Override
    public void clearSearchHighlight() {


    }

    @Override
    public void setHighlightActionView(@NotNull final HighlightActionView view) {

        readerController.postHighlightActionHolder(view);
    }

    /**
     * FIXEDKITABOO books get only the background color, so foregroundColor is dropped for them;
     * the EPUB types receive both colors.
     */
    @Override
    public void highlightText(@NotNull String foregroundColor, @NotNull final String backgroundColor) {
        if (bookType == EBookType.FIXEDKITABOO) {
            readerController.postBackgroundColor(backgroundColor);
        } else {
            readerController.postHighlightColors(foregroundColor, backgroundColor);
        }
    }


    /**
     * Sends the same background-color event whatever bookType is.
     */
    @Override
    public void highlightText(@NotNull String color) {
        readerController.postBackgroundColor(color);

    }

    /**
     * The highlight to delete is handed over whole through postHighlightHolder.
     */
    @Override
    public void deleteHighlight(HighlightVO highlight) {
        readerController.postHighlightHolder(highlight);
    }

    /**
     * Hiding the loader is signalled by the start-state event, and hiding the action buttons below
     * by the hide-state event.
     */
    @Override
    public void hideDefaultLoader() {
        readerController.postStartState();
    }

    @Override
    public void hideDefaultActionButtons() {
        readerController.postHideState();
    }

    @Override
    public void disableTextSelectionPopup() {


    }

    @Override
    public void enableTextSelectionPopup() {

    }

    @Override
    public void openDefaultFontSettingsPopup() {

    }

    /**
     * The loader color resource ID goes out through postSizeHolder.
     */
    @Override
    public void setDefaultLoaderColor(@NotNull int resourceId) {
        readerController.postSizeHolder(resourceId);

    }

    @Override
    public void drawNote(@NotNull HighlightVO highlightDataModel) {
        // FIXEDKITABOO notes use the highlight-update event, while both EPUB types use the
        // highlight-target event.
        if (bookType == EBookType.FIXEDKITABOO) {
            readerController.postHighlightUpdateHolder(highlightDataModel);
        } else {
            readerController.postHighlightTarget(highlightDataModel);
        }

    }



    @Override
    public void drawTextAnnotation(@NotNull ScalableEditText textAnnotation) {
        readerController.postAnnotationHolder(textAnnotation);

    }

    @Override
    public void removeAnnotationView(@NotNull ScalableEditText textAnnotation, boolean addToList) {
        readerController.postAnnotationDoneHolder(textAnnotation, addToList);

    }

    @Override
    public void highlightText(@NotNull HighlightVO highlightData) {
        // Same split by type as drawNote: a draw event for FIXEDKITABOO, a colors event for the
        // EPUB types.
        if (bookType == EBookType.FIXEDKITABOO) {
            readerController.postHighlightDrawHolder(highlightData);
        } else {
            readerController.postHighlightColorsOf(highlightData);
        }

    }

    /**
     * setBookmarkData and setNewBookmarkData publish their lists through different events,
     * postBookmarkList and postBookmarkListHolder.
     */
    @Override
    public void setBookmarkData(@NotNull ArrayList<BookMarkVO> bookMarkList) {
        readerController.postBookmarkList(bookMarkList);


    }

    @Override
    public void setNewBookmarkData(@NotNull ArrayList<BookMarkVO> bookMarkList) {
        readerController.postBookmarkListHolder(bookMarkList);


    }

    /**
     * The search hit index, resource ID, anchor and two mode flags are forwarded together as
     * page-load parameters.
     */
    @Override
    public void navigatePage( int searchAppearanceIndex,String resourceId,String AnchorTag, boolean desireCancelRemoveAll,boolean isSequentialSearchMode){

        readerController.postPageLoadParams(searchAppearanceIndex,resourceId,AnchorTag, desireCancelRemoveAll, isSequentialSearchMode);

    }


    @Override
    public Observable<List<SearchItemVO>> searchText(@NotNull String searchString) {
        return null;
    }

    @Override
    public void setSearchHighlightColor(@NotNull String searchColor) {

    }

    @Override
    public void setSearchHighlightColor(@NotNull String searchColor, @NotNull String searchActiveColor) {

    }

    @Override
    public void clearAllHighlights() {

    }

    @Override
    public void changeReaderFontSize(int size) {

    }

    @Override
    public void changeReaderMode(@NotNull String theme) {

    }

    @Override
    public void setReaderFontFamily(@NotNull FontFamily fontFamily) {

    }

    @Override
    public void setReaderTextAlignment(@NotNull TextAlignment textAlignment) {

    }

    @Override
    public void resetFontSettings() {

    }

    @Override
    public void setReaderBackgroundColor(@NotNull String color) {

    }

    @Override
    public void setReaderFontColor(@NotNull String color) {

    }

    /**
     * Navigation from the my-data list is sent as a highlight-selection event carrying the whole
     * highlight.
     */
    @Override
    public void mydataNavigatePage( @NotNull final HighlightVO highlightDataModel) {

        readerController.postHighlightSelection(highlightDataModel);


    }

    /**
     * The last visited EPUB ID is forwarded as the folio ID.
     */
    @Override
    public void loadLastVisitedPage(final String lastVisitedEpubId) {
        readerController.postFolioIdHolder(lastVisitedEpubId);


    }


    /**
     * Clearing elastic search data is requested through the save-state event.
     */
    @Override
    public void clearAllElasticSearchData() {
        readerController.postSaveState();

    }

    @Override
    public void highlightTempElasticSearch(@NotNull String resourceId, final String anchorTag, final String spinePath, final int searchStringCount) {
        readerController.postSearchHighlightParams(resourceId, anchorTag, spinePath, searchStringCount);


    }

    /**
     * startDragView and startDragAnnotation send their views through different events,
     * postViewHolder and postViewOnlyHolder.
     */
    @Override
    public void startDragView(@NotNull View view) {
        readerController.postViewHolder(view);
    }

    @Override
    public void startDragAnnotation(@NotNull final View textView) {
        readerController.postViewOnlyHolder(textView);

    }


    @Override
    public void loadAsset(@NotNull AssetType assetType, final String resourceID) {
        readerController.postAssetRequest(assetType, resourceID);

    }

    /**
     * Chooses the lookup by bookType: REFLOWEPUB always answers null, FIXEDEPUB asks
     * fixedEpubView, and any other value asks kitabooView. For example, a FIXEDKITABOO book calls
     * kitabooView.findHighlightAt(point).
     */
    @Override
    public HighlightVO isPointValid(@NotNull android.graphics.Point point) {

        if(bookType == EBookType.REFLOWEPUB) {
            return null;
        }
        if(bookType == EBookType.FIXEDEPUB) {
            return fixedEpubView.findHighlightAt(point);
        }
        return kitabooView.findHighlightAt(point);

    }

    @NotNull
    @Override
    public ScalableEditText isTouchPointValid(@NotNull Point point) {
        // Only BookReaderFragment holds annotations, so this returns null whenever create did not
        // build one.
        return kitabooView != null ? kitabooView.findAnnotationAt(point) : null;
    }

    @Override
    public void setOnTouchlistener(@NotNull View.OnTouchListener listener) {

    }




    //Pen paint mode callbacks
    @Override
    public void isPenMarkerActive(boolean status) {
        // On FIXEDKITABOO books the flag switches between pen mode and navigation mode; on the
        // EPUB types true posts the show state and false the zoom-reset state.
        if (bookType == EBookType.FIXEDKITABOO) {
            if (status) readerController.postPenModeRequest(); else readerController.postNavigationModeRequest();
        } else if (status) {
            readerController.postShowState();
        } else {
            readerController.postZoomResetState();
        }

    }


    @Override
    public void onNextClickElasticSearch() {

        // Next-result navigation uses the print-state event; the previous-result handler below
        // uses the share-state event.
        readerController.postPrintState();
    }

    @Override
    public void onPreviousClickElasticSearch() {
        readerController.postShareState();


    }

    @Override
    public void highlightAtPosition(final int position) {
        // The position is forwarded unchanged through postPositionHolder.
        readerController.postPositionHolder(position);

    }

    @Override
    public void setPenColor(@NotNull String color) {

        // Pen color and pen size go out as separate events.
        readerController.postPenColorHolder(color);

    }


    @Override
    public void setPenSize(int size) {
        readerController.postPenSizeHolder(size);

    }

    @Override
    public void tobNavigatePage( BookMarkVO highlightDataModel) {
        // Bookmark navigation sends the whole BookMarkVO as a bookmark-selection event.
        readerController.postBookmarkSelection(highlightDataModel);

    }

    @Override
    public void loadAssetForReview(final AssetTypeForReview type, String itemId) {
        // The review asset type and item ID are forwarded together as one request.
        readerController.postAssetReviewRequest(type, itemId);


    }


    @Override
    public void onEqButtonClicked() {

        // The equation button click is signalled by the open-state event.
        readerController.postOpenState();
    }


    @Override
    public void pageSwipeOn(){
        // pageSwipeOn and pageSwipeOff share postToggleOn and differ only in the flag.
        readerController.postToggleOn(true);
    }


    @Override
    public void pageSwipeOff(){
        readerController.postToggleOn(false);
    }


    @Override
    public boolean isPenActive() {

        // Reads the shared player mode directly, so it answers without readerController; it is
        // true only while the mode is PEN_ENABLE.
        return GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PEN_ENABLE;
    }

    @Override
    public boolean isAnnotationActive() {

        // True only while the shared mode is MODE_TEXT_ANNOTATION.
        return GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.MODE_TEXT_ANNOTATION;
    }

    @Override
    public void onSettingPanelSeekBarClicked(int progress) {
        // The seek bar progress value is forwarded as the font size.
        readerController.postFontSizeHolder(progress);


    }

    @Override
    public void onSettingPanelNightSwitchClicked(boolean isEnable, String color) {
        // Night mode and sepia mode post different color-flag events, postColorFlag and
        // postColorFlagTwo, each with its color.
        readerController.postColorFlag(isEnable, color);

    }

    @Override
    public void onSettingPanelSepiaModeClicked(boolean isEnable, String color) {
        readerController.postColorFlagTwo(isEnable, color);


    }

    @Override
    public void onTextAlignButtonClicked(String align) {
        readerController.postAlignValueHolder(align);


    }

    @Override
    public void onSettingPanelScrollSwitchClicked(boolean ischecked) {
        // The scroll switch state is sent as the visible flag.
        readerController.postVisibleFlag(ischecked);


    }

    @Override
    public void setFontStyle(@NotNull FONT_STYLE fontstyle) {

    }

    @Override
    public void onDualPageModeClicked(@NotNull String mode) {
        // The mode string is forwarded unchanged through postPageModeHolder.
        readerController.postPageModeHolder(mode);


    }

    @Override
    public void isStickyNoteActive(boolean ischecked) {
        // FIXEDKITABOO books use the second toggle event and the EPUB types the first.
        if (bookType == EBookType.FIXEDKITABOO) {
            readerController.postToggleFlagTwo(ischecked);
        } else {
            readerController.postToggleFlagOne(ischecked);
        }

    }

    @Override
    public void onStickyNoteCancelClick() {
        // Cancelling a sticky note is signalled by the close-state event.
        readerController.postCloseState();

    }

    @Override
    public void setBookmarkView(@NotNull View bookmarkView, @NotNull String bookmarkID) {
        // The view and its bookmark ID travel together; FIXEDKITABOO uses the view-holder event,
        // the EPUB types the bookmark-request event.
        if (bookType == EBookType.FIXEDKITABOO) {
            readerController.postBookmarkViewHolder(bookmarkView, bookmarkID);
        } else {
            readerController.postBookmarkRequest(bookmarkView, bookmarkID);
        }

    }

    @Override
    public void setPageScrollSeekbarView(@NotNull View seekBarview, ISliderChangeListner listener) {
        // The listener may be null; it is forwarded with the seek bar view unchanged.
        readerController.postSeekbarSliderHolder(seekBarview, listener);

    }


    @Override
    public void setFontFamily(@NotNull String fontFamilyPath) {
        // The font family is passed as a path string through postFontNameHolder.
        readerController.postFontNameHolder(fontFamilyPath);

    }


    @Override
    public void isTextAnnotationActive(boolean ischecked) {
        // Text annotation and protractor modes each have their own toggle event, and
        // openProtractor below sends a separate open request.
        readerController.postTextAnnotationModeToggle(ischecked);

    }


    @Override
    public void isProtractorActive(boolean ischecked) {
        readerController.postProtractorModeToggle(ischecked);

    }

    @Override
    public void openProtractor() {
        readerController.postOpenProtractor();

    }


    @Override
    public void isHighlightActive(boolean ischecked) {
        // The highlight mode flag goes out as the enabled-state event.
        readerController.postEnabledState(ischecked);

    }

    @Override
    public void hightlightItemClicked(boolean isCliked) {
        // Stored in GlobalDataManager rather than published, so any code reading that shared flag
        // sees it.
        GlobalDataManager.getInstance().setHighlightItemClicked(isCliked);

    }


    @Override
    public void addTextAnnotationDeleteButton(@NotNull CustomFloatingActionButton floatActionBtn, @NotNull String annotationViewID) {
        // The delete button and the ID of its annotation view are forwarded together.
        readerController.postFabRequest(floatActionBtn, annotationViewID);

    }

    @Override
    public void setCurrentItem(int position){
        // Sent through the third item-index event, separate from pageMode and autoPageChange.
        readerController.postItemIndexHolderThree(position);

    }

    @Override
    public void getCurrentPageAudioSyncList( String resourceId){
        // The audio-sync list request uses the second folio-ID event, and the read-aloud version
        // further down uses the third.
        readerController.postFolioIdHolderTwo(resourceId);

    }



    @Override
    public void autoPageChange( int interval){
        // The interval uses the second item-index event.
        readerController.postItemIndexHolderTwo(interval);

    }

        @Override
    public void setEqEditorButton( @NotNull IconButton editorButton){
            // The editor button is handed over through postIconButtonHolder.
            readerController.postIconButtonHolder(editorButton);

        }


    @Override
    public void pageMode(int position){
            // The position uses the first item-index event.
            readerController.postItemIndexHolder(position);

    }

    @Override
    public void zoomLevel(int minPrecentageValue , int maxPrecentageValue){
            // Both percentage bounds are forwarded together in one zoom event.
            readerController.postZoomHolder( minPrecentageValue ,  maxPrecentageValue);

    }


    @Override
    public void getCurrentPageAudioSyncListReadAloud( @NotNull String resourceId){
            // The resource ID is forwarded unchanged through the third folio-ID event.
            readerController.postFolioIdHolderThree(resourceId);

    }

}
