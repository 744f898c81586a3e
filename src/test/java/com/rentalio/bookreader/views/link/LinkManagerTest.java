/*
 * Checks LinkManager.checkAnswer against a LinkVO that holds an expected answer and a
 * case-sensitivity flag, run under Robolectric so the manager gets a real application context. The
 * cases show that a null or different answer fails, that case matters only when the link is
 * case-sensitive, and that whitespace around the answer is ignored in both modes.
 */
package com.rentalio.bookreader.views.link;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rentalio.commons.datamodel.LinkVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LinkManagerTest {

    private final LinkManager linkManager = new LinkManager(RuntimeEnvironment.getApplication());

    /**
     * Builds a link with only the two fields checkAnswer is tested on; every other LinkVO field
     * keeps its default.
     */
    private LinkVO link(String answer, boolean caseSensitive) {
        LinkVO link = new LinkVO();
        link.setUserCorrectAnswer(answer);
        link.setCaseSensitive(caseSensitive);
        return link;
    }

    @Test
    public void rightAnswerIsAcceptedAndWrongOneRefused() {
        LinkVO link = link("Paris", false);
        assertTrue(linkManager.checkAnswer(link, "Paris"));
        assertFalse(linkManager.checkAnswer(link, "London"));
        assertFalse(linkManager.checkAnswer(link, null));
    }

    @Test
    public void caseCountsOnlyForCaseSensitiveLinksAndSurroundingSpacesNever() {
        assertTrue(linkManager.checkAnswer(link("Paris", false), " paris "));
        assertFalse(linkManager.checkAnswer(link("Paris", true), "paris"));
        // Trimming applies to the stored answer too: " Paris\n" matches "Paris" even though case
        // is counted here.
        assertTrue(linkManager.checkAnswer(link(" Paris\n", true), "Paris"));
    }
}
