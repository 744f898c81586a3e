/*
 * Checks how LinkVO maps its type string and reads activity properties from XML. The client ID on
 * the KitabooSDKModel singleton changes how an external web link is typed.
 */
package com.rentalio.database.datamodels;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.epubreader.datamodel.UgcItem.LinkType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LinkVOTest {

    /**
     * The client ID sits on a shared singleton, so it is cleared after each test to keep "porto"
     * from reaching later tests.
     */
    @After
    public void clearClient() {
        KitabooSDKModel.getInstance().setClientID(null);
    }

    @Test
    public void externalWebLinkIsWrappedOnlyForThePortoClient() {
        LinkVO link = new LinkVO(RuntimeEnvironment.getApplication());
        link.setType("external_web_link");
        assertEquals(LinkType.EXTERNAL_WEB_LINK, link.getType());

        // Set before the second LinkVO is made and typed; the first one, typed without it, stays
        // EXTERNAL_WEB_LINK.
        KitabooSDKModel.getInstance().setClientID("porto");
        LinkVO porto = new LinkVO(RuntimeEnvironment.getApplication());
        porto.setType("external_web_link");
        assertEquals(LinkType.HTML_WRAP, porto.getType());
        assertTrue(porto.isExternal());
    }

    @Test
    public void activityPropertiesAreReadFromTheXml() {
        LinkVO link = new LinkVO(RuntimeEnvironment.getApplication());
        link.setType("activityInjection");
        link.setProperties("<activity><type>fib</type><fontSize>14</fontSize><visible>false</visible></activity>");
        assertEquals("fib", link.getActivityInjectionType());
        assertEquals(14, link.getFontSize());

        // With no fontSize element the size reads as 0 rather than failing.
        LinkVO noSize = new LinkVO(RuntimeEnvironment.getApplication());
        noSize.setType("activityInjection");
        noSize.setProperties("<activity><type>fib</type></activity>");
        assertEquals(0, noSize.getFontSize());
    }
}
