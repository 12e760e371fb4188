/*
 * Wraps one NativeMusic clip and drives it from script commands. The first word of each command
 * picks the action, and the rest is its argument, as in "load song.mod". If init, load or play
 * fails, the stack trace is printed and the handler disables itself.
 */
package talrerel.engine;

import talrerel.util.NativeMusic;
import talrerel.util.NativeMusicException;

/**
 *  Represents a single audio clip and provide responses to the basic Timeline
 *  event commands for loading and playing the clip.
 */
public class MusicEffect extends CommandHandler {

    public NativeMusic music = null;
    private boolean loop;
    /**
     * Cleared on the first failure of init, load or play and never set again, so every later
     * command returns at once.
     */
    private boolean enabled = true;

    public void handleCommand(String commandString) {
        String command = commandString;
        if (!enabled) {
            return;
        }
        // Splits at the first space, so "load a b.xm" gives command "load" and argument "a b.xm".
        // A single word leaves both variables holding the whole string.
        if (commandString.indexOf(" ") != -1) {
            command = command.substring(0, command.indexOf(" "));
            commandString = commandString.substring(commandString.indexOf(" ") + 1, commandString.length());
        }
        if (command.equals("init")) {
            try {
                music.init(loop);
                System.out.println("using " + music.toString() + " for audio playback");
            } 
            catch (NativeMusicException nme) {
                nme.printStackTrace();
                enabled = false;
            }
        } 
        else if (command.equals("load")) {
            try {
                music.load(commandString);
            } 
            catch (NativeMusicException nme) {
                nme.printStackTrace();
                enabled = false;
                // A failed load or play also closes the clip, while a failed init only disables
                // the handler.
                music.close();
            }
        } 
        else if (command.equals("play")) {
            try {
                music.play();
            } 
            catch (NativeMusicException nme) {
                nme.printStackTrace();
                enabled = false;
                music.close();
            }
        } 
        else if (command.equals("stop")) {
            music.stop();
        }
        else if (command.equals("close")) {
            music.close();
        }
    }

    public MusicEffect(Timeline timeline) throws NativeMusicException {
        this(timeline, false);
    }
    /**
     * The looping flag is kept until an "init" command passes it to music.init.
     */
    public MusicEffect(Timeline timeline, boolean looping) throws NativeMusicException {
        super(timeline);
        loop = looping;
        music = new NativeMusic();
    }
}
