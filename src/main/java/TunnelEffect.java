/*
 * Builds, once, a display list of letter quads spiralling around the z axis and flies it toward
 * the viewer each frame. The constructor takes the font texture id from an already built
 * ScrollText. It maps each letter of a fixed ';'-ended string to its font-strip cell, and places
 * each char 18 degrees further round and 0.4 deeper than the last. runEffect sets scriptTime, the
 * moment from which drawFrame moves the list forward.
 */
import gl4java.GLFunc;
import gl4java.GLUFunc;

import talrerel.engine.CanvasEffect;
import talrerel.engine.DemoCanvas;
import talrerel.engine.Timeline;
import talrerel.util.PackedInputStream;

public class TunnelEffect extends CanvasEffect {
	
	private int[] textureId = new int[1];
	
	private long scriptTime = 0;

    private int listId = 0;
    
    public void runEffect(String action, String arg) {
        if (action.equals("scriptTime"))
        	scriptTime = Long.parseLong(arg);
    }
    
public TunnelEffect(Timeline timeline, DemoCanvas canvas, PackedInputStream dataFile, ScrollText scrollText) {
	super(timeline, canvas);
	GLFunc gl = canvas.gl;

	// grabbing texture from scrolltext effect
	textureId[0] = scrollText.textureIds[0];

	float zStart = 0;
	float radStart = 0;
	float radStep = .3141592f;
	float height = .1f;
	float rad;
	float z;
	float cos, sin;
	float left, right;
	float size = .1f;
	float s = (512f / 26f);
	char[] text = "aardbei blasphemy calodox haujobb komplex obscure outbreak planetzeus replay smeuch threestate tmb woorlic;".toCharArray();

	z = zStart;
	rad = radStart;
    listId = gl.glGenLists(1);
    gl.glNewList(listId, gl.GL_COMPILE);
    gl.glBegin(gl.GL_QUADS);
	float a = 0f;
	
	// Spaces hit default and draw nothing, yet still advance rad and z, leaving a gap in the
	// spiral.
	for(int i=0;text[i] != ';';i++) {
		// glyph offset in the font strip: one cell per letter after 'a'
		switch(text[i]) {
		 case 'a':
			 a = 0;
			 break;
		 case 'z':
			 a += s;
		 case 'y':
			 a += s;
		 case 'x':
			 a += s;
		 case 'w':
			 a += s;
		 case 'v':
			 a += s;
		 case 'u':
			 a += s;
		 case 't':
			 a += s;
		 case 's':
			 a += s;
		 case 'r':
			 a += s;
		 case 'q':
			 a += s;
		 case 'p':
			 a += s;
		 case 'o':
			 a += s;
		 case 'n':
			 a += s;
		 case 'm':
			 a += s;
		 case 'l':
			 a += s;
		 case 'k':
			 a += s;
		 case 'j':
			 a += s;
		 case 'i':
			 a += s;
		 case 'h':
			 a += s;
		 case 'g':
			 a += s;
		 case 'f':
			 a += s;
		 case 'e':
			 a += s;
		 case 'd':
			 a += s;
		 case 'c':
			 a += s;
		 case 'b':
			 a += s;
			 break;
		 default:
			 a = -1;
			 break;
		}
		if(a != -1) {
			left = a / 512f;
			right = (a + (s - .5f)) / 512f;
			cos = (float)Math.cos(rad);
			sin = (float)Math.sin(rad);
			gl.glTexCoord2f(right, 0.0f);
			// Each corner (u, v), with u = ±0.1 and v = 1 ± 0.1, is rotated by rad and mirrored in
			// x, and the texture's left and right are swapped to match. At rad = 0 the first
			// corner is (0.1, 0.9) with texcoord (right, 0), so the glyph stands upright one unit
			// above the axis.
			gl.glVertex3f(-(-size * cos + (-size + 1) * -sin), -size * sin + (-size + 1) * cos, z);
			gl.glTexCoord2f(right, 1f);
			gl.glVertex3f(-(-size * cos + (size + 1) * -sin), -size * sin + (size + 1) * cos, z);
			gl.glTexCoord2f(left, 1f);
			gl.glVertex3f(-(size * cos + (size + 1) * -sin), size * sin + (size + 1) * cos, z);
			gl.glTexCoord2f(left, 0.0f);
			gl.glVertex3f(-(size * cos + (-size + 1) * -sin), size * sin + (-size + 1) * cos, z);
		}
		rad += radStep;
		z -= height*4;
		a = 0;
	}
    gl.glEnd();
    gl.glEndList();
}

public void drawFrame(long time, GLFunc gl, GLUFunc glu) {
	gl.glDisable(gl.GL_LIGHTING);
	
	gl.glEnable(gl.GL_BLEND);
	// Additive blending adds each glyph, weighted by its alpha, onto whatever is behind it.
	gl.glBlendFunc(gl.GL_SRC_ALPHA, gl.GL_ONE);
    float[] fogColor = new float[4];
    fogColor[3] = 1.0f;
    fogColor[0] = fogColor[1] = fogColor[2] = 0.0f;
    gl.glFogi(gl.GL_FOG_MODE, gl.GL_LINEAR);
    gl.glFogfv(gl.GL_FOG_COLOR, fogColor);
    gl.glFogf(gl.GL_FOG_DENSITY, 0.8f);
    gl.glFogf(gl.GL_FOG_START, 3.0f);
    gl.glFogf(gl.GL_FOG_END, 9.0f);
    gl.glEnable(gl.GL_FOG);

	gl.glBindTexture(gl.GL_TEXTURE_2D, textureId[0]);
	gl.glLoadIdentity();
	// The list starts 8.5 back and comes 1 unit closer per 800 time units after scriptTime, while
	// spinning time/17.9 degrees about z; black linear fog from 3 to 9 darkens the far letters.
	gl.glTranslatef(0.0f, 0f, -8.5f + ((time - scriptTime) / 800f));
	gl.glRotatef((time) / 17.9f, 0, 0, 1f);
	gl.glColor3f(1.0f, 1.0f, 1.0f);
	gl.glCallList(listId);
	gl.glEnable(gl.GL_LIGHTING);

	gl.glDisable(gl.GL_FOG);
	gl.glDisable(gl.GL_BLEND);
}
}
