/*
 * Holds an image as row-major int pixels, indexed y * width + x. The pixels are either grabbed
 * from an image file through AWT, as the ARGB ints PixelGrabber delivers, or wrapped around a
 * given array. setAlpha rewrites the top byte of every pixel.
 */
package talrerel.math2;

import java.awt.Button;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.PixelGrabber;

public class Bitmap
{
  public int[] pixels;
  public int width;
  public int height;
  public int pixelCount;
  public int originX;
  public int originY;
  
  public Bitmap(String path, int width, int height, int origin)
  {
    try
    {
      Button button = new Button();
      Image image = Toolkit.getDefaultToolkit().getImage(path);
      // busy-waits until the image reports the expected width, i.e. has loaded
      while (image.getWidth(button) != width) {}
      int[] pixels = new int[width * height];
      PixelGrabber grabber = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);
      // grabPixels blocks until the pixels are copied into the array; if the thread is
      // interrupted, the catch prints the trace and every field keeps its default, with pixels
      // null.
      grabber.grabPixels();
      this.pixels = pixels;
      this.width = width;
      this.height = height;
      this.pixelCount = (width * height);
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
  }
  
  public Bitmap(int[] pixels, int width, int height, int originX, int originY)
  {
    this.pixels = pixels;
    this.width = width;
    this.height = height;
    this.pixelCount = (width * height);
    this.originX = originX;
    this.originY = originY;
  }
  
  public final void setAlpha(int alpha)
  {
    for (int i = 0; i < this.pixelCount; i++)
    {
      int r = this.pixels[i] >> 16 & 0xFF;int g = this.pixels[i] >> 8 & 0xFF;int b = this.pixels[i] & 0xFF;
      // Only the top byte changes and the RGB bits are kept; alpha is not masked, so it should be
      // 0–255.
      this.pixels[i] = (alpha << 24 | r << 16 | g << 8 | b);
    }
  }
}
