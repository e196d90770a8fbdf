package ralvira.framework.gl;

import javax.microedition.khronos.opengles.GL10;

import ralvira.framework.impl.GLGraphics;

import lib.eltemex.CPoint;

/**
 * Shows frustumWidth x frustumHeight world units over the whole display. The frustum grew by
 * moveWidth beyond the game area's width, so the camera centres the area; the height already fits
 * the area, so moveHeight needs no shift.
 */
public class Camera2D {
    public final CPoint position;
    public final float frustumWidth;
    public final float frustumHeight;
    final GLGraphics glGraphics;

    public Camera2D(GLGraphics glGraphics, float frustumWidth, float frustumHeight,
            float moveWidth, float moveHeight) {
        this.glGraphics = glGraphics;
        this.frustumWidth = frustumWidth;
        this.frustumHeight = frustumHeight;
        this.position = new CPoint((frustumWidth - moveWidth) / 2, frustumHeight / 2);
    }

    public void setViewportAndMatrices() {
        GL10 gl = glGraphics.getGL();
        gl.glViewport(0, 0, glGraphics.getDispWidth(), glGraphics.getDispHeight());
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(position.x - frustumWidth / 2, position.x + frustumWidth / 2,
                position.y - frustumHeight / 2, position.y + frustumHeight / 2, 1, -1);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    /**
     * Turns display pixels (y down) into world units (y up) in place: the inverse of the
     * projection above.
     */
    public void touchToWorld(CPoint touch) {
        touch.x = touch.x / glGraphics.getDispWidth() * frustumWidth + position.x - frustumWidth / 2;
        touch.y = (1 - touch.y / glGraphics.getDispHeight()) * frustumHeight + position.y
                - frustumHeight / 2;
    }
}
