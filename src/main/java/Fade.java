/*
 * Draws a flat grey quad at z -1 whose opacity ramps over speed milliseconds, fading the scene in
 * from or out to that grey. runEffect sets the direction and arms a restart that drawFrame
 * resolves to the current frame time; drawFrame then computes a clamped 0..1 ramp and inverts it
 * for a fade-in.
 */
import gl4java.GLFunc;
import gl4java.GLUFunc;
import talrerel.engine.CanvasEffect;
import talrerel.engine.DemoCanvas;
import talrerel.engine.Timeline;

public class Fade extends CanvasEffect {

  private int speed = 2000;
  private long fadeStart = 0L;
  private int direction = 0;
  private float color = 0.f;

  public final void runEffect(String command, String params) {
    if (command.equals("in")) {
      direction = 0;
      fadeStart = -1L;
    } else if (command.equals("out")) {
      direction = 1;
      fadeStart = -1L;
    } else if (command.equals("speed")) {
      speed = Integer.parseInt(params);
    } else if (command.equals("color")) {
      // A level of 0..255 is scaled to 0..1 and used for red, green and blue, so 255 gives white
      // and 0 black.
      color = Integer.parseInt(params) / 255.f;
    }
  }

  public Fade(Timeline timeline, DemoCanvas canvas) {
    super(timeline, canvas);
  }

  public final void drawFrame(long time, GLFunc glf, GLUFunc glu) {

    if (fadeStart == -1L) {
      fadeStart = time;
    }
    float disp = (float) (time - fadeStart) / speed;
    float alpha =
        disp > 1.0f ? 1.0f : (disp < 0.0f ? 0.0f : disp);

    // A finished fade-in draws nothing, leaving the scene fully visible.
    if (direction == 0 && alpha == 1.0f) {
      return;
    }

    if (direction == 0) {
      alpha = 1.0f - alpha;
    }

    glf.glDisable(GL_DEPTH_TEST);
    glf.glLoadIdentity();
    glf.glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
    glf.glDisable(GL_TEXTURE_2D);
    glf.glDisable(GL_LIGHTING);
    glf.glEnable(GL_BLEND);
    glf.glColor4f(color, color, color, alpha);
    glf.glBegin(GL_QUADS);
    glf.glVertex3f(-0.75f, 0.5f, -1.0f);
    glf.glVertex3f(-0.75f, -0.5f, -1.0f);
    glf.glVertex3f(0.75f, -0.5f, -1.0f);
    glf.glVertex3f(0.75f, 0.5f, -1.0f);
    glf.glEnd();
    glf.glDisable(GL_BLEND);
    glf.glEnable(GL_TEXTURE_2D);
    glf.glEnable(GL_LIGHTING);
    glf.glEnable(GL_DEPTH_TEST);
  }
}
