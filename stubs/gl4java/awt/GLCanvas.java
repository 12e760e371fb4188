/*
 * Stand-in for gl4java's GLCanvas: an AWT Canvas whose GL calls go to a JOGL offscreen GL2
 * drawable of the canvas's size, created by the first paint. Frames reach the screen through
 * GLContext.gljSwap.
 */
package gl4java.awt;

import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLDrawableFactory;
import com.jogamp.opengl.GLOffscreenAutoDrawable;
import com.jogamp.opengl.GLProfile;

import gl4java.GLContext;
import gl4java.GLEnum;
import gl4java.GLFunc;
import gl4java.GLUFunc;

import java.awt.Canvas;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.lang.reflect.InvocationTargetException;

public class GLCanvas extends Canvas implements GLEnum {

    public GLFunc gl;
    public GLUFunc glu;
    public GLContext glj;
    protected boolean doubleBuffer;
    protected boolean stereoView;

    private GLOffscreenAutoDrawable drawable;

    public GLCanvas(int width, int height) {
        setSize(width, height);
    }

    public void preInit() {
    }

    public void init() {
    }

    public void display() {
    }

    public void reshape(int width, int height) {
    }

    public void paint(Graphics g) {
        // Once the context exists, paint in this stub only redraws the last frame that gljSwap
        // read back and never calls display, whereas gl4java's GLCanvas renders through sDisplay
        // from paint.
        if (glj != null) {
            glj.drawFrame(g);
            return;
        }
        // JOGL's first use waits on the event thread, so the context is created there
        if (!EventQueue.isDispatchThread()) {
            try {
                EventQueue.invokeAndWait(() -> paint(null));
            } catch (InterruptedException | InvocationTargetException e) {
                throw new IllegalStateException(e);
            }
            return;
        }
        preInit();
        GLProfile profile = GLProfile.get(GLProfile.GL2);
        GLCapabilities caps = new GLCapabilities(profile);
        caps.setOnscreen(false);
        caps.setDoubleBuffered(doubleBuffer);
        caps.setStereo(stereoView);
        drawable = GLDrawableFactory.getFactory(profile)
                .createOffscreenAutoDrawable(null, caps, null, getWidth(), getHeight());
        drawable.display();
        glj = new GLContext(this, drawable);
        glj.gljMakeCurrent();
        gl = new GLFunc(drawable.getGL().getGL2());
        glu = new GLUFunc();
        init();
        reshape(getWidth(), getHeight());
        glj.gljFree();
    }

    public void sDisplay() {
        display();
    }

    public void cvsDispose() {
        if (drawable != null) {
            drawable.destroy();
            drawable = null;
        }
    }

    public GLContext getGLContext() {
        return glj;
    }
}
