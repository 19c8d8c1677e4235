/*
 * Stand-in for the Agora voice SDK's engine (a real-time voice service whose native libraries
 * can't load on the JVM): the shared instance and reinitialize, which RtcEngine2 uses.
 */
package io.agora.rtc;

import android.content.Context;

public abstract class RtcEngine {

    protected static RtcEngine mInstance = null;

    public abstract void reinitialize(Context context, String appId, IRtcEngineEventHandler2 handler);
}
