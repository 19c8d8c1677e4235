/*
 * Robolectric test of AppActivity's lifecycle. After setup it checks the static instance, WeChat
 * registration, that DeviceModule received a websocket client, the voice permission request made
 * on start, and that work given to runOnGLThread runs once the main looper is idled. After pause,
 * stop and destroy it checks that WeChatShare's result handler is gone.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.os.Message;

import com.elrotia.mafiaol.sdk.wechat.WeChatShare;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startJoinsThePartsAndStopReachesWeChat() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();

        assertSame(activity, AppActivity.getMainActivity());
        assertSame(activity, AppActivity.sAppActivity);
        assertTrue(activity.getWeiXinManager().registerApp());
        // a client is set: with none, connect gives -1
        assertEquals(0, DeviceModule.jws_connect("ws://localhost:1/"));
        DeviceModule.jws_closeForce();
        // onStart asked for the voice permissions
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Agora's onStart asks for storage first and then record-audio, in one request with code
        // 1000.
        assertEquals(1000, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO},
                request.requestedPermissions);

        AtomicBoolean ran = new AtomicBoolean();
        activity.runOnGLThread(() -> ran.set(true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ran.get());

        // Running the rest of the lifecycle calls onStop and onDestroy, which AppActivity forwards
        // to WeChatShare.
        controller.pause().stop().destroy();
        // onDestroy dropped the result handler
        try {
            // Only a NullPointerException counts as proof that the handler was dropped; returning
            // normally fails the test.
            WeChatShare.sendResult(Message.obtain());
            throw new AssertionError("the handler outlived onDestroy");
        } catch (NullPointerException expected) {
        }
    }
}
