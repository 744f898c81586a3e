/*
 * Turns reader UI calls into typed ReaderActions messages sent on an RxBus. Each post method
 * builds one message from its arguments and sends it only after hasObservers returns true.
 * Otherwise the call does nothing, the message is never created, and the caller gets no sign that
 * it was skipped. The bus field is the only state, and every method shares it. openBook is the one
 * method that does more than post: it records an analytics event first, whether or not anyone is
 * listening. Subscribers must be attached before a post, since nothing is held for later.
 */
package com.rentalio.epubreader.events

import android.content.Context
import android.view.View
import com.rentalio.Analytics.AnalyticsManager
import com.rentalio.Analytics.EventName
import com.rentalio.commons.renderClient.action.ReaderActions
import com.rentalio.commons.renderClient.bus.AssetType
import com.rentalio.commons.renderClient.bus.AssetTypeForReview
import com.rentalio.commons.renderClient.bus.RxBus
import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface
import com.rentalio.commons.utils.Utils
import com.rentalio.customui.datamodel.BookMarkVO
import com.rentalio.customui.datamodel.HighlightVO
import com.rentalio.customui.datamodel.SearchItemVO
import com.rentalio.customui.iconify.IconButton
import com.rentalio.customui.interfaces.ISliderChangeListner
import com.rentalio.customui.popup.HighlightActionView
import com.rentalio.customui.textAnnotation.CustomFloatingActionButton
import com.rentalio.customui.views.ScalableEditText
import org.json.JSONException
import org.json.JSONObject

/**
 * Central place for publishing reader actions on the event bus.
 * Every action is only sent while the bus has observers.
 */

class ReaderEventPublisher(private val mContext: Context) {

    /**
     * Obtained from RxBus.create() when the publisher is built and never reassigned, so every post
     * method sends to the same bus.
     */
    private val bus: RxBus = RxBus.create()

