/*
 * Packs a fixed list of resource files into one gzip-compressed archive, data.dat, in the working
 * directory when main runs. pack first writes a two-byte, high-byte-first entry count. For each
 * path it then writes the name length, the name, the file's byte length, the position where its
 * bytes begin, and the bytes themselves. The offset counter tracks bytes before compression, so
 * each stored position indexes the decompressed stream.
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class DataPacker {

    /**
     * Paths resolve against the working directory and double as the stored entry names. Names
     * listed twice, such as afrodiziac.jpg, become two separate entries.
     */
    static public String[] resourceFiles = new String[] {
        
        "data/gfx/loading.jpg",

        "data/script.qrn",
        "data/3ds/svampar.3ds",
        "data/3ds/sphere.3ds",
        "data/3ds/kaktus.3ds",
        "data/gfx/twister.jpg",
        "data/gfx/roto.jpg",
        "data/gfx/font2.gif",
        
        "data/gfx/painterförsök2.jpg",
        "data/gfx/skiss2.jpg",
        "data/gfx/bakgrundpdf.jpg",
        "data/gfx/bakgrund.jpg",        
        "data/gfx/paintersten3.jpg",
        "data/gfx/svamp1.jpg",
        
        "data/gfx/afrodiziac.jpg",
        "data/gfx/talrerel.jpg",
        "data/gfx/zantac.jpg",
        
        "data/gfx/euphorbia7.jpg",
        "data/gfx/euphorbia-alpha.jpg",
        "data/gfx/release2.jpg",
        
        "data/gfx/mongo.jpg",
        "data/gfx/planes.jpg",

        "data/gfx/a.jpg",
        "data/gfx/a-alpha.jpg",
        "data/gfx/afrodiziac.jpg",
        "data/gfx/afrodiziac-alpha.jpg",
        "data/gfx/talrerel.jpg",
        "data/gfx/talrerel-alpha.jpg",
        "data/gfx/zantac.jpg",
        "data/gfx/zantac-alpha.jpg"
        
        
    };

    public static void main(String[] args) throws IOException {
        pack(resourceFiles);
    }

    static public void pack(String[] resourceFiles) throws IOException {
        InputStream is;
        int n = 0;
        int offset = 0;
        OutputStream dataout = null;
        File input;
        String dataoutFile = "data.dat";
        char[] name;
        try {
            dataout = new BufferedOutputStream(new GZIPOutputStream(new FileOutputStream(dataoutFile)));
            // write(int) keeps only the low eight bits of its argument, so the count fits 0 to
            // 65535.
            dataout.write((resourceFiles.length >> 8) & 0xFF);
            dataout.write(resourceFiles.length & 0xFF);
            offset += 2;

            while (n < resourceFiles.length) {
                input = new File(resourceFiles[n]);
                if (!input.exists())
                    throw new IOException("file \"" + resourceFiles[n] + "\" does not exist...");
                // One byte holds the name length and each char goes out as its low eight bits, so
                // a name over 255 chars gets a wrapped length, and ö takes one byte.
                dataout.write(resourceFiles[n].length()); // name length
                offset++;
                name = resourceFiles[n].toCharArray();
                for (int i = 0; i < name.length; i++) { // name
                    dataout.write(name[i]);
                    offset++;
                }

                int len = (int) input.length();
                dataout.write((len >> 24) & 0xFF);
                dataout.write((len >> 16) & 0xFF);
                dataout.write((len >> 8) & 0xFF);
                dataout.write(len & 0xFF);
                offset += 4;

                // The stored position points just past this field, where the file's bytes start;
                // for data/gfx/loading.jpg it is 2 + 1 + 20 + 4 + 4 = 31.
                offset += 4; // offset
                dataout.write((offset >> 24) & 0xFF);
                dataout.write((offset >> 16) & 0xFF);
                dataout.write((offset >> 8) & 0xFF);
                dataout.write(offset & 0xFF);

                is = new BufferedInputStream(new FileInputStream(input));
                // len is reused to hold each byte read, since its length value has already been
                // written.
                while ((len = is.read()) != -1) {
                    dataout.write(len);
                    offset++;
                }
                is.close();
                n++;
            }
            dataout.flush();
            dataout.close();
        } catch (Exception e) {
            try {
                if (dataout != null)
                    dataout.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            throw e;
        }
    }
}
