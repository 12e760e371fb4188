package talrerel.engine;

/**
 *  Objects implementing this interface will receive timer updates
 *  from the demo engine, and can be used as an effect host.
 */
public interface TimeListener {

        // Slots of the effects that are currently drawn
        public static final TimedEffect[] effects = new TimedEffect[5];

        /**
         * Receives the elapsed schedule time; the effects slots are static and shared by every
         * listener.
         */
        public void setTime(long time);

}
