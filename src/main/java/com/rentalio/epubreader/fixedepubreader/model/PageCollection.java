/*
 * Holds a book's page file paths in two forms: one PagePath per single page and one PagePathPair
 * per spread. PageAdapter picks a list by the current view mode and indexes it by pager position.
 */
package com.rentalio.epubreader.fixedepubreader.model;

import com.rentalio.epubreader.fixedepubreader.Views.PagePath;
import com.rentalio.epubreader.fixedepubreader.Views.PagePathPair;

import java.util.ArrayList;

public class PageCollection {

    private ArrayList<PagePath> singlePages;
    private ArrayList<PagePathPair> spreadPages;


    public ArrayList<PagePath> getSinglePages() {
        return singlePages;
    }

    public void setSinglePages(ArrayList<PagePath> singlePages) {
        this.singlePages = singlePages;
    }

    public ArrayList<PagePathPair> getSpreadPages() {
        return spreadPages;
    }

    public void setSpreadPages(ArrayList<PagePathPair> spreadPages) {
        this.spreadPages = spreadPages;
    }

}
