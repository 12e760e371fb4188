/*
 * Mutable 3D float vector with public fields; set and setXyz copy component by component.
 */
package talrerel.math2;

public class Vector3
{
  public float x;
  public float y;
  public float z;
  
  public void set(Vector3 vector)
  {
    this.x = vector.x;
    this.y = vector.y;
    this.z = vector.z;
  }
  
  public void setXyz(float x, float y, float z)
  {
    this.x = x;
    this.y = y;
    this.z = z;
  }
  
  public Vector3(float x, float y, float z)
  {
    this.x = x;
    this.y = y;
    this.z = z;
  }
  
  public Vector3()
  {
    this.z = 0.0F;
    this.y = 0.0F;
    this.x = 0.0F;
  }
  
  public boolean isEqualTo(Vector3 vector)
  {
    // Exact float comparison: 0.0F equals -0.0F, and a vector with a NaN component never equals
    // anything, itself included.
    return (this.x == vector.x) && (this.y == vector.y) && (this.z == vector.z);
  }
}
