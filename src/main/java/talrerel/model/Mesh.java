/*
 * A triangle mesh with its own position and rotation. computeNormals derives a unit normal per
 * face and an averaged normal per vertex. The compile methods record the faces, drawn through a
 * FaceRenderer, into a GL display list, and draw replays that list under the mesh's transform, so
 * draw needs a compile first. drawFaces sends the faces again on every call instead.
 */
package talrerel.model;

import gl4java.GLEnum;
import gl4java.GLFunc;
import talrerel.math2.Bitmap;
import talrerel.math2.Vector3;
import talrerel.model.scene.FaceRenderer;

public final class Mesh implements GLEnum
{
  public Vector3[] vertices;
  public Vector3[] faceNormals = null;
  
  public Vector3[] vertexNormals = null;
  private Vector3 position = new Vector3();
  private Vector3 rotation = new Vector3();
  private int displayList;
  public int primitiveMode = GL_TRIANGLES;
  
  public Face[] faces;
  public Bitmap[] textures = new Bitmap[2];
  
  public final void computeNormals()
  {
    // New arrays on each call, sized from the current faces and vertices; updateNormals later
    // writes into these same objects.
    this.faceNormals = new Vector3[this.faces.length];
    this.vertexNormals = new Vector3[this.vertices.length];
    for (int i = 0; i < this.vertices.length; i++) {
      this.vertexNormals[i] = new Vector3();
    }
    for (int i = 0; i < this.faces.length; i++) {
      this.faceNormals[i] = this.faces[i].computeNormal();
    }
    for (int i = 0; i < this.vertices.length; i++)
    {
      this.vertexNormals[i].x = 0.0F;
      this.vertexNormals[i].y = 0.0F;
      this.vertexNormals[i].z = 0.0F;
      
      int count = 0;
      
      // average the normals of all faces that use this vertex
      for (int n = 0; n < this.faces.length; n++) {
        // Only the first three indices count, one triangle per face. The average is not
        // renormalised: faces with normals (0,0,1) and (1,0,0) give (0.5,0,0.5), of length about
        // 0.71.
        if ((this.faces[n].vertexIndices[0] == i) || 
          (this.faces[n].vertexIndices[1] == i) || 
          (this.faces[n].vertexIndices[2] == i))
        {
          this.vertexNormals[i].x += this.faceNormals[n].x;
          this.vertexNormals[i].y += this.faceNormals[n].y;
          this.vertexNormals[i].z += this.faceNormals[n].z;
          
          count++;
        }
      }
      this.vertexNormals[i].x /= count;
      this.vertexNormals[i].y /= count;
      this.vertexNormals[i].z /= count;
    }
  }
  
  public final void draw(GLFunc gl)
  {
    gl.glPushMatrix();
    // With the translate before the rotations, each vertex is rotated about Z, then Y, then X (in
    // degrees), then moved to position; push and pop keep the caller's matrix intact.
    gl.glTranslatef(this.position.x, this.position.y, this.position.z);
    gl.glRotatef(this.rotation.x, 1.0F, 0.0F, 0.0F);
    gl.glRotatef(this.rotation.y, 0.0F, 1.0F, 0.0F);
    gl.glRotatef(this.rotation.z, 0.0F, 0.0F, 1.0F);
    
    gl.glCallList(this.displayList);
    
    gl.glPopMatrix();
  }
  
  public final void drawFaces(GLFunc gl, FaceRenderer renderer)
  {
    gl.glPushMatrix();
    gl.glTranslatef(this.position.x, this.position.y, this.position.z);
    gl.glRotatef(this.rotation.x, 1.0F, 0.0F, 0.0F);
    gl.glRotatef(this.rotation.y, 0.0F, 1.0F, 0.0F);
    gl.glRotatef(this.rotation.z, 0.0F, 0.0F, 1.0F);
    
    // Calls the renderer makes run between glBegin and glEnd, where GL accepts only per-vertex
    // commands such as glVertex, glNormal and glColor.
    gl.glBegin(this.primitiveMode);
    for (int i = 0; i < this.faces.length; i++) {
      renderer.drawFace(this.faces[i], gl);
    }
    gl.glEnd();
    
    gl.glPopMatrix();
  }
  
  public final void compileCombined(GLFunc gl, FaceRenderer renderer, Mesh[] models)
  {
    // Normals of every model are computed first. All their faces go into one list under this
    // mesh's primitive mode and, when drawn, this mesh's transform; each Face.normal is left as it
    // was.
    for (int m = 0; m < models.length; m++) {
      models[m].computeNormals();
    }
    this.displayList = gl.glGenLists(1);
    gl.glNewList(this.displayList, GL_COMPILE);
    gl.glBegin(this.primitiveMode);
    for (int m = 0; m < models.length; m++) {
      for (int i = 0; i < models[m].faces.length; i++) {
        renderer.drawFace(models[m].faces[i], gl);
      }
    }
    gl.glEnd();
    gl.glEndList();
  }
  
  public final void compileDisplayList(GLFunc gl, FaceRenderer renderer)
  {
    computeNormals();
    this.displayList = gl.glGenLists(1);
    gl.glNewList(this.displayList, GL_COMPILE);
    gl.glBegin(this.primitiveMode);
    for (int i = 0; i < this.faces.length; i++)
    {
      // The face's normal field gets its freshly computed normal before drawFace runs, so the
      // renderer can read it.
      this.faces[i].normal.set(this.faceNormals[i]);
      renderer.drawFace(this.faces[i], gl);
    }
    gl.glEnd();
    gl.glEndList();
  }
  
  public final void updateNormals()
  {
    for (int i = 0; i < this.faces.length; i++) {
      // Needs computeNormals to have run with the same face and vertex counts, since this
      // overwrites the existing normal objects in place.
      this.faceNormals[i].set(this.faces[i].computeNormal());
    }
    for (int i = 0; i < this.vertices.length; i++)
    {
      this.vertexNormals[i].x = 0.0F;
      this.vertexNormals[i].y = 0.0F;
      this.vertexNormals[i].z = 0.0F;
      
      int count = 0;
      
      for (int n = 0; n < this.faces.length; n++) {
        if ((this.faces[n].vertexIndices[0] == i) || 
          (this.faces[n].vertexIndices[1] == i) || 
          (this.faces[n].vertexIndices[2] == i))
        {
          this.vertexNormals[i].x += this.faceNormals[n].x;
          this.vertexNormals[i].y += this.faceNormals[n].y;
          this.vertexNormals[i].z += this.faceNormals[n].z;
          
          count++;
        }
      }
      this.vertexNormals[i].x /= count;
      this.vertexNormals[i].y /= count;
      this.vertexNormals[i].z /= count;
    }
  }
  
  public final void setTransform(Vector3 position, Vector3 rotation)
  {
    // Components are copied, so later edits to the caller's vectors do not move the mesh until
    // setTransform is called again.
    if (!position.isEqualTo(this.position)) {
      this.position.set(position);
    }
    if (!rotation.isEqualTo(this.rotation)) {
      this.rotation.set(rotation);
    }
  }
}
