package talrerel.model.scene;

import gl4java.GLEnum;
import gl4java.GLFunc;

import talrerel.model.Face;

/**
 *  Render a model face using OpenGL.
 */
public abstract class FaceRenderer implements GLEnum {

	/**
	 * Emits only per-vertex calls; no glBegin or glEnd is issued here.
	 */
	public abstract void drawFace(Face face, GLFunc gl);

}
