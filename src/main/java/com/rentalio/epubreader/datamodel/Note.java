package com.rentalio.epubreader.datamodel;

import java.io.Serializable;

/**
 * Plain holder for one note. createdDate and location stay unparsed strings, and every field is
 * null until set.
 */
public class Note implements Serializable {
    private String label;
    private String author;
    private String color;
    private String createdDate;
    private String location;

    public Note() {
    }

    /**
     * A media overlay entry (SMIL par) is kept in the same fields, as TocManager reads it: label
     * holds the par id, author the text, color the audio, createdDate the clip start and location
     * the clip end.
     */
    public void setParId(String parId) {
        this.label = parId;
    }

    public void setText(String text) {
        this.author = text;
    }

    public void setAudio(String audio) {
        this.color = audio;
    }

    public void setClipStart(String clipStart) {
        this.createdDate = clipStart;
    }

    public void setClipEnd(String clipEnd) {
        this.location = clipEnd;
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
