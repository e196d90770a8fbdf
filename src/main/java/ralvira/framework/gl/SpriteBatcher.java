/*
 * Turns drawSprite calls into textured quads in a float array and hands them to OpenGL ES in
 * batches. The constructor fills a fixed index buffer once, six indices a quad. drawSprite writes
 * four vertices a sprite into verticesBuffer and counts them. finalBatch copies the used part into
 * the direct buffer, points GL's vertex, colour and texture arrays into it and draws. Sprites left
 * at the end of a frame are drawn only when a caller calls finalBatch.
 */
package ralvira.framework.gl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

import ralvira.framework.impl.GLGraphics;

import lib.eltemex.CColor;

/**
 * Collects up to maxSprites quads of one texture and draws them in one call. A sprite of another
 * texture, or one past maxSprites, draws what is collected first. Each vertex is x, y, the colour
 * premultiplied by its alpha, then u, v.
 */
public class SpriteBatcher {
    /**
     * Floats a vertex: 2 position, 4 colour, 2 texture coordinates; the strides below are this
     * times 4 bytes.
     */
    static final int VERTEX_SIZE = 8;
    /**
     * Staging array filled by drawSprite; bufferIndex is the next free float in it.
     */
    final float[] verticesBuffer;
    final FloatBuffer vertices;
    final ShortBuffer indices;
    final GLGraphics glGraphics;
    final int maxSprites;
    int bufferIndex;
    int numSprites;
    /**
     * Texture of the batch being collected; finalBatch sets it to null, so the next sprite always
     * starts a new batch.
     */
    Texture texture;

    public SpriteBatcher(GLGraphics glGraphics, int maxSprites) {
        this.glGraphics = glGraphics;
        this.maxSprites = maxSprites;
        // Four vertices a sprite; for example maxSprites 100 gives 3200 floats, 12800 bytes in the
        // direct buffer.
        this.verticesBuffer = new float[maxSprites * 4 * VERTEX_SIZE];
        this.vertices = ByteBuffer.allocateDirect(verticesBuffer.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Index values run to 4 * maxSprites - 1, which fits a signed short up to maxSprites 8192.
        this.indices = ByteBuffer.allocateDirect(maxSprites * 6 * 2)
                .order(ByteOrder.nativeOrder()).asShortBuffer();
        // Quad k uses vertices 4k to 4k+3 as triangles (0,1,2) and (2,3,0); quad 1 gives
        // 4,5,6,6,7,4, splitting the quad along its bottom-left to top-right diagonal.
        for (int i = 0, j = 0; i < maxSprites * 6; i += 6, j += 4) {
            indices.put((short) j).put((short) (j + 1)).put((short) (j + 2));
            indices.put((short) (j + 2)).put((short) (j + 3)).put((short) j);
        }
        // Flip sets the limit to what was written and the position to 0, so GL reads from the
        // start.
        indices.flip();
    }

    /**
     * (x, y) is the centre; angle turns the quad counterclockwise, in degrees.
     */
    public void drawSprite(float x, float y, float width, float height, float angle, CColor color,
            TextureRegion region) {
        // The maxSprites check keeps the writes below inside verticesBuffer.
        if (region.texture != texture || numSprites == maxSprites) {
            finalBatch();
            texture = region.texture;
        }
        float halfWidth = width / 2;
        float halfHeight = height / 2;
        // Each corner offset is rotated: x' = cx cos - cy sin, y' = cx sin + cy cos; at 90 degrees
        // the bottom-right corner (w/2, -h/2) moves to (h/2, w/2).
        float rad = (float) Math.toRadians(angle);
        float cos = (float) Math.cos(rad);
        float sin = (float) Math.sin(rad);
        for (int i = 0; i < 4; i++) {
            // Corners run bottom-left, bottom-right, top-right, top-left.
            float cx = (i == 1 || i == 2) ? halfWidth : -halfWidth;
            float cy = i < 2 ? -halfHeight : halfHeight;
            verticesBuffer[bufferIndex++] = x + cx * cos - cy * sin;
            verticesBuffer[bufferIndex++] = y + cx * sin + cy * cos;
            verticesBuffer[bufferIndex++] = color.r * color.a;
            verticesBuffer[bufferIndex++] = color.g * color.a;
            verticesBuffer[bufferIndex++] = color.b * color.a;
            verticesBuffer[bufferIndex++] = color.a;
            // Right corners take u2 and bottom corners v2, since v1 is the region's top edge and v
            // grows downward.
            verticesBuffer[bufferIndex++] = (i == 1 || i == 2) ? region.u2 : region.u1;
            verticesBuffer[bufferIndex++] = i < 2 ? region.v2 : region.v1;
        }
        numSprites++;
    }

    /**
     * Draws what is collected and starts an empty batch.
     */
    public void finalBatch() {
        // With nothing collected, texture may be null, so the bind and draw are skipped.
        if (numSprites > 0) {
            GL10 gl = glGraphics.getGL();
            texture.bind();
            vertices.clear();
            // Only the used floats are copied; clear first resets position and limit.
            vertices.put(verticesBuffer, 0, bufferIndex);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            // Each pointer starts at its attribute's offset in the interleaved data: position at
            // 0, colour at 2, texture coordinates at 6 floats, all with a 32-byte stride.
            vertices.position(0);
            gl.glVertexPointer(2, GL10.GL_FLOAT, VERTEX_SIZE * 4, vertices);
            vertices.position(2);
            gl.glColorPointer(4, GL10.GL_FLOAT, VERTEX_SIZE * 4, vertices);
            vertices.position(6);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, VERTEX_SIZE * 4, vertices);
            indices.position(0);
            gl.glDrawElements(GL10.GL_TRIANGLES, numSprites * 6, GL10.GL_UNSIGNED_SHORT, indices);
            // The vertex array stays enabled, but the colour and texture arrays are turned off, so
            // later untextured draws such as RKGraphic.drawRect take their colour from glColor4f
            // alone.
            gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        }
        numSprites = 0;
        bufferIndex = 0;
        texture = null;
    }
}
