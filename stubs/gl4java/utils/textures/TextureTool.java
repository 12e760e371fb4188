/*
 * Stand-in for gl4java's TextureTool: holds one image as bytes ready for glTexImage2D, with its
 * size and its pixel format.
 */
package gl4java.utils.textures;

import gl4java.GLEnum;
import gl4java.GLFunc;
import gl4java.GLUFunc;

public abstract class TextureTool implements GLEnum {

    protected int imageWidth;
    protected int imageHeight;
    protected int glFormat;
    protected byte[] pixel;

    public TextureTool(GLFunc gl, GLUFunc glu) {
    }

    /** Starts a new texture of the image's size; isOk stays false until its pixels are set. */
    protected void setTextureSize() {
        pixel = null;
    }

    public int getComponents() {
        return glFormat == GL_RGBA ? 4 : 3;
    }

    public boolean isOk() {
        return pixel != null && imageWidth > 0 && imageHeight > 0
                && pixel.length == imageWidth * imageHeight * getComponents();
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public byte[] getTexture() {
        return pixel;
    }
}
