/*
 * Loads 3DS models with ModelParser, both shipped files and hand-built byte arrays, checking mesh
 * counts, vertex positions, face colours and that malformed chunks raise IOException.
 */
package talrerel.model;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;

import org.junit.Test;

public class ModelParserTest {

    /**
     * Parses a file from disk and returns its meshes.
     */
    private static Mesh[] load(String file) throws IOException {
        ModelParser parser = new ModelParser();
        parser.load(new FileInputStream(file));
        return parser.getMeshes();
    }

    @Test
    public void readsTheVerticesFacesAndFaceColourOfAModel() throws IOException {
        Mesh[] meshes = load("data/3ds/kaktus.3ds");
        assertEquals(1, meshes.length);
        Mesh cactus = meshes[0];
        assertEquals(8, cactus.vertices.length);
        assertEquals(12, cactus.faces.length);
        // the file stores (x, -z, y) in hundredths
        assertEquals(0.4f, cactus.vertices[0].x, 1e-4f);
        assertEquals(1.5f, cactus.vertices[0].y, 1e-4f);
        assertEquals(0.4f, cactus.vertices[0].z, 1e-4f);
        // The last of the 12 faces must carry the colour 0x3CC83C.
        assertEquals(0x3CC83C, cactus.faces[11].color.getArgb());
        assertEquals(6, load("data/3ds/sphere.3ds")[0].vertices.length);
    }

    /**
     * Each int is cast to a byte so values up to 255 can be written literally; a 3DS chunk is a
     * little-endian two-byte id and a four-byte length that counts its six-byte header.
     */
    private static void parse(int... bytes) throws IOException {
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            data[i] = (byte) bytes[i];
        }
        new ModelParser().load(new ByteArrayInputStream(data));
    }

    @Test(expected = IOException.class)
    public void aChunkShorterThanItsHeaderIsAnIOException() throws IOException {
        // Chunk 0x4D4D claims a length of 5, less than its own six-byte header.
        parse(0x4D, 0x4D, 5, 0, 0, 0);
    }

    @Test(expected = IOException.class)
    public void aChunkLongerThanTheFileIsAnIOException() throws IOException {
        // Chunk 0x4D4D claims 40 bytes, but the whole input is only 12.
        parse(0x4D, 0x4D, 40, 0, 0, 0, 0x3D, 0x3D, 6, 0, 0, 0);
    }

    /**
     * Lengths: vertex chunk 6+2+12=20, face chunk 6+2+4*2=16, trimesh 6+20+16=42, object 6+2 for
     * "m\0"+42=50.
     */
    @Test(expected = IOException.class)
    public void aFaceNamingAMissingVertexIsAnIOException() throws IOException {
        // object "m" with a trimesh of one vertex and a face on vertices 0, 1, 2
        parse(0x00, 0x40, 50, 0, 0, 0, 'm', 0,
              0x00, 0x41, 42, 0, 0, 0,
              0x10, 0x41, 20, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
              0x20, 0x41, 16, 0, 0, 0, 1, 0, 0, 0, 1, 0, 2, 0, 0, 0);
    }
}
