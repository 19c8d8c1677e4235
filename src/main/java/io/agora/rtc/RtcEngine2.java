/*
 * Extends RtcEngine with abstract overloads that name channels and remote users by strings instead
 * of ints, plus a factory that builds the shared engine around an IRtcEngineEventHandler2.
 */
package io.agora.rtc;

import android.content.Context;

import io.agora.rtc.internal.RtcEngineImpl;
import io.agora.rtc.mediaio.IVideoSink;

public abstract class RtcEngine2 extends RtcEngine{

    public abstract int joinChannel(String vendorName, String liveInstanceId, String token, String optionalInfo);

    public abstract int switchView(String uid1, String uid2);

    public abstract int setRemoteVideoRenderer(String uid, IVideoSink renderer);

    public abstract int setRemoteRenderMode(String uid, int mode);

    public abstract int setRemoteVideoStreamType(String uid, int streamType);

    public abstract int muteRemoteVideoStream(String uid, boolean muted);

    public abstract int muteRemoteAudioStream(String uid, boolean muted);

    /**
     * Synchronized because it reads and replaces the shared mInstance. It returns null when
     * context is null (native libraries are then not loaded) or when they fail to load. Otherwise
     * it creates the instance once and only reinitializes it on later calls, so every call returns
     * the same object.
     */
    public synchronized static RtcEngine create(Context context, String appId,
                                                IRtcEngineEventHandler2 handler) {
        RtcEngine engine = null;

        if ((context != null) && RtcEngineImpl.initializeNativeLibs()) {
            if (mInstance == null) {
                mInstance = new RtcEngineImpl(context, appId, handler);
            } else {
                mInstance.reinitialize(context, appId, handler);
            }

            engine = mInstance;
        }

        return engine;
    }

}
