/*
 * Animates a small square grid as a rippling, sphere-mapped sheet. The constructor builds the grid
 * with createGridMesh, colors its faces, compiles it, precomputes a phase for each vertex from its
 * distance to the center, and loads the texture. Each drawFrame positions and spins the mesh,
 * rewrites every vertex height from its phase and the current time, then recomputes normals and
 * draws. runEffect sets the state and the script time that the entrance slide is measured from.
 */
import gl4java.GLEnum;
import gl4java.GLFunc;
import gl4java.GLUFunc;

import java.io.IOException;
import java.io.InputStream;
import talrerel.engine.CanvasEffect;
import talrerel.engine.DemoCanvas;
import talrerel.engine.Timeline;
import talrerel.math2.Vector3;
import talrerel.model.Face;
import talrerel.model.Mesh;
import talrerel.model.scene.ColorNormalFace;
import talrerel.model.scene.FaceRenderer;
import talrerel.util.PackedInputStream;

public class RippleMeshScene extends CanvasEffect
{
    private int textureIds[] = new int[1];

    // model
    private float phases[];
    private Mesh mesh;
    private FaceRenderer renderer;
    private Vector3 pivot;
    private Vector3 origin;
    /**
     * State 0 slides the mesh in along x, measured from scriptTime; any other value leaves it
     * centered.
     */
    private int state = 0;

    private long scriptTime = 0;

    public final void runEffect( String cmd, String arg )
    {
        if( cmd.equals( "state" ))
            state = Integer.parseInt( arg );
        else if( cmd.equals( "scriptTime" ))
            scriptTime = Long.parseLong( arg );
    }

    public RippleMeshScene( Timeline parent, DemoCanvas canvas, PackedInputStream archive )
    {
        super( parent, canvas );

        GLFunc gl = canvas.gl;

        mesh = createGridMesh( 0.125f );
        renderer = new ColorNormalFace();
        pivot = new Vector3( 0, 0, 0 );
        origin = new Vector3( 0, 0, 0 );

        try
        {
            // Every face gets the same color before the display list is compiled from the mesh.
            for( int i = 0; i < mesh.faces.length; i++ )
                mesh.faces[i].color.setArgb( 0xFFFFFF );

            mesh.compileDisplayList( gl, renderer );

            phases = new float[ mesh.vertices.length];
            for( int i = 0; i < phases.length; i++ )
                phases[i] = mesh.vertices[i].x*mesh.vertices[i].x*10f + mesh.vertices[i].z*mesh.vertices[i].z*10f;

            InputStream ins = archive.openEntry( "data/gfx/bakgrund.jpg" );
            int in[] = readPixels( ins );
            canvas.textureLoader.loadRgbPixels( in, 512, 512 );
            if( canvas.textureLoader.isOk() )
            {
                gl.glGenTextures( 1, textureIds );
                gl.glBindTexture( GLEnum.GL_TEXTURE_2D, textureIds[0] );
                gl.glTexParameteri( GLEnum.GL_TEXTURE_2D, GLEnum.GL_TEXTURE_MAG_FILTER, GLEnum.GL_LINEAR );
                gl.glTexParameteri( GLEnum.GL_TEXTURE_2D, GLEnum.GL_TEXTURE_MIN_FILTER, GLEnum.GL_LINEAR );
                gl.glTexImage2D( GLEnum.GL_TEXTURE_2D, 0, 3
                               , canvas.textureLoader.getImageWidth()
                               , canvas.textureLoader.getImageHeight()
                               , 0, GLEnum.GL_RGB, GLEnum.GL_UNSIGNED_BYTE
                               , canvas.textureLoader.getTexture() );
            }
            // Sphere-map coordinate generation is configured once here but only enabled while the
            // mesh is drawn in drawFrame.
            gl.glTexGeni( GLEnum.GL_S, GLEnum.GL_TEXTURE_GEN_MODE, GLEnum.GL_SPHERE_MAP);
            gl.glTexGeni( GLEnum.GL_T, GLEnum.GL_TEXTURE_GEN_MODE, GLEnum.GL_SPHERE_MAP);
        }
        catch( IOException e )
        {
            e.printStackTrace();
            System.exit(1);
        }
    }

