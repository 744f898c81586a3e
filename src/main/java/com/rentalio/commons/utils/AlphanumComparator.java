package com.rentalio.commons.utils;

import java.util.Comparator;

/**
 * Orders strings the way people read them: runs of digits compare as numbers, so "page2" comes
 * before "page10". Other runs compare as text. Subclasses compare other objects through the
 * strings they pass to compare.
 */
public class AlphanumComparator implements Comparator {

    private static boolean isDigit(char ch) {
        return ch >= '0' && ch <= '9';
    }

    /** The run of digits, or of non-digits, that starts at marker. */
    private static String getChunk(String s, int length, int marker) {
        StringBuilder chunk = new StringBuilder();
        char c = s.charAt(marker);
        chunk.append(c);
        marker++;
        boolean digits = isDigit(c);
        while (marker < length) {
            c = s.charAt(marker);
            if (isDigit(c) != digits) {
                break;
            }
            chunk.append(c);
            marker++;
        }
        return chunk.toString();
    }

    @Override
    public int compare(Object o1, Object o2) {
        String s1 = (String) o1;
        String s2 = (String) o2;
        int thisMarker = 0;
        int thatMarker = 0;
        int s1Length = s1.length();
        int s2Length = s2.length();

        while (thisMarker < s1Length && thatMarker < s2Length) {
            String thisChunk = getChunk(s1, s1Length, thisMarker);
            thisMarker += thisChunk.length();
            String thatChunk = getChunk(s2, s2Length, thatMarker);
            thatMarker += thatChunk.length();

            int result;
            if (isDigit(thisChunk.charAt(0)) && isDigit(thatChunk.charAt(0))) {
                // Leading zeros aside, a longer run of digits is the bigger number; equal lengths compare digit by digit,
                // and an equal value with fewer leading zeros comes first.
                String thisNumber = thisChunk.replaceFirst("^0+", "");
                String thatNumber = thatChunk.replaceFirst("^0+", "");
                result = thisNumber.length() - thatNumber.length();
                if (result == 0) {
                    result = thisNumber.compareTo(thatNumber);
                }
                if (result == 0) {
                    result = thisChunk.length() - thatChunk.length();
                }
            } else {
                result = thisChunk.compareTo(thatChunk);
            }
            if (result != 0) {
                return result;
            }
        }
        return s1Length - s2Length;
    }
}
