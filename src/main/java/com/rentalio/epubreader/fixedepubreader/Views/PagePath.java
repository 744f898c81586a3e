/*
 * Holds one file path string, set and returned unchanged.
 */
package com.rentalio.epubreader.fixedepubreader.Views;

public class PagePath {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
