/*
 * Checks under Robolectric that the package's launch intent names MainActivity, and that starting
 * MainActivity from that intent shows its view pager with at least one page. HelperApp.install
 * runs first, so the helper binding, the snapshot's apps and the battery state exist before the
 * activity is created.
 */
package com.belrolia.bstats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsMainActivityWithItsPager() throws Exception {
        HelperApp.install();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.belrolia.bstats");
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());

        // setup runs the activity through create, start and resume with the launch intent as its
        // intent.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // Runs the work queued on the paused main looper during setup, so that work is done before
        // the pager is checked.
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        assertTrue(pager.isShown());
        assertTrue(pager.getAdapter().getCount() >= 1);
    }
}
