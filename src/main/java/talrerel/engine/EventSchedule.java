package talrerel.engine;

import talrerel.util.Stopwatch;

/**
 *  Arrays of events for the <tt>Timeline</tt> to process, usually maintain a
 *  thread of their own that tests the time and fires off the events whenever
 *  the time is within the interval theyre each waiting for.
 */
public final class EventSchedule implements Runnable{

	private volatile Thread thread;
	Stopwatch timer = new Stopwatch();
	private long[] times;
	private CommandHandler[] handlers;
	private String[] arguments;
	private int count = 0;
	private int next = 0;
	
	public final void stop() {
		// Clearing the thread ends the run loop at its next check.
		thread = null;
	}
	
	public EventSchedule(int size) {
		times = new long[size];
		arguments = new String[size];
		handlers = new CommandHandler[size];
	}
	
	public final void add(long time, Object effect, String arg) {
		times[count] = time;
		handlers[count] = (CommandHandler) effect;
		arguments[count] = arg;
		count++;
	}

	/**
	 * Events at time 0 or earlier fire on the calling thread before the timer starts. Events are
	 * expected in ascending time order.
	 */
	public final void start() {
		// fire any time 0 events 
		while(next < times.length && 0 >= times[next]) {
			handlers[next].handleCommand(arguments[next]);
			next++;
		}
		if (thread == null) {
			thread = new Thread(this);
			timer.start();
			thread.start();
		}
	}
	
	public final void run() {
		long elapsed;
		while (thread != null) {
			elapsed = timer.getElapsed();
			// Fires every due event in script order; only the next index is tested, so a line with
			// an earlier time still waits for the ones above it.
			while (next < times.length && elapsed >= times[next]) {
				handlers[next].handleCommand(arguments[next]);
				next++;
				// After the last event the thread stops itself.
				if (next >= handlers.length) {
					stop();
					break;
				}
			}
			try {
				Thread.sleep(15);
			} 
			catch (Throwable e) {
			}
		}
	}

}
