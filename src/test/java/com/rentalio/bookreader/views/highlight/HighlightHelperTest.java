/*
 * Checks HighlightHelper's hit-testing of words and highlights. Each helper is built over a
 * HighlightController bound to one page. The word list is one row of four 20 by 10 boxes, set 30
 * apart, which leaves 10-unit gaps between neighbouring words.
 */
package com.rentalio.bookreader.views.highlight;

import android.graphics.RectF;
import android.view.MotionEvent;

import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.WordRectVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class HighlightHelperTest {

    private static WordRectVO word(int id, float left, float top) {
        WordRectVO word = new WordRectVO();
        word.setWordID(id);
        // The box spans 20 units across and 10 down from the given top-left corner.
        word.setRect(new RectF(left, top, left + 20, top + 10));
        return word;
    }

    /**
     * Words 1 to 4 cover x 0-20, 30-50, 60-80 and 90-110, all on y 0-10.
     */
    private static ArrayList<WordRectVO> line() {
        ArrayList<WordRectVO> words = new ArrayList<WordRectVO>();
        words.add(word(1, 0, 0));
        words.add(word(2, 30, 0));
        words.add(word(3, 60, 0));
        words.add(word(4, 90, 0));
        return words;
    }

    private HighlightHelper helperOn(PDFPage page) {
        HighlightController controller = new HighlightController(RuntimeEnvironment.getApplication());
        controller.setPage(page);
        return new HighlightHelper(RuntimeEnvironment.getApplication(), controller);
    }

    @Test
    public void findsTheWordUnderAPointInPageUnits() {
        HighlightHelper helper = helperOn(new PDFPage());
        // At zoom 1, x 35 falls inside word 2's box at 30-50, while x 25 falls in the gap after
        // word 1 and finds nothing; a null word list also gives null.
        assertEquals(2, helper.findWordAt(35, 5, 1f, line()).getWordID());
        assertNull(helper.findWordAt(25, 5, 1f, line()));
        assertNull(helper.findWordAt(35, 5, 1f, null));
    }

    @Test
    public void aRangeOfWordsIncludesBothEnds() {
        // The range 2..3 includes both ends, so it yields exactly words 2 and 3 in list order.
        ArrayList<WordRectVO> range = helperOn(new PDFPage()).filterWordsInRange(line(), 2, 3);
        assertEquals(2, range.size());
        assertEquals(2, range.get(0).getWordID());
        assertEquals(3, range.get(1).getWordID());
    }

    @Test
    public void anExistingHighlightIsFoundByItsWordOrByATouchAtTheZoom() {
        PDFPage page = new PDFPage();
        page.setWordColl(line());
        HighlightHelper helper = helperOn(page);
        // The highlight returned here is filled by hand with words 2 to 3, so the lookups below
        // see a highlight that covers those two words.
        HighlightVO highlight = helper.createHighlight(page);
        highlight.setStartWordId(2);
        highlight.setEndWordId(3);
        highlight.setWordRectVos(helper.filterWordsInRange(page.getWordColl(), 2, 3));

        MotionEvent far = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 500, 0);
        // When a word is given, it alone decides the match: list index 2 is word 3, which lies
        // inside the highlight, even though the touch at 500,500 is far from every box.
        assertSame(highlight, helper.findHighlightAt(far, page.getWordColl().get(2), 2f));
        // Word 1 lies outside the highlighted range, and the far touch hits nothing either, so no
        // highlight is found.
        assertNull(helper.findHighlightAt(far, page.getWordColl().get(0), 2f));
        // Word 3 spans x 60-80 on the page, so 140-160 in view pixels at zoom 2.
        MotionEvent onWord3 = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 10, 0);
        // With no word given, the touch itself is tested at zoom 2: y 10 maps to 5, which lies
        // inside the 0-10 row, matching word 3.
        assertSame(highlight, helper.findHighlightAt(onWord3, null, 2f));
    }
}
