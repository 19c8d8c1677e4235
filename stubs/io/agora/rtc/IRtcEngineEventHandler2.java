/*
 * Stand-in for the Agora voice SDK's event handler type; the app hands it on to the engine.
 */
package io.agora.rtc;

public interface IRtcEngineEventHandler2 {
}
