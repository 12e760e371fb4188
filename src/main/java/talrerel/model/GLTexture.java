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
    // The size is fixed here; update re-sends the whole buffer and never reallocates.
    this.image.allocate(width, height);
    

    // textureId is a one-element array because the generate call fills an array.
    gl.glGenTextures(1, this.textureId);
    gl.glBindTexture(3553, this.textureId[0]);
    

    gl.glTexParameterf(3553, 10242, 10496.0F);
    gl.glTexParameterf(3553, 10243, 10496.0F);
    

    gl.glTexParameterf(3553, 10240, 9729.0F);
    gl.glTexParameterf(3553, 10241, 9728.0F);
    

    gl.glTexImage2D(3553, 0, 3, this.image.getWidth(), this.image.getHeight(), 0, 6407, 5121, this.image.getData());
  }
  
  public void dispose(GLFunc gl)
  {
    gl.glDeleteTextures(1, this.textureId);
  }
  
  public byte[] getData()
  {
    // Writes to this array reach the texture only after update is called.
    return this.image.getData();
  }
  
  public void update(GLFunc gl)
  {
    gl.glBindTexture(3553, this.textureId[0]);
    gl.glTexSubImage2D(3553, 0, 0, 0, this.image.getWidth(), this.image.getHeight(), 6407, 5121, this.image.getData());
  }
}
