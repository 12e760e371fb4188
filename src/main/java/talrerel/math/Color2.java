/*
 * Holds one colour as a packed int with alpha in bits 24–31, red in 16–23, green in 8–15 and blue
 * in 0–7. Each getter shifts its channel down and masks it. Each setter rebuilds the int from the
 * new value and the other three channels.
 */
package talrerel.math;

/** Colour packed into a single int as ARGB, 8 bits per channel. */
public final class Color2
{
  public int argb;
  
  public Color2()
  {
    this(0, 0, 0, 0);
  }
  
  public Color2(int r, int g, int b)
  {
    this(r, g, b, 0);
  }
  
  public Color2(int r, int g, int b, int a)
  {
    this.argb = (a << 24 | r << 16 | g << 8 | b);
  }
  
  public final int getRed()
  {
    return this.argb >> 16 & 0xFF;
  }
  
  public final void setRed(int r)
  {
    // Channel values are not masked, so r must be 0–255; a larger value would spill into the alpha
    // bits.
    this.argb = ((this.argb >> 24 & 0xFF) << 24 | r << 16 | (this.argb >> 8 & 0xFF) << 8 | this.argb & 0xFF);
  }
  
  public final void setArgb(int argb)
  {
    this.argb = argb;
  }
  
  public final void setRgb(int r, int g, int b)
  {
    // Unlike setRgba, this always leaves alpha at 0.
    this.argb = (r << 16 | g << 8 | b);
  }
  
  public final void setRgba(int r, int g, int b, int a)
  {
    this.argb = (a << 24 | r << 16 | g << 8 | b);
  }
  
  public final void set(Color2 color)
  {
    setAlpha(color.getAlpha());
    setRed(color.getRed());
    setGreen(color.getGreen());
    setBlue(color.getBlue());
  }
  
  public final int getArgb()
  {
    return this.argb;
  }
  
  public final int getBlue()
  {
    return this.argb & 0xFF;
  }
  
  public final void setBlue(int b)
  {
    this.argb = ((this.argb >> 24 & 0xFF) << 24 | (this.argb >> 16 & 0xFF) << 16 | (this.argb >> 8 & 0xFF) << 8 | b);
  }
  
  public final int getAlpha()
  {
    // The mask is needed because >> keeps the sign: for argb 0xFF000000, which is negative, argb
    // >> 24 is -1, and & 0xFF turns it into 255.
    return this.argb >> 24 & 0xFF;
  }
  
  public final void setAlpha(int a)
  {
    this.argb = (a << 24 | (this.argb >> 16 & 0xFF) << 16 | (this.argb >> 8 & 0xFF) << 8 | this.argb & 0xFF);
  }
  
  public final int getGreen()
  {
    return this.argb >> 8 & 0xFF;
  }
  
  public final void setGreen(int g)
  {
    this.argb = ((this.argb >> 24 & 0xFF) << 24 | (this.argb >> 16 & 0xFF) << 16 | g << 8 | this.argb & 0xFF);
  }
}
