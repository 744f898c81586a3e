package com.rentalio.database.datamodels;

import java.util.ArrayList;

/**
 * One row of the BOOK table plus the spine and manifest of the book's package, which
 * BookDatabase.insertSpine turns into Spine rows.
 */
public class BookInfo {

    public enum BOOK_TYPE {
        EPUB, TEXT, HTML
    }

    /**
     * One manifest entry of the package: its id and the href of the file.
     */
    public static class ManifestItem {
        public String id;
        public String href;

        public ManifestItem(String id, String href) {
            this.id = id;
            this.href = href;
        }
    }

    private long id;
    private BOOK_TYPE bookType;
    private String title;
    private String author;
    private String publisher;
    private String isbn;
    private String language;
    private byte[] coverImg;
    private String path;
    private ArrayList<String> spineList = new ArrayList<String>();
    private ArrayList<ManifestItem> manifestList = new ArrayList<ManifestItem>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public BOOK_TYPE getBookType() {
        return bookType;
    }

    public void setBookType(BOOK_TYPE bookType) {
        this.bookType = bookType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public byte[] getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(byte[] coverImg) {
        this.coverImg = coverImg;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Spine idrefs in reading order; the list itself is returned, so callers fill it.
     */
    public ArrayList<String> getSpineList() {
        return spineList;
    }

    /**
     * Manifest entries; the list itself is returned, so callers fill it.
     */
    public ArrayList<ManifestItem> getManifestList() {
        return manifestList;
    }
}
