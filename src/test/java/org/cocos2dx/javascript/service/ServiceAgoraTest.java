/*
 * Robolectric tests of ServiceAgora's permission helper and of RtcEngine2.create, using a plain
 * Activity rather than AppActivity. The helper must return false and request only the missing
 * permissions with the caller's request code, and must return true with no new request once all
 * are granted. create must return null without a context and must return the same engine on later
 * calls.
 */
package org.cocos2dx.javascript.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import io.agora.rtc.IRtcEngineEventHandler2;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.RtcEngine2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ServiceAgoraTest {

    private static final String[] VOICE = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void permissionsAreCheckedAndTheMissingOnesRequested() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        // RECORD_AUDIO is already granted, so the request made with code 7 lists only the storage
        // permission.
        assertFalse(ServiceAgora.checkAndRequestAppPermission(activity, VOICE, 7));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        shadowOf(activity.getApplication()).grantPermissions(VOICE);
        assertTrue(ServiceAgora.checkAndRequestAppPermission(activity, VOICE, 8));
        // The last request still has code 7, which shows that the call with code 8 requested
        // nothing.
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void voiceEngineIsMadeOnceAndReinitialised() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        IRtcEngineEventHandler2 handler = new IRtcEngineEventHandler2() {};

        assertNull(RtcEngine2.create(null, "app", handler));
        RtcEngine engine = RtcEngine2.create(activity, "app", handler);
        assertNotNull(engine);
        // A later create returns the same engine even with a different app id.
        assertSame(engine, RtcEngine2.create(activity, "other app", handler));
    }
}
