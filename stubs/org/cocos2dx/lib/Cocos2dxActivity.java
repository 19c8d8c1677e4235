/*
 * Stand-in for the Cocos engine's activity (the host of the game's scripts). It only gives the
 * app's activity a parent; there is no GL thread here, so runOnGLThread runs the task on the main
 * thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
