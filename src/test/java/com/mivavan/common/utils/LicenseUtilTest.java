/*
 * Checks two parts of LicenseUtil in a Robolectric application: the license status stored under a
 * resource id, and a check request answered by a broadcast receiver. The first test reads the
 * status under R.string.app_name before any write and again after one. The second registers a
 * LicenseCheckStandIn receiver for the check action and a callback through LicenseUtil.register.
 * It then sends the request and drains the main looper, so the answer reaches the callback before
 * its counts are asserted.
 */
package com.mivavan.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Looper;

import com.belrolia.bstats.R;
import com.mivavan.license.LicenseCheckStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LicenseUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storedStatusIsReadBack() {
        // With nothing stored yet, the status reads back as LICENSE_STATUS_NAN, and this unset
        // state does not count as invalid.
        assertEquals(LicenseUtil.LICENSE_STATUS_NAN, LicenseUtil.getLastLicenseStatus(context, R.string.app_name));
        assertFalse(LicenseUtil.isInvalidLicenseStatus(context, R.string.app_name));

        // Writing LICENSE_STATUS_NO under the same key is what turns isInvalidLicenseStatus true
        // below.
        LicenseUtil.setLicenseStatus(context, R.string.app_name, LicenseUtil.LICENSE_STATUS_NO);
        assertEquals(LicenseUtil.LICENSE_STATUS_NO, LicenseUtil.getLastLicenseStatus(context, R.string.app_name));
        assertTrue(LicenseUtil.isInvalidLicenseStatus(context, R.string.app_name));
    }

    @Test
    public void checkIsAnsweredWithRefusal() {
        // The receiver is registered before the request is sent, so the check broadcast has a
        // listener for its action.
        context.registerReceiver(new LicenseCheckStandIn(), new IntentFilter(context.getString(R.string.action_check_license)));
        // A final array lets the anonymous callback count its calls: slot 0 counts rejections and
        // slot 1 counts acceptances.
        final int[] answers = new int[2];
        LicenseUtil.register(context, new LicenseUtil.LicenseStatusCallBack() {
            public void onLicenseRejected() {
                answers[0]++;
            }

            public void onLicenseAccepted() {
                answers[1]++;
            }
        });

        LicenseUtil.sendLicenseCheckingRequest(context);
        // Broadcasts are delivered through the main looper, so it is idled here; without this the
        // assertions would run before any answer arrived.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, answers[0]);
        assertEquals(0, answers[1]);
    }
}
