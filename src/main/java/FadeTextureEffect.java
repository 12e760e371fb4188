/*
 * Shows one of four full-screen RGBA images on a flat quad and fades it in or out, driven by
 * action strings. The constructor builds each texture from a colour JPEG and a separate alpha
 * JPEG, then compiles a display list for a quad just in front of the camera. runEffect chooses the
 * texture, restarts the fade in a given direction, or changes its length. drawFrame derives an
 * opacity from the frames elapsed since the fade started and draws the chosen texture with
 * blending. When the chosen texture is not the first, it also draws texture 0 on top at full
 * opacity.
 */
import gl4java.GLFunc;
import gl4java.GLUFunc;

import java.io.IOException;

import talrerel.engine.CanvasEffect;
import talrerel.engine.DemoCanvas;
import talrerel.engine.Timeline;
import talrerel.util.PackedInputStream;

public class FadeTextureEffect extends CanvasEffect {
    /**
     * Texture names in load order; textureIndex picks among them and index 0 also serves as the
     * overlay.
     */
    private int textureIds[] = new int[4];
    private int displayList = 0;
    private int textureIndex = 0;

    /**
     * −1 means "not started"; the next drawFrame replaces it with that frame's number.
     */
    private long fadeStart = -1;
    /**
     * Fade length in frames; the "speed" action replaces it.
     */
    private int fadeDuration = 1000;
    private boolean fadeIn = true;
    
    public final void runEffect(String action, String value) {
        // An unrecognised action is ignored, and a non-numeric value for "texture" or "speed"
        // makes parseInt throw.
        if (action.equals("texture")) {
            textureIndex = Integer.parseInt(value);
        } else if (action.equals("fade")) {
            // Restarts the fade from the next drawn frame, whatever direction was running before.
            fadeStart = -1;
            fadeIn = value.equals("in");
        } else if (action.equals("speed")) {
            fadeDuration = Integer.parseInt(value);
        }
    }
    
