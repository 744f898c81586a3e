package com.rentalio.bookreader.interfaces;

import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.interfaces.ILink;

/**
 * A view that shows one asset on a page. AssetsViewGroup lays it out from its data and passes the
 * zoom scale on to it.
 */
public interface AssetView {

    ILink getData();

    void setData(ILink data, boolean flag);

    boolean isZoomable();

    void setZoomable(boolean isZoomable);

    void setZoomScale(float scale);

    void setBookInfo(KitabooFixedBook bookInfo);
}
