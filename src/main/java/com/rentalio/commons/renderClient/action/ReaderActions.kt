/*
 * Nested classes that only hold data: empty classes such as IdleState or SyncState carry nothing
 * and are told apart by their type alone, while holder classes wrap one or a few values such as a
 * flag, position, view, highlight, bookmark list or folio id. None of them has behaviour beyond
 * storing what the constructor receives. Many properties use @get:JvmName, so Java callers see
 * getters such as isOn, getHighlight or getFolioId that differ from the Kotlin property names.
 * SelectionPoint and ChapterNameHolder also have a no-argument constructor that leaves their
 * lateinit field unassigned.
 */
package com.rentalio.commons.renderClient.action

import android.graphics.Point
import android.view.View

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

import java.util.ArrayList

class ReaderActions {

    class IdleState
    class NoOpState
    class ValueFlag(val value: Boolean)
    /**
     * Kotlin code reads the flag as on, while Java code calls isEnabled().
     */
    class EnabledFlag(@get:JvmName("isEnabled") val on: Boolean)
    class PageModeHolder(val pageMode: String)
    /**
     * The listener property is exposed to Java as getSliderListener() rather than a getter derived
     * from its own name.
     */
    class SeekbarSliderHolder(val pageScrollSeekbar: View, @get:JvmName("getSliderListener") val iSliderChangeListner: ISliderChangeListner)
    class PositionHolder(val position: Int)
    class AlignValueHolder(val alignValue: String)
    class StartState
    /**
     * Built either from a book object or from a path, id and optional token; any value not given
     * falls back to null, an empty string or 0L.
     */
    class BookRequest(
        val book: ClientBookInfoInterface? = null,
        val bookPath: String = "",
        val bookId: Long = 0L,
        val userToken: String = ""
    ) {
        constructor(book: ClientBookInfoInterface) : this(book, "", 0L, "")
        /**
         * Leaves book null, so readers of this request have only the path, id and token to go on.
         */
        constructor(bookPath: String, bookId: Long, userToken: String) : this(null, bookPath, bookId, userToken)
        /**
         * Same as the three-argument form with userToken left empty.
         */
        constructor(bookPath: String, bookId: Long) : this(null, bookPath, bookId, "")
    }
    class StopState
    class CloseState
    class HideState
    class ShowState
    class RefreshState

    class ToggleOn(@get:JvmName("isOn") val on: Boolean)

    class ToggleState(val value: Boolean)

    class HighlightUpdate(val highlightObj: HighlightVO)

    class ViewHolder(val view: View)

    /**
     * The view is private, so code outside the class has no getter for it.
     */
    class ViewOnlyHolder(private val view: View)

    /**
     * Only on is readable from outside; backgroundColor is private.
     */
    class ColorFlag(@get:JvmName("isOn") val on: Boolean,private  val backgroundColor: String)

    class HighlightHolder(@get:JvmName("getHighlight") val highlightObj: HighlightVO)
    class BookmarkSelection(@get:JvmName("getBookmark") val tobtObj: BookMarkVO)

    /**
     * highlight starts null and can be set by anyone, independently of point.
     */
    class SelectionPoint {
        /**
         * Reading point before it is assigned throws UninitializedPropertyAccessException; only
         * the constructor that takes a point assigns it.
         */
        lateinit var point: Point
            private set
        var highlight: HighlightVO? = null

        /**
         * Leaves point unassigned, so reading it later throws.
         */
        constructor()
        constructor(point: Point) : this() {
            this.point = point
        }
    }

    class HighlightSelection(@get:JvmName("getHighlight") val highlightObj: HighlightVO)
    class IconButtonHolder(@get:JvmName("getIconButton") val button: IconButton)
    class SearchRequest(
        val searchText: String,
        @get:JvmName("getSearchItem") val searchItemVO: SearchItemVO?,
        val isFromElasticSearch: Boolean,
        val isPrevButtonClicked: Boolean,
        val isIndexHighlightRequired: Boolean
    ) {
        /**
         * Returns the same value as isFromElasticSearch under a second name.
         */
        val isElastic: Boolean get() = isFromElasticSearch
    }
    class ResetState
    class SizeHolder(size: Int) {
        /**
         * Starts at the size given, and only code inside this class can change it.
         */
        var size: Int = size
            private set
    }
    /**
     * Java code reads the name through getValue(); built with the no-argument constructor, the
     * name stays unassigned and reading it throws UninitializedPropertyAccessException.
     */
    class ChapterNameHolder {
        @get:JvmName("getValue")
        lateinit var chapterName: String
            private set

        constructor()
        constructor(chapterName: String) : this() {
            this.chapterName = chapterName
        }
    }
    class VisibleFlag(@get:JvmName("isOn") val on: Boolean)
    class BookmarkList(@get:JvmName("getBookmarks") val bookmarkdata: ArrayList<BookMarkVO>)
    class BookmarkRequest(@get:JvmName("getBookmarkView") val bookmarkview: View,@get:JvmName("getFolioId") val folioid: String)

