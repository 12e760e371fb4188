package talrerel.engine;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *  The timeline class is initialized with an ASCII timing script that looks like
 *  this:
 *
 *    # This is a comment
 *    0    effectName    arguments
 *
 * The effect name corresponds to a CommandHandler object that has been registered
 * using the registerEffect() method, and the arguments are a universal string
 * that are parsed by the CommandHandler.  The CommandHandler objects are
 * NOT TimedEffect or CanvasEffect objects, rather they are scene intializers that
 * are responsible for creating or deleting TimedEffect object instances that
 * render graphics for their given timeslice.  The CommandHandler might create
 * an object that implements a drawFrame() method that renders a particular
 * graphical style, or it might set some state on a TimedEffect that causes
 * it to render a different style in the same timeslice.  The user probably
 * shouldn't care how many objects are instantiated to achieve a given effect.
 */
public final class Timeline {

	/* receives the elapsed time while playing */
	TimeListener host;

	/* the events read from the script */
	EventSchedule schedule;

	/* keep playing for now */
	public volatile boolean running = true;

	/* hashtable for the effect handlers */
	public Hashtable effectsByName = new Hashtable();
	
	/* storage used only for parsing */
	private Vector lines = new Vector();
	
	// Store all lines except empty lines and comments
	private final int readLines(BufferedReader in) throws IOException {
		int count  = 0;
		while (true) {
			String line = in.readLine();
			if (line== null)
				return count;
			if (line.equals("") || line.startsWith("#"))
				continue;
			else
				lines.addElement(line);
		}
	}
	
	// Construct the timeline and register the system commands
	public Timeline(TimeListener host) {
		this.host = host;
		registerEffect("system", new SystemCommands(this));
	}
	
	// Register a new effect
	public final void registerEffect(String name, CommandHandler handler) {
		effectsByName.put(name, handler);
	}
	
	// Load timeline from an URL or a File
	public final void load(String location) throws IOException {
		InputStream in = null;
		
		if( location.indexOf(":") > 1 ) {
           in = new URL(location).openStream();
        }
		else {
			in = new FileInputStream(location);
		}
		
        load(in);
	}
	
	// Load timeline from an input stream
	public final void load(InputStream in) throws IOException {		
		BufferedReader buffered = null;
		try {		
			buffered = new BufferedReader(new InputStreamReader(in));
			readLines(buffered);
			buffered.close();
			// One schedule entry per kept line; comment lines were already dropped.
			schedule = new EventSchedule(lines.size());
		
			// process the lines
			runScript(); 	
			// The handler table is emptied after parsing, so every effect must be registered
			// before load is called.
			lines.removeAllElements();
			effectsByName.clear();
		} 
		finally {
			if( buffered != null) buffered.close();
		}
	}
	
	/**
	 *  Access the set of <tt>lines</tt> and add them as events to the
	 *  event schedule.
	 */
	private final void runScript() {
		Enumeration lineEnum = lines.elements();
		while (lineEnum.hasMoreElements()) {
			String line = lineEnum.nextElement().toString();
			String[] currentEvent=null;
			try {
				currentEvent = parseLine(line);
				if (currentEvent != null) {
					// The time field must parse as a long; any failure here ends the program
					// below.
					schedule.add(Long.parseLong(currentEvent[0]), effectsByName.get(currentEvent[1]), currentEvent[2]);
				}
			} 
			catch (Exception e) {
				e.printStackTrace();
				// A single bad script line stops the whole process with exit code 1.
				System.exit(1);
			}
		}
	}
	
	/**
	 *  Break the string into an array of:  time, effect name, and parameters
	 */
	private final String[] parseLine(String string) throws Exception {
		if (string.startsWith("#"))
			return null;
		else {
			StringTokenizer tokens = new StringTokenizer(string);
			String[] events = new String[3];
			events[0] = tokens.nextToken();
			events[1] = tokens.nextToken();
		
			// Unknown effect names are rejected while parsing, not when the event fires.
			if (effectsByName.get(events[1]) == null) {
				throw new Exception(
						"Effect \""+ events[1] + "\" does not exist: \n" +
						"\t"+string);
			}
			
			// Remaining tokens are rejoined with single spaces, so "0 fx start   2" gives the
			// arguments "start 2".
			String params = "";
			while (tokens.hasMoreTokens()) {
				params = params + " " + tokens.nextToken();
			}
			
			events[2] = params.trim();
			return events;
		}
	}
	
	
	/*  Start the event schedule and pass the elapsed time to the host until
	 *  running is cleared.  */
	public final void play() {
		// start the event schedule
		schedule.start();
		try {
			while(running) { 
				// play til it stops
				host.setTime(schedule.timer.getElapsed());
				// The host is updated about every 10 ms until running is cleared, for example by
				// the system "end" command.
				Thread.sleep(10);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		schedule.stop();
	}
	
	public static final int MODE_SEQUENTIAL = 0;
	public static final int MODE_PARALLEL = 1;
	public static final int MODE_LOOP = 2;
	
}
