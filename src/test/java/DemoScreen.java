import gl4java.GLContext;
import talrerel.engine.DemoCanvas;
import talrerel.engine.TimeListener;
import talrerel.engine.Timeline;
import talrerel.util.PackedInputStream;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * The window that Main builds, shared by the effect tests: a DemoCanvas in a Dialog, its GL
 * context and data.dat. Frames are read off the screen.
 */
final class DemoScreen {

    static final int WIDTH = 640;
    static final int HEIGHT = 480;

    static final DemoCanvas canvas;
    static final Timeline timeline;
    static final PackedInputStream data;
    private static final Robot robot;

    static {
        try {
            Frame frame = new Frame();
            canvas = new DemoCanvas(WIDTH, HEIGHT);
            Dialog window = new Dialog(frame, "aqz/e - high digit");
            Dimension dim = window.getToolkit().getScreenSize();
            window.setBounds(dim.width / 2 - WIDTH / 2, dim.height / 2 - HEIGHT / 2, WIDTH, HEIGHT);
            window.setVisible(true);
            window.add(canvas);
            window.toFront();
            timeline = new Timeline(canvas);
            canvas.paint(null);
            data = new PackedInputStream("data.dat");
            robot = new Robot();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** Builds an effect with the context current, as Main does. */
    static <T> T build(Supplier<T> effect) {
        GLContext context = canvas.getGLContext();
        while (!context.gljMakeCurrent()) {
        }
        try {
            return effect.get();
        } finally {
            context.gljFree();
        }
    }

    /** Empties every slot. */
    static void clear() {
        Arrays.fill(TimeListener.effects, null);
    }

    /** Draws the frame at the given time and reads it off the screen. */
    static BufferedImage draw(long time) {
        canvas.setTime(time);
        robot.waitForIdle();
        return robot.createScreenCapture(new Rectangle(canvas.getLocationOnScreen(), canvas.getSize()));
    }

    static Color center(BufferedImage frame) {
        return at(frame, WIDTH / 2, HEIGHT / 2);
    }

    static Color at(BufferedImage frame, int x, int y) {
        return new Color(frame.getRGB(x, y));
    }

    /** Whether two colours differ by at most 12 in every channel. */
    static boolean near(Color a, int rgb) {
        Color b = new Color(rgb);
        return Math.abs(a.getRed() - b.getRed()) <= 12 && Math.abs(a.getGreen() - b.getGreen()) <= 12
                && Math.abs(a.getBlue() - b.getBlue()) <= 12;
    }

    /** How many pixels pass the test. */
    static int count(BufferedImage frame, Predicate<Color> test) {
        int count = 0;
        for (int y = 0; y < frame.getHeight(); y++) {
            for (int x = 0; x < frame.getWidth(); x++) {
                if (test.test(new Color(frame.getRGB(x, y)))) {
                    count++;
                }
            }
        }
        return count;
    }

    /** How many pixels are brighter than 40 in some channel. */
    static int lit(BufferedImage frame) {
        return count(frame, c -> Math.max(c.getRed(), Math.max(c.getGreen(), c.getBlue())) > 40);
    }
}
