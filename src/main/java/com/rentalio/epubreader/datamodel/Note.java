package com.rentalio.epubreader.datamodel;

/**
 * Plain holder for one note. createdDate and location stay unparsed strings, and every field is
 * null until set.
 */
public class Note {
    private String label;
    private String author;
    private String color;
    private String createdDate;
    private String location;

    public Note() {
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getAuthor() {
        return this.author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getColor() {
        return this.color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getCreatedDate() {
        return this.createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getLocation() {
        return this.location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
