/*
 * Sets one color and one face normal before the vertices. Every corner shares them, so lighting is
 * flat across the face.
 */
package talrerel.model.scene;

import gl4java.GLFunc;

import talrerel.model.Face;

/**
 *  Render a model face using a flat face color and normal
 */
public class FlatColorFace extends FaceRenderer {

	public void drawFace(Face face, GLFunc gl) {
			gl.glColor3f(
				face.color.getRed()/255f,
				face.color.getGreen()/255f,
				face.color.getBlue()/255f);
			
			// Set once before the loop, so the current normal applies to every vertex emitted
			// below.
			gl.glNormal3f(
				face.normal.x,
				face.normal.y,
				face.normal.z);
		
			for (int f=0; f<face.vertexIndices.length; f++) {
				gl.glVertex3f(
					face.mesh.vertices[face.vertexIndices[f]].x,
					face.mesh.vertices[face.vertexIndices[f]].y,
					face.mesh.vertices[face.vertexIndices[f]].z);
			}
	}

}