    public final void drawFrame( long timeMillis, GLFunc gl, GLUFunc glu )
    {
        gl.glLoadIdentity();
        gl.glTranslatef( 0, 0, -4 );

        switch( state )
        {
        case 0:
            // This is the only case: at scriptTime the mesh sits 4 units to the right and reaches
            // x = 0 after 16000 ms, then keeps moving left.
            gl.glTranslatef( 4 - (timeMillis-scriptTime)/4000f, 0, 0 );
        }

        gl.glRotatef( 45f, 1, 0, 0 );
        // Spins about y by one degree per 30 ms, a full turn every 10.8 s.
        gl.glRotatef( timeMillis / 30f, 0, 1, 0 );

        float amplitude = (float)Math.sin( (float)timeMillis / 4000f );
        float pos = (float)timeMillis/250f;
        for( int i = 0; i < mesh.vertices.length; i++ )
        {
            // Example: a vertex at x = 0.5625, z = 0 has a phase of about 3.16, so its height is
            // at most 0.75/4.66 ≈ 0.16 when the amplitude is ±1. The amplitude itself follows
            // sin(t/4000), a period of about 25 s.
            mesh.vertices[i].y = -0.75f*amplitude*((float)Math.sin( phases[i] + pos)/(1.5f+phases[i]));
        }

        // Culling is off so both sides of the thin sheet show; culling and texture generation are
        // restored afterwards.
        gl.glDisable( GLEnum.GL_CULL_FACE );
        gl.glEnable( GLEnum.GL_TEXTURE_GEN_S );
        gl.glEnable( GLEnum.GL_TEXTURE_GEN_T );
        gl.glBindTexture( GLEnum.GL_TEXTURE_2D, textureIds[0] );

        // Heights are written before these calls, so the normals and the drawing use this frame's
        // surface.
        mesh.updateNormals();
        mesh.drawFaces( gl, renderer );

        gl.glDisable( GLEnum.GL_TEXTURE_GEN_S );
        gl.glDisable( GLEnum.GL_TEXTURE_GEN_T );
        gl.glEnable( GLEnum.GL_CULL_FACE );
    }

    /**
     * Builds an 11 x 11 vertex grid in the y = 0 plane with the given spacing. For size 0.125 the
     * coordinates run from -0.6875 to 0.5625 in eleven steps, and each vertex is (u, 0, -v), so
     * successive rows advance toward -z.
     */
    public static final Mesh createGridMesh( float size )
    {
        float s = size / 2f;
        int m = 11;
        Mesh mesh = new Mesh();
        mesh.vertices = new Vector3[m*m];
        mesh.faces = new Face[(m-1)*(m-1)*2];

        int index = 0;

        // createVertices

        for( float v = -(m*s); v < m*s; v+=size )
        {
            for( float u = -(m*s); u < m*s; u+=size )
            {
                mesh.vertices[index] = new Vector3( u, 0, -v );
                index++;
            }
        }

        int q = 0;

        // createFacets, two triangles per grid cell; q skips the last vertex of each row
        for( int i = 0; i < mesh.faces.length; i++ )
        {
            // Each cell whose first corner is q splits into the triangles (q+1, q+m+1, q+m) and
            // (q+m, q, q+1).
            mesh.faces[i] = new Face( mesh,
                new int[] {
                    q+1, q+m+1, q+m
                } );
            i++;
            mesh.faces[i] = new Face( mesh,
                new int[] {
                    q+m, q, q+1
                } );
            q++;
            // Each row of 10 cells yields 20 faces, so i reaches 19, 39 and so on at the end of a
            // row. For example, after the last cell of row 0, q goes from 9 to 11, so row 1 starts
            // at vertex 11.
            if( i == 19 )
                q++;
            if( i == 39 )
                q++;
            if( i == 59 )
                q++;
            if( i == 79 )
                q++;
            if( i == 99 )
                q++;
            if( i == 119 )
                q++;
            if( i == 139 )
                q++;
            if( i == 159 )
                q++;
            if( i == 179 )
                q++;
            if( i == 199 )
                q++;
        }

        return mesh;
    }

}
