package com.brilano.zensdk;

/**
 * Implemented by the game activity: runOnJavaThread runs a task on the Android UI thread,
 * runOnGLThread on the Cocos2d-x GL thread, where native callbacks are made.
 */
public interface ZenGameListener {
    void runOnJavaThread(Runnable r);

    void runOnGLThread(Runnable r);

    void beforeProcessTerminate();
}