    public FadeTextureEffect(Timeline timeline, DemoCanvas demoCanvas,
            PackedInputStream data) {
        super(timeline, demoCanvas);

        GLFunc gl = demoCanvas.gl;

        // load textures
        try {
            // Each colour/alpha pair is combined into a 512×512 RGBA image by the shared texture
            // loader.
            int texw = 512, texh = 512;
            // i advances only when an image loads. Load order a, afrodiziac, zantac, talrerel gives
            // indices 0..3, and a failed image shifts later ones down.
            int i = 0;

            // a
            demoCanvas.textureLoader.loadRgbaPixels(readPixels(data.openEntry("data/gfx/a.jpg")),
                    readPixels(data.openEntry("data/gfx/a-alpha.jpg")), texw, texh);
            if (demoCanvas.textureLoader.isOk()) {
                // All four names are generated at once, but only when the first image loads.
                gl.glGenTextures(4, textureIds);
                gl.glBindTexture(gl.GL_TEXTURE_2D, textureIds[i++]);
                gl.glTexParameteri(gl.GL_TEXTURE_2D, gl.GL_TEXTURE_MAG_FILTER,
                        gl.GL_LINEAR);
                gl.glTexParameteri(gl.GL_TEXTURE_2D, gl.GL_TEXTURE_MIN_FILTER,
                        gl.GL_LINEAR);
                // Internal format 4 keeps the alpha channel the loader merged in, which the blend
                // in drawFrame needs.
                gl.glTexImage2D(gl.GL_TEXTURE_2D, 0, 4, demoCanvas.textureLoader
                        .getImageWidth(), demoCanvas.textureLoader.getImageHeight(), 0,
                        gl.GL_RGBA, gl.GL_UNSIGNED_BYTE, demoCanvas.textureLoader.getTexture());
            }

            // afrodiziac
            demoCanvas.textureLoader.loadRgbaPixels(readPixels(data.openEntry("data/gfx/afrodiziac.jpg")),
                    readPixels(data.openEntry("data/gfx/afrodiziac-alpha.jpg")), texw, texh);
            if (demoCanvas.textureLoader.isOk()) {
                gl.glBindTexture(gl.GL_TEXTURE_2D, textureIds[i++]);
                gl.glTexParameteri(gl.GL_TEXTURE_2D, gl.GL_TEXTURE_MAG_FILTER,
                        gl.GL_LINEAR);
                gl.glTexParameteri(gl.GL_TEXTURE_2D, gl.GL_TEXTURE_MIN_FILTER,
                        gl.GL_LINEAR);
                gl.glTexImage2D(gl.GL_TEXTURE_2D, 0, 4, demoCanvas.textureLoader
                        .getImageWidth(), demoCanvas.textureLoader.getImageHeight(), 0,
                        gl.GL_RGBA, gl.GL_UNSIGNED_BYTE, demoCanvas.textureLoader.getTexture());
            }

            // zantac
            demoCanvas.textureLoader.loadRgbaPixels(readPixels(data.openEntry("data/gfx/zantac.jpg")),
                    readPixels(data.openEntry("data/gfx/zantac-alpha.jpg")), texw, texh);
            if (demoCanvas.textureLoader.isOk()) {
                gl.glBindTexture(gl.GL_TEXTURE_2D, textureIds[i++]);
                gl.glTexParameteri(gl.GL_TEXTURE_2D, gl.GL_TEXTURE_MAG_FILTER,
                        gl.GL_LINEAR);
                gl.glTexParameteri(gl.GL_TEXTURE_2D, gl.GL_TEXTURE_MIN_FILTER,
                        gl.GL_LINEAR);
                gl.glTexImage2D(gl.GL_TEXTURE_2D, 0, 4, demoCanvas.textureLoader
                        .getImageWidth(), demoCanvas.textureLoader.getImageHeight(), 0,
                        gl.GL_RGBA, gl.GL_UNSIGNED_BYTE, demoCanvas.textureLoader.getTexture());
            }

            // talrerel
            demoCanvas.textureLoader.loadRgbaPixels(readPixels(data.openEntry("data/gfx/talrerel.jpg")),
                    readPixels(data.openEntry("data/gfx/talrerel-alpha.jpg")), texw, texh);
            if (demoCanvas.textureLoader.isOk()) {
                gl.glBindTexture(gl.GL_TEXTURE_2D, textureIds[i++]);
                gl.glTexParameteri(gl.GL_TEXTURE_2D, gl.GL_TEXTURE_MAG_FILTER,
                        gl.GL_LINEAR);
                gl.glTexParameteri(gl.GL_TEXTURE_2D, gl.GL_TEXTURE_MIN_FILTER,
                        gl.GL_LINEAR);
                gl.glTexImage2D(gl.GL_TEXTURE_2D, 0, 4, demoCanvas.textureLoader
                        .getImageWidth(), demoCanvas.textureLoader.getImageHeight(), 0,
                        gl.GL_RGBA, gl.GL_UNSIGNED_BYTE, demoCanvas.textureLoader.getTexture());
            }

        } catch (IOException e) {
            e.printStackTrace();
            System.exit(1);
        }

        // plane display list
        displayList = gl.glGenLists(1);
        gl.glNewList(displayList, gl.GL_COMPILE);
        gl.glBegin(gl.GL_QUADS);
        // Half-size just over 1 at depth −2.45, so the quad fills the view once drawFrame loads
        // the identity matrix.
        float w = 1.005f;
        float h = 1.005f;
        float depth = -2.45f;
        gl.glTexCoord2f(0, 1);
        gl.glVertex3f(-w, h, depth);
        gl.glTexCoord2f(0, 0);
        gl.glVertex3f(-w, -h, depth);
        gl.glTexCoord2f(1, 0);
        gl.glVertex3f(w, -h, depth);
        gl.glTexCoord2f(1, 1);
        gl.glVertex3f(w, h, depth);
        gl.glEnd();
        gl.glEndList();
    }

    public void drawFrame(long frameNo, GLFunc gl, GLUFunc glu) {
        // animation time
        if (fadeStart == -1) fadeStart = frameNo;
        float alpha = (float) (frameNo - fadeStart) / fadeDuration;
        if (alpha > 1) alpha = 1;
        else if (alpha < 0) alpha = 0;
        
        gl.glDisable(gl.GL_LIGHTING);
        // With depth testing off, the quad draws over whatever is already on screen; lighting is
        // off so the white vertex colour passes straight through as the alpha.
        gl.glDisable(gl.GL_DEPTH_TEST);

        gl.glBindTexture(gl.GL_TEXTURE_2D, textureIds[textureIndex]);
        gl.glLoadIdentity();

        gl.glBlendFunc(gl.GL_SRC_ALPHA, gl.GL_ONE_MINUS_SRC_ALPHA);
        gl.glEnable(gl.GL_BLEND);
        // Alpha ramps over fadeDuration frames: 400 frames into a 1000-frame fade it is 0.4 fading
        // in and 0.6 fading out.
        if (fadeIn) {
            gl.glColor4f(1, 1, 1, alpha);
            gl.glCallList(displayList);
        } else {
            gl.glColor4f(1, 1, 1, 1 - alpha);
            gl.glCallList(displayList);
        }        
        // Texture 0 is redrawn opaque on top of any other selected texture, so its own alpha
        // decides where it covers the faded image.
        if (textureIndex > 0) {
            gl.glColor4f(1, 1, 1, 1);
            gl.glBindTexture(gl.GL_TEXTURE_2D, textureIds[0]);
            gl.glCallList(displayList);
        }
        gl.glDisable(gl.GL_BLEND);

        // Both states are re-enabled on exit regardless of what they were on entry.
        gl.glEnable(gl.GL_LIGHTING);
        gl.glEnable(gl.GL_DEPTH_TEST);
    }
    
}
