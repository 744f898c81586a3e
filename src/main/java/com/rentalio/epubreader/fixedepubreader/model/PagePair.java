/*
 * Holds the left and right PageInfo of one spread. Either side may be null, and
 * PageAdapter.getPages then returns only the side that is present.
 */
package com.rentalio.epubreader.fixedepubreader.model;

import com.rentalio.epubreader.datamodel.PageInfo;

public class PagePair {

    private PageInfo leftPage;
    private PageInfo rightPage;

    public PageInfo getLeftPage() {
        return this.leftPage;
    }

    public void setLeftPage(PageInfo leftPage) {
        this.leftPage = leftPage;
    }

    public PageInfo getRightPage() {
        return this.rightPage;
    }

    public void setRightPage(PageInfo rightPage) {
        this.rightPage = rightPage;
    }
}
