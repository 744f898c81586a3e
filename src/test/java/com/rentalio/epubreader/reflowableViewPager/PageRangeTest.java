/*
 * Checks two helpers of the reflowable pager: chapter height ranges saved to and read back from
 * shared preferences through Utils, and the colour strings that ColorValidator accepts.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.content.Context;

import com.rentalio.epubreader.Utility.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PageRangeTest {

    @Test
    public void chapterRangesAreCachedInThePreferences() {
        Context context = RuntimeEnvironment.getApplication();
        PageRange first = new PageRange();
        first.setStart(0);
        first.setEnd(1200);
        PageRange second = new PageRange();
        second.setStart(1200);
        second.setEnd(2000);
        // A LinkedHashMap keeps the chapter order, and the map is read back as a LinkedHashMap
        // whose values are PageRange objects again.
        LinkedHashMap<String, PageRange> heights = new LinkedHashMap<String, PageRange>();
        heights.put("ch1.xhtml", first);
        heights.put("ch2.xhtml", second);
        Utils.insertMapObjToSP(context, "fontPrefs", "7textSizeOne", heights);

        LinkedHashMap read = Utils.getMapObjFromSP(context, "fontPrefs", "7textSizeOne");
        PageRange last = (PageRange) read.get("ch2.xhtml");
        // The range bounds are floats and are compared exactly, with a delta of 0.
        assertEquals(1200f, last.getStart(), 0f);
        assertEquals(2000f, last.getEnd(), 0f);
    }

    @Test
    public void onlyHashHexColoursAreValid() {
        // The accepted form is "#" followed by three or six hex digits in either case. A missing
        // hash, five digits, non-hex letters and null all fail.
        ColorValidator validator = new ColorValidator();
        assertTrue(validator.isValid("#F4D631"));
        assertTrue(validator.isValid("#abc"));
        assertFalse(validator.isValid("F4D631"));
        assertFalse(validator.isValid("#F4D63"));
        assertFalse(validator.isValid("#GGGGGG"));
        assertFalse(validator.isValid(null));
    }
}
