// Stand-in for the Cocos2d-x engine's Cocos2dxGLSurfaceView: the GL view the activity shows (no renderer here).
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    public static boolean multipleTouchEnabled;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }
}
