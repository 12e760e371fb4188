/*
 * Draws a textured screen-facing quad, or a mirrored pair of quads, that can fade in or out over
 * time. The constructor loads five images into texture slots and compiles two display lists.
 * runEffect is driven by script commands and picks the texture, the list, the mode and the fade
 * duration, and it can restart the fade. drawFrame reads that state on every frame, starts the
 * fade clock on the first frame after a reset, and turns the elapsed time into a 0..1 alpha for
 * the blended modes.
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

public class CrossfadeScene extends CanvasEffect
{
    /**
     * Five texture names, filled in the order the constructor uploads its images; textureIndex
     * selects one of them, so it must stay in 0..4.
     */
    private int textureIds[] = new int[5];
    /**
     * Display lists built in the constructor: slot 0 holds one full-width quad and slot 1 holds
     * two side-by-side quads, so listIndex must be 0 or 1.
     */
    private int listIds[] = new int[2];

    private int listIndex=0;
    private int textureIndex=0;
    private int mode=0;
    /**
     * -1 means the fade clock is not started; the next drawFrame stores its own time here, so the
     * fade is measured from the first frame drawn after a reset.
     */
    private long fadeStart=-1;
    /**
     * Fade duration in milliseconds: with 1000, a frame drawn 250 ms after fadeStart gives a
     * position of 0.25.
     */
    private int fadeSpeed=1000;

    /**
     * Applies one script command. Unknown commands are ignored, and a non-numeric arg for a
     * numeric command throws NumberFormatException. "fade" ignores its arg and only restarts the
     * fade clock.
     */
    public final void runEffect( String cmd, String arg )
    {
        if( cmd.equals( "texture" ))
            textureIndex = Integer.parseInt( arg );
        else if( cmd.equals( "list" ))
            listIndex = Integer.parseInt( arg );
        else if( cmd.equals( "mode" ))
            mode = Integer.parseInt( arg );
        else if( cmd.equals( "fade" ))
            fadeStart = -1;
        else if( cmd.equals( "speed" ))
            fadeSpeed = Integer.parseInt( arg );
    }

    public CrossfadeScene( Timeline parent, DemoCanvas canvas, PackedInputStream archive )
    {
        super( parent, canvas );

        GLFunc gl = canvas.gl;

        try
        {
            int i = 0;

            // Each of the five images goes through the same steps: read its pixels, let the shared
            // texture loader build a 512x512 RGB image, then upload it into the next texture slot
            // with linear filtering and no mipmaps.
            InputStream ins = archive.openEntry( "data/gfx/painterförsök2.jpg" );
            int in[] = readPixels( ins );
            canvas.textureLoader.loadRgbPixels( in, 512, 512 );
            if( canvas.textureLoader.isOk() )
            {
                // All five names are generated at once here; the later blocks only bind the next
                // slot.
                gl.glGenTextures( 5, textureIds );
                gl.glBindTexture( GLEnum.GL_TEXTURE_2D, textureIds[i++] );
                gl.glTexParameteri( GLEnum.GL_TEXTURE_2D, GLEnum.GL_TEXTURE_MAG_FILTER, GLEnum.GL_LINEAR );
                gl.glTexParameteri( GLEnum.GL_TEXTURE_2D, GLEnum.GL_TEXTURE_MIN_FILTER, GLEnum.GL_LINEAR );
                // Internal format 3 stores three color components per texel, and the width and
                // height are taken from the loader.
                gl.glTexImage2D( GLEnum.GL_TEXTURE_2D, 0, 3
                               , canvas.textureLoader.getImageWidth()
                               , canvas.textureLoader.getImageHeight()
                               , 0, GLEnum.GL_RGB, GLEnum.GL_UNSIGNED_BYTE
                               , canvas.textureLoader.getTexture() );
            }

            ins = archive.openEntry( "data/gfx/skiss2.jpg" );
            in = readPixels( ins );
            canvas.textureLoader.loadRgbPixels( in, 512, 512 );
            if( canvas.textureLoader.isOk() )
            {
                gl.glBindTexture( GLEnum.GL_TEXTURE_2D, textureIds[i++] );
                gl.glTexParameteri( GLEnum.GL_TEXTURE_2D, GLEnum.GL_TEXTURE_MAG_FILTER, GLEnum.GL_LINEAR );
                gl.glTexParameteri( GLEnum.GL_TEXTURE_2D, GLEnum.GL_TEXTURE_MIN_FILTER, GLEnum.GL_LINEAR );
                gl.glTexImage2D( GLEnum.GL_TEXTURE_2D, 0, 3
                               , canvas.textureLoader.getImageWidth()
                               , canvas.textureLoader.getImageHeight()
                               , 0, GLEnum.GL_RGB, GLEnum.GL_UNSIGNED_BYTE
                               , canvas.textureLoader.getTexture() );
            }

            ins = archive.openEntry( "data/gfx/bakgrundpdf.jpg" );
            in = readPixels( ins );
            canvas.textureLoader.loadRgbPixels( in, 512, 512 );
            if( canvas.textureLoader.isOk() )
            {
                gl.glBindTexture( GLEnum.GL_TEXTURE_2D, textureIds[i++] );
                gl.glTexParameteri( GLEnum.GL_TEXTURE_2D, GLEnum.GL_TEXTURE_MAG_FILTER, GLEnum.GL_LINEAR );
                gl.glTexParameteri( GLEnum.GL_TEXTURE_2D, GLEnum.GL_TEXTURE_MIN_FILTER, GLEnum.GL_LINEAR );
                gl.glTexImage2D( GLEnum.GL_TEXTURE_2D, 0, 3
                               , canvas.textureLoader.getImageWidth()
                               , canvas.textureLoader.getImageHeight()
                               , 0, GLEnum.GL_RGB, GLEnum.GL_UNSIGNED_BYTE
                               , canvas.textureLoader.getTexture() );
            }

            ins = archive.openEntry( "data/gfx/svamp1.jpg" );
            in = readPixels( ins );
            canvas.textureLoader.loadRgbPixels( in, 512, 512 );
            if( canvas.textureLoader.isOk() )
            {
                gl.glBindTexture( GLEnum.GL_TEXTURE_2D, textureIds[i++] );
                gl.glTexParameteri( GLEnum.GL_TEXTURE_2D, GLEnum.GL_TEXTURE_MAG_FILTER, GLEnum.GL_LINEAR );
                gl.glTexParameteri( GLEnum.GL_TEXTURE_2D, GLEnum.GL_TEXTURE_MIN_FILTER, GLEnum.GL_LINEAR );
                gl.glTexImage2D( GLEnum.GL_TEXTURE_2D, 0, 3
                               , canvas.textureLoader.getImageWidth()
                               , canvas.textureLoader.getImageHeight()
                               , 0, GLEnum.GL_RGB, GLEnum.GL_UNSIGNED_BYTE
                               , canvas.textureLoader.getTexture() );
            }

            ins = archive.openEntry( "data/gfx/paintersten3.jpg" );
            in = readPixels( ins );
            canvas.textureLoader.loadRgbPixels( in, 512, 512 );
            if( canvas.textureLoader.isOk() )
            {
                gl.glBindTexture( GLEnum.GL_TEXTURE_2D, textureIds[i++] );
                gl.glTexParameteri( GLEnum.GL_TEXTURE_2D, GLEnum.GL_TEXTURE_MAG_FILTER, GLEnum.GL_LINEAR );
                gl.glTexParameteri( GLEnum.GL_TEXTURE_2D, GLEnum.GL_TEXTURE_MIN_FILTER, GLEnum.GL_LINEAR );
                gl.glTexImage2D( GLEnum.GL_TEXTURE_2D, 0, 3
                               , canvas.textureLoader.getImageWidth()
                               , canvas.textureLoader.getImageHeight()
                               , 0, GLEnum.GL_RGB, GLEnum.GL_UNSIGNED_BYTE
                               , canvas.textureLoader.getTexture() );
            }
        }
        catch( IOException e )
        {
            // A read failure ends the whole process with status 1 instead of running the scene
            // without images.
            e.printStackTrace();
            System.exit(1);
        }

        // Both lists are built whether or not any image loaded. All their vertices sit at z =
        // -2.45, so they appear in front of a camera left at the identity matrix.
        listIds[0] = gl.glGenLists( 1 );
        gl.glNewList( listIds[0], GLEnum.GL_COMPILE );
        gl.glBegin( GLEnum.GL_QUADS );
			gl.glTexCoord2f( 0, 1 );
			gl.glVertex3f( -1.35f, 1.005f, -2.45f );
			gl.glTexCoord2f( 0, 0 );
			gl.glVertex3f( -1.35f, -1.005f, -2.45f );
			gl.glTexCoord2f( 1, 0 );
			gl.glVertex3f( 1.35f, -1.005f, -2.45f );
			gl.glTexCoord2f( 1, 1 );
			gl.glVertex3f( 1.35f, 1.005f, -2.45f );
        gl.glEnd();
        gl.glEndList();

        listIds[1] = gl.glGenLists( 1 );
        gl.glNewList( listIds[1], GLEnum.GL_COMPILE );
        // The left quad spans x from -1.35 to 0.68 and shows the texture in its normal
        // orientation.
        gl.glBegin( GLEnum.GL_QUADS );
			gl.glTexCoord2f( 0, 1 );
			gl.glVertex3f( -1.35f, 1.005f, -2.45f );
			gl.glTexCoord2f( 0, 0 );
			gl.glVertex3f( -1.35f, -1.005f, -2.45f );
			gl.glTexCoord2f( 1, 0 );
			gl.glVertex3f( .68f, -1.005f, -2.45f );
			gl.glTexCoord2f( 1, 1 );
			gl.glVertex3f( .68f, 1.005f, -2.45f );
            
			// The right quad spans x from 0.68 to 2.68 with s running from 1 back to 0, so it
			// shows a mirror image of the left quad, meeting it at the shared edge.
			gl.glTexCoord2f( 1, 1 );
			gl.glVertex3f( .68f, 1.005f, -2.45f );
			gl.glTexCoord2f( 1, 0 );
			gl.glVertex3f( .68f, -1.005f, -2.45f );
			gl.glTexCoord2f( 0, 0 );
			gl.glVertex3f( 2.68f, -1.005f, -2.45f );
			gl.glTexCoord2f( 0, 1 );
			gl.glVertex3f( 2.68f, 1.005f, -2.45f );
        gl.glEnd();
        gl.glEndList();
    }

    public void drawFrame( long timeMillis, GLFunc gl, GLUFunc glu )
    {
        if( fadeStart == -1 )
            fadeStart = timeMillis;

        // Position runs from 0 to 1 over fadeSpeed ms and is clamped, so frames after the fade
        // ends hold at 1 and a time before fadeStart holds at 0.
        float curPosition = (float)(timeMillis-fadeStart)/(float)fadeSpeed;
        if( curPosition > 1 ) curPosition = 1;
        else if( curPosition < 0 ) curPosition = 0;
        
        // Lighting and depth testing are turned off so the flat textured quads draw over the frame
        // as they are; both are switched back on at the end, whatever they were before.
        gl.glDisable( gl.GL_LIGHTING );
        gl.glDisable( gl.GL_DEPTH_TEST );

        gl.glBindTexture( gl.GL_TEXTURE_2D, textureIds[textureIndex] );
        // Resetting the modelview matrix places the quads at the fixed coordinates compiled into
        // the lists.
        gl.glLoadIdentity();

        switch( mode )
        {
        // Mode 0 draws the quad opaque; a mode outside 0..2 binds the texture but draws nothing.
        case 0:
            gl.glCallList( listIds[listIndex] );
            break;
        case 1:
            // Standard alpha blending that uses the vertex alpha as opacity, for a fade in: at
            // position 0.25 the quad covers a quarter of what lies behind it.
            gl.glBlendFunc( gl.GL_SRC_ALPHA, gl.GL_ONE_MINUS_SRC_ALPHA );
            gl.glEnable( gl.GL_BLEND );
            gl.glColor4f( 1.0f, 1.0f, 1.0f, curPosition );
            gl.glCallList( listIds[listIndex] );
            // Blending is turned off again so that later drawing is opaque.
            gl.glDisable( gl.GL_BLEND );
            break;
        case 2:
            // Fade out uses 1 - position, so at position 0.25 the alpha is 0.75.
            gl.glBlendFunc( gl.GL_SRC_ALPHA, gl.GL_ONE_MINUS_SRC_ALPHA );
            gl.glEnable( gl.GL_BLEND );
            gl.glColor4f( 1.0f, 1.0f, 1.0f, 1-curPosition );
            gl.glCallList( listIds[listIndex] );
            gl.glDisable( gl.GL_BLEND );
            break;
        }

        gl.glEnable( gl.GL_LIGHTING );
        gl.glEnable( gl.GL_DEPTH_TEST );
    }

}
