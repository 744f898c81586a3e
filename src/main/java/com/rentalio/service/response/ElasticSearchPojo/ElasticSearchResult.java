package com.rentalio.service.response.ElasticSearchPojo;

/**
 * Gson target for the "searchResult" object of a search reply. Nothing in the app reads a field
 * of it yet, so it declares none; Gson skips the keys it has no field for.
 */
public class ElasticSearchResult {
}
