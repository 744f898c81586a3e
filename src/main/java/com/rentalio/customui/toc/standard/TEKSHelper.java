package com.rentalio.customui.toc.standard;

/**
 * Helper of the TEKS table-of-contents views (TEKSEBaseView keeps one).
 */
public class TEKSHelper {
}
