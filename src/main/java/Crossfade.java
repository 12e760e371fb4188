/*
 * Draws one or two 512 by 512 textured quads that fade in over a configurable number of
 * milliseconds, driven by script commands. The constructor decodes two images from the packed
 * archive, uploads them as RGBA textures and compiles a single quad into a display list. runEffect
 * only changes fields, and drawFrame reads them each frame to pick textures and compute an opacity
 * ramp from fadeStart. A "fade" command stores a sentinel that the next drawFrame replaces with
 * that frame's time, so the ramp starts at the first frame drawn after the command.
 */
import gl4java.GLFunc;
import gl4java.GLUFunc;
import talrerel.engine.CanvasEffect;
import talrerel.engine.DemoCanvas;
import talrerel.engine.Timeline;
import talrerel.util.PackedInputStream;

import java.io.IOException;

public class Crossfade extends CanvasEffect {

  /**
   * Texture names filled by glGenTextures: slot 0 holds the image with a separate alpha mask, and
   * slot 1 the image passed as both colour and alpha input.
   */
  private int[] textures = new int[2];
  private int displayList = 0;
  private int textureIndex = 0;
  /**
   * -1 means a fade was requested; the start time is then taken from the next drawn frame.
   */
  private long fadeStart = 0L;
  private int speed = 2000;
  /**
   * 0 draws textures[textureIndex] alone, 1 draws slot 0 opaque with slot 1 fading over it, and
   * any other value draws nothing.
   */
  private int mode = 0;

  public final void runEffect(String command, String params) {
    if (command.equals("texture")) {
      // Indexes the two-slot texture array in mode 0, so only 0 and 1 are usable.
      textureIndex = Integer.parseInt(params);
    } else if (command.equals("speed")) {
      speed = Integer.parseInt(params);
    } else if (command.equals("fade")) {
      fadeStart = -1L;
    } else if (command.equals("mode")) {
      mode = Integer.parseInt(params);
    }
  }

  public Crossfade(Timeline timeline, DemoCanvas canvas, PackedInputStream data) {
    super(timeline, canvas);

    GLFunc glf = canvas.gl;

    try {

      // Next texture slot to bind; it is incremented after each bind, so the two images fill slots
      // 0 and 1 in order.
      int currPos = 0;

      int[] grab = readPixels(data.openEntry("data/gfx/euphorbia7.jpg"));
      int[] grabAlpha = readPixels(
          data.openEntry("data/gfx/euphorbia-alpha.jpg"));
      // Colour and alpha come from two separately decoded images of the same 512 by 512 size.
      canvas.textureLoader.loadRgbaPixels(
          grab, grabAlpha, 512, 512);

      if (canvas.textureLoader.isOk()) {
        glf.glGenTextures(2, textures);
        glf.glBindTexture(GL_TEXTURE_2D, textures[currPos++]);
        glf.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        glf.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        glf.glTexImage2D(
            GL_TEXTURE_2D, 0, 4, canvas.textureLoader.getImageWidth(),
            canvas.textureLoader.getImageHeight(), 0, GL_RGBA, GL_UNSIGNED_BYTE,
            canvas.textureLoader.getTexture());
      }

      grab = readPixels(data.openEntry("data/gfx/release2.jpg"));
      canvas.textureLoader.loadRgbaPixels(grab, grab, 512, 512);
      if (canvas.textureLoader.isOk()) {

        glf.glBindTexture(GL_TEXTURE_2D, textures[currPos++]);
        glf.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        glf.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        glf.glTexImage2D(GL_TEXTURE_2D, 0, 4, canvas.textureLoader.getImageWidth(), canvas.textureLoader.getImageHeight(), 0, GL_RGBA, GL_UNSIGNED_BYTE, canvas.textureLoader.getTexture());
      }
    } catch (IOException e) {
      e.printStackTrace();
      System.exit(1);
    }


    // Quad spanning -1..1 on x and y at z -2.45, with texture t running from 1 at the top edge to
    // 0 at the bottom.
    displayList = glf.glGenLists(1);
    glf.glNewList(displayList, GL_COMPILE);
    glf.glBegin(GL_QUADS);
    glf.glTexCoord2f(0.f, 1.f);
    glf.glVertex3f(-1.f, 1.f, -2.45f);
    glf.glTexCoord2f(0.f, 0.f);
    glf.glVertex3f(-1.f, -1.f, -2.45f);
    glf.glTexCoord2f(1.0f, 0.f);
    glf.glVertex3f(1.f, -1.f, -2.45f);
    glf.glTexCoord2f(1.0f, 1.f);
    glf.glVertex3f(1.f, 1.f, -2.45f);
    glf.glEnd();
    glf.glEndList();

  }

  public void drawFrame(long time, GLFunc glf, GLUFunc glu) {

    if (fadeStart == -1L) {
      fadeStart = time;
    }

    glf.glDisable(GL_LIGHTING);
    glf.glDisable(GL_DEPTH_TEST);
    glf.glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
    glf.glEnable(GL_BLEND);

    // Before any "fade" command fadeStart is 0, so alpha is already 1 once time reaches speed.
    float disp = (float) (time - fadeStart) / speed;
    // Clamped to 0..1; with speed 2000, a frame 500 ms after fadeStart gets 500 / 2000 = 0.25.
    float alpha =
        disp > 1.0f ? 1.0f : (disp < 0.0f ? 0.0f : disp);

    glf.glLoadIdentity();
    switch (mode) {
      case 0:
        glf.glColor4f(1.f, 1.f, 1.f, alpha);
        glf.glBindTexture(GL_TEXTURE_2D, textures[textureIndex]);
        glf.glCallList(displayList);
        break;
      case 1:
        // The base layer is drawn fully opaque, so the second texture's alpha alone sets the mix
        // between the two images.
        glf.glColor4f(1.f, 1.f, 1.f, 1.f);
        glf.glBindTexture(GL_TEXTURE_2D, textures[0]);
        glf.glCallList(displayList);
        glf.glColor4f(1.f, 1.f, 1.f, alpha);
        glf.glBindTexture(GL_TEXTURE_2D, textures[1]);
        glf.glCallList(displayList);
        break;
      default:
        break;
    }
    // Lighting and depth testing are turned back on and blending off, the same for every mode.
    glf.glEnable(GL_LIGHTING);
    glf.glEnable(GL_DEPTH_TEST);
    glf.glDisable(GL_BLEND);
  }
}
