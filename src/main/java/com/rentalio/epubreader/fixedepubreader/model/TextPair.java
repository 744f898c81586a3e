/*
 * Holds two strings, first and second, set and returned unchanged; PageBundle keeps a list of
 * them.
 */
package com.rentalio.epubreader.fixedepubreader.model;

public class TextPair {

    private String first;
    private String second;

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }
}
