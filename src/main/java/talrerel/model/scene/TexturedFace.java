/*
 * Emits a textured face in plain white so the color does not tint it, with a per-vertex normal and
 * texture coordinate.
 */
package talrerel.model.scene;

import gl4java.GLFunc;

import talrerel.model.Face;

/**
 *  Render a textured model face using per-vertex normals and texture coordinates
 */
public class TexturedFace extends FaceRenderer {

	public void drawFace(Face face, GLFunc gl) {

		gl.glColor3f(1,1,1);
			
		for (int f=0; f<face.vertexIndices.length; f++) {
		
			gl.glNormal3f(
				face.mesh.vertexNormals[face.vertexIndices[f]].x,
				face.mesh.vertexNormals[face.vertexIndices[f]].y,
				face.mesh.vertexNormals[face.vertexIndices[f]].z);
		
			// Texture coordinates are indexed by corner position f, not by mesh index, so a shared
			// mesh vertex can get different coordinates on each face.
			gl.glTexCoord2f(
				face.texCoords[f].x,
				face.texCoords[f].y);

			gl.glVertex3f(
				face.mesh.vertices[face.vertexIndices[f]].x,
				face.mesh.vertices[face.vertexIndices[f]].y,
				face.mesh.vertices[face.vertexIndices[f]].z);
		}
	}

}
