package com.rentalio.bookreader.views.link;

import com.rentalio.commons.datamodel.LinkVO;

/**
 * Told when an audio, video, image or web entry of a glossary popup is tapped. The link has
 * already been turned into a link of that kind, with the entry's path as its url.
 */
public interface OnGlossarySubItemClick {
	public void onGlossaryItemClick(LinkVO link);
}
