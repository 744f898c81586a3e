/*
 * Holds one entry of a resource table: ids, titles, a url, a type, a parent id and an access role,
 * plus two lists of entries of the same class, so entries can nest into a tree. All state is plain
 * fields behind getters and setters. Nothing is validated; getParentKey only returns parentID
 * under another name.
 */
package com.rentalio.customui.Standard;

import android.support.annotation.NonNull;

import java.util.ArrayList;

/**
 * TableOfTEKSVo class contains data like resource ID , Book ID , Type , resource Title, url , resourceName , parentID and access Role.
 *
 */
public class TableOfTEKSVo implements Comparable {

    private  int resourceID;
    private  long bookID;
    private String type;
    private String resourceTitle;
    private  String url;
    private String resourceName;
    private  int parentID;
    private  String accessRole;
    private String resourceType;
    /**
     * Starts empty rather than null, so callers can add to getSublist's result at once.
     */
    private ArrayList<TableOfTEKSVo> sublist = new ArrayList<>();
    /**
     * getChildren returns this list itself, so changes made through it change this entry's
     * children.
     */
    private ArrayList<TableOfTEKSVo> children = new ArrayList<>();

    public ArrayList<TableOfTEKSVo> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<TableOfTEKSVo> children) {
        this.children = children;
    }

    /**
     * Mirrors getParentID; an entry whose parent was never set reports 0.
     */
    public int getParentKey() {
        return getParentID();
    }

    public ArrayList<TableOfTEKSVo> getSublist() {
        return sublist;
    }

    public void setSublist(ArrayList<TableOfTEKSVo> sublist) {
        this.sublist = sublist;
    }

    public int getResourceID() {
        return resourceID;
    }

    public void setResourceID(int resourceID) {
        this.resourceID = resourceID;
    }

    public long getBookID() {
        return bookID;
    }

    public void setBookID(long bookID) {
        this.bookID = bookID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getResourceTitle() {
        return resourceTitle;
    }

    public void setResourceTitle(String resourceTitle) {
        this.resourceTitle = resourceTitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public int getParentID() {
        return parentID;
    }

    public void setParentID(int parentID) {
        this.parentID = parentID;
    }

    public String getAccessRole() {
        return accessRole;
    }

    public void setAccessRole(String accessRole) {
        this.accessRole = accessRole;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    /**
     * Every pair compares equal, so a stable sort such as Collections.sort keeps these entries in
     * their existing order.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        return 0;
    }
}
