/*
 * Animates a textured six-sided column of twenty stacked rings that twists back and forth over
 * time. buildMesh lays the vertices out ring by ring and joins each ring to the next with quads.
 * The constructor then copies every vertex and normal as a rest pose, uploads a 256x256 texture
 * and places the mesh. Each drawFrame rewrites the x and z of all vertices and normals from that
 * rest pose, using a separate angle for each ring, then draws the mesh with culling off.
 */
import gl4java.GLFunc;
import gl4java.GLUFunc;

import java.io.IOException;
import talrerel.engine.CanvasEffect;
import talrerel.engine.DemoCanvas;
import talrerel.engine.Timeline;
import talrerel.util.PackedInputStream;
import talrerel.math.Vector2;
import talrerel.math2.Vector3;
import talrerel.model.Camera;
import talrerel.model.Face;
import talrerel.model.Mesh;
import talrerel.model.scene.TexturedFace;

public class TwisterEffect extends CanvasEffect {

    private Vector3[] restPositions, restNormals;
    private final Camera camera = new Camera();

    /**
     * These are declared before mesh, whose initializer passes them to buildMesh, so it sees 20
     * rings of 6 segments.
     */
    private final int ringCount = 20;
    private final int segments = 6;

    private final Mesh mesh = buildMesh(segments, 0.4f);

    private final TexturedFace renderer = new TexturedFace();

    private int[] textureIds = new int[1];

    public final void runEffect(String action, String arg) {}

    public TwisterEffect(Timeline timeline, DemoCanvas canvas, PackedInputStream dataFile) {
        super(timeline, canvas);
        GLFunc gl = canvas.gl;
        // restPositions and restNormals hold the rest positions and normals. drawFrame always rotates
        // from these copies, so rotations never pile up across frames.
        restPositions = new Vector3[mesh.vertices.length];
        restNormals = new Vector3[mesh.vertices.length];
        for (int i = 0; i < mesh.faces.length; i++) {
            mesh.faces[i].color.setRgb(255, 255, 255);
        }
        mesh.primitiveMode = gl.GL_QUADS;
        mesh.compileDisplayList(gl, renderer);
        for (int i = 0; i < restPositions.length; i++) {
            restPositions[i] = new Vector3(mesh.vertices[i].x, mesh.vertices[i].y, mesh.vertices[i].z);
            restNormals[i] = new Vector3(mesh.vertexNormals[i].x, mesh.vertexNormals[i].y, mesh.vertexNormals[i].z);
        }
        try {
            canvas.textureLoader.loadRgbPixels(super.readPixels(dataFile.openEntry("data/gfx/twister.jpg")), 256, 256);
        } catch (IOException e) {
            e.printStackTrace();
            System.exit(1);
        }
        if (canvas.textureLoader.isOk()) {
            gl.glGenTextures(1, textureIds);
            gl.glBindTexture(gl.GL_TEXTURE_2D, textureIds[0]);
            gl.glTexParameteri(gl.GL_TEXTURE_2D, gl.GL_TEXTURE_MAG_FILTER, gl.GL_LINEAR);
            gl.glTexParameteri(gl.GL_TEXTURE_2D, gl.GL_TEXTURE_MIN_FILTER, gl.GL_LINEAR);
            gl.glTexImage2D(gl.GL_TEXTURE_2D, 0, 3, canvas.textureLoader.getImageWidth(), canvas.textureLoader.getImageHeight(), 0, gl.GL_RGB, gl.GL_UNSIGNED_BYTE, canvas.textureLoader.getTexture());
        }
        Vector3 pos = new Vector3(1.6f, -2.9f, -6.5f);
        Vector3 rot = new Vector3(0.0f, 0.0f, 0.0f);
        mesh.setTransform(pos, rot);
    }

