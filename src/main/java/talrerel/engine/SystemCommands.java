/*
 * "end" clears timeline.running so Timeline.play leaves its loop, "reset" resets the schedule's
 * stopwatch, and other strings are ignored.
 */
package talrerel.engine;

/**
 *  Basic effects handler for the demo application
 */
public final class SystemCommands extends CommandHandler {

 public void handleCommand(String commandString) {
     if (commandString.equals("end")) {
         timeline.running = false;
     }
     else if (commandString.equals("reset")) {
         timeline.schedule.timer.reset();
     }
 }

 public SystemCommands(Timeline timeline) {
     super(timeline);
 }

}