    /**
     * Java getter names do not follow the Kotlin names: tmpBackgroundColor is read as
     * getPageText(), searchHighlightedColor as getRange() and searchHighlightPosition as
     * getPosition().
     */
    class SearchHighlightParams(@get:JvmName("getSearchQuery") val searchText: String, @get:JvmName("getPageText") val tmpBackgroundColor: String,
                                @get:JvmName("getRange") val searchHighlightedColor: String,
                                @get:JvmName("getPosition") val searchHighlightPosition: Int)

    /**
     * From Java, pageid is read as getPageId(), ismobile as isMobile() and pageindex as
     * isPageIndex().
     */
    class PageLoadParams(
        @get:JvmName("getPageId") val pageid: Int,
        val baseUrl: String,
        val anchor: String,
        @get:JvmName("isMobile") val ismobile: Boolean,
        @get:JvmName("isPageIndex") val pageindex: Boolean
    )
    class AssetRequest(@get:JvmName("getAssetType") val type: AssetType, val folioId: String)
    class AssetReviewRequest(@get:JvmName("getReviewAssetType") val type: AssetTypeForReview, val folioId: String)

    /**
     * Only highlightVo is readable from outside; both secondary constructors fix textColor to
     * "#000000".
     */
    class HighlightColors(private val textColor: String, private val backgroundColor: String, @get:JvmName("getHighlight") val highlightVo: HighlightVO? = null) {
        /**
         * For example, HighlightColors("#FFFF00") gives textColor "#000000", that background and a
         * null highlight.
         */
        constructor(backgroundColor: String) : this("#000000", backgroundColor, null)
        /**
         * Passes an empty background string alongside the highlight.
         */
        constructor(highlightVo: HighlightVO) : this("#000000", "", highlightVo)
    }

    class HighlightActionHolder(val highlightActionView: HighlightActionView)

    class FolioIdHolder(val folioId: String)

    class BookmarkListHolder(@get:JvmName("getBookmarks") val bookmarkdata: ArrayList<BookMarkVO>)

    class OpenState
    class PrintState
    class ShareState
    class SaveState
    class ZoomResetState
    class PendingState
    class StopTTSState
    class ClearState
    class DismissState

    class FontNameHolder(val fontName: String)

    class FontSizeHolder(val fontSize: Int)
    /**
     * The floating action button is exposed to Java as getFab() despite the property name
     * textView.
     */
    class FabRequest(@get:JvmName("getFab") val textView: CustomFloatingActionButton, @get:JvmName("getFolioId") val folioid: String)
    class ItemIndexHolder(val currentItem: Int)
    class PenSizeHolder(@get:JvmName("getPenSize") val selectedPenSize: Int)
    class PenColorHolder(@get:JvmName("getPenColor") val selectedPenColor: String)
    class ToggleFlagOne(@get:JvmName("isOn") val on: Boolean)
    class ToggleFlagTwo(@get:JvmName("isOn") val on: Boolean)
    /**
     * Same fields as ColorFlag but a separate type, so code matching on type handles the two
     * apart.
     */
    class ColorFlagTwo(@get:JvmName("isOn") val on: Boolean,private  val backgroundColor: String)

    class ZoomHolder(val zoomType: Int, val zoomLevel: Int)
    class PageIndexHolder(val pageIndex: Int)
    class FolioIdHolderThree(@get:JvmName("getFolioId") val mFolioId: String)

    /**
     * Holds a ScalableEditText under the name annotationVO; Java reads it as getAnnotationView().
     */
    class AnnotationHolder(@get:JvmName("getAnnotationView") val annotationVO: ScalableEditText)
    class AnnotationDoneHolder(val annotationView: ScalableEditText, val isFromDoneButton: Boolean)
    class FolioIdHolderTwo(@get:JvmName("getFolioId") val mFolioId: String)
    class ItemIndexHolderTwo(val currentItem: Int)
    class ItemIndexHolderThree(val currentItem: Int)

    class EnabledState(val isOn: Boolean)
    class ProtractorModeToggle(val isOn: Boolean)
    class TextAnnotationModeToggle(val isOn: Boolean)
    class HighlightTarget(val highlight: HighlightVO)
    class HighlightDrawHolder(val highlight: HighlightVO)
    class HighlightUpdateHolder(val highlight: HighlightVO)
    class BookmarkViewHolder(val view: View, val folioId: String)
    /**
     * This class and the four after it carry no data; only their type is meaningful.
     */
    class OpenProtractor
    class PenModeRequest
    class NavigationModeRequest
    class SyncState
    class FilterContextSelection

}
