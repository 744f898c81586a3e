package com.rentalio.commons.interfaces;

import com.rentalio.commons.datamodel.LinkVO;

/**
 * Data of an asset placed on a page (link, highlight): what the asset views hold and what
 * AssetsViewGroup lays out. Positions are in unscaled page coordinates.
 */
public interface ILink {

    long getLinkID();

    float getX();

    float getY();

    LinkVO.LinkType getType();

    boolean isFlexible();

    boolean isInline();
}
