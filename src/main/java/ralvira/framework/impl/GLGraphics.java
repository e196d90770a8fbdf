package ralvira.framework.impl;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.opengles.GL10;

/**
 * width and height are the logical size that GLGame computes; dispWidth and dispHeight are the
 * display's pixels, which the viewport and touches use.
 */
public class GLGraphics {
    GLSurfaceView glView;
    GL10 gl;
    int width, height, dispWidth, dispHeight;

    GLGraphics(GLSurfaceView glView, int width, int height, int dispWidth, int dispHeight) {
        this.glView = glView;
        this.width = width;
        this.height = height;
        this.dispWidth = dispWidth;
        this.dispHeight = dispHeight;
    }

    public GL10 getGL() {
        return gl;
    }

    void setGL(GL10 gl) {
        this.gl = gl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getDispWidth() {
        return dispWidth;
    }

    public int getDispHeight() {
        return dispHeight;
    }
}
