/*
 * Draws two letters from a font texture that circle each other through the centre, plus lines of
 * text that fade in and out, with the layout picked by a script-driven state. runEffect takes
 * setTime, setState and setSTime commands that store the values drawFrame reads. drawFrame turns
 * the state into an orbit position and a fade, then calls drawText. drawText maps each lowercase
 * letter to a cell of the 512-pixel-wide font strip and draws it as a textured quad.
 */
import gl4java.GLFunc;
import gl4java.GLUFunc;

import java.io.IOException;
import talrerel.engine.CanvasEffect;
import talrerel.engine.DemoCanvas;
import talrerel.engine.Timeline;
import talrerel.util.PackedInputStream;

public class ScrollText extends CanvasEffect {

    /**
     * Unknown actions are ignored, and a non-numeric arg throws NumberFormatException from the
     * parse call.
     */
    public final void runEffect(String action, String arg) {
        if (action.equals("setTime"))
            time = Long.parseLong(arg);
        else if (action.equals("setState"))
            state = Integer.parseInt(arg);
        else if (action.equals("setSTime"))
            scriptStart = Long.parseLong(arg);
    }

    public int textureIds[] = new int[1];
    private final int maxItems = 20;
    private float scale = 2.0f;
    /**
     * A state outside 0 to 7 matches no case, so both letters are drawn on the same spot near the
     * centre.
     */
    private int state = 0;
    long scriptStart = 0;
    /**
     * In the still states this script-set time is the frozen orbit angle; in the moving states it
     * is subtracted along with scriptStart, so the orbit starts at angle zero.
     */
    long time = 0;

