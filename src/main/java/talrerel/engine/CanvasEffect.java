package talrerel.engine;

import gl4java.GLEnum;
import gl4java.GLFunc;
import gl4java.GLUFunc;

/**
 *  Timed effects which need gl4java are derived from CanvasEffect, while TimedEffect
 *  can be used if Java2d or no graphics is needed.
 */
public abstract class CanvasEffect extends TimedEffect implements GLEnum {

    protected DemoCanvas canvas;

    public abstract void runEffect(String command, String commandString);

    public CanvasEffect(Timeline timeline, DemoCanvas canvas) {
        // Start time and duration are -1 because drawing is controlled by the start and stop
        // commands.
        super(timeline, -1, -1);
        this.canvas = canvas;
    }

    public abstract void drawFrame(long frameTime, GLFunc gl, GLUFunc glu);

    public final void drawFrame(long time, TimeListener host) {
        // The host must be a DemoCanvas, or this cast throws ClassCastException.
        DemoCanvas canvasHost = (DemoCanvas) host;
        drawFrame(time, canvasHost.gl, canvasHost.glu);
    }

}
