/*
 * Checks ReflowablePagerAdapter with two spine items. getItem creates a page fragment once per
 * position and returns the same instance on later calls, returns null for positions outside the
 * spine, and tracks only the fragments it has created. A page's arguments must be enough to
 * rebuild it through Fragment.instantiate.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ReflowablePagerAdapterTest {

    @Test
    public void theLivePageOfASpinePositionIsHandedOutAndNothingOutsideTheSpine() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArrayList<String> spines = new ArrayList<String>(Arrays.asList("ch1.xhtml", "ch2.xhtml"));
        ReflowablePagerAdapter adapter = new ReflowablePagerAdapter(activity.getSupportFragmentManager(), spines, "/b/OEBPS/", 9, null);

        Fragment page = adapter.getItem(1);
        assertSame(page, adapter.getItem(1));
        // The spine entry reaches the fragment under the argument key "spine_item".
        assertEquals("ch2.xhtml", page.getArguments().getSerializable("spine_item"));
        assertNull(adapter.getItem(-1));
        assertNull(adapter.getItem(2));
        // Only position 1 was valid among the requests, so one fragment exists; the null results
        // created none.
        assertEquals(1, adapter.getFragments().size());
        // The system recreates a page from its class name and arguments alone.
        Bundle args = page.getArguments();
        assertEquals(args, Fragment.instantiate(activity, ReflowablePageFragment.class.getName(), args).getArguments());
    }
}
