/*
 * Stand-in for gl4java's TextureLoader: a TextureTool that reads its image from a file or URL.
 */
package gl4java.utils.textures;

import gl4java.GLFunc;
import gl4java.GLUFunc;

import java.net.URL;

public abstract class TextureLoader extends TextureTool {

    public TextureLoader(GLFunc gl, GLUFunc glu) {
        super(gl, glu);
    }

    public abstract boolean readTexture(URL imgURL, String fileType);

    public abstract boolean readTexture(String fileName);
}
