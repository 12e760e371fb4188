/*
 * Mutable pair of float coordinates; set copies both components, so the two objects stay
 * independent afterwards.
 */
package talrerel.math;

public class Vector2
{
  public float x;
  public float y;
  
  public void set(Vector2 vector)
  {
    this.x = vector.x;
    this.y = vector.y;
  }
  
  public Vector2(float x, float y)
  {
    this.x = x;
    this.y = y;
  }
  
  public Vector2()
  {
    this.y = 0.0F;
    this.x = 0.0F;
  }
}
