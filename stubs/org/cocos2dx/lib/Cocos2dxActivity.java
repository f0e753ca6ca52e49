// Stand-in for the Cocos2d-x engine's activity (org.cocos2dx.lib): no GL view or native engine; GL-thread work runs on the main thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
    private final Handler glThread = new Handler(Looper.getMainLooper());

    /** Queues the task where the engine runs Lua; without a GL thread that is the main thread. */
    public void runOnGLThread(Runnable runnable) {
        glThread.post(runnable);
    }
}
