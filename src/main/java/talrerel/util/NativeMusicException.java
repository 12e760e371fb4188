/*
 * A checked exception that carries only a message, thrown by the native music wrapper.
 */
package talrerel.util;

public class NativeMusicException extends Exception {
  public NativeMusicException(String message) {
    super(message);
  }
}
