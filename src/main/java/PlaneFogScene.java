/*
 * Renders a large tiled textured floor, and optionally a matching ceiling, seen from a camera that
 * sways and rotates over time, with linear fog hiding the far edges. The constructor loads one
 * texture and compiles both planes into display lists, and runEffect toggles whether drawFrame
 * also calls the ceiling list.
 */
import gl4java.GLEnum;
import gl4java.GLFunc;
import gl4java.GLUFunc;

import java.io.IOException;
import java.io.InputStream;
import talrerel.engine.CanvasEffect;
import talrerel.engine.DemoCanvas;
import talrerel.engine.Timeline;
import talrerel.util.PackedInputStream;

public class PlaneFogScene extends CanvasEffect
{
    private int textureIds[] = new int[1];
    /**
     * Fog blends toward black; the alpha component is passed along with the color as GL_FOG_COLOR.
     */
    private final float fogColor[] = { 0, 0, 0, .1f };
    /**
     * Half the number of tile steps across a plane; with step 6 the planes reach from -60 to 60 in
     * x and z.
     */
    private final int gridSize = 10;
    boolean showCeiling = false;

    /**
     * "two" adds the ceiling plane and "one" removes it; any other command is ignored.
     */
    public final void runEffect( String cmd, String arg )
    {
        if( cmd.equals( "two" ))
            showCeiling = true;
        else if( cmd.equals( "one" ))
            showCeiling = false;
    }

    int floorList;
    int ceilingList;

    public PlaneFogScene( Timeline parent, DemoCanvas canvas, PackedInputStream archive )
    {
        super( parent, canvas );

        GLFunc gl = canvas.gl;

        try
        {
            InputStream ins = archive.openEntry( "data/gfx/planes.jpg" );
            int in[] = readPixels( ins );
            canvas.textureLoader.loadRgbPixels( in, 512, 512 );
        }
        catch( IOException e )
        {
            e.printStackTrace();
            System.exit(1);
        }
        // The check runs after the try block, so it tests whatever state the loader holds after
        // the load attempt.
        if( canvas.textureLoader.isOk() )
        {
            gl.glGenTextures( 1, textureIds );
            gl.glBindTexture( GLEnum.GL_TEXTURE_2D, textureIds[0] );
            gl.glTexParameteri( GLEnum.GL_TEXTURE_2D, GLEnum.GL_TEXTURE_MAG_FILTER, GLEnum.GL_LINEAR );
            // Minification uses nearest sampling without mipmaps, while magnification is linear.
            gl.glTexParameteri( GLEnum.GL_TEXTURE_2D, GLEnum.GL_TEXTURE_MIN_FILTER, GLEnum.GL_NEAREST );
            gl.glTexImage2D( GLEnum.GL_TEXTURE_2D, 0, 3
                           , canvas.textureLoader.getImageWidth()
                           , canvas.textureLoader.getImageHeight()
                           , 0, GLEnum.GL_RGB, GLEnum.GL_UNSIGNED_BYTE
                           , canvas.textureLoader.getTexture() );
        }

        int h = gridSize;
        float offset;
        int step = 6;
        
        floorList = gl.glGenLists( 1 );
        offset = 6;

        gl.glNewList( floorList, GLEnum.GL_COMPILE );
        gl.glBegin( GLEnum.GL_QUADS );
			gl.glColor3f( 1, 1, 1 );
			// u and v run from -60 to 48 in steps of 12. That gives 10 x 10 = 100 quads of 12 x 12
			// units at y = -6, each carrying the whole texture.
			for( int v = -h*step; v < h*step; v += step*2 )
			    for( int u = -h*step; u < h*step; u += step*2 )
				{
					gl.glTexCoord2f( 0, 0 );
					gl.glVertex3f( u, -offset, v + step*2 );
					gl.glTexCoord2f( 1, 0 );
					gl.glVertex3f( u + step*2, -offset, v + step*2 );
					gl.glTexCoord2f( 1, 1 );
					gl.glVertex3f( u + step*2, -offset, v );
					gl.glTexCoord2f( 0, 1 );
					gl.glVertex3f( u, -offset, v );
				}
        gl.glEnd();
        gl.glEndList();

        ceilingList = gl.glGenLists( 1 );
        gl.glNewList( ceilingList, GLEnum.GL_COMPILE );
        gl.glBegin( GLEnum.GL_QUADS );
			gl.glColor3f( 1, 1, 1 );
			for( int v = -h*step; v < h*step; v += step*2 )
			    for( int u = -h*step; u < h*step; u += step*2 )
				{
					// The vertex order is reversed from the floor's: the floor is wound
					// counter-clockwise seen from above, and the ceiling at y = 6 is wound
					// counter-clockwise seen from below.
					gl.glTexCoord2f( 0, 1 );
					gl.glVertex3f( u, offset, v + step*2 );
					gl.glTexCoord2f( 0, 0 );
					gl.glVertex3f( u, offset, v );
					gl.glTexCoord2f( 1, 0 );
					gl.glVertex3f( u + step*2, offset, v );
					gl.glTexCoord2f( 1, 1 );
					gl.glVertex3f( u + step*2, offset, v + step*2 );
				}
        gl.glEnd();
        gl.glEndList();
    }

    public final void drawFrame( long timeMillis, GLFunc gl, GLUFunc glu )
    {
        gl.glLoadIdentity();
        // The camera drifts along sine paths: up to 5 units in x with a period of about 3.1 s, and
        // up to 2 in y and 3 in z with a period of about 6.3 s.
        gl.glTranslatef( (float)Math.sin( timeMillis * .002 )*5, 2*(float)Math.sin( timeMillis * .001 ), 3*(float)Math.sin( timeMillis * .001 ));
        // Both rotations use the same angle, which swings between -180 and 180 degrees and first
        // reaches 180 at t ≈ 3142 ms.
        gl.glRotatef( (float)(180*Math.sin(timeMillis/2000.0)), 0,1,0);
        gl.glRotatef( (float)(180*Math.sin(timeMillis/2000.0)), 0,0,1);

        gl.glDisable( GLEnum.GL_DEPTH_TEST );
        gl.glDisable( GLEnum.GL_LIGHTING );

        gl.glEnable( GLEnum.GL_FOG );
        // In linear mode the density setting has no effect. Fog grows from none at eye distance 35
        // to full at 55, so the far tiles of the 60-unit planes fade into the fog color.
        gl.glFogi( GLEnum.GL_FOG_MODE, GLEnum.GL_LINEAR );
        gl.glFogfv( GLEnum.GL_FOG_COLOR, fogColor );
        gl.glFogf( GLEnum.GL_FOG_DENSITY, 0.8f );
        gl.glFogf( GLEnum.GL_FOG_START, 35f );
        gl.glFogf( GLEnum.GL_FOG_END, 55f );

        gl.glBindTexture( GLEnum.GL_TEXTURE_2D, textureIds[0] );

        gl.glCallList( floorList );
        
        if( showCeiling )
            gl.glCallList( ceilingList );

        gl.glEnable( GLEnum.GL_DEPTH_TEST );
        gl.glEnable( GLEnum.GL_LIGHTING );
    }

}
