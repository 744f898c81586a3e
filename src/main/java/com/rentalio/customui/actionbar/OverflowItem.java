/*
 * Holds the text, color, size and id shown for one row of the overflow popup; the constructor sets
 * every field and the popup adapter reads them.
 */
package com.rentalio.customui.actionbar;

public class OverflowItem {
    private String menuTitle = "";
    /**
     * Text drawn in the icon font, not an image resource; the MenuImageRes accessors read and
     * write this same field.
     */
    private String menuImage = "";
    /**
     * Passed to setTextSize, so it is in scaled pixels.
     */
    private int menuSize = 0;
    private int menuId = 0;
    private int menuColor = 0;


    public OverflowItem(String menuTitle, String menuImage, int menuColor,int menuSize,int menuId) {
        this.menuTitle = menuTitle;
        this.menuImage = menuImage;
        this.menuColor=menuColor;
        this.menuSize=menuSize;
        this.menuId=menuId;
    }

    public String getMenuTitle() {
        return menuTitle;
    }

    public void setMenuTitle(String menuTitle) {
        this.menuTitle = menuTitle;
    }

    public String getMenuImage() {
        return menuImage;
    }

    public void setMenuImage(String menuImage) {
        this.menuImage = menuImage;
    }

    public String getMenuImageRes() {
        return menuImage;
    }

    public void setMenuImageRes(String menuImage) {
        this.menuImage = menuImage;
    }

    public int getMenuColor() {
        return menuColor;
    }

    public void setMenuColor(int menuColor) {
        this.menuColor = menuColor;
    }

    public int getMenuSize() {
        return menuSize;
    }

    public void setMenuSize(int menuSize) {
        this.menuSize = menuSize;
    }

    public int getMenuId() {
        return menuId;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }
}
