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

/**
 * Only payload classes live here; each stores its constructor arguments and nothing more, so a
 * class's type, plus any fields, is the whole message.
 */
class ReaderActions {

    class IdleState
    class NoOpState
    class ValueFlag(val value: Boolean)
    class EnabledFlag(val on: Boolean)
    class PageModeHolder(private val pageMode: String)
    class SeekbarSliderHolder(val pageScrollSeekbar: View, val iSliderChangeListner: ISliderChangeListner)
    class PositionHolder(val position: Int)
    class AlignValueHolder(val alignValue: String)
    class StartState
    /**
     * Either book is given, or bookPath and bookId with an optional userToken; whatever is not
     * given stays null, an empty string or 0L.
     */
    class BookRequest(
        val book: ClientBookInfoInterface? = null,
        private val bookPath: String = "",
        private val bookId: Long = 0L,
        private val userToken: String = ""
    ) {
        /**
         * For a non-null book this overload wins over the primary constructor, because its
         * non-null parameter is more specific.
         */
        constructor(book: ClientBookInfoInterface) : this(book, "", 0L, "")
        constructor(bookPath: String, bookId: Long, userToken: String) : this(null, bookPath, bookId, userToken)
        constructor(bookPath: String, bookId: Long) : this(null, bookPath, bookId, "")
    }
    class StopState
    class CloseState
    class HideState
    class ShowState
    class RefreshState

    class ToggleOn(val on: Boolean)

    class ToggleState(val value: Boolean)

    class HighlightUpdate(val highlightObj: HighlightVO)

    class ViewHolder(val view: View)

    class ViewOnlyHolder(private val view: View)

    class ColorFlag(val on: Boolean,private  val backgroundColor: String)

    class HighlightHolder(val highlightObj: HighlightVO)
    class BookmarkSelection(val tobtObj: BookMarkVO)

    class SelectionPoint {
        /**
         * Reading point before it is assigned throws UninitializedPropertyAccessException; only
         * code inside this class can assign it.
         */
        lateinit var point: Point
            private set
        var highlight: HighlightVO? = null
    }

    class HighlightSelection(val highlightObj: HighlightVO)
    class IconButtonHolder(val button: IconButton)
    class SearchRequest(
        val searchText: String,
        val searchItemVO: SearchItemVO?,
        val isFromElasticSearch: Boolean,
        val isPrevButtonClicked: Boolean,
        val isIndexHighlightRequired: Boolean
    )
    class ResetState
    class SizeHolder {
        /**
         * Starts at 0, and only code inside this class can change it.
         */
        var size: Int = 0
            private set
    }
    class ChapterNameHolder {
        /**
         * Reading chapterName before it is assigned throws UninitializedPropertyAccessException.
         */
        lateinit var chapterName: String
            private set
    }
    class VisibleFlag(val on: Boolean)
    class BookmarkList(val bookmarkdata: ArrayList<BookMarkVO>)
    class BookmarkRequest(val bookmarkview: View,val folioid: String)

    class SearchHighlightParams(val searchText: String, val tmpBackgroundColor: String, val searchHighlightedColor: String,
                                val searchHighlightPosition: Int)

    class PageLoadParams(
        val pageid: Int,
        val baseUrl: String,
        val anchor: String,
        val ismobile: Boolean,
        val pageindex: Boolean
    )
    class AssetRequest(val type: AssetType, val folioId: String)
    class AssetReviewRequest(val type: AssetTypeForReview, val folioId: String)

    class HighlightColors(private val textColor: String, private val backgroundColor: String, val highlightVo: HighlightVO? = null) {
        /**
         * Both shorthand constructors fix the text colour at #000000; this one sets no highlight.
         */
        constructor(backgroundColor: String) : this("#000000", backgroundColor, null)
        /**
         * Leaves backgroundColor empty and keeps highlightVo instead.
         */
        constructor(highlightVo: HighlightVO) : this("#000000", "", highlightVo)
    }

    class HighlightActionHolder(val highlightActionView: HighlightActionView)

    class FolioIdHolder(val folioId: String)

    class BookmarkListHolder(val bookmarkdata: ArrayList<BookMarkVO>)

    class OpenState
    class PrintState
    class ShareState
    class SaveState
    class ZoomResetState
    class PendingState
    class StopTTSState
    class ClearState
    class DismissState

    class FontNameHolder(private val fontName: String)

    class FontSizeHolder(val fontSize: Int)
    class FabRequest(val textView: CustomFloatingActionButton, val folioid: String)
    class ItemIndexHolder(val currentItem: Int)
    class PenSizeHolder(val selectedPenSize: Int)
    class PenColorHolder(val selectedPenColor: String)
    class ToggleFlagOne(val on: Boolean)
    class ToggleFlagTwo(val on: Boolean)
    class ColorFlagTwo(val on: Boolean,private  val backgroundColor: String)

    class ZoomHolder(val zoomType: Int, val zoomLevel: Int)
    class PageIndexHolder(val pageIndex: Int)
    class FolioIdHolderThree(val mFolioId: String)

    class AnnotationHolder(val annotationVO: ScalableEditText)
    class AnnotationDoneHolder(val annotationView: ScalableEditText, val isFromDoneButton: Boolean)
    class FolioIdHolderTwo(val mFolioId: String)
    class ItemIndexHolderTwo(val currentItem: Int)
    class ItemIndexHolderThree(val currentItem: Int)

}
