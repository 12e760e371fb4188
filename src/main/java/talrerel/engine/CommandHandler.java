package talrerel.engine;

/**
 *  Simple command handler base class for interpreting <tt>EventSchedule</tt>
 *  events for control commands like game start, end, and state transistion
 *  handling.  More specialized subtypes will bother with dealing with the
 *  full timeline details and OpenGL.
 */
public abstract class CommandHandler {

    protected Timeline timeline;

    /**
     * Receives a script line's argument text, without its time or effect name.
     */
    public abstract void handleCommand(String string);

    public CommandHandler(Timeline timeline) {
        this.timeline = timeline;
    }

}
