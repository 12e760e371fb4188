/*
 * Renders five soft, additive glow sprites that drift across the screen and in depth on curves
 * built from sines and cosines. The constructor computes a 256 by 256 radial falloff image,
 * uploads it as a texture and compiles one textured quad into a display list. drawFrame converts
 * the frame time to seconds and places the shared quad five times. Each copy uses its own pair of
 * x/y rates and a z rate taken from the angleSpeed constants. runEffect accepts no commands.
 */
import gl4java.GLFunc;
import gl4java.GLUFunc;
import talrerel.engine.CanvasEffect;
import talrerel.engine.DemoCanvas;
import talrerel.engine.Timeline;

public class LightGlow extends CanvasEffect {

  private int[] glowTexture = new int[1];

  /**
   * Display list id holding the single quad that all five glows reuse.
   */
  int displayList;

  public final void runEffect(String command, String params) {
  }

  /* desync speeds */
  private final double angleSpeed1 = 0.8999999999999999;
  /**
   * Angular rates in radians per second, applied to time in seconds; 8.0 * .275 is 2.2.
   */
  private final double angleSpeed2 = 8.0 * .275;
  private final double angleSpeed3 = 8.0 * .32;
  private final double angleSpeed4 = 1.08;
  private final double angleSpeed5 = 1.3800000000000001;
  private final double angleSpeed6 = 1.04;
  private final double angleSpeed7 = 0.9800000000000001;
  private final double angleSpeed8 = 8.0 * .455;
  private final double angleSpeed9 = 8.0 * .36;
  private final double angleSpeed10 = 8.0 * .24;
  private final double angleSpeed11 = 8.0 * .24;
  private final double angleSpeed12 = 8.0 * .18;
  private final double angleSpeed13 = 1.2600000000000002;
  private final double angleSpeed14 = 8.0 * .2925;
  private final double angleSpeed15 = 1.4000000000000001;


  public LightGlow(Timeline timeline, DemoCanvas canvas) {

    super(timeline, canvas);

    GLFunc glf = canvas.gl;

    int[] buffer = new int[256 * 256];
    int bufferPos = 0;
    double normX;
    double normY;
    int intensity;
    double distance;
    for (int y = 0; y < 256; y++) {
      // Maps pixel 128 to the centre and the edges to about -1 and +1; normY is squared once per
      // row and reused for every x.
      normY = (1.0d * y - 128.0d) / 128.0d;
      normY *= normY;
      for (int x = 0; x < 256; x++) {
        normX = (1.0d * x - 128.0d) / 128.0d;
        // distance is 1 at the centre and 0 on the circle of radius 128 pixels.
        distance = 1.0d - Math.sqrt(normY + normX * normX);
        // Mixes a linear and a quadratic falloff, scaled to 0..255 by the shift. At the centre (92
        // + 256) * 255 >> 8 = 346, clamped to 255. Halfway out, d = 0.5 gives (46 + 64) * 255 >> 8
        // = 109. Negative results clamp to 0.
        intensity =
            (int) ((distance * (0x5C) + (distance * distance) * (0x100)) * 0xFF) >> 8;
        intensity = intensity > 0xFF ? 0xFF : (intensity < 0 ? 0 : intensity);
        // Stores the same grey in the red, green and blue bytes of a 0xRRGGBB int.
        buffer[bufferPos++] = intensity << 0x10 | intensity << 0x8 | intensity;
      }
    }

    canvas.textureLoader.loadRgbPixels(buffer, 256, 256);

    if (canvas.textureLoader.isOk()) {
      glf.glGenTextures(1, glowTexture);
      glf.glBindTexture(GL_TEXTURE_2D, glowTexture[0]);
      glf.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
      glf.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
      glf.glTexImage2D(
          GL_TEXTURE_2D, 0, 3, canvas.textureLoader.getImageWidth(),
          canvas.textureLoader.getImageHeight(), 0, GL_RGB, GL_UNSIGNED_BYTE,
          canvas.textureLoader.getTexture());
    }

    displayList = glf.glGenLists(1);
    glf.glNewList(displayList, GL_COMPILE);
    glf.glBegin(GL_QUADS);
    // s runs from 1 at x = -1 to 0 at x = +1, so the texture is mirrored horizontally on the quad.
    glf.glTexCoord2f(1.f, 1.f);
    glf.glVertex3f(-1.f, 1.f, 0.0f);
    glf.glTexCoord2f(1.f, 0.f);
    glf.glVertex3f(-1.f, -1.f, 0.0f);
    glf.glTexCoord2f(0.f, 0.f);
    glf.glVertex3f(1.f, -1.f, 0.0f);
    glf.glTexCoord2f(0.f, 1.f);
    glf.glVertex3f(1.f, 1.f, 0.0f);
    glf.glEnd();
    glf.glEndList();

  }

