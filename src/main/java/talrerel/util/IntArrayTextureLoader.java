/*
 * Turns packed int pixel arrays into the byte buffer a gl4java TextureLoader uses, instead of
 * reading image files. Each load method sets the image size and GL format, calls setTextureSize,
 * and then fills the inherited pixel array. It fills rows from the bottom of the input upward, so
 * the last input row becomes the first row of the buffer.
 */
package talrerel.util;

import gl4java.GLFunc;
import gl4java.GLUFunc;
import gl4java.utils.textures.TextureLoader;

import java.net.URL;

public class IntArrayTextureLoader extends TextureLoader {
  public IntArrayTextureLoader(GLFunc glFuncP, GLUFunc gluFuncP){
    super(glFuncP, gluFuncP);
  }

  /**
   * Loading from a URL or a file is turned off here: both methods return false without reading
   * anything.
   */
  public boolean readTexture(URL imgURL, String fileType) {return false;}
  public boolean readTexture(String fileName)             {return false;}

  public boolean loadRgbPixels(int[] input, int inWidth, int inHeight) {
    imageWidth  = inWidth;
    imageHeight = inHeight;
    glFormat = GLFunc.GL_RGB;
    setTextureSize();
     
    int  oix=0;
    pixel= new byte[imageWidth * imageHeight * getComponents()];
    for(int i = imageHeight-1 ; i >= 0 ; i--){
      for(int j = 0 ; j < imageWidth; j++){
        // The input is indexed row-major as i*imageWidth+j and packed as 0xRRGGBB. For example,
        // 0x336699 yields the bytes 0x33, 0x66 and 0x99, and any top byte is dropped.
        int value=input[i*imageWidth+j];
        pixel[oix++]=
          (byte)((value>>16)&0xff);
        pixel[oix++]=
          (byte)((value>>8)&0xff);
        pixel[oix++]=
          (byte)((value)&0xff);
      }
    }
    return true;
  }

  public boolean loadRgbaPixels(int[] input, int[] alpha, int inWidth, int inHeight) {
    imageWidth  = inWidth;
    imageHeight = inHeight;
    glFormat = GLFunc.GL_RGBA;
    setTextureSize();
     
    int  oix=0;
    pixel= new byte[imageWidth * imageHeight * getComponents()];
    for(int i = imageHeight-1 ; i >= 0 ; i--){
      for(int j = 0 ; j < imageWidth; j++){
        int value=input[i*imageWidth+j];
        pixel[oix++]=
            (byte)((value>>16)&0xff);
        pixel[oix++]=
            (byte)((value>>8)&0xff);
        pixel[oix++]=
            (byte)((value)&0xff);
        // Alpha comes from the low 8 bits of the same-index entry in a separate array, so that
        // array needs at least width*height entries.
        value=alpha[i*imageWidth+j];
        pixel[oix++]=
            (byte)((value)&0xff);
      }
    }
    return true;
  }
}
