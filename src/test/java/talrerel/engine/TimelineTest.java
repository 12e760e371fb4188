/*
 * Tests Timeline by registering Recorder handlers that log what they receive and a Clock listener
 * that keeps the last time it was given, then loading a script and calling play.
 */
package talrerel.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TimelineTest {

    /** Records the commands that reach it, each behind its effect's name. */
    private static final class Recorder extends CommandHandler {
        /**
         * Prefixes each logged command with this name so tests can tell which effect got it.
         */
        private final String name;
        private final List<String> log;

        Recorder(Timeline timeline, String name, List<String> log) {
            super(timeline);
            this.name = name;
            this.log = log;
        }

        public void handleCommand(String command) {
            log.add(name + " " + command);
        }
    }

    /** The host that Main's DemoCanvas is: it takes the elapsed times. */
    private static final class Clock implements TimeListener {
        /**
         * Stays -1 until the timeline calls setTime, so the check for at least 250 also proves it
         * was called.
         */
        long time = -1;

        public void setTime(long time) {
            this.time = time;
        }
    }

    @Test
    public void playsTheScriptInTimeOrderUntilSystemEnd() throws Exception {
        Clock clock = new Clock();
        Timeline timeline = new Timeline(clock);
        List<String> log = new ArrayList<String>();
        timeline.registerEffect("fx", new Recorder(timeline, "fx", log));
        // The script mixes a comment, a blank line and runs of spaces; the expected log shows
        // extra spaces collapsed to one and only the fx lines delivered, with "system end" at 300
        // not logged.
        String script = "# a comment\n0 fx start   2\n\n100 fx  go\n300 system end\n";
        timeline.load(new ByteArrayInputStream(script.getBytes("US-ASCII")));
        timeline.play();
        assertEquals(List.of("fx start 2", "fx go"), log);
        assertTrue(clock.time >= 250);
    }

    @Test
    public void playsAScriptWhoseEventsAreAllAtTimeZero() throws Exception {
        Timeline timeline = new Timeline(new Clock());
        List<String> log = new ArrayList<String>();
        timeline.registerEffect("fx", new Recorder(timeline, "fx", log));
        // Every event, including the end, is at time 0; play must still deliver fx's command once.
        timeline.load(new ByteArrayInputStream("0 fx go\n0 system end\n".getBytes("US-ASCII")));
        timeline.play();
        assertEquals(List.of("fx go"), log);
    }

    @Test
    public void loadsTheShippedScriptWithMainsEffects() throws Exception {
        Timeline timeline = new Timeline(new Clock());
        List<String> log = new ArrayList<String>();
        String[] names = { "music", "back", "front", "svamp", "twister", "mongo", "water", "planes",
            "roto", "dhhd", "greet", "lights", "fade", "particles", "credits", "kaktus" };
        for (String name : names) {
            timeline.registerEffect(name, new Recorder(timeline, name, log));
        }
        // an unknown effect name would end the program here
        timeline.load(new FileInputStream("data/script.qrn"));
        // play is called with running already false; the checks below rely only on music's init
        // and play being the first and third logged commands.
        timeline.running = false;
        timeline.play();
        assertEquals("music init", log.get(0));
        assertEquals("music play", log.get(2));
    }
}
