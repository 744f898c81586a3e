/*
 * Holds one highlight's state with an int id and an index; only id and index can be changed from
 * outside, and toString shows the id alone.
 */
package com.rentalio.epubreader.datamodel;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.WordRectVO;

import java.util.ArrayList;

public class HighlightData {
    private int id;
    private boolean selected = false;
    private String note = "";
    private int index = 0;
    private String color = "0";
    private String backgroundColor = "0";
    private int startX = 0;
    private int startY = 0;
    private int endX = 0;
    private int endY = 0;
    private int top = 0;
    private int left = 0;
    private int width = 0;
    private int height = 0;
    private int pageNumber = 0;
    private String text = "";
    private int type = 0;
    private ArrayList<Object> data = new ArrayList<>();
    private ArrayList<UgcItem> notes = new ArrayList<>();
    private ArrayList<WordRectVO> wordRects = new ArrayList<>();
    private ArrayList<HighlightVO> highlights = new ArrayList<>();
    /**
     * Starts as a new BookMark whose date text is unset, so its getDate returns null and it sorts
     * after dated bookmarks.
     */
    private BookMark bookmark = new BookMark();
    private ArrayList<UgcItem> ugcItems = new ArrayList<>();

    public HighlightData() {
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return "" + this.id;
    }
}
