package com.rentalio.epubreader.interfaces;

/**
 * The page that holds the web view: asked to refresh, and told when rendering is ready.
 */
public interface AudioVideoStopCallback {
    void refreshPage();

    void onRenderReady();
}
