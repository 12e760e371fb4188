/*
 * Stores a viewer's position and its rotation in degrees. apply replaces the current matrix with
 * rotations about X, Y and Z followed by a translation by the negated position, so the world moves
 * opposite to the camera. setPose copies components, so later edits to the caller's vectors do not
 * move it.
 */
package talrerel.model;

import gl4java.GLFunc;
import talrerel.math2.Vector3;

public final class Camera
{
  final Vector3 position = new Vector3();
  final Vector3 rotation = new Vector3();
  
  public final void apply(GLFunc gl)
  {
    gl.glLoadIdentity();
    
    gl.glRotatef(this.rotation.x, 1.0F, 0.0F, 0.0F);
    gl.glRotatef(this.rotation.y, 0.0F, 1.0F, 0.0F);
    gl.glRotatef(this.rotation.z, 0.0F, 0.0F, 1.0F);
    
    gl.glTranslatef(-this.position.x, -this.position.y, -this.position.z);
  }
  
  public final void setPose(Vector3 position, Vector3 rotation)
  {
    if (!position.isEqualTo(this.position)) {
      this.position.set(position);
    }
    if (!rotation.isEqualTo(this.rotation)) {
      this.rotation.set(rotation);
    }
  }
}
