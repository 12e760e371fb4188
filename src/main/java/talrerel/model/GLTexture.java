/*
 * Owns one OpenGL 2D texture backed by an RGB byte buffer. The constructor allocates the buffer,
 * creates and configures the texture and uploads the zero-filled buffer. Callers then write pixels
 * into the array from getData, call update to re-upload it, and call dispose to free the texture
 * name.
 */
package talrerel.model;

import gl4java.GLEnum;
import gl4java.GLFunc;
import gl4java.GLUFunc;

public class GLTexture implements GLEnum
{
  private ImageBuffer image = new ImageBuffer();
  private int[] textureId = new int[1];
  
  public GLTexture(GLFunc gl, GLUFunc glu, int width, int height)
  {
    this.image.allocate(width, height);
    

    gl.glGenTextures(1, this.textureId);
    gl.glBindTexture(GL_TEXTURE_2D, this.textureId[0]);
    

    gl.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP);
    gl.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP);
    

    gl.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
    // Minification uses GL_NEAREST, which needs no mipmap levels; with a mipmapped filter this
    // single-level texture would be incomplete.
    gl.glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
    

    gl.glTexImage2D(GL_TEXTURE_2D, 0, 3, this.image.getWidth(), this.image.getHeight(), 0, GL_RGB, GL_UNSIGNED_BYTE, this.image.getData());
  }
  
  public void dispose(GLFunc gl)
  {
    gl.glDeleteTextures(1, this.textureId);
  }
  
  public byte[] getData()
  {
    return this.image.getData();
  }
  
  public void update(GLFunc gl)
  {
    gl.glBindTexture(GL_TEXTURE_2D, this.textureId[0]);
    gl.glTexSubImage2D(GL_TEXTURE_2D, 0, 0, 0, this.image.getWidth(), this.image.getHeight(), GL_RGB, GL_UNSIGNED_BYTE, this.image.getData());
  }
}
