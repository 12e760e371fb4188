/*
 * Draws a cactus model loaded from a 3ds file together with a ring of ten small white cubes. The
 * constructor parses the model and compiles a display list per mesh, builds one shared cube mesh,
 * fixes the camera pose, and precomputes the cubes' orbit positions and angles. Each drawFrame
 * applies the camera, moves the cactus along y with the frame number, then rotates the scene about
 * z and draws the one cube mesh ten times with different transforms. Texturing is disabled for
 * these draws and re-enabled before returning.
 */
import gl4java.GLFunc;
import gl4java.GLUFunc;

import java.io.IOException;

import talrerel.engine.CanvasEffect;
import talrerel.engine.DemoCanvas;
import talrerel.engine.Timeline;
import talrerel.math2.Vector3;
import talrerel.model.Camera;
import talrerel.model.Face;
import talrerel.model.Mesh;
import talrerel.model.ModelParser;
import talrerel.model.scene.ColorNormalFace;
import talrerel.util.PackedInputStream;

public class CactusEffect extends CanvasEffect {

    // cactus geometry
    private Mesh cactusMeshes[];

    // cube geometry
    private Mesh cube = createCube(0.25f);

    // default scene
    private Vector3 spin = new Vector3(0f, 0f, 0f), position = new Vector3(0f, 0f, 0f);
    /**
     * Posed once in the constructor and applied at the start of every frame, so the view never
     * changes after construction.
     */
    private Camera camera = new Camera();

    // moving cubes
    private Vector3 orbitPositions[] = new Vector3[10];
    private Vector3 orbitAngles[] = new Vector3[10];

    private int counter = 0;

    public final void runEffect(String action, String value) {
    }

    public CactusEffect(Timeline timeline, DemoCanvas demoCanvas,
            PackedInputStream data) {
        super(timeline, demoCanvas);

        GLFunc gl = demoCanvas.gl;

        // face renderer for cactus and cubes
        ColorNormalFace renderer = new ColorNormalFace();

        // load cactus geometry from 3ds
        try {
            ModelParser parser = new ModelParser();
            parser.load(data.openEntry("data/3ds/kaktus.3ds"));
            cactusMeshes = parser.getMeshes();
            for (int i = 0; i < cactusMeshes.length; i++) {
                cactusMeshes[i].compileDisplayList(gl, renderer);
            }
            
            // A z value of 4 is in spin only while the camera pose is set; resetting it afterwards
            // means the cactus meshes, which take spin as their transform every frame, are drawn
            // with zero spin.
            spin.z = 4;
            camera.setPose(spin, position);
            spin.z = 0;
        } catch (IOException e) {
            e.printStackTrace();
            System.exit(1);
        }

        for (int i = 0; i < cube.faces.length; i++) {
            // Every cube face is set to the same colour before compiling, because the display list
            // captures the colours at compile time.
            cube.faces[i].color.setArgb(0xffffff);
        }
        cube.compileDisplayList(gl, renderer);

        // Ten steps of 0.6283184 rad add up to about 2π, so the cubes are evenly spaced on a
        // circle of radius 1.5; the −1.570796 offset puts cube 0 at angle −π/2, i.e. x = −1.5, y ≈
        // 0.
        float d = -0.6283184f;
        for (int i = 0; i < 10; i++) {
            orbitAngles[i] = new Vector3();
            orbitPositions[i] = new Vector3();
            orbitAngles[i].z = i * d - 1.570796f;
            orbitPositions[i].x = (float) Math.sin(orbitAngles[i].z) * 1.5f;
            orbitPositions[i].y = (float) Math.cos(orbitAngles[i].z) * 1.5f;
        }
    }

    public void drawFrame(long frameNo, GLFunc gl, GLUFunc glu) {
        // The cactus climbs one unit every 30 frames, e.g. y = 10 at frame 300.
        position.y = frameNo / 30f;

        camera.apply(gl);
        gl.glDisable(GL_TEXTURE_2D);

        // draw cactus
        for (int i = 0; i < cactusMeshes.length; i++) {
            cactusMeshes[i].setTransform(spin, position);
            cactusMeshes[i].draw(gl);
        }

        // Issued after the cactus draws, so of this method's draws only the cubes follow it; at
        // frame 1800 the ring is turned 90 degrees.
        gl.glRotatef(frameNo / 20f, 0, 0, 1);

        // draw cubes
        for (int i = 0; i < 10; i++) {
            // The shared cube mesh is re-transformed before each draw, so its transform must be
            // set immediately before every draw call.
            cube.setTransform(orbitPositions[i], orbitAngles[i]);
            cube.draw(gl);
        }
        gl.glEnable(GL_TEXTURE_2D);
    }

    /**
     * @param size
     *            side length for cube
     * @return a Mesh consisting of 8 vertices and 12 triangles
     */
    public final static Mesh createCube(float size) {
        float x = size, y = size, z = size;
        float x2 = x / 2f, y2 = y / 2f, z2 = z / 2f;
        Mesh mesh = new Mesh();
        mesh.vertices = new Vector3[8];
        mesh.faces = new Face[12];
        // Corners sit at ±size/2 on each axis, e.g. ±0.125 for the 0.25 cube used here.
        mesh.vertices[0] = new Vector3(x2, y2, z2);
        mesh.vertices[1] = new Vector3(-x2, y2, z2);
        mesh.vertices[2] = new Vector3(-x2, -y2, z2);
        mesh.vertices[3] = new Vector3(x2, -y2, z2);
        mesh.vertices[4] = new Vector3(-x2, y2, -z2);
        mesh.vertices[5] = new Vector3(-x2, -y2, -z2);
        mesh.vertices[6] = new Vector3(x2, -y2, -z2);
        mesh.vertices[7] = new Vector3(x2, y2, -z2);
        // Faces come in pairs that split one side into two triangles: 0–1 at +z, 2–3 at +x, 4–5 at
        // −z, 6–7 at −x, 8–9 at −y, 10–11 at +y.
        mesh.faces[0] = new Face(mesh, new int[] { 0, 1, 2 });
        mesh.faces[1] = new Face(mesh, new int[] { 2, 3, 0 });
        mesh.faces[2] = new Face(mesh, new int[] { 7, 0, 3 });
        mesh.faces[3] = new Face(mesh, new int[] { 3, 6, 7 });
        mesh.faces[4] = new Face(mesh, new int[] { 4, 7, 6 });
        mesh.faces[5] = new Face(mesh, new int[] { 6, 5, 4 });
        mesh.faces[6] = new Face(mesh, new int[] { 1, 4, 5 });
        mesh.faces[7] = new Face(mesh, new int[] { 5, 2, 1 });
        mesh.faces[8] = new Face(mesh, new int[] { 3, 2, 5 });
        mesh.faces[9] = new Face(mesh, new int[] { 5, 6, 3 });
        mesh.faces[10] = new Face(mesh, new int[] { 7, 4, 1 });
        mesh.faces[11] = new Face(mesh, new int[] { 1, 0, 7 });
        return mesh;
    }
}
