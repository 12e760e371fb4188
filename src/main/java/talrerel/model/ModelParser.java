/*
 * Parses a binary chunk file into meshes, material colours and cameras, kept in name-keyed tables.
 * load reads the whole stream as unsigned byte values and parses one top-level chunk. parseChunk
 * reads a chunk header, handles the ids it knows, then recursively parses the chunk's remaining
 * bytes as child chunks. A name chunk sets currentName, and later vertex, face, face-colour and
 * camera chunks attach to the mesh or camera under that name, so the name must come first. The
 * tables grow across load calls until reset.
 */
package talrerel.model;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import talrerel.math2.Vector3;

public class ModelParser
{
  private Hashtable meshes = new Hashtable();
  private Hashtable materialColors = new Hashtable();
  private Hashtable cameras = new Hashtable();
  private Hashtable cache = new Hashtable();
  private String currentName = "";
  private String currentMaterial = "";
  private int blockIndex = 0;
  
  /**
   * Reads one chunk (2-byte id, 4-byte length, little-endian) and its
   * sub-chunks; returns the chunk length.
   */
  private int parseChunk(int[] buffer, int offset)
  {
    // Bytes 0–1 hold the id and bytes 2–5 the total chunk size including these six bytes, both
    // little-endian; size bytes 0x10 0 0 0 give 16.
    checkRange(offset, 6, buffer.length);
    int chunkId = buffer[offset] | buffer[(offset + 1)] << 8;
    int chunkSize = buffer[(offset + 2)] | buffer[(offset + 3)] << 8 | buffer[(offset + 4)] << 16 | buffer[(offset + 5)] << 24;
    // A size below 6 would stop the child loop from advancing. A top size byte of 0x80 or more
    // makes the int negative, which this also rejects.
    if (chunkSize < 6) {
      throw new IllegalArgumentException("Invalid chunk size " + chunkSize + " at offset " + offset);
    }
    checkRange(offset, chunkSize, buffer.length);
    int end = offset + chunkSize;
    
    int pos = offset + 6;
    switch (chunkId)
    {
    // Ids that only break are containers: nothing is read, and the loop below parses their whole
    // body as children. Unknown ids take the default branch and are skipped whole, children
    // included.
    case 15677: 
      break;
    case 40960: 
      this.currentMaterial = "";
      // Reads a zero-terminated name, one char per byte, stopping at the zero or at the chunk end;
      // the bytes after it are parsed as children.
      while ((pos < end) && (buffer[(pos++)] != 0)) {
        this.currentMaterial = (this.currentMaterial + (char)buffer[(pos - 1)]);
      }
      // The material is registered with colour "0" until a colour chunk follows.
      this.materialColors.put(this.currentMaterial, "0");
      break;
    case 40992: 
      checkRange(pos, 9, end);
      // Skips six bytes, then takes three bytes as red, green and blue. The stored value is the
      // decimal string of the packed RGB: 255, 128, 0 gives "16744448".
      pos += 6;
      int r = buffer[(pos++)];
      int g = buffer[(pos++)];
      int b = buffer[(pos++)];
      this.materialColors.put(this.currentMaterial, "" + (r << 16 | g << 8 | b));
      break;
    case 19789: 
      break;
    case 45055: 
      break;
    case 16384: 
      this.currentName = "";
      while ((pos < end) && (buffer[(pos++)] != 0)) {
        this.currentName = (this.currentName + (char)buffer[(pos - 1)]);
      }
      break;
    case 16640: 
      // Creates an empty mesh under the current name, replacing any mesh already stored there.
      this.meshes.put(this.currentName, new Mesh());
      break;
    case 16656: 
      Mesh mesh = (Mesh)this.meshes.get(this.currentName);
      // Only the first vertex chunk of a mesh is read; a later one, children included, is skipped
      // by jumping pos to the chunk end.
      if (mesh.vertices == null)
      {
        checkRange(pos, 2, end);
        int vertexCount = buffer[(pos++)] | buffer[(pos++)] << 8;
        checkRange(pos, vertexCount * 12, end);
        mesh.vertices = new Vector3[vertexCount];
        for (int i = 0; i < mesh.vertices.length; i++)
        {
          // Each coordinate is a little-endian float, and + acts like | because every byte is
          // 0–255. The second value is negated and becomes z, the third becomes y, and all are
          // scaled by 0.01, so a stored 100.0 becomes 1.0.
          float x = Float.intBitsToFloat(buffer[(pos++)] + (buffer[(pos++)] << 8) + (buffer[(pos++)] << 16) + (buffer[(pos++)] << 24));
          float z = -Float.intBitsToFloat(buffer[(pos++)] + (buffer[(pos++)] << 8) + (buffer[(pos++)] << 16) + (buffer[(pos++)] << 24));
          float y = Float.intBitsToFloat(buffer[(pos++)] + (buffer[(pos++)] << 8) + (buffer[(pos++)] << 16) + (buffer[(pos++)] << 24));
          
          mesh.vertices[i] = new Vector3((float)(x * 0.01D), (float)(y * 0.01D), (float)(z * 0.01D));
        }
        this.meshes.put(this.currentName, mesh);
      }
      else
      {
        pos = offset + chunkSize;
      }
      break;
    case 16672: 
      mesh = (Mesh)this.meshes.get(this.currentName);
      if (mesh.faces == null)
      {
        checkRange(pos, 2, end);
        int faceCount = buffer[(pos++)] | buffer[(pos++)] << 8;
        checkRange(pos, faceCount * 8, end);
        mesh.faces = new Face[faceCount];
        for (int i = 0; i < mesh.faces.length; i++)
        {
          int[] p = new int[3];
          // Each face record is 8 bytes: three 16-bit vertex indices, then two bytes that are
          // skipped.
          p[0] = (buffer[(pos++)] + (buffer[(pos++)] << 8));
          p[1] = (buffer[(pos++)] + (buffer[(pos++)] << 8));
          p[2] = (buffer[(pos++)] + (buffer[(pos++)] << 8));
          for (int k = 0; k < p.length; k++) {
            // The vertex chunk must come before the face chunk, or every face is rejected.
            if ((mesh.vertices == null) || (p[k] >= mesh.vertices.length)) {
              throw new IllegalArgumentException("Invalid vertex index " + p[k] + " in face " + i);
            }
          }
          
          mesh.faces[i] = new Face(mesh, p);
          pos += 2;
        }
        this.meshes.put(this.currentName, mesh);
      }
      else
      {
        pos = offset + chunkSize;
      }
      break;
    case 16688: 
      // Gives a material colour to listed faces of the current mesh. The data is a zero-terminated
      // material name, a 16-bit count, then that many 16-bit face indices, so the faces must
      // already be loaded.
      String name = "";
      while ((pos < end) && (buffer[(pos++)] != 0)) {
        name = name + (char)buffer[(pos - 1)];
      }
      checkRange(pos, 2, end);
      int count = buffer[(pos++)] | buffer[(pos++)] << 8;
      checkRange(pos, count * 2, end);
      // The material name must already be in materialColors from an earlier chunk.
      int color = Integer.parseInt(this.materialColors.get(name).toString());
      mesh = (Mesh)this.meshes.get(this.currentName);
      for (int i = 0; i < count; i++)
      {
        int f = buffer[(pos++)] | buffer[(pos++)] << 8;
        if ((mesh.faces == null) || (f >= mesh.faces.length)) {
          throw new IllegalArgumentException("Invalid face index " + f);
        }
        // The colour has alpha 0, because the stored string holds only RGB.
        mesh.faces[f].color.setArgb(color);
      }
      this.meshes.put(this.currentName, mesh);
      break;
    case 18176: 
      checkRange(pos, 32, end);
      // Reads two float triples with the same axis swap and 0.01 scale, the first as position and
      // the second as rotation, then skips two 4-byte values; the camera is stored under the
      // current name.
      Camera camera = new Camera();
      float x = Float.intBitsToFloat(buffer[(pos++)] + (buffer[(pos++)] << 8) + (buffer[(pos++)] << 16) + (buffer[(pos++)] << 24));
      float z = -Float.intBitsToFloat(buffer[(pos++)] + (buffer[(pos++)] << 8) + (buffer[(pos++)] << 16) + (buffer[(pos++)] << 24));
      float y = Float.intBitsToFloat(buffer[(pos++)] + (buffer[(pos++)] << 8) + (buffer[(pos++)] << 16) + (buffer[(pos++)] << 24));
      
      Vector3 position = new Vector3((float)(x * 0.01D), (float)(y * 0.01D), (float)(z * 0.01D));
      x = Float.intBitsToFloat(buffer[(pos++)] + (buffer[(pos++)] << 8) + (buffer[(pos++)] << 16) + (buffer[(pos++)] << 24));
      z = -Float.intBitsToFloat(buffer[(pos++)] + (buffer[(pos++)] << 8) + (buffer[(pos++)] << 16) + (buffer[(pos++)] << 24));
      y = Float.intBitsToFloat(buffer[(pos++)] + (buffer[(pos++)] << 8) + (buffer[(pos++)] << 16) + (buffer[(pos++)] << 24));
      
      camera.setPose(position, new Vector3((float)(x * 0.01D), (float)(y * 0.01D), (float)(z * 0.01D)));
      pos += 4;
      pos += 4;
      
      this.cameras.put(this.currentName, camera);
      break;
    default: 
      pos = offset + chunkSize;
    }
    // Children follow the handled data. Each call returns its child's size, at least 6, so pos
    // strictly increases until the chunk ends.
    while (pos - offset < chunkSize) {
      pos += parseChunk(buffer, pos);
    }
    return chunkSize;
  }
  
