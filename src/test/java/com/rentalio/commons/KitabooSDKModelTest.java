/*
 * Checks that the user token set on the KitabooSDKModel singleton is still returned after the
 * singleton is replaced. It saves the token, clears the static instance field through reflection
 * to stand for a process restart, and reads the token from the new model once the context is
 * registered again.
 */
package com.rentalio.commons;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class KitabooSDKModelTest {

    /** A token saved in one process is read back by the model of the next one. */
    @Test
    public void savedTokenIsReadBackAfterRestart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KitabooSDKModel.getInstance().registerApplicationContext(app);
        KitabooSDKModel.getInstance().setUserToken("token-42");

        Field instance = KitabooSDKModel.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the static field makes the next getInstance call build a new model, which is
        // given the application context again before getUserToken is read.
        instance.set(null, null);

        KitabooSDKModel restarted = KitabooSDKModel.getInstance();
        restarted.registerApplicationContext(app);
        assertEquals("token-42", restarted.getUserToken());
    }
}
