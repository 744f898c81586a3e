/*
 * Defines the contract a book reader view implements: loading assets and books, navigation, font
 * and theme settings, highlights, notes, text annotations, pen and protractor tools, bookmarks,
 * audio sync lists and search. Most methods return nothing, so effects reach callers through the
 * views, buttons and listeners they hand in, such as the highlight action view, the seekbar
 * listener or the touch listener. Only five members return values: searchText yields an RxJava
 * Observable, two hit tests return a highlight or an annotation view, and isAnnotationActive and
 * isPenActive report state.
 */
package com.rentalio.commons.renderClient

import android.content.Context
import android.graphics.Point
import android.view.View
import com.rentalio.commons.renderClient.action.FONT_STYLE
import com.rentalio.commons.renderClient.action.FontFamily
import com.rentalio.commons.renderClient.action.TextAlignment
import com.rentalio.commons.renderClient.bus.AssetType
import com.rentalio.commons.renderClient.bus.AssetTypeForReview
import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface
import com.rentalio.customui.datamodel.BookMarkVO
import com.rentalio.customui.datamodel.HighlightVO
import com.rentalio.customui.datamodel.SearchItemVO
import com.rentalio.customui.iconify.IconButton
import com.rentalio.customui.interfaces.ISliderChangeListner
import com.rentalio.customui.popup.HighlightActionView
import com.rentalio.customui.textAnnotation.CustomFloatingActionButton
import com.rentalio.customui.views.ScalableEditText
import io.reactivex.Observable

interface Renderer {
    fun loadAssetForReview(type: AssetTypeForReview, folioID: String)
    fun loadAsset(type: AssetType, folioID: String)
    fun hideDefaultLoader()
    fun setDefaultLoaderColor(color: Int)
    fun openDefaultFontSettingsPopup()
    fun setFontStyle(style: FONT_STYLE)
    fun hideDefaultActionButtons()
    fun setFontFamily(fontFamilyName: String)
    /**
     * Three overloads: text and background colors, a background color alone, or a complete
     * HighlightVO; colors are passed as strings, not Android color ints.
     */
    fun highlightText(textColor: String, backgroundColor: String)
    fun highlightText(backgroundColor: String)
    fun highlightText(highlightObj: HighlightVO)
    fun deleteHighlight(highlightObj: HighlightVO)
    /**
     * Hit test at a screen point; the return type is non-null, so a Kotlin implementation must
     * return a HighlightVO even when no highlight lies under the point.
     */
    fun isPointValid(point: Point): HighlightVO
    fun clearAllHighlights()
    /**
     * Like the other is...Active methods that take a Boolean, this returns nothing, so callers
     * pass the state in rather than read it.
     */
    fun isHighlightActive(highlightModel: Boolean)
    fun isTextAnnotationActive(textAnnModel: Boolean)
    fun isPenMarkerActive(value: Boolean)
    fun isStickyNoteActive(model: Boolean)
    fun isAnnotationActive(): Boolean
    fun isProtractorActive(value: Boolean)
    fun startDragView(startDragView: View)
    /**
     * Results arrive as an RxJava Observable of lists, so a caller receives them only by
     * subscribing.
     */
    fun searchText(content: String): Observable<List<SearchItemVO>>
    fun setSearchHighlightColor(textColor: String, backgroundColor: String)
    fun setSearchHighlightColor(backColor: String)
    fun setHighlightActionView(highlightActionView: HighlightActionView)
    fun setEqEditorButton(button: IconButton)
    fun create(context: Context, path: String, maxZoomScale: Float)
    fun enableTextSelectionPopup()
    fun disableTextSelectionPopup()
    fun zoomLevel(type: Int, zoomLevel: Int)
    fun navigatePage(pageid: Int, baseUrl: String, anchor: String, ismobile: Boolean, pageindex: Boolean)
    /**
     * Three ways to start a book: a path and primary key, with or without a user token, or a
     * ClientBookInfoInterface object.
     */
    fun playBook(path: String, bookPrimaryKey: Long, usertoken: String)
    fun playBook(path: String, bookPrimaryKey: Long)
    fun playBook(book: ClientBookInfoInterface)
    fun setReaderFontFamily(family: FontFamily)
    fun setReaderFontColor(color: String)
    fun setReaderBackgroundColor(color: String)
    fun setReaderTextAlignment(align: TextAlignment)
    fun resetFontSettings()
    fun addTextAnnotationDeleteButton(button: CustomFloatingActionButton, folioId: String)
    fun drawTextAnnotation(annotationVO: ScalableEditText)
    fun setPageScrollSeekbarView(view: View, listener: ISliderChangeListner)
    fun onSettingPanelSepiaModeClicked(sepiaClicked: Boolean, primaryColor: String)
    fun onSettingPanelNightSwitchClicked(clicked: Boolean, primaryColor: String)
    fun changeReaderFontSize(fontSize: Int)
    fun onSettingPanelSeekBarClicked(fontSize: Int)
    fun clearAllElasticSearchData()
    fun onSettingPanelScrollSwitchClicked(clicked: Boolean)
    fun pageSwipeOn()
    fun pageSwipeOff()
    fun removeAnnotationView(annotationVO: ScalableEditText, isFromDoneButton: Boolean)

