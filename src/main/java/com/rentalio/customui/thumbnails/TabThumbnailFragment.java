package com.rentalio.customui.thumbnails;

import android.support.v4.app.Fragment;

/**
 * The tablet thumbnail panel; MobileThumbFragment hands it its "data" argument.
 */
public class TabThumbnailFragment extends Fragment {
}
