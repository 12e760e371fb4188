/*
 * Stand-in for gl4java's GLUFunc: gluPerspective, handed on to JOGL's GLU on the current context.
 */
package gl4java;

import com.jogamp.opengl.glu.GLU;

public class GLUFunc {

    private final GLU glu = new GLU();

    public void gluPerspective(double fovy, double aspect, double zNear, double zFar) {
        glu.gluPerspective(fovy, aspect, zNear, zFar);
    }
}