    fun drawNote(note: HighlightVO)

    /**
     * searchItemVO is the only nullable parameter in this interface, so implementations must
     * handle a null item.
     */
    fun highlightSearchText(searchQuery: String,
                            searchItemVO: SearchItemVO?,
                            isFromElasticSearch: Boolean,
                            isPreviousClick: Boolean,
                            isIndexHighlightRequired: Boolean)

    fun highlightTempElasticSearch(searchWord: String,
                                   tmpBackgroundColor: String,
                                   searchHighlightedColor: String,
                                   searchHighlightPosition: Int)

    fun clearSearchHighlight()

    fun pageMode(pageModeType: Int)

    /**
     * Both bookmark setters take a mutable ArrayList, which implementations can change.
     */
    fun setNewBookmarkData(bookmarkvo: ArrayList<BookMarkVO>)

    fun setBookmarkData(bookmarkvo: ArrayList<BookMarkVO>)

    fun tobNavigatePage(vo: BookMarkVO)

    fun getCurrentPageAudioSyncList(folioId: String)

    fun getCurrentPageAudioSyncListReadAloud(folioId: String)

    fun autoPageChange(currentItem: Int)

    fun setBookmarkView(bookmarkview: View, folioid: String)

    fun setCurrentItem(index: Int)

    fun mydataNavigatePage(vo: HighlightVO)

    fun setOnTouchlistener(onTouchListener: View.OnTouchListener)

    fun setPenColor(selectedPenColor: String)

    fun setPenSize(selectedPenWidth: Int)

    fun openProtractor()

    fun hightlightItemClicked(value: Boolean)

    fun isElasticSearchActive(value: Boolean)

    fun loadLastVisitedPage(currentFolioId: String)

    /**
     * Function to change Readers mode
     * */
    fun changeReaderMode(mode: String)

    fun onPreviousClickElasticSearch()

    fun onNextClickElasticSearch()
    fun isPenActive(): Boolean
    /**
     * Hit test for text annotations, the counterpart of isPointValid; its non-null
     * ScalableEditText return carries the same requirement.
     */
    fun isTouchPointValid(point: Point): ScalableEditText
    fun onEqButtonClicked()
    fun onTextAlignButtonClicked(alignment: String)
    fun drawSequesntialSearchHighlight()
    fun startDragAnnotation(draggedView: View)
    /**
     * Takes the page mode as a string, whereas pageMode takes an Int.
     */
    fun onDualPageModeClicked(pageMode: String)
    fun highlightAtPosition(position: Int)
    fun onStickyNoteCancelClick()

}
