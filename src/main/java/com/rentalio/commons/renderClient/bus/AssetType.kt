package com.rentalio.commons.renderClient.bus

/**
 * What to reload on a page after its assets changed (ReaderActions.AssetRequest).
 */
enum class AssetType {
    HighlightNote,
    RefreshCanvas,
    AddCanvas,
    PentoolUndoAndDelete
}
