package com.rentalio.epubreader.reflowableViewPager;

import java.util.regex.Pattern;

/**
 * Checks a highlight colour before it is sent to the page: "#" followed by 3 or 6 hex digits.
 */
public class ColorValidator {
    private static final Pattern COLOR_PATTERN = Pattern.compile("^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{3})$");

    public boolean isValid(String color) {
        return color != null && COLOR_PATTERN.matcher(color).matches();
    }
}
