import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** README's start command, driven as a person would under Xvfb. */
public class MainTest {

    private final Robot robot;
    private final Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();

    public MainTest() throws Exception {
        robot = new Robot();
    }

    /** Waits until the screen shows the colour at (x, y). */
    private void waitFor(int x, int y, int rgb) throws InterruptedException {
        for (int i = 0; i < 600 && !DemoScreen.near(robot.getPixelColor(x, y), rgb); i++) {
            Thread.sleep(50);
        }
        assertTrue(DemoScreen.near(robot.getPixelColor(x, y), rgb));
    }

    /** README's start command. */
    private static Process start() throws Exception {
        return new ProcessBuilder(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", "target/classes:target/lib/*", "-Djava.library.path=target", "Main")
                .redirectErrorStream(true).start();
    }

    private void click(int x, int y) {
        robot.mouseMove(x, y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    }

    @Test
    public void okPlaysTheScriptUntilEscapeThenExitsWithZero() throws Exception {
        Process demo = start();
        try {
            // the settings dialog: 120x200 in the middle of the screen, eight rows, Ok the seventh
            int x = screen.width / 2;
            int ok = screen.height / 2 - 100 + 6 * 25 + 12;
            waitFor(x, screen.height / 2 - 100 + 5 * 25 + 12, 0xD4D0CA);
            click(x, ok);
            // the script's first image, once the effects are built
            waitFor(x, screen.height / 2, 0xDC7828);
            robot.keyPress(KeyEvent.VK_SPACE);
            robot.keyRelease(KeyEvent.VK_SPACE);
            robot.keyPress(KeyEvent.VK_ESCAPE);
            robot.keyRelease(KeyEvent.VK_ESCAPE);
            assertTrue(demo.waitFor(30, TimeUnit.SECONDS));
            assertEquals(0, demo.exitValue());
            String output = new String(demo.getInputStream().readAllBytes());
            assertTrue(output, output.contains("\naqz/e - high digit\n"));
        } finally {
            demo.destroyForcibly();
        }
    }

    @Test
    public void fakedFullscreenCoversTheScreenAndEndsOnEscape() throws Exception {
        Process demo = start();
        try {
            int x = screen.width / 2;
            int top = screen.height / 2 - 100;
            waitFor(x, top + 5 * 25 + 12, 0xD4D0CA);
            // "Faked fullscreen" is the fifth row, Ok the seventh
            click(x, top + 4 * 25 + 12);
            click(x, top + 6 * 25 + 12);
            // the script's first image, up to the top of the screen that a window would not reach
            waitFor(x, 20, 0xDC7828);
            robot.keyPress(KeyEvent.VK_ESCAPE);
            robot.keyRelease(KeyEvent.VK_ESCAPE);
            assertTrue(demo.waitFor(30, TimeUnit.SECONDS));
            assertEquals(0, demo.exitValue());
        } finally {
            demo.destroyForcibly();
        }
    }
}