  private static void checkRange(int pos, int length, int end)
  {
    // Written as pos > end - length so that a large length cannot overflow pos + length; pos 10,
    // length 6, end 15 throws, since 10 > 9.
    if ((length < 0) || (pos > end - length)) {
      throw new IllegalArgumentException("Malformed chunk data at offset " + pos);
    }
  }
  
  public Camera[] getCameras()
  {
    Camera[] result = new Camera[this.cameras.size()];
    // The order follows Hashtable enumeration, not the order in which items appeared in the file.
    Enumeration camerator = this.cameras.elements();
    int i = 0;
    while (camerator.hasMoreElements())
    {
      result[i] = ((Camera)camerator.nextElement());i++;
    }
    return result;
  }
  
  public final void load(InputStream resource)
    throws IOException
  {
    BufferedInputStream stream = new BufferedInputStream(resource);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    int b;
    while ((b = stream.read()) != -1) {
      bytes.write(b);
    }
    stream.close();
    byte[] data = bytes.toByteArray();
    int[] buffer = new int[data.length];
    for (int i = 0; i < data.length; i++) {
      // & 0xFF turns signed bytes into 0–255, so (byte)-1 becomes 255; the shift-and-or decoding
      // in parseChunk relies on this.
      buffer[i] = data[i] & 0xFF;
    }
    try
    {
      // Only the chunk at offset 0 is parsed; bytes past its declared size are never read.
      parseChunk(buffer, 0);
    }
    catch (IllegalArgumentException e)
    {
      // Format errors from parseChunk reach the caller as IOException with the same message.
      throw new IOException(e.getMessage());
    }
  }
  
  public final void reset()
  {
    this.meshes.clear();
    this.materialColors.clear();
    this.cameras.clear();
    this.cache.clear();
    this.currentName = "";
    this.currentMaterial = "";
    this.blockIndex = 0;
  }
  
  public Mesh[] getMeshes()
  {
    Mesh[] result = new Mesh[this.meshes.size()];
    Enumeration meshator = this.meshes.elements();
    int i = 0;
    while (meshator.hasMoreElements())
    {
      result[i] = ((Mesh)meshator.nextElement());i++;
    }
    return result;
  }
}
