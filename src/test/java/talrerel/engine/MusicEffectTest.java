/*
 * Drives MusicEffect with script-style commands, judging playback only by whether the player's
 * toString contains "playing".
 */
package talrerel.engine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** MusicEffect through the player stand-in, fed commands as a script would. */
public class MusicEffectTest {

    private static MusicEffect music() throws Exception {
        // A fresh Timeline with a null listener for each test, so no state carries between the two
        // tests.
        return new MusicEffect(new Timeline(null), false);
    }

    @Test
    public void initLoadAndPlayStartTheTune() throws Exception {
        MusicEffect music = music();
        music.handleCommand("init");
        music.handleCommand("load data/tune.mod");
        music.handleCommand("play");
        assertTrue(music.music.toString().contains("playing"));
        music.handleCommand("stop");
        assertFalse(music.music.toString().contains("playing"));
    }

    @Test
    public void aFailedLoadDisablesTheLaterCommands() throws Exception {
        MusicEffect music = music();
        music.handleCommand("init");
        // A load of a file that does not exist must leave the later load and play without effect:
        // nothing is playing at the end.
        music.handleCommand("load data/no-such-tune.mod");
        music.handleCommand("load data/tune.mod");
        music.handleCommand("play");
        assertFalse(music.music.toString().contains("playing"));
    }
}
