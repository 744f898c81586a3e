/*
 * A plain holder for one glossary term: thirteen String fields, each read and written through its
 * own getter and setter with no checks or conversion. Every field stays null until its setter
 * runs, so callers must test for null before using a value. TableOfContent keeps these entries in
 * its glossary list.
 */
package com.rentalio.epubreader.datamodel;

import java.io.Serializable;

/**
 * Serializable so an entry can be carried along when a TableOfContent is serialized; every field
 * is a String, which Java serializes directly. There is no equals override, so list lookups such
 * as contains match only the same instance, not an entry with equal text.
 */
public class GlossaryEntry implements Serializable {
    private String term;
    private String definition;
    private String pronunciation;
    private String example;
    private String source;
    private String category;
    private String tag;
    private String link;
    private String image;
    /**
     * The id is free text; nothing here keeps it unique or non-empty.
     */
    private String id;
    private String audio;
    private String video;
    private String translation;

    public GlossaryEntry() {
    }

    public String getTerm() {
        return this.term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public String getDefinition() {
        return this.definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public String getPronunciation() {
        return this.pronunciation;
    }

    public void setPronunciation(String pronunciation) {
        this.pronunciation = pronunciation;
    }

    public String getExample() {
        return this.example;
    }

    public void setExample(String example) {
        this.example = example;
    }

    public String getSource() {
        return this.source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCategory() {
        return this.category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTag() {
        return this.tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getLink() {
        return this.link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAudio() {
        return this.audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getVideo() {
        return this.video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getTranslation() {
        return this.translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public String getImage() {
        return this.image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
