/*
 * Stores a count and a list of names through setters; no getters are declared.
 */
package com.rentalio.epubreader.fixedepubreader.model;

import java.util.ArrayList;

public class PageNames {

    private int count;
    private ArrayList<String> names;

    public void setCount(int count) {
        this.count = count;
    }

    public void setNames(ArrayList<String> names) {
        this.names = names;
    }
}
