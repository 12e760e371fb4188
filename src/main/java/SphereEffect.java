/*
 * Draws a sphere model whose vertices pulse in and out at different rates across its surface, lit
 * by a sphere-mapped texture. The constructor loads the mesh, records each vertex's original
 * position and three phase angles derived from its direction, loads the texture and sets
 * sphere-map texture generation. Each drawFrame rescales every vertex from its stored base
 * position, recomputes the normals, and draws the faces with automatic texture coordinates under a
 * drifting, rotating transform.
 */
import gl4java.GLFunc;
import gl4java.GLUFunc;

import java.io.IOException;

import talrerel.engine.CanvasEffect;
import talrerel.engine.DemoCanvas;
import talrerel.engine.Timeline;
import talrerel.math2.Vector3;
import talrerel.model.Camera;
import talrerel.model.Mesh;
import talrerel.model.ModelParser;
import talrerel.model.scene.ColorNormalFace;
import talrerel.model.scene.FaceRenderer;
import talrerel.util.PackedInputStream;

public class SphereEffect extends CanvasEffect {
    private int textureIds[] = new int[1];

    private Mesh sphere;
    /**
     * The same renderer compiles the display list and draws the deformed faces every frame.
     */
    private FaceRenderer renderer = new ColorNormalFace();

    // per vertex base positions and scaling phases
    private Vector3 basePositions[], phases[];

    /**
     * Both stay at zero and are used only to pose the camera.
     */
    private Vector3 rotation = new Vector3(0f, 0f, 0f), offset = new Vector3(0f, 0f, 0f);
    private Camera camera = new Camera();

    public void runEffect(String action, String value) {
    }

    public SphereEffect(Timeline timeline, DemoCanvas demoCanvas,
            PackedInputStream data) {
        super(timeline, demoCanvas);

        GLFunc gl = demoCanvas.gl;

        // load sphere geometry from 3ds
        try {
            ModelParser parser = new ModelParser();
            parser.load(data.openEntry("data/3ds/sphere.3ds"));
            // Only the first mesh in the file is used; any others are ignored.
            sphere = parser.getMeshes()[0];
            sphere.compileDisplayList(gl, renderer);
            
            // store the base position and a scaling phase per vertex
            basePositions = new Vector3[sphere.vertices.length];
            phases = new Vector3[sphere.vertices.length];
            for (int i = 0; i < basePositions.length; i++) {
                basePositions[i] = new Vector3();
                phases[i] = new Vector3();
                basePositions[i].set(sphere.vertices[i]);
                float x = basePositions[i].x;
                float y = basePositions[i].y;
                float z = basePositions[i].z;
                // Phases come from the vertex's angle in three coordinate planes, so neighbouring
                // vertices pulse nearly together and the pattern varies smoothly around the
                // sphere.
                float phx = (float) Math.atan2(x, y) * 3;
                float phy = (float) Math.atan2(x, z) * 2.5f;
                float phz = (float) Math.atan2(y, z) * 3;
                phases[i].setXyz(phx, phy, phz);
            }

            // load texture
            demoCanvas.textureLoader.loadRgbPixels(readPixels(data.openEntry("data/gfx/mongo.jpg")), 512, 512);
            if (demoCanvas.textureLoader.isOk()) {
                gl.glGenTextures(1, textureIds);
                gl.glBindTexture(GLFunc.GL_TEXTURE_2D, textureIds[0]);
                gl.glTexParameteri(GLFunc.GL_TEXTURE_2D, GLFunc.GL_TEXTURE_MAG_FILTER,
                        GLFunc.GL_LINEAR);
                gl.glTexParameteri(GLFunc.GL_TEXTURE_2D, GLFunc.GL_TEXTURE_MIN_FILTER,
                        GLFunc.GL_LINEAR);
                gl.glTexImage2D(GLFunc.GL_TEXTURE_2D, 0, 3, demoCanvas.textureLoader
                        .getImageWidth(), demoCanvas.textureLoader.getImageHeight(), 0, gl.GL_RGB,
                        gl.GL_UNSIGNED_BYTE, demoCanvas.textureLoader.getTexture());
            }

            // fx parameters
            gl.glTexGeni(gl.GL_S, gl.GL_TEXTURE_GEN_MODE, gl.GL_SPHERE_MAP);
            gl.glTexGeni(gl.GL_T, gl.GL_TEXTURE_GEN_MODE, gl.GL_SPHERE_MAP);

            // default scene parameters
            rotation.y = 0;
            camera.setPose(rotation, offset);
            rotation.y = 0;
            rotation.z = 0;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void drawFrame(long frameNo, GLFunc gl, GLUFunc glu) {
        // Phases advance by one radian every 300 frames.
        float time = frameNo / 300f; 
        
        // scaling
        for (int i = 0; i < basePositions.length; i++) {
            float x = basePositions[i].x;
            float y = basePositions[i].y;
            float z = basePositions[i].z;
            // Each term lies in 0..2, so the scale runs from 0 (all phases at 0) to 1.5 (all at
            // π); a vertex can collapse to the centre or grow to 1.5 times its base size.
            float scale = (float) (1 - Math.cos(phases[i].x + time)
                    + (1 - Math.cos(phases[i].y + time)) + (1 - Math
                    .cos(phases[i].z + time))) * 0.25f;
            sphere.vertices[i].x = x * scale;
            sphere.vertices[i].y = y * scale;
            sphere.vertices[i].z = z * scale;
        }

        // draw
        gl.glEnable(GLFunc.GL_TEXTURE_GEN_S);
        gl.glEnable(GLFunc.GL_TEXTURE_GEN_T);
        gl.glBindTexture(GLFunc.GL_TEXTURE_2D, textureIds[0]);
            
        gl.glLoadIdentity();

        // position
        gl.glTranslatef((float) Math.sin(frameNo / 800f) * .5f, (float) Math
                .cos(frameNo / 500f) * .5f, -10f);
        gl.glRotatef(frameNo / 30f, 1, 1, 1);

        // The normals must follow the scaled vertices or the sphere-map lookup would use the
        // undeformed shape.
        sphere.updateNormals();
        sphere.drawFaces(gl, renderer);

        // Generation is switched off again so later drawing gets no generated texture coordinates.
        gl.glDisable(GLFunc.GL_TEXTURE_GEN_S);
        gl.glDisable(GLFunc.GL_TEXTURE_GEN_T);
    }

}
