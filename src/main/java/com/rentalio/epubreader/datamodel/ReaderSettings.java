/*
 * Holds the reader's display settings as plain fields: font, language, colour scheme, layout,
 * theme and direction as strings, and grid, size, padding, zoom, offsets, scroll and page range as
 * ints. Setters store values as given, with no range checks, so a zoom or column count of zero or
 * below is kept as is. Strings without an initial value are null until set, while every int starts
 * at 0.
 */
package com.rentalio.epubreader.datamodel;

public class ReaderSettings {
    private String fontFamily;
    private String language;
    private String colorScheme;
    private String layout;
    /**
     * Theme defaults to "1" and fontSize and brightness to "0"; they stay strings here, and these
     * three are not null unless a setter passes null.
     */
    private String theme = "1";
    private String fontSize = "0";
    private String direction;
    private String brightness = "0";
    private int columns = 0;
    private int rows = 0;
    private int offsetX = 0;
    private int offsetY = 0;
    /**
     * Width and height start at 0 and are not derived from other fields; the caller must set them.
     */
    private int width = 0;
    private int height = 0;
    private int padding = 0;
    private int gap = 0;
    private int zoom = 0;
    private int scrollPosition = 0;
    /**
     * startPage and endPage are stored independently; nothing keeps startPage at or below endPage.
     */
    private int startPage = 0;
    private int endPage = 0;

    public ReaderSettings() {
    }

    public String getTheme() {
        return this.theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getFontSize() {
        return this.fontSize;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public int getColumns() {
        return this.columns;
    }

    public int getRows() {
        return this.rows;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public int getPadding() {
        return this.padding;
    }

    public int getZoom() {
        return this.zoom;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    /**
     * The scroll position is kept as the raw int passed in; nothing ties it to the start and end
     * page.
     */
    public void setScrollPosition(int scrollPosition) {
        this.scrollPosition = scrollPosition;
    }

    public void setStartPage(int startPage) {
        this.startPage = startPage;
    }

    public void setEndPage(int endPage) {
        this.endPage = endPage;
    }

    public String getFontFamily() {
        return this.fontFamily;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public String getLanguage() {
        return this.language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getColorScheme() {
        return this.colorScheme;
    }

    public void setColorScheme(String colorScheme) {
        this.colorScheme = colorScheme;
    }

    public String getLayout() {
        return this.layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public int getScrollPosition() {
        return this.scrollPosition;
    }

    public int getStartPage() {
        return this.startPage;
    }

    public int getOffsetY() {
        return this.offsetY;
    }

    public int getEndPage() {
        return this.endPage;
    }
}
