/*
 * Models a book's contents as a flat list of Chapter entries plus a tree of nested TableOfContent
 * children, with the spine, glossary and resource lists kept alongside. Chapters are appended in
 * order by addChapter and read back by index through getChapter, getTitleArray and getUrlArray, so
 * position i in each array matches chapter i. The list getters return the stored lists themselves,
 * so callers that add to them change this object. The INavigation methods other than anchor and
 * base url return null or 0.
 */
package com.rentalio.epubreader.datamodel;

import com.rentalio.customui.datamodel.INavigation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each element type held here (Chapter, GlossaryEntry, Resource, and Note inside Chapter)
 * implements Serializable, as this class does.
 */
public class TableOfContent implements INavigation, Serializable {
    private String uid;
    private String depth;
    private ArrayList<Chapter> chapters = new ArrayList<>();
    private ArrayList<String> spines = new ArrayList<>();
    private ArrayList<TableOfContent> children = new ArrayList<>();
    private String baseUrl = "";
    private String anchor = "";
    private String title = "";
    private ArrayList<GlossaryEntry> glossary = new ArrayList<>();
    private ArrayList<Resource> resources = new ArrayList<>();

    public TableOfContent() {
    }

    public ArrayList<String> getSpines() {
        return this.spines;
    }

    public void setSpines(ArrayList<String> spines) {
        this.spines = spines;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getAnchor() {
        return this.anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    @Override
    public String getBaseUrl() {
        return this.baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public ArrayList<TableOfContent> getChildren() {
        return this.children;
    }

    public void setChildren(ArrayList<TableOfContent> children) {
        this.children = children;
    }

    public ArrayList<Resource> getResources() {
        return this.resources;
    }

    public void setResources(ArrayList<Resource> resources) {
        this.resources = resources;
    }

    public ArrayList<GlossaryEntry> getGlossary() {
        return this.glossary;
    }

    public void setGlossary(ArrayList<GlossaryEntry> glossary) {
        this.glossary = glossary;
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDepth() {
        return this.depth;
    }

    public void setDepth(String depth) {
        this.depth = depth;
    }

    public void addChapter(Chapter chapter) {
        this.chapters.add(chapter);
    }

    public Chapter getChapter(int current) {
        // Indexes past the end fall back to the last chapter.
        if (current >= this.chapters.size()) {
            // With 3 chapters, getChapter(7) becomes index 2. An empty list gives -1 here, so get
            // throws IndexOutOfBoundsException; negative input is not adjusted and throws too.
            current = this.chapters.size() - 1;
        }

        return this.chapters.get(current);
    }

    public ArrayList<Chapter> getChapterList() {
        return this.chapters;
    }

    public String[] getTitleArray() {
        // The array is sized from the chapter count at call time; a chapter with no title leaves
        // null in its slot.
        int chapterCount = this.getTotalSize();
        String[] titleList = new String[chapterCount];

        for(int i = 0; i < chapterCount; ++i) {
            Chapter chapter = this.chapters.get(i);
            titleList[i] = chapter.getTitle();
        }

        return titleList;
    }

    public String[] getUrlArray() {
        int chapterCount = this.getTotalSize();
        String[] urlList = new String[chapterCount];

        for(int i = 0; i < chapterCount; ++i) {
            Chapter chapter = this.chapters.get(i);
            urlList[i] = chapter.getUrl();
        }

        return urlList;
    }

    public int getTotalSize() {
        return this.chapters.size();
    }

    @Override
    public String toString() {
        // Chapter has no toString of its own, so each chapter prints as its class name and hash
        // code.
        return "TableOfContent [uid=" + this.uid + ", depth=" + this.depth + ", chapterList=" + this.chapters + "]";
    }

    @Override
    public String getHref() {
        return null;
    }

    @Override
    public int getStartWordId() {
        return 0;
    }

    @Override
    public int getEndWordId() {
        return 0;
    }

    @Override
    public int getChapterId() {
        return 0;
    }

    /**
     * Fields without modifiers are package-private, so other classes in this package can read and
     * write them directly; fileName, pageNames, bodyTag and notes are public and have no accessors
     * here.
     */
    public static class Chapter implements Serializable {
        String title;
        String url;
        String href;
        public String fileName;
        String baseUrl;
        public List<String> pageNames;
        private int level = 0;
        String anchor;
        private boolean expanded = false;
        String id = "";
        String sequence;
        /**
         * The chapter file's markup up to and including its opening body tag.
         */
        public String bodyTag;
        /**
         * Null until assigned, so callers must check it before looking up notes.
         */
        public HashMap<String, Note> notes;

        public Chapter() {
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getId() {
            return this.id;
        }

        public void setId(String id) {
            // A null id is ignored and the previous value stays; on a fresh chapter that is "",
            // and getIdref then returns "" too.
            if(id != null) {
                this.id = id;
            }

        }

        public String getBaseUrl() {
            return this.baseUrl;
        }

        public void setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public void setHref(String href) {
            this.href = href;
        }

        /**
         * url and href are separate fields: getUrlArray collects url, not href.
         */
        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return this.title;
        }

        public String getUrl() {
            return this.url;
        }

        /**
         * The database names of the same fields: idref is the id, the overlay path is kept as
         * the base url (toc_overlaypath, as TocManager reads it back).
         */
        public String getIdref() {
            return getId();
        }

        public void setIdref(String idref) {
            setId(idref);
        }

        public String getHref() {
            return this.href;
        }

        public void setSequence(String sequence) {
            this.sequence = sequence;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setAnchor(String anchor) {
            this.anchor = anchor;
        }

        /**
         * Writes the same field as setBaseUrl, so overlay path and base url cannot both be held.
         */
        public void setOverlayPath(String overlayPath) {
            this.baseUrl = overlayPath;
        }

        public String getAnchor() {
            return this.anchor;
        }
    }
}
