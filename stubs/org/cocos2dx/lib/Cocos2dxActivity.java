// Stand-in for the Cocos2d-x engine's Cocos2dxActivity: an Activity showing the GL view; here the "GL thread" is the main looper.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
    private static Context sContext = null;

    private final Handler mGLHandler = new Handler(Looper.getMainLooper());

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        setContentView(onCreateView());
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    /**
     * Cocos2d-x queues this on the GL view's render thread; here it waits for the main looper.
     */
    public void runOnGLThread(Runnable r) {
        mGLHandler.post(r);
    }
}
