package com.rentalio.bookreader.factory;

import android.content.Context;
import android.view.View;

import com.rentalio.bookreader.interfaces.AssetView;
import com.rentalio.bookreader.views.link.GlossaryView;
import com.rentalio.bookreader.views.link.InlineVideoPlayer;
import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.bookreader.views.link.youtube.YoutubeCustomView;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;

/**
 * Builds the view of a link on a page. A view already made for the link (a fill-in-the-blank
 * field, a drop-down, an audio-sync icon) is used as it is; otherwise a glossary word gets a
 * GlossaryView, an inline video an InlineVideoPlayer, a YouTube video a YoutubeCustomView and every
 * other link a LinkView icon.
 */
public class LinkFactory {

    public static AssetView createAssetView(Context context, LinkVO link, View linkView, boolean flag,
                                            KitabooFixedBook book) {
        AssetView asset;
        if (linkView != null) {
            asset = (AssetView) linkView;
        } else if (link.getType() == LinkVO.LinkType.GLOSSARY) {
            asset = new GlossaryView(context);
        } else if (link.getType() == LinkVO.LinkType.VIDEO && link.isInline()) {
            asset = new InlineVideoPlayer(context, false);
        } else if (link.getType() == LinkVO.LinkType.YOUTUBESTREAMING) {
            asset = new YoutubeCustomView(context, false, link.getLinkID());
        } else {
            asset = new LinkView(context, link.getType());
        }
        asset.setBookInfo(book);
        asset.setData(link, flag);
        return asset;
    }
}
