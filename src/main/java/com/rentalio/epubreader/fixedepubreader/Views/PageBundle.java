/*
 * Holds a list of text pairs for a page together with a list of file names; both lists are stored
 * and returned by reference, with no copying or checks.
 */
package com.rentalio.epubreader.fixedepubreader.Views;

import com.rentalio.epubreader.fixedepubreader.model.TextPair;

import java.util.ArrayList;

public class PageBundle {

    private ArrayList<TextPair> pageItems;
    private ArrayList<String> fileNames;

    public ArrayList<TextPair> getPageItems() {
        return pageItems;
    }

    public void setPageItems(ArrayList<TextPair> pageItems) {
        this.pageItems = pageItems;
    }

    public ArrayList<String> getFileNames() {
        return fileNames;
    }

    public void setFileNames(ArrayList<String> fileNames) {
        this.fileNames = fileNames;
    }
}
