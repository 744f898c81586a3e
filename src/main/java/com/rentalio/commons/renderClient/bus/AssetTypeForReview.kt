package com.rentalio.commons.renderClient.bus

/**
 * Type of the review assets to reload on a page (ReaderActions.AssetReviewRequest). No value is
 * named anywhere in the code yet.
 */
enum class AssetTypeForReview
