/*
 * Measures wall-clock milliseconds from start(), which always resets first. While running,
 * getElapsed recomputes from the current time. After stop(), it returns the value from the last
 * getElapsed call made while running.
 */
package talrerel.util;

public final class Stopwatch {
  private long startTime = 0;
  private long elapsed   = 0;
  private long stopTime  = 0;
  private boolean running;
  
  public Stopwatch() {reset();}
  
  private final long currentTimeMillis() {
    return System.currentTimeMillis();
  }

  public final void start() {
    reset();
    running = true;
  }
  
  public final void stop() {
    running = false;
  }
  /**
   * For example, start at 1000 and getElapsed at 1250 returns 250. A stop at 1400 followed by
   * getElapsed still returns 250.
   */
  public final long getElapsed() {
    if(running) {
      stopTime = currentTimeMillis();
      elapsed  = stopTime - startTime;
    }
    return elapsed;
  }
  
  public final void reset() {
    startTime = stopTime = currentTimeMillis();
    elapsed   = 0;
  }
}
