/*
 * Exercises LinkVO's parsing setters: setType, which turns a type label into a LinkType and flags,
 * and setProperties, which reads a property string whose format depends on the type already set.
 * Each case builds its own LinkVO, so no state carries from one assertion group to the next. In
 * the secured case setUrl runs before setType, so the URL is already present when the host is
 * checked.
 */
package com.rentalio.commons.datamodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinkVOTest {

    /** Exact labels win over labels that merely contain the name; external_ and zoom are stripped into flags. */
    @Test
    public void setTypeResolvesNames() {
        LinkVO link = new LinkVO();
        link.setType("link");
        assertEquals(LinkVO.LinkType.LINK, link.getType());

        LinkVO audio = new LinkVO();
        audio.setType("audio");
        assertEquals(LinkVO.LinkType.AUDIO, audio.getType());

        LinkVO zoom = new LinkVO();
        zoom.setType("imagezoom");
        // "imagezoom" resolves to IMAGE rather than NONE.
        assertEquals(LinkVO.LinkType.IMAGE, zoom.getType());

        LinkVO unknown = new LinkVO();
        unknown.setType("no-such-type");
        // A label that matches nothing falls back to NONE rather than leaving the type null.
        assertEquals(LinkVO.LinkType.NONE, unknown.getType());
    }

    /** Only external media whose URL is on the secure content host are marked secured. */
    @Test
    public void setTypeMarksSecuredExternalMedia() {
        LinkVO secured = new LinkVO();
        secured.setUrl("http://www.secure-content.example/a.mp3");
        secured.setType("external_audio");
        assertEquals(LinkVO.LinkType.AUDIO, secured.getType());
        assertTrue(secured.getIsSecured());

        LinkVO plain = new LinkVO();
        plain.setUrl("http://www.secure-content.example/a.mp3");
        plain.setType("audio");
        // Same URL, but without the external_ prefix the secured flag stays false.
        assertFalse(plain.getIsSecured());
    }

    /** key:value segments for ordinary links, XML activity for activity injection. */
    @Test
    public void setPropertiesParsesByType() {
        LinkVO link = new LinkVO();
        link.setType("video");
        // Segments are split on ';' and each one on ':'. With these two segments, isAudioSync
        // reports true even on a video link.
        link.setProperties("isFlexible:true;wordSyncXMLPath:x.xml");
        assertTrue(link.isAudioSync());

        LinkVO input = new LinkVO();
        input.setType("activityInjection");
        // The fontSize value "abc" is not a number; the last assertion shows it parses to 0
        // instead of failing.
        input.setProperties("<activity><type>fib</type><visible>false</visible><answer>42</answer><fontSize>abc</fontSize></activity>");
        assertEquals(LinkVO.LinkType.ACTIVITY_INJECTION, input.getType());
        assertEquals("fib", input.getActivityInjectionType());
        assertEquals("42", input.getUserCorrectAnswer());
        assertEquals(0, input.getFontSize());
    }
}