    /**
     * The font is a 512x32 strip of 26 letter cells. The same pixel array is passed as both colour
     * and alpha. If the texture loader reports failure, textureIds[0] stays 0. TunnelEffect reuses
     * textureIds, so this must be built first.
     */
    public ScrollText(Timeline timeline, DemoCanvas canvas, PackedInputStream dataFile) {
        super(timeline, canvas);
        GLFunc gl = canvas.gl;
        try {
            int width = 512;
            int height = 32;
            int[] pixels = super.readPixels(dataFile.openEntry("data/gfx/font2.gif"));
            canvas.textureLoader.loadRgbaPixels(pixels, pixels, width, height);
            if (canvas.textureLoader.isOk()) {
                gl.glGenTextures(1, textureIds);
                gl.glBindTexture(gl.GL_TEXTURE_2D, textureIds[0]);
                gl.glTexParameteri(gl.GL_TEXTURE_2D, gl.GL_TEXTURE_MAG_FILTER, gl.GL_LINEAR);
                gl.glTexParameteri(gl.GL_TEXTURE_2D, gl.GL_TEXTURE_MIN_FILTER, gl.GL_LINEAR);
                // Internal format 4 keeps all four RGBA components, so the font's alpha reaches
                // the blending in drawText.
                gl.glTexImage2D(gl.GL_TEXTURE_2D, 0, 4, canvas.textureLoader.getImageWidth(), canvas.textureLoader.getImageHeight(), 0, gl.GL_RGBA, gl.GL_UNSIGNED_BYTE, canvas.textureLoader.getTexture());
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failed font read ends the whole process with status 1.
            System.exit(1);
        }

    }

    public void drawFrame(long time, GLFunc gl, GLUFunc glu) {
        gl.glLoadIdentity();
        float x = 0.0f;
        float y = 0.0f;
        long t = 0;
        float brightness = 1.0f;
        float alpha = 1.0f;
        // Cases 0, 2 and 5 orbit with the frame clock, one turn per 2π × 600 ≈ 3770 time units.
        // Case 0 traces a 0.15 by 0.5 ellipse, and cases 2 and 5 trace a circle of radius 0.5. The
        // other cases keep y at 0 and fix x from the script time.
        switch (state) {
        case 0:
            t = time - this.time - scriptStart;
            x = -(float) Math.sin(t / 600f) * .15f;
            y = -(float) Math.cos(t / 600f) * .5f;
            break;
        case 1:
            x = -(float) Math.sin(this.time / 600f) * .15f;
            break;
        case 2:
            t = time - this.time - scriptStart;
            x = -(float) Math.sin(t / 600f) * .5f;
            y = -(float) Math.cos(t / 600f) * .5f;
            break;
        case 3: {
            x = -(float) Math.sin(this.time / 600f) * .5f;
            // fade is 0 at scriptStart, reaches 1 a thousand units later and keeps growing; case 4
            // runs the same ramp downward.
            float fade = (time - scriptStart) / 1000f;
            drawText(gl, " ream ack;".toCharArray(), -.55f, 0.0f, 1.0f, 1.0f, 1.0f, fade);
            break;
        }
        case 4: {
            x = -(float) Math.sin(this.time / 600f) * .5f;
            float fade = 1.0f - (time - scriptStart) / 1000f;
            drawText(gl, " ream ack;".toCharArray(), -.55f, 0.0f, 1.0f, 1.0f, 1.0f, fade);
            break;
        }
        case 5:
            t = time - this.time - scriptStart;
            x = -(float) Math.sin(t / 600f) * .5f;
            y = -(float) Math.cos(t / 600f) * .5f;
            break;
        case 6: {
            x = -(float) Math.sin(this.time / 600f) * .5f;
            float fade = (time - scriptStart) / 1000f;
            drawText(gl, " igh  igit;".toCharArray(), -.55f, 0.0f, 1.0f, 1.0f, 1.0f, fade);
            break;
        }
        case 7:
            x = -(float) Math.sin(this.time / 600f) * .5f;
            // Case 7 writes alpha itself rather than a local fade, so the two orbiting letters
            // fade out along with the text.
            alpha = 1.0f - (time - scriptStart) / 1000f;
            drawText(gl, " igh  igit;".toCharArray(), -.55f, 0.0f, 1.0f, 1.0f, 1.0f, alpha);
            break;
        }
        // The two letters mirror each other through the origin, one at (-x, -y) and one at (x, y),
        // both nudged 0.02 left.
        drawText(gl, "d;".toCharArray(), -x - .02f, -y, 1.0f, 1.0f, 1.0f, alpha);
        drawText(gl, "h;".toCharArray(), x - .02f, y, 1.0f, 1.0f, 1.0f, alpha);
    }

    /**
     * text must hold a ';', which ends the loop; otherwise the index runs past the array. Each
     * char takes a 0.2-wide cell at z = -8, moving right from x.
     */
    private void drawText(GLFunc gl, char[] text, float x, float y, float r, float g, float b, float alpha) {
        int i = 0;
        float startX = x;
        float offset = 0f;
        float h = .1f;
        float s = (512f / 26f);
        gl.glBlendFunc(gl.GL_SRC_ALPHA, gl.GL_ONE_MINUS_SRC_ALPHA);
        gl.glDisable(gl.GL_DEPTH_TEST);
        gl.glDisable(gl.GL_LIGHTING);
        gl.glEnable(gl.GL_BLEND);
        gl.glColor4f(r, g, b, alpha);
        gl.glBindTexture(gl.GL_TEXTURE_2D, textureIds[0]);
        gl.glPushMatrix();
        gl.glTranslatef(0.0f, 0f, -8);
        while (text[i] != ';') {
            // glyph offset in the font strip: one cell per letter after 'a'
            switch (text[i]) {
                // '\n' falls into default: x is set one cell left of startX so that the x += h *
                // 2f at the loop's end brings it back to startX, and y drops one 0.2 row. Spaces
                // and other non-lowercase chars draw nothing but still advance x.
                case '\n':
                    x = startX - h * 2f;
                    y -= h * 2f;
                default:
                    offset = -1.0f;
                    break;
                case 'a':
                    break;
                // Each letter falls through every case below it, adding s once per step: 'c' gets
                // 2 × 19.69 = 39.38 pixels.
                case 'z':
                    offset += s;
                case 'y':
                    offset += s;
                case 'x':
                    offset += s;
                case 'w':
                    offset += s;
                case 'v':
                    offset += s;
                case 'u':
                    offset += s;
                case 't':
                    offset += s;
                case 's':
                    offset += s;
                case 'r':
                    offset += s;
                case 'q':
                    offset += s;
                case 'p':
                    offset += s;
                case 'o':
                    offset += s;
                case 'n':
                    offset += s;
                case 'm':
                    offset += s;
                case 'l':
                    offset += s;
                case 'k':
                    offset += s;
                case 'j':
                    offset += s;
                case 'i':
                    offset += s;
                case 'h':
                    offset += s;
                case 'g':
                    offset += s;
                case 'f':
                    offset += s;
                case 'e':
                    offset += s;
                case 'd':
                    offset += s;
                case 'c':
                    offset += s;
                case 'b':
                    offset += s;
                    break;
            }
            if (offset != -1.0f) {
                float left = offset / 512f;
                // The right edge stops half a pixel short of the next cell: for 'c', left =
                // 39.38/512 ≈ 0.077 and right = 58.57/512 ≈ 0.114.
                float right = (offset + (s - .5f)) / 512f;
                gl.glBegin(gl.GL_QUADS);
                gl.glTexCoord2f(left, 1f);
                gl.glVertex2f(-h + x, h + y);
                gl.glTexCoord2f(left, 0.0f);
                gl.glVertex2f(-h + x, -h + y);
                gl.glTexCoord2f(right, 0.0f);
                gl.glVertex2f(h + x, -h + y);
                gl.glTexCoord2f(right, 1f);
                gl.glVertex2f(h + x, h + y);
                gl.glEnd();
            }
            // offset must go back to 0 for each char, because the fall-through cases add onto its
            // current value and default leaves -1 in it.
            offset = 0.0f;
            i++;
            x += h * 2f;
        }
        // These states are set on exit whatever they were on entry, so callers always get lighting
        // and depth test on and blending off.
        gl.glEnable(gl.GL_LIGHTING);
        gl.glEnable(gl.GL_DEPTH_TEST);
        gl.glDisable(gl.GL_BLEND);
        gl.glPopMatrix();
    }
}
