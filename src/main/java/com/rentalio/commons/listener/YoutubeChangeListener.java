/*
 * One argument-free callback asking the listener to close the YouTube player.
 */
package com.rentalio.commons.listener;

public interface YoutubeChangeListener {

    void closeYoutubePlayer();
}
