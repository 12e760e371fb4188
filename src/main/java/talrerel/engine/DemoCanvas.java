/*
 * Draws the demo's active effects into a double-buffered OpenGL canvas. Timeline.play calls
 * setTime about every 10 ms with the schedule's elapsed time. Each frame clears the buffers and
 * calls drawFrame on every filled slot of the shared TimeListener.effects array, passing the
 * stored time. init sets up depth testing, texturing, culling and lighting, and reshape rebuilds
 * the projection when the size changes.
 */
package talrerel.engine;

import gl4java.awt.GLCanvas;

import java.awt.Component;

import talrerel.util.IntArrayTextureLoader;

/**
 *  OpenGL canvas that draws the active effects at the time it was last
 *  given by the timeline.
 */
public final class DemoCanvas extends GLCanvas implements TimeListener {

    /**
     * Stays null until init creates it from this canvas's gl and glu, so effects can only use it
     * after init has run.
     */
    public IntArrayTextureLoader textureLoader = null;
    
    /**
     * Holds -1 until the first setTime call, and display hands this value to every effect.
     */
    private long time = -1;
    
    public final void setTime(long time) {
        this.time = time;
        sDisplay();
    }

    
    public DemoCanvas(int width, int height) {
        super(width, height);
    }
    public void preInit() {
        super.doubleBuffer = true;
        super.stereoView = false;
    }

    // releases the GL context of the canvas
    public void dispose() {
        cvsDispose();
    }

    public void init() {
        textureLoader = new IntArrayTextureLoader(super.gl, super.glu);
        super.gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        super.gl.glClearDepth(1.0);
        super.gl.glDepthFunc(GL_LESS);
        super.gl.glEnable(GL_DEPTH_TEST);
        super.gl.glEnable(GL_TEXTURE_2D);
        super.gl.glEnable(GL_CULL_FACE);
        super.gl.glEnable(GL_LIGHT0);
        super.gl.glEnable(GL_LIGHTING);
        super.gl.glEnable(GL_COLOR_MATERIAL);
        super.gl.glShadeModel(GL_SMOOTH);
        super.gl.glMatrixMode(GL_PROJECTION);
        super.gl.glLoadIdentity();
        // Uses a 45 degree field of view and an aspect taken from the current size, so 640 by 480
        // gives 1.333, with depth from 0.1 to 100.
        super.glu.gluPerspective(
                        45f,
                        (float)this.getSize().width / (float)this.getSize().height,
                        0.1f,
                        100f);
        super.gl.glMatrixMode(GL_MODELVIEW); 
    }

    public final void display() {
        // If the GL context cannot be made current, the frame is skipped and nothing is drawn.
        if (!super.glj.gljMakeCurrent()) {
            return;
        }
        super.gl.glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);
        // Slots are drawn in index order, so an effect in slot 4 draws after one in slot 0, and
        // empty slots are skipped.
        for (int e=0; e<TimeListener.effects.length; e++) {
            if (TimeListener.effects[e] != null)
                TimeListener.effects[e].drawFrame(time, this);
        }
        super.glj.gljSwap();
        super.glj.gljFree();
    }

    public void reshape(int width, int height) {
        super.gl.glViewport(0, 0, width, height);
        super.gl.glMatrixMode(GL_PROJECTION);
        super.gl.glLoadIdentity();
        super.glu.gluPerspective(
                        45f,
                        (float)this.getSize().width / (float)this.getSize().height,
                        0.1f,
                        100f);
        super.gl.glMatrixMode(GL_MODELVIEW);
    }
}
