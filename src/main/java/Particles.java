/*
 * Draws 100 additive glow particles that appear one by one, drift downward, fade out and respawn
 * at new offsets, timed from a script-supplied start time. The constructor seeds each particle's
 * spawn time and offset, builds a 64 by 64 radial glow texture with the same falloff formula as
 * LightGlow, and compiles a unit quad. drawFrame ages each particle from timeRel, draws it, and
 * resets it once its fade runs out.
 */
import gl4java.GLFunc;
import gl4java.GLUFunc;
import talrerel.engine.CanvasEffect;
import talrerel.engine.DemoCanvas;
import talrerel.engine.Timeline;

public class Particles extends CanvasEffect {

  private int[] glowTexture = new int[1];

  private SceneSettings[] particles = new SceneSettings[100];

  private int displayList = 0;
  /**
   * Timeline time in milliseconds from which particle ages are measured.
   */
  private long scriptTime = 0L;

  public void runEffect(String command, String params) {
    if (command.equals("scriptTime")) {
      scriptTime = Long.parseLong(params);
    }
  }

  public Particles(Timeline timeline, DemoCanvas canvas) {
    super(timeline, canvas);

    GLFunc glf = canvas.gl;

    for (int i = 0; i < particles.length; i++) {
      particles[i] = new SceneSettings();
      // Spawn times of 0, 20, ..., 1980 ms stagger the first appearances across about 2 s.
      particles[i].timeMillis = i * 20;

      // The two groups of 50 use different sine and cosine periods, so their offsets trace
      // different curves, each within ±3 units.
      if (i < 50) {
        particles[i].velocityY = (float) Math.sin(-particles[i].timeMillis / 400.0f) * 3.0f;
        particles[i].velocityX = (float) Math.cos(-particles[i].timeMillis / 500.0f) * 3.0f;
      } else {
        particles[i].velocityY = (float) Math.sin(-particles[i].timeMillis / 600.0f) * 3.0f;
        particles[i].velocityX = (float) Math.cos(-particles[i].timeMillis / 300.0f) * 3.0f;
      }
    }

    int[] buffer = new int[64 * 64];
    int bufferPos = 0;
    double normX;
    double normY;
    int intensity;
    double distance;
    for (int y = 0; y < 64; y++) {
      normY = (1.0d * y - 32.0d) / 32.0d;
      normY *= normY;
      for (int x = 0; x < 64; x++) {
        normX = (1.0d * x - 32.0d) / 32.0d;
        distance = 1.0d - Math.sqrt(normY + normX * normX);
        intensity =
            (int) ((distance * (0x5C) + (distance * distance) * (0x100)) * 0xFF) >> 8;
        intensity = intensity > 0xFF ? 0xFF : (intensity < 0 ? 0 : intensity);
        buffer[bufferPos++] = intensity << 0x10 | intensity << 0x8 | intensity;
      }
    }

    canvas.textureLoader.loadRgbPixels(buffer, 64, 64);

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
    final float size = 1.0f;
    glf.glTexCoord2f(0.f, 1.f);
    glf.glVertex3f(-size, size, 0.0f);
    glf.glTexCoord2f(0.f, 0.f);
    glf.glVertex3f(-size, -size, 0.0f);
    glf.glTexCoord2f(1.f, 0.f);
    glf.glVertex3f(size, -size, 0.0f);
    glf.glTexCoord2f(1.f, 1.f);
    glf.glVertex3f(size, size, 0.0f);
    glf.glEnd();            // Done Drawing The Quad
    glf.glEndList();
  }

  public void drawFrame(long time, GLFunc glf, GLUFunc glu) {

    glf.glLoadIdentity();
    glf.glTranslatef(0.0f, 0.0f, -10.0f);
    glf.glDisable(GL_LIGHTING);
    glf.glDisable(GL_DEPTH_TEST);
    glf.glEnable(GL_BLEND);
    glf.glBlendFunc(GL_SRC_ALPHA, GL_ONE);
    glf.glBindTexture(GL_TEXTURE_2D, glowTexture[0]);


    // If scriptTime is later than time, timeRel is negative and no particle is drawn.
    long timeRel = time - scriptTime;
    for (int i = 0; i < particles.length; i++) {
      if (particles[i].timeMillis <= timeRel && particles[i].visible) {

        // A particle born at 400 ms and drawn at timeRel 850 has age 450: posX = -450 / 700 ≈
        // -0.64, and scale = 1 - 450 / 900 = 0.5, which is used as alpha.
        particles[i].posX = (particles[i].timeMillis - timeRel) / 700.0f;
        particles[i].scale = 1.0f - (timeRel - particles[i].timeMillis) / 900.0f;

        glf.glColor4f(0.15f, 0.3f, 0.3f, particles[i].scale);
        glf.glPushMatrix();
        // velocityY is used as the x offset, and velocityX plus the downward drift as the y
        // offset.
        glf.glTranslatef(
            particles[i].velocityY, particles[i].velocityX + particles[i].posX,
            particles[i].velocityZ);
        glf.glCallList(displayList);
        glf.glPopMatrix();
        // Once its age passes 900 ms, the particle restarts at the current timeRel with offsets
        // from the same formulas, now evaluated at positive time.
        if (particles[i].scale < 0.0f) {
          particles[i].timeMillis = timeRel;
          if (i < 50) {
            particles[i].velocityY = (float) Math.sin(timeRel / 400.0f) * 3.0f;
            particles[i].velocityX = (float) Math.cos(timeRel / 500.0f) * 3.0f;
          } else {
            particles[i].velocityY = (float) Math.sin(timeRel / 600.0f) * 3.0f;
            particles[i].velocityX = (float) Math.cos(timeRel / 300.0f) * 3.0f;
          }
        }
      }
    }
    glf.glEnable(GL_LIGHTING);
    glf.glEnable(GL_DEPTH_TEST);
    glf.glDisable(GL_BLEND);
  }
}
