/*
 * Emits one face with its color scaled from 0–255 to 0–1, giving each vertex its own mesh normal
 * for smooth lighting. It only sends vertex data, so it belongs inside a glBegin/glEnd pair.
 */
package talrerel.model.scene;

import gl4java.GLFunc;

import talrerel.model.Face;

/**
 *  Render a model face using the face color and per-vertex normals
 */
public class ColorNormalFace extends FaceRenderer {

	public void drawFace(Face face, GLFunc gl) {
		// For example, a red of 128 becomes about 0.502.
		gl.glColor3f(
			face.color.getRed()/255f,
			face.color.getGreen()/255f,
			face.color.getBlue()/255f);
			
		for (int f=0; f<face.vertexIndices.length; f++) {
		
			// The normal is looked up with the same mesh index as the vertex that follows it.
			gl.glNormal3f(
				face.mesh.vertexNormals[face.vertexIndices[f]].x,
				face.mesh.vertexNormals[face.vertexIndices[f]].y,
				face.mesh.vertexNormals[face.vertexIndices[f]].z);
		
			gl.glVertex3f(
				face.mesh.vertices[face.vertexIndices[f]].x,
				face.mesh.vertices[face.vertexIndices[f]].y,
				face.mesh.vertices[face.vertexIndices[f]].z);
		}
	}

}
