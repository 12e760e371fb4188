/*
 * Draws the meshes of a 3DS model from the archive under black linear fog, spinning them and, in
 * step 0, tilting them and moving them toward the camera over time. The constructor parses the
 * model, compiles each mesh into a display list, fixes the camera pose and sets the fog
 * parameters. drawFrame updates the shared rotation and position vectors from the frame time,
 * applies the camera and gives every mesh the same transform.
 */
import gl4java.GLFunc;
import gl4java.GLUFunc;
import talrerel.engine.CanvasEffect;
import talrerel.engine.DemoCanvas;
import talrerel.engine.Timeline;
import talrerel.math2.Vector3;
import talrerel.model.Camera;
import talrerel.model.Mesh;
import talrerel.model.ModelParser;
import talrerel.model.scene.ColorNormalFace;
import talrerel.util.PackedInputStream;

import java.io.IOException;

public class Mushrooms extends CanvasEffect {

  private Mesh[] models;
  private Vector3 position = new Vector3(0, 0, 0);
  private Vector3 rotation = new Vector3(0, 0, 0);
  private Camera camera = new Camera();

  public final void runEffect(String command, String params) {
    if (command.equals("step")) {
      step = Integer.parseInt(params);
    }
  }

  private int step = 0;

  public Mushrooms(Timeline timeline, DemoCanvas canvas, PackedInputStream data) {
    super(timeline, canvas);

    GLFunc glf = canvas.gl;

    ColorNormalFace renderer = new ColorNormalFace();

    try {
      ModelParser svampar = new ModelParser();
      svampar.load(data.openEntry("data/3ds/svampar.3ds"));
      models = svampar.getMeshes();
      for (int i = 0; i < models.length; i++) {
        models[i].compileDisplayList(glf, renderer);
      }

      // The camera pose is set while y is 0.5; y is then reset to 0 for the mesh transform that
      // drawFrame applies.
      position.z = 0.0f;
      position.y = 0.5f;
      camera.setPose(position, rotation);
      position.y = 0.0f;

      final float[] fogColor = new float[4];
      // RGB stay 0 from array initialisation, so the fog is opaque black. With GL_LINEAR the
      // density has no effect, and fog goes from none at distance 2 to full at 18.
      fogColor[3] = 1.0f;

      glf.glFogi(GL_FOG_MODE, GL_LINEAR);
      glf.glFogfv(GL_FOG_COLOR, fogColor);
      glf.glFogf(GL_FOG_DENSITY, 1.f);
      glf.glFogf(GL_FOG_START, 2.f);
      glf.glFogf(GL_FOG_END, 18.f);
    } catch (IOException e) {
      e.printStackTrace();
      System.exit(1);
    }
  }

  public void drawFrame(long time, GLFunc glf, GLUFunc glu) {

    glf.glDisable(GL_TEXTURE_2D);

    glf.glEnable(GL_FOG);

    // Yaw grows by 1 per 60 ms in every step; at 6 s it is 100.
    rotation.y = (float) time / 60.f;
    switch (step) {
      case 0:
        // rotation.x falls from 90 by 1 per 200 ms. position.z starts at -20 and advances 1 per 950
        // ms, reaching 0 at 19 s.
        rotation.x = (90.0f - ((float) time / 200.f));
        position.z = -20.0f + ((float) time / 950.f);
        break;
      default:
        break;
    }

    camera.apply(glf);

    for (int i = 0; i < models.length; i++) {
      models[i].setTransform(position, rotation);
      models[i].draw(glf);
    }

    glf.glEnable(GL_TEXTURE_2D);
    glf.glDisable(GL_FOG);
  }


}
