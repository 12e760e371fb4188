/*
 * Reads named entries from a gzip-compressed archive laid out as an index with data inline.
 * Construction decompresses through a buffer, marks the start and reads the index. openEntry
 * resets to that mark, skips to the entry's offset and limits read() to the entry's length.
 * openEntry returns this same object, so opening another entry moves the earlier one's position,
 * and only one entry can be read at a time.
 */
package talrerel.util;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public class PackedInputStream extends InputStream {
  /**
   * position counts bytes from the archive start, not from the entry start. Before any openEntry,
   * position and entryEnd are both 0, so read() returns -1.
   */
  private int position = 0;
  private int entryLength = 0;
  private int entryEnd = 0;
  
  private InputStream source; 
  
  private String[] names;
  private int[]    offsets;
  private int[]    lengths;
  
  public void closeArchive() throws IOException {
    source.close();
  }
  
  public InputStream openEntry(String desiredName) throws IOException
  {
    for(int i=0; i<names.length; i++) {
      if(names[i].equals(desiredName)) {
        // Resetting to the mark taken in readIndex makes each offset absolute within the
        // decompressed stream.
        source.reset();
        entryLength = lengths[i];
        position    = offsets[i];
        entryEnd    = position + entryLength;
        // Skips one byte at a time; an offset of 100 means 100 single reads.
        for(int offset = 0; offset < position; offset++) source.read();
        return this;
      }
    }
    throw new IOException("No such file: \"" + desiredName + "\"");
  }

  public int read() throws IOException {
    // Returns -1 once the entry's end is reached, even if the archive holds more bytes after it.
    if(position < entryEnd) {
      int ret = source.read();
      position++;
      return ret;
    }
    else return -1;
  }

  public int available() throws IOException {return entryEnd - position;};

  private void readIndex() throws IOException {
    // remember the start of the archive so entries can be found again via reset()
    source.mark(90000000);
    // The entry count is two big-endian bytes, so it is at most 65535.
    int numEntries  = (source.read() << 8) | source.read();
    names   = new String[numEntries];
    offsets = new int   [numEntries];
    lengths = new int   [numEntries];
    for(int i=0; i<numEntries; i++) {
      int nameLength = source.read();
      byte[] temp = new byte[nameLength];
      for(int j=0; j<nameLength; j++) {
        int read = source.read();
        if(read==-1) {
         System.out.println("error in datafile...");
        }

        temp[j] = (byte)(read);
      }
      names[i] = new String(temp, "ISO-8859-1");
      // Length and offset are big-endian 32-bit values; for example, the bytes 00 00 01 00 give
      // 256.
      lengths[i] = (source.read() << 24) | (source.read() << 16) | (source.read() << 8) |
                    source.read();
      offsets[i] = (source.read() << 24) | (source.read() << 16) | (source.read() << 8) |
                    source.read();
      // Each entry's data follows its header, so building the index skips past it.
      for(int j=0; j<lengths[i]; j++) source.read();                      
    }
  }

  public PackedInputStream(String resourceName) throws IOException {
    if(resourceName.indexOf(":")>1) {
      URL url = new URL(resourceName);
      source = new BufferedInputStream(
                 new GZIPInputStream( url.openStream() )
               );
    }
    else
    source = new BufferedInputStream(
               new GZIPInputStream(
                 new FileInputStream(resourceName)) );
    readIndex();
  }
  
  public PackedInputStream(InputStream sourceStream) throws IOException {
    source = new BufferedInputStream(new GZIPInputStream(sourceStream)); 
    readIndex();
  }
}
