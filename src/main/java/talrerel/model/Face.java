/*
 * A triangle of a Mesh, stored as indices into mesh.vertices, with a packed colour and a normal
 * field. computeNormal derives a unit normal from the first three referenced vertices and returns
 * a fresh vector, leaving the normal field untouched.
 */
package talrerel.model;

import talrerel.math.Color2;
import talrerel.math.Vector2;
import talrerel.math2.Vector3;

public class Face
{
  public Color2 color = new Color2();
  public int[] vertexIndices;
  public Mesh mesh;
  private int reserved = 0;
  public Vector2[] texCoords;
  public final Vector3 normal = new Vector3();
  
  public Face(Mesh mesh, int[] vertexIndices)
  {
    this.mesh = mesh;
    this.vertexIndices = vertexIndices;
  }
  
  public final Vector3 computeNormal()
  {
    Vector3 n = new Vector3();
    Vector3 p1 = this.mesh.vertices[this.vertexIndices[0]];
    Vector3 p2 = this.mesh.vertices[this.vertexIndices[1]];
    Vector3 p3 = this.mesh.vertices[this.vertexIndices[2]];
    
    // Cross product of p1 - p2 and p1 - p3: for p1 (0,0,0), p2 (1,0,0) and p3 (0,1,0) the result
    // is (0,0,1), of length 1, so the division below leaves it unchanged.
    n.x = ((p1.y - p2.y) * (p1.z - p3.z) - (p1.z - p2.z) * (p1.y - p3.y));
    n.y = ((p1.z - p2.z) * (p1.x - p3.x) - (p1.x - p2.x) * (p1.z - p3.z));
    n.z = ((p1.x - p2.x) * (p1.y - p3.y) - (p1.y - p2.y) * (p1.x - p3.x));
    
    double d = Math.sqrt(Math.pow(n.x, 2.0D) + Math.pow(n.y, 2.0D) + 
      Math.pow(n.z, 2.0D));
    
    n.x = ((float)(n.x / d));
    n.y = ((float)(n.y / d));
    n.z = ((float)(n.z / d));
    
    return n;
  }
}
