/*
 * Stand-in for the Agora voice SDK's video renderer type, named in RtcEngine2's signatures.
 */
package io.agora.rtc.mediaio;

public interface IVideoSink {
}
