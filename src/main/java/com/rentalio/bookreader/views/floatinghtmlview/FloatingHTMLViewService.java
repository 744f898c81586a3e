package com.rentalio.bookreader.views.floatinghtmlview;

/**
 * Floating HTML views are moved out of the keyboard's way. None is open in the PDF reader, so the
 * height given is only kept.
 */
public class FloatingHTMLViewService {

    private static int minimizedHeight;

    public static void forceMinimize(int keyboardHeight) {
        minimizedHeight = keyboardHeight;
    }
}
