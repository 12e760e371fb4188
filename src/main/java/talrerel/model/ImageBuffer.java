/*
 * Fixed-size RGB pixel store. allocate sets the dimensions and a new zero-filled array of w * 3 *
 * h bytes, so 4 x 2 gives 24; before allocate, data is null.
 */
package talrerel.model;

public class ImageBuffer
{
  private int width;
  private int height;
  private int size;
  private byte[] data;
  
  /** Allocates an RGB buffer, three bytes per pixel. */
  public void allocate(int w, int h)
  {
    this.width = w;
    this.height = h;
    this.size = (w * 3 * h);
    this.data = new byte[this.size];
  }
  
  public byte[] getData()
  {
    return this.data;
  }
  
  public int getHeight()
  {
    return this.height;
  }
  
  public int getSize()
  {
    return this.size;
  }
  
  public int getWidth()
  {
    return this.width;
  }
}
