/*
 * Stand-in for the Agora voice SDK's engine implementation. It keeps what the engine is created
 * or reinitialised with; there is no voice service or native library behind it.
 */
package io.agora.rtc.internal;

import android.content.Context;

import io.agora.rtc.IRtcEngineEventHandler2;
import io.agora.rtc.RtcEngine;

public class RtcEngineImpl extends RtcEngine {

    private Context context;
    private String appId;
    private IRtcEngineEventHandler2 handler;

    public RtcEngineImpl(Context context, String appId, IRtcEngineEventHandler2 handler) {
        reinitialize(context, appId, handler);
    }

    public static boolean initializeNativeLibs() {
        return true;
    }

    @Override
    public void reinitialize(Context context, String appId, IRtcEngineEventHandler2 handler) {
        this.context = context;
        this.appId = appId;
        this.handler = handler;
    }
}