    public void drawFrame(long t, GLFunc gl, GLUFunc glu) {
        // Culling is off while drawing, so faces show whichever way they point after the twist; it
        // is turned back on at the end.
        gl.glDisable(gl.GL_CULL_FACE);
        float c;
        int p = 0;
        float tmpx, tmpz;
        float sin, cos;
        float a, b, d, e;
        // c swings slowly and shifts every ring's angle together, while the i * .125 phase makes
        // the twist travel up the column.
        c = (float) Math.cos(t / 2200f);
        for (int i = 0; i < ringCount; i++) {
            a = (float) Math.sin(t / 400f + i * .125);
            a = a * 2f + c * 4f;
            // d is added to both the cosine and the sine, so each ring is rotated about y and also
            // scaled by sqrt(cos² + sin²). For a = 2: d = -0.2, cos = -0.416 - 0.2 = -0.616, sin =
            // 0.909 - 0.2 = 0.709, scale ≈ 0.94.
            d = (-.1f) * a;
            b = (float) Math.sin(a) + d;
            a = (float) Math.cos(a) + d;
            cos = a;
            sin = b;
            e = -b;
            a = cos;
            // p walks the vertices in buildMesh's ring-major order, so each inner loop covers
            // exactly one ring; y is never changed.
            for (int j = 0; j < segments; j++) {
                tmpx = restPositions[p].x;
                tmpz = restPositions[p].z;
                mesh.vertices[p].x = tmpx * cos + tmpz * sin;
                mesh.vertices[p].z = tmpx * e + tmpz * a;

                tmpx = restNormals[p].x;
                tmpz = restNormals[p].z;
                mesh.vertexNormals[p].x = tmpx * cos + tmpz * sin;
                mesh.vertexNormals[p].z = tmpx * e + tmpz * a;
                p++;
            }
        }
        gl.glBindTexture(gl.GL_TEXTURE_2D, textureIds[0]);
        camera.apply(gl);
        mesh.drawFaces(gl, renderer);
        gl.glEnable(gl.GL_CULL_FACE);
    }

    private final Mesh buildMesh(int segments, float radius) {
        float cos, sin;
        float angle;
        int i = 0, j = 0;
        int n = 0;
        // Vertex n = j × segments + i lies on a unit circle at height 0.3j, so ring 19 sits at
        // 5.7, with uv ((i+1)/6, (j+1)/20).
        int count = segments * ringCount;
        Mesh mesh = new Mesh();
        mesh.vertices = new Vector3[count];
        // 19 bands of 6 quads give 114 faces; the top ring has no band above it.
        mesh.faces = new Face[segments * (ringCount - 1)];
        Vector2[] uvIndex = new Vector2[count];
        Vector2 uv;
        angle = (float) (Math.PI * 2) / segments;
        int nextRing = 0;
        for (j = 0; j < ringCount; j++) {
            for (i = 0; i < segments; i++) {
                cos = (float) Math.cos(i * angle);
                sin = (float) Math.sin(i * angle);
                uv = new Vector2((i + 1) / ((float) segments), (j + 1) / ((float) ringCount));
                uvIndex[n] = uv;
                mesh.vertices[n++] = new Vector3(sin, j * 0.3f, cos);
            }
        }
        n = 0;
        nextRing = segments;
        int column = 0;
        // Face i starts at vertex i, which works because the faces cover exactly the first 19
        // rings in vertex order. Once the sixth face is done, nextRing is 12, so for i = 11 the
        // face is {11, 6, 12, 17}.
        for (i = 0; i < mesh.faces.length; i++) {
            // nextRing is one past the current ring's last vertex, and the last vertex wraps to the
            // ring's first. For i = 5, 6 % 6 = 0, so j = 0 and the face is {5, 0, 6, 11}.
            j = (i + 1) % nextRing;
            if (j == 0)
                j = nextRing - segments;
            int[] indices = new int[] { i, j, j + segments, i + segments };
            mesh.faces[n] = new Face(mesh, indices);
            // calculate uv coords
            mesh.faces[n].texCoords = new Vector2[4];
            for (int add = 0; add < 4; add++)
                mesh.faces[n].texCoords[add] = new Vector2(uvIndex[indices[add]].x, uvIndex[indices[add]].y);
            n++;
            // After each segments faces, nextRing moves on to the next ring.
            if (column++ >= segments - 1) {
                column = 0;
                nextRing += segments;
            }
        }
        return mesh;
    }
}
