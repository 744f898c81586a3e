/*
 * Tests two Utils helpers with Robolectric's application context: storing an ordered map in shared
 * preferences and reading it back, and a string escape together with its inverse.
 */
package com.rentalio.epubreader.Utility;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void chapterHeightMapSurvivesThePreferencesInItsOrder() {
        Context context = RuntimeEnvironment.getApplication();
        LinkedHashMap<String, Integer> heights = new LinkedHashMap<String, Integer>();
        // ch2 is put in before ch1, so a reader that sorted the keys would fail the order check
        // below.
        heights.put("ch2.xhtml", 900);
        heights.put("ch1.xhtml", 400);
        Utils.insertMapObjToSP(context, "fontPrefs", "12textSizeOne", heights);

        LinkedHashMap read = Utils.getMapObjFromSP(context, "fontPrefs", "12textSizeOne");
        assertEquals(heights, read);
        assertEquals("ch2.xhtml", new ArrayList<Object>(read.keySet()).get(0));
        // A key that was never written reads back as null, not as an empty map.
        assertNull(Utils.getMapObjFromSP(context, "fontPrefs", "12textSizeTwo"));
    }

    @Test
    public void escapeKeepsSpacesAndPlusApartAndUnescapeReversesIt() {
        String escaped = Utils.escapeString("2020-01-01 10:00+1");
        // Space becomes %20, ':' becomes %3A and '+' becomes %2B, so a '+' in the input cannot
        // come back as a space.
        assertEquals("2020-01-01%2010%3A00%2B1", escaped);
        assertEquals("2020-01-01 10:00+1", Utils.unescapeString(escaped));
    }
}
