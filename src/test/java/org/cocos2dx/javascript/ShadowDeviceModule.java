/*
 * Robolectric shadow that replaces DeviceModule's static script callbacks so tests can see what
 * Java would send to the script. Every callback appends one entry to a single static list. The
 * list is shared by every test class in the run, so tests clear it in setup. Callbacks come from
 * the main looper, so tests idle the looper and then take entries oldest first with remove(0).
 */
package org.cocos2dx.javascript;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test-only shadow of the script callbacks, which the engine's script bridge implements: it
 * records each call as its name followed by its arguments.
 */
@Implements(DeviceModule.class)
public class ShadowDeviceModule {

    /**
     * A plain ArrayList, written only from callbacks run on the main looper while tests idle it.
     */
    public static final List<List<Object>> calls = new ArrayList<>();

    @Implementation
    protected static void onLogin(int platformType, int resultCode, String channel, String extraCode, String customMsg) {
        calls.add(Arrays.asList("onLogin", platformType, resultCode, channel, extraCode, customMsg));
    }

    @Implementation
    protected static void onShareCall(int platformType, String shareId, int retCode, String retMsg, String customMsg) {
        calls.add(Arrays.asList("onShareCall", platformType, shareId, retCode, retMsg, customMsg));
    }

    @Implementation
    protected static void onPayCall(int platformType, int retCode, String retMsg, String customMsg) {
        calls.add(Arrays.asList("onPayCall", platformType, retCode, retMsg, customMsg));
    }

    @Implementation
    protected static void onMiniProgram(String openId, int retCode, String retMsg, String customMsg) {
        calls.add(Arrays.asList("onMiniProgram", openId, retCode, retMsg, customMsg));
    }

    /**
     * Websocket events reach the script through this one callback, with names such as
     * "NetWS.onOpenClk" as the event.
     */
    @Implementation
    protected static void onJavaCallJs(String event, String msg) {
        calls.add(Arrays.asList("onJavaCallJs", event, msg));
    }
}