    /**
     * Builds BookRequest from a path and content version only. The overload below adds a user
     * token, and openBook builds it from a whole ClientBookInfoInterface.
     */
    fun postBookRequest(path: String, contentVersion: Long) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.BookRequest(path, contentVersion))
        }
    }

    fun postBookRequestWithToken(path: String, contentVersion: Long, usertoken: String) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.BookRequest(path, contentVersion, usertoken))
        }
    }

    /**
     * Tracks a BOOKOPEN analytics event and then asks subscribers to open the book. getBookID is
     * declared to throw IllegalArgumentException. If it does, the exception leaves this method
     * before TrackEvent runs and before any request is sent.
     */
    fun openBook(book: ClientBookInfoInterface) {
        val analyticObject = JSONObject()
        // A JSONException is caught and printed, not rethrown, so the event is still tracked with
        // whatever fields were added. If the timestamp put fails, the SuspendData put is skipped
        // too and the payload is {}.
        try {
            analyticObject.put("bookOpenTimestamp", Utils.getDateTime())
            // Stored as the string "0", not the number 0, so the payload reads "SuspendData":"0".
            analyticObject.put("SuspendData", "0")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Arguments are the event name, the book ID as a decimal string (ID 1024 gives "1024"), an
        // empty string and the JSON payload as text. This runs before the observer check, so the
        // open is recorded even when no subscriber acts on it.
        AnalyticsManager.getInstance(mContext).TrackEvent(
            EventName.BOOKOPEN.toString(),
            book.getBookID().toString(), "", analyticObject.toString()
        )
        if (bus.hasObservers()) {
            bus.send(ReaderActions.BookRequest(book))
        }
    }

    /**
     * searchItemVO may be null and goes into SearchRequest unchanged. The three Booleans are
     * positional, so swapping firstPage and isHighlightNeeded at a call site still compiles but
     * sends a different request.
     */
    fun postSearchRequest(searchQuery: String, searchItemVO: SearchItemVO?,
                          fromSearchFragment: Boolean, firstPage: Boolean,
                          isHighlightNeeded: Boolean) {

        if (bus.hasObservers()) {
            bus.send(
                ReaderActions.SearchRequest(
                    searchQuery, searchItemVO, fromSearchFragment,
                    firstPage, isHighlightNeeded
                )
            )
        }
    }

    fun postEnabledFlag(materialClick: Boolean) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.EnabledFlag(materialClick))
        }
    }

    /**
     * IdleState carries no data and a new instance is built on each call, so only its type
     * distinguishes it.
     */
    fun postIdleState() {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.IdleState())
        }
    }

    fun postHighlightActionHolder(highlightActionView: HighlightActionView) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.HighlightActionHolder(highlightActionView))
        }
    }

    /**
     * BookmarkRequest and BookmarkViewHolder (see postBookmarkViewHolder) are built from the same
     * view and folio id but are different message types.
     */
    fun postBookmarkRequest(bookmarkview: View, folioid: String) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.BookmarkRequest(bookmarkview, folioid))
        }
    }

    /**
     * Pairs the seekbar view with its listener so both travel in one message.
     */
    fun postSeekbarSliderHolder(pageScrollSeekbar: View, iSliderChangeListner: ISliderChangeListner) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.SeekbarSliderHolder(pageScrollSeekbar, iSliderChangeListner))
        }
    }

    fun postFabRequest(textView: CustomFloatingActionButton, folioId: String) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.FabRequest(textView, folioId))
        }
    }

    /**
     * HighlightColors is built by three methods: this one from text and background colors,
     * postBackgroundColor from a background color alone and postHighlightColorsOf from a
     * HighlightVO. All three produce the same message type.
     */
    fun postHighlightColors(textColor: String, backgroundColor: String) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.HighlightColors(textColor, backgroundColor))
        }
    }

    /**
     * Sends HighlightColors rather than a separate background message type.
     */
    fun postBackgroundColor(backgroundColor: String) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.HighlightColors(backgroundColor))
        }
    }

    fun postHighlightColorsOf(highlightObj: HighlightVO) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.HighlightColors(highlightObj))
        }
    }

    /**
     * A HighlightVO goes into several message types here: HighlightHolder, HighlightTarget,
     * HighlightSelection, HighlightDrawHolder and HighlightUpdateHolder. Calling the wrong method
     * sends the right object under the wrong type.
     */
    fun postHighlightHolder(highlightObj: HighlightVO) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.HighlightHolder(highlightObj))
        }
    }

    fun postRefreshState() {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.RefreshState())
        }
    }

    fun postStartState() {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.StartState())
        }
    }

    /**
     * The margin is passed as is, with no range check here.
     */
    fun postSizeHolder(margin: Int) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.SizeHolder(margin))
        }
    }

    fun postHighlightTarget(highlightObj: HighlightVO) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.HighlightTarget(highlightObj))
        }
    }

    fun postAnnotationHolder(annotationText: ScalableEditText) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.AnnotationHolder(annotationText))
        }
    }

    /**
     * Sends the same ScalableEditText that postAnnotationHolder sends alone, plus a Boolean, under
     * a different message type.
     */
    fun postAnnotationDoneHolder(vo: ScalableEditText, flag: Boolean) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.AnnotationDoneHolder(vo, flag))
        }
    }

    /**
     * BookmarkList and BookmarkListHolder (next method) are built from the same ArrayList argument
     * but are distinct message types.
     */
    fun postBookmarkList(bookmarkVos: ArrayList<BookMarkVO>) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.BookmarkList(bookmarkVos))
        }
    }

    fun postBookmarkListHolder(bookmarkVos: ArrayList<BookMarkVO>) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.BookmarkListHolder(bookmarkVos))
        }
    }

    /**
     * Five positional values, including two adjacent Booleans, so flag and isShowPageNumber
     * swapped at a call site still compile. millis is an Int, so it holds at most 2147483647 ms,
     * about 24.8 days.
     */
    fun postPageLoadParams(millis: Int, baseUrl: String, anchor: String, flag: Boolean, isShowPageNumber: Boolean) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.PageLoadParams(millis, baseUrl, anchor, flag, isShowPageNumber))
        }
    }

    fun postHighlightSelection(vo: HighlightVO) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.HighlightSelection(vo))
        }
    }

    fun postBookmarkSelection(vo: BookMarkVO) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.BookmarkSelection(vo))
        }
    }

    /**
     * FolioIdHolder, FolioIdHolderTwo and FolioIdHolderThree each carry one folio id string. Only
     * the message type tells them apart.
     */
    fun postFolioIdHolder(folioid: String) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.FolioIdHolder(folioid))
        }
    }

    /**
     * firstPage is an Int here, while postSearchRequest takes firstPage as a Boolean.
     */
    fun postSearchHighlightParams(searchWord: String, tmpBackgroundColor: String, searchHighlightedColor: String, firstPage: Int) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.SearchHighlightParams(searchWord, tmpBackgroundColor, searchHighlightedColor, firstPage))
        }
    }

    fun postViewHolder(view: View) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.ViewHolder(view))
        }
    }

    /**
     * Takes the same View argument as postViewHolder but sends the ViewOnlyHolder type.
     */
    fun postViewOnlyHolder(view: View) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.ViewOnlyHolder(view))
        }
    }

    fun postAssetRequest(type: AssetType, folioId: String) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.AssetRequest(type, folioId))
        }
    }

    /**
     * Takes the separate AssetTypeForReview type and sends AssetReviewRequest, not AssetRequest.
     */
    fun postAssetReviewRequest(type: AssetTypeForReview, folioId: String) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.AssetReviewRequest(type, folioId))
        }
    }

    /**
     * HideState, ShowState and ZoomResetState carry no data, and each call builds a new instance.
     */
    fun postHideState() {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.HideState())
        }
    }

    fun postShowState() {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.ShowState())
        }
    }

    fun postZoomResetState() {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.ZoomResetState())
        }
    }

    /**
     * The pen color string is passed without any format check here.
     */
    fun postPenColorHolder(selectedPenColor: String) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.PenColorHolder(selectedPenColor))
        }
    }

    fun postPrintState() {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.PrintState())
        }
    }

    fun postShareState() {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.ShareState())
        }
    }

    /**
     * PositionHolder carries a bare Int, with no bounds check here.
     */
    fun postPositionHolder(position: Int) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.PositionHolder(position))
        }
    }

    fun postSaveState() {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.SaveState())
        }
    }

    /**
     * ToggleOn, ToggleFlagOne, ToggleFlagTwo, ValueFlag, EnabledState and VisibleFlag each wrap
     * one Boolean. The parameter name is the only label at the call site, since the message type
     * does not name the setting.
     */
    fun postToggleOn(supportsPinchZoom: Boolean) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.ToggleOn(supportsPinchZoom))
        }
    }

    fun postPenSizeHolder(size: Int) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.PenSizeHolder(size))
        }
    }

    fun postToggleFlagOne(supportsLinkHover: Boolean) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.ToggleFlagOne(supportsLinkHover))
        }
    }

    /**
     * CloseState and OpenState carry no data. Nothing here stops them from being posted in any
     * order or repeated.
     */
    fun postCloseState() {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.CloseState())
        }
    }

    fun postToggleFlagTwo(cacheStaticResources: Boolean) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.ToggleFlagTwo(cacheStaticResources))
        }
    }

    fun postValueFlag(isDiffedStyle: Boolean) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.ValueFlag(isDiffedStyle))
        }
    }

    fun postOpenState() {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.OpenState())
        }
    }

    fun postEnabledState(allowUniversalAccessFromFileURLs: Boolean) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.EnabledState(allowUniversalAccessFromFileURLs))
        }
    }

    /**
     * FontSizeHolder and PenSizeHolder both carry an Int size. The method chosen decides which
     * type subscribers see.
     */
    fun postFontSizeHolder(size: Int) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.FontSizeHolder(size))
        }
    }

    fun postVisibleFlag(visibleFlag: Boolean) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.VisibleFlag(visibleFlag))
        }
    }

    /**
     * ColorFlag and ColorFlagTwo share the shape (Boolean, String). The string is the caller's
     * nightModeColor here and sepiaModeColor in the next method.
     */
    fun postColorFlag(materialClick: Boolean, nightModeColor: String) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.ColorFlag(materialClick, nightModeColor))
        }
    }

    fun postColorFlagTwo(materialClick: Boolean, sepiaModeColor: String) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.ColorFlagTwo(materialClick, sepiaModeColor))
        }
    }

    fun postAlignValueHolder(v: String) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.AlignValueHolder(v))
        }
    }

    /**
     * Like AlignValueHolder and FontNameHolder, PageModeHolder passes its string unchecked.
     */
    fun postPageModeHolder(mode: String) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.PageModeHolder(mode))
        }
    }

    fun postFontNameHolder(fontFamilyName: String) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.FontNameHolder(fontFamilyName))
        }
    }

    /**
     * ItemIndexHolder, ItemIndexHolderTwo and ItemIndexHolderThree each wrap one Int index, with
     * no range check here.
     */
    fun postItemIndexHolder(index: Int) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.ItemIndexHolder(index))
        }
    }

    fun postFolioIdHolderTwo(mFolioId: String) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.FolioIdHolderTwo(mFolioId))
        }
    }

    fun postFolioIdHolderThree(mFolioId: String) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.FolioIdHolderThree(mFolioId))
        }
    }

    fun postItemIndexHolderTwo(index: Int) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.ItemIndexHolderTwo(index))
        }
    }

    fun postIconButtonHolder(button: IconButton) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.IconButtonHolder(button))
        }
    }

    fun postItemIndexHolderThree(index: Int) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.ItemIndexHolderThree(index))
        }
    }

    /**
     * mode comes before size and both are Int, so swapped arguments compile and send
     * ZoomHolder(150, 2) instead of ZoomHolder(2, 150).
     */
    fun postZoomHolder(mode: Int, size: Int) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.ZoomHolder(mode, size))
        }
    }

    fun postHighlightDrawHolder(highlightObj: HighlightVO) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.HighlightDrawHolder(highlightObj))
        }
    }

    fun postHighlightUpdateHolder(highlightObj: HighlightVO) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.HighlightUpdateHolder(highlightObj))
        }
    }

    fun postBookmarkViewHolder(bookmarkview: View, folioid: String) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.BookmarkViewHolder(bookmarkview, folioid))
        }
    }

    /**
     * PenModeRequest and NavigationModeRequest carry no data, and each call builds a new instance.
     */
    fun postPenModeRequest() {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.PenModeRequest())
        }
    }

    fun postNavigationModeRequest() {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.NavigationModeRequest())
        }
    }

    /**
     * TextAnnotationModeToggle and ProtractorModeToggle carry the on/off value passed in.
     */
    fun postTextAnnotationModeToggle(isOn: Boolean) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.TextAnnotationModeToggle(isOn))
        }
    }

    fun postProtractorModeToggle(isOn: Boolean) {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.ProtractorModeToggle(isOn))
        }
    }

    /**
     * Posted separately from postProtractorModeToggle. Neither method calls the other, so callers
     * decide whether both are sent.
     */
    fun postOpenProtractor() {
        if (bus.hasObservers()) {
            bus.send(ReaderActions.OpenProtractor())
        }
    }
}
