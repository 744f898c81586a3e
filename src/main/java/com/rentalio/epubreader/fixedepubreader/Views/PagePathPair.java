/*
 * Holds two file path strings for one spread; PageAdapter reads each path separately and skips a
 * null one when deleting temporary files.
 */
package com.rentalio.epubreader.fixedepubreader.Views;

public class PagePathPair {

    private String firstPath;
    private String secondPath;

    public String getFirstPath() {
        return firstPath;
    }

    public void setFirstPath(String firstPath) {
        this.firstPath = firstPath;
    }

    public String getSecondPath() {
        return secondPath;
    }

    public void setSecondPath(String secondPath) {
        this.secondPath = secondPath;
    }
}
