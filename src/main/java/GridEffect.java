/*
 * Draws a large tiled floor of one RGB texture that fades in, drifts toward and away from the
 * camera, and swings about its centre. The constructor loads the texture and compiles a display
 * list of 400 quads, each carrying the whole image. drawFrame computes the fade opacity, sets up
 * the moving transform, and draws the list with alpha blending, with lighting and depth testing
 * turned off. A "fade" action restarts the fade at the next drawn frame.
 */
import gl4java.GLFunc;
import gl4java.GLUFunc;

import java.io.IOException;

import talrerel.engine.CanvasEffect;
import talrerel.engine.DemoCanvas;
import talrerel.engine.Timeline;
import talrerel.util.PackedInputStream;

public class GridEffect extends CanvasEffect {
    private int textureIds[] = new int[1];

    /**
     * Half-width of the grid; cells are 2 units, so it spans −20 to 20 on x and y.
     */
    private final int gridSize = 20;
    private float scale = 2f, zoom = 2f;

    private int displayList;
    
    public final void runEffect(String action, String value) {
        if (action.equals("fade")) {
            fadeStart = -1;
        }      
    }

    /**
     * Starting at 0 rather than −1 measures the first fade from frame 0, e.g. alpha 0.25 at frame
     * 250 unless a fade action resets it.
     */
    private long fadeStart = 0;
    private long fadeDuration = 1000;
    
    public GridEffect(Timeline timeline, DemoCanvas demoCanvas,
            PackedInputStream data) {
        super(timeline, demoCanvas);

        GLFunc gl = demoCanvas.gl;

        // load textures
        try {
            demoCanvas.textureLoader.loadRgbPixels(readPixels(data.openEntry("data/gfx/roto.jpg")), 512, 512);
        } catch (IOException e) {
            e.printStackTrace();
            System.exit(1);
        }
        if (demoCanvas.textureLoader.isOk()) {
            gl.glGenTextures(1, textureIds);
            gl.glBindTexture(gl.GL_TEXTURE_2D, textureIds[0]);
            gl.glTexParameteri(gl.GL_TEXTURE_2D, gl.GL_TEXTURE_MAG_FILTER, gl.GL_LINEAR);
            // Minification uses nearest sampling, so shrunken distant tiles are sampled without
            // filtering.
            gl.glTexParameteri(gl.GL_TEXTURE_2D, gl.GL_TEXTURE_MIN_FILTER, gl.GL_NEAREST);
            gl.glTexImage2D(gl.GL_TEXTURE_2D, 0, 3, demoCanvas.textureLoader
                    .getImageWidth(), demoCanvas.textureLoader.getImageHeight(), 0, gl.GL_RGB,
                    gl.GL_UNSIGNED_BYTE, demoCanvas.textureLoader.getTexture());
        }

        // compute display list for drawing the grid
        displayList = gl.glGenLists(1);
        gl.glNewList(displayList, gl.GL_COMPILE);
        gl.glBegin(gl.GL_QUADS);
        // 20 rows by 20 columns of 2-unit quads, each mapped 0..1, so the image repeats once per
        // cell.
        for (int y = -gridSize; y < gridSize; y += 2) {
            for (int x = -gridSize; x < gridSize; x += 2) {
                gl.glTexCoord2f(0, 0);
                gl.glVertex3f(x, y, 0);
                gl.glTexCoord2f(1, 0);
                gl.glVertex3f(x + 2, y, 0);
                gl.glTexCoord2f(1, 1);
                gl.glVertex3f(x + 2, y + 2, 0);
                gl.glTexCoord2f(0, 1);
                gl.glVertex3f(x, y + 2, 0);
            }
        }
        gl.glEnd();
        gl.glEndList();
    }

    public void drawFrame(long frameNo, GLFunc gl, GLUFunc glu) {
        if (fadeStart == -1) {
            fadeStart = frameNo;
        }
        // Opacity ramps linearly over fadeDuration frames and is clamped to 0..1.
        float alpha = (float) (frameNo - fadeStart) / fadeDuration;
        if (alpha > 1) alpha = 1;
        else if (alpha < 0) alpha = 0;

        gl.glLoadIdentity();
        // z swings between −14 and −2 about a centre of −8; the 1,1 offset moves the grid slightly
        // off the view centre.
        gl.glTranslatef(1.0f, 1.0f, 6.0f * (float) Math.sin(frameNo * 0.001) - 8);
        // The angle oscillates between −360 and +360 degrees rather than spinning continuously.
        gl.glRotatef((float) (360 * Math.sin(frameNo / 7000.0)), 0, 0, 1);

        gl.glBlendFunc(gl.GL_SRC_ALPHA, gl.GL_ONE_MINUS_SRC_ALPHA);
        gl.glDisable(gl.GL_LIGHTING);
        gl.glDisable(gl.GL_DEPTH_TEST);
        gl.glEnable(gl.GL_BLEND);

        gl.glColor4f(1, 1, 1, alpha);
        gl.glBindTexture(gl.GL_TEXTURE_2D, textureIds[0]);
        gl.glCallList(displayList);

        gl.glDisable(gl.GL_BLEND);
        gl.glEnable(gl.GL_LIGHTING);
        gl.glEnable(gl.GL_DEPTH_TEST);
    }

}
