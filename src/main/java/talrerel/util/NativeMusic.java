/*
 * Wraps a native audio player whose methods are implemented outside Java. The constructor loads
 * the "player" library, and any failure to load it is rethrown as NativeMusicException with the
 * original error's text.
 */
package talrerel.util;

public class NativeMusic {
  public native void init(boolean sound) throws NativeMusicException;
  public native void load(String toLoad) throws NativeMusicException;
  public native void close();
   
  public native void play() throws NativeMusicException;
  public native void stop();
  
  public native String toString();
  
  public NativeMusic() throws NativeMusicException {
    try {
      System.loadLibrary("player");
    }
    catch(Throwable t) {
     throw new NativeMusicException(t.toString());
    }
  }  
}
