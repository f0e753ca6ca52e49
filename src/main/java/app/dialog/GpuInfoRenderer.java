/*
 * GLSurfaceView renderer used only to learn the GPU: once the GL surface is created it records the
 * renderer string, and it does nothing on resize or per frame.
 */
package app.dialog;

import android.opengl.GLSurfaceView;

import com.tencent.mmkv.MMKV;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GpuInfoRenderer implements GLSurfaceView.Renderer {

    // Stores the GPU renderer name in the default MMKV store
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The GL_RENDERER query needs a current GL context, which exists by this callback; the
        // result is stored under the key "gpu_type".
        String currentGPUModel = gl.glGetString(GL10.GL_RENDERER);
        MMKV.defaultMMKV().encode("gpu_type", currentGPUModel);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}
