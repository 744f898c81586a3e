package com.rentalio.service.response.ElasticSearchPojo;

import java.util.ArrayList;

/**
 * Gson target for the "searchResult" object of a search reply: the number of hits and, per hit,
 * the book it is in. Gson skips the keys it has no field for.
 */
public class ElasticSearchResult {

    private int total;
    private ArrayList<Hit> results = new ArrayList<Hit>();

    public int getTotal() {
        return total;
    }

    public ArrayList<Hit> getResults() {
        return results;
    }

    /**
     * One book found: its ebook id (the id to fetch its details by), title, author, ISBN and asset
     * type.
     */
    public static class Hit {
        private long ebookID;
        private String title;
        private String author;
        private String isbn;
        private String bookAssetType;

        public long getEbookID() {
            return ebookID;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getIsbn() {
            return isbn;
        }

        public String getBookAssetType() {
            return bookAssetType;
        }
    }
}
