/*
 * Stand-in for gl4java's GLContext: makes the JOGL context of a GLCanvas current on the calling
 * thread and releases it; gljSwap reads the finished frame back and draws it on the canvas.
 */
package gl4java;

import com.jogamp.common.nio.Buffers;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.nio.IntBuffer;

public class GLContext {

    private final Canvas canvas;
    private final GLAutoDrawable drawable;
    private BufferedImage frame;

    public GLContext(Canvas canvas, GLAutoDrawable drawable) {
        this.canvas = canvas;
        this.drawable = drawable;
    }

    public boolean gljMakeCurrent() {
        return drawable.getContext().makeCurrent() != com.jogamp.opengl.GLContext.CONTEXT_NOT_CURRENT;
    }

    public void gljFree() {
        drawable.getContext().release();
    }

    public void gljSwap() {
        int width = drawable.getSurfaceWidth();
        int height = drawable.getSurfaceHeight();
        IntBuffer buffer = Buffers.newDirectIntBuffer(width * height);
        drawable.getGL().glReadPixels(0, 0, width, height, GL2.GL_BGRA,
                GL2.GL_UNSIGNED_INT_8_8_8_8_REV, buffer);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int[] pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
        // GL rows run bottom to top
        for (int y = 0; y < height; y++) {
            buffer.position((height - 1 - y) * width);
            buffer.get(pixels, y * width, width);
        }
        frame = image;
        Graphics g = canvas.getGraphics();
        if (g != null) {
            drawFrame(g);
            g.dispose();
        }
    }

    /** Draws the last swapped frame, as the canvas's paint does. */
    public void drawFrame(Graphics g) {
        if (g != null && frame != null) {
            g.drawImage(frame, 0, 0, null);
            canvas.getToolkit().sync();
        }
    }
}