  public void drawFrame(long timestamp, GLFunc glf, GLUFunc glu) {

    glf.glDisable(GL_DEPTH_TEST);
    glf.glDisable(GL_LIGHTING);
    glf.glColor3f(1.f, 1.f, 1.f);
    // Additive blending adds each glow's texel colour to the frame, so overlapping glows brighten
    // rather than cover each other.
    glf.glBlendFunc(GL_SRC_ALPHA, GL_ONE);
    glf.glEnable(GL_BLEND);
    glf.glBindTexture(GL_TEXTURE_2D, glowTexture[0]);

    double time = (double) timestamp / 1000.0d;

    // The orbit radius breathes between 0.6675 and 0.8325, with a period of 2π / 0.25, about 25
    // seconds.
    final double displace = 0.75d + Math.sin(time * 0.25d) * 0.0825d;
    double y_disp1 = displace * Math.sin(angleSpeed2 * time);
    double x_disp1 = displace * Math.cos(angleSpeed1 * time);
    double y_disp2 = displace * Math.sin(angleSpeed5 * time);
    double x_disp2 = displace * Math.cos(angleSpeed4 * time);
    double y_disp3 = displace * Math.sin(angleSpeed8 * time);
    double x_disp3 = displace * Math.cos(angleSpeed7 * time);
    double y_disp4 = displace * Math.sin(angleSpeed10 * time);
    double x_disp4 = displace * Math.cos(angleSpeed11 * time);
    double y_disp5 = displace * Math.sin(angleSpeed14 * time);
    double x_disp5 = displace * Math.cos(angleSpeed13 * time);

    glf.glLoadIdentity();

    glf.glPushMatrix();
    // Depth -6 - sin * -3 moves this glow between z -9 and -3. Glows 1, 3 and 5 negate their x and
    // y offsets, mirroring their paths through the origin.
    glf.glTranslated(-x_disp1, -y_disp1, -6.0d - Math.sin(angleSpeed3 * time) * -3.d);
    glf.glCallList(displayList);
    glf.glPopMatrix();

    glf.glPushMatrix();
    // Here the depth term -6 - 3.5 sin ranges from -9.5 to -2.5.
    glf.glTranslated(x_disp2, y_disp2, -6.0d - Math.sin(angleSpeed6 * time) * 3.5d);
    glf.glCallList(displayList);
    glf.glPopMatrix();

    glf.glPushMatrix();
    glf.glTranslated(-x_disp3, -y_disp3, -6.0d - Math.sin(angleSpeed9 * time) * -2.0d);
    glf.glCallList(displayList);
    glf.glPopMatrix();

    glf.glPushMatrix();
    glf.glTranslated(x_disp4, y_disp4, -6.0d - Math.sin(angleSpeed12 * time) * 2.0d);
    glf.glCallList(displayList);
    glf.glPopMatrix();

    glf.glPushMatrix();
    glf.glTranslated(-x_disp5, -y_disp5, -6.0d - Math.sin(angleSpeed15 * time) * -3.d);
    glf.glCallList(displayList);
    glf.glPopMatrix();


    // Depth testing and lighting are turned back on and blending off for effects drawn after this
    // one; the blend function stays additive.
    glf.glDisable(GL_BLEND);
    glf.glEnable(GL_DEPTH_TEST);
    glf.glEnable(GL_LIGHTING);
  }
}
