// Stand-in for the Cocos2d-x engine's Cocos2dxHelper: terminateProcess only logs, so the JVM running the tests lives on.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxHelper {
    private static final String TAG = "Cocos2dxHelper";

    /**
     * The engine's own terminateProcess kills the app's process with Process.killProcess.
     */
    public static void terminateProcess() {
        Log.i(TAG, "terminateProcess: the engine would end the process now");
    }
}
