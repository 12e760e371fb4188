/*
 * Checks data.dat against the files it packs: each name in DataPacker.resourceFiles must come back
 * byte for byte, a pack given fewer files must hold only those, and an unknown name must raise
 * IOException.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import talrerel.util.PackedInputStream;

/** The data.dat that the build packs from data/ with DataPacker. */
public class PackedInputStreamTest {

    @Test
    public void everyPackedFileComesBackByName() throws Exception {
        PackedInputStream data = new PackedInputStream("data.dat");
        try {
            // Each entry is read one byte at a time until -1 and compared with the file at the
            // same path on disk.
            for (String name : DataPacker.resourceFiles) {
                InputStream entry = data.openEntry(name);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                int b;
                while ((b = entry.read()) != -1) {
                    bytes.write(b);
                }
                assertArrayEquals(name, Files.readAllBytes(Paths.get(name)), bytes.toByteArray());
            }
        } finally {
            data.closeArchive();
        }
    }

    @Test
    public void packWritesTheFilesItIsGiven() throws Exception {
        try {
            // This rewrites data.dat with only the script, so looking up loading.jpg afterwards
            // must throw IOException.
            DataPacker.pack(new String[] { "data/script.qrn" });
            PackedInputStream data = new PackedInputStream("data.dat");
            data.openEntry("data/script.qrn");
            try {
                data.openEntry("data/gfx/loading.jpg");
                fail("packed a file it was not given");
            } catch (IOException expected) {
            } finally {
                data.closeArchive();
            }
        } finally {
            // Repacks every resource file whatever happened above, because other tests and
            // DemoScreen open the same data.dat and need all entries.
            DataPacker.pack(DataPacker.resourceFiles);
        }
    }

    @Test(expected = IOException.class)
    public void anUnknownNameIsAnIOException() throws Exception {
        PackedInputStream data = new PackedInputStream("data.dat");
        try {
            data.openEntry("data/gfx/missing.jpg");
        } finally {
            data.closeArchive();
        }
    }
}
