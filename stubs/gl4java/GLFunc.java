/*
 * Stand-in for gl4java's GLFunc: the gl* calls that the demo makes, handed on to the JOGL GL2
 * context of the canvas that owns this object. Arrays are wrapped into buffers for JOGL.
 */
package gl4java;

import com.jogamp.opengl.GL2;

import java.nio.ByteBuffer;

public class GLFunc implements GLEnum {

    private final GL2 gl;

    public GLFunc(GL2 gl) {
        this.gl = gl;
    }

    public void glBegin(int mode) { gl.glBegin(mode); }
    public void glEnd() { gl.glEnd(); }
    public void glVertex2f(float x, float y) { gl.glVertex2f(x, y); }
    public void glVertex3f(float x, float y, float z) { gl.glVertex3f(x, y, z); }
    public void glTexCoord2f(float s, float t) { gl.glTexCoord2f(s, t); }
    public void glNormal3f(float x, float y, float z) { gl.glNormal3f(x, y, z); }
    public void glColor3f(float r, float g, float b) { gl.glColor3f(r, g, b); }
    public void glColor4f(float r, float g, float b, float a) { gl.glColor4f(r, g, b, a); }

    public void glMatrixMode(int mode) { gl.glMatrixMode(mode); }
    public void glLoadIdentity() { gl.glLoadIdentity(); }
    public void glPushMatrix() { gl.glPushMatrix(); }
    public void glPopMatrix() { gl.glPopMatrix(); }
    public void glTranslatef(float x, float y, float z) { gl.glTranslatef(x, y, z); }
    public void glTranslated(double x, double y, double z) { gl.glTranslated(x, y, z); }
    public void glRotatef(float angle, float x, float y, float z) { gl.glRotatef(angle, x, y, z); }
    public void glViewport(int x, int y, int width, int height) { gl.glViewport(x, y, width, height); }

    public int glGenLists(int range) { return gl.glGenLists(range); }
    public void glNewList(int list, int mode) { gl.glNewList(list, mode); }
    public void glEndList() { gl.glEndList(); }
    public void glCallList(int list) { gl.glCallList(list); }

    public void glGenTextures(int n, int[] textures) { gl.glGenTextures(n, textures, 0); }
    public void glDeleteTextures(int n, int[] textures) { gl.glDeleteTextures(n, textures, 0); }
    public void glBindTexture(int target, int texture) { gl.glBindTexture(target, texture); }
    public void glTexParameteri(int target, int name, int param) { gl.glTexParameteri(target, name, param); }
    public void glTexParameterf(int target, int name, float param) { gl.glTexParameterf(target, name, param); }
    public void glTexGeni(int coord, int name, int param) { gl.glTexGeni(coord, name, param); }

    public void glTexImage2D(int target, int level, int internalFormat, int width, int height,
            int border, int format, int type, byte[] pixels) {
        gl.glTexImage2D(target, level, internalFormat, width, height, border, format, type,
                ByteBuffer.wrap(pixels));
    }

    public void glTexSubImage2D(int target, int level, int x, int y, int width, int height,
            int format, int type, byte[] pixels) {
        gl.glTexSubImage2D(target, level, x, y, width, height, format, type, ByteBuffer.wrap(pixels));
    }

    public void glFogi(int name, int param) { gl.glFogi(name, param); }
    public void glFogf(int name, float param) { gl.glFogf(name, param); }
    public void glFogfv(int name, float[] params) { gl.glFogfv(name, params, 0); }

    public void glEnable(int cap) { gl.glEnable(cap); }
    public void glDisable(int cap) { gl.glDisable(cap); }
    public void glBlendFunc(int src, int dst) { gl.glBlendFunc(src, dst); }
    public void glDepthFunc(int func) { gl.glDepthFunc(func); }
    public void glShadeModel(int mode) { gl.glShadeModel(mode); }
    public void glClearColor(float r, float g, float b, float a) { gl.glClearColor(r, g, b, a); }
    public void glClearDepth(double depth) { gl.glClearDepth(depth); }
    public void glClear(int mask) { gl.glClear(mask); }
}
