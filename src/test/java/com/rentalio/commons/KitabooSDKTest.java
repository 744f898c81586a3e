package com.rentalio.commons;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KitabooSDKTest {

    /** Start-up with a client id sets up the model: it holds the id and can save the user. */
    @Test
    public void initializeWithClientIdSetsUpModel() {
        Application app = RuntimeEnvironment.getApplication();
        KitabooSDK.initializeSDK(app, "client-7");

        KitabooSDKModel model = KitabooSDKModel.getInstance();
        assertEquals("client-7", model.getClientID());
        model.setUserID(99);
        assertEquals(99, model.getUserID());
    }
}
