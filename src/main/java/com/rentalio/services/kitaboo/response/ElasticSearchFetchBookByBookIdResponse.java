package com.rentalio.services.kitaboo.response;

/**
 * The bookshelf's name for the SDK's book-details response (the book found by a search).
 */
public class ElasticSearchFetchBookByBookIdResponse extends com.rentalio.service.response.ElasticSearchFetchBookByBookIdResponse {
}
