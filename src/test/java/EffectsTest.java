/*
 * Tests each demo effect against the one shared DemoScreen window and its static canvas, so every
 * test first empties TimeListener.effects. A test then builds its effect through DemoScreen.build,
 * which spins until the canvas's GL context is current and frees it afterwards. It sends the
 * effect script commands in order, draws frames at chosen times, and checks sampled pixels against
 * expected colours within DemoScreen.near's 12-per-channel tolerance, or counts pixels that pass a
 * test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Before;
import org.junit.Test;

/**
 * Each effect built as Main builds it, driven by its script commands and drawn through the
 * DemoCanvas; the frames are read off the screen. The placeholder images are flat colours.
 */
public class EffectsTest {

    @Before
    public void emptySlots() {
        // The window and canvas are static and live for the whole JVM, so an effect that an
        // earlier test left in a slot would still be drawn into this test's frames.
        DemoScreen.clear();
    }

    /**
     * Hands each command string to the effect in the order given, in the form a script line
     * delivers it once its time and effect name are stripped.
     */
    private static void run(talrerel.engine.CommandHandler effect, String... commands) {
        for (String command : commands) {
            effect.handleCommand(command);
        }
    }

    private static BufferedImage draw(long time) {
        return DemoScreen.draw(time);
    }

    /**
     * Samples the pixel at (320, 240) of the frame drawn at that time.
     */
    private static Color center(long time) {
        return DemoScreen.center(draw(time));
    }

    @Test
    public void fadeOutCoversTheViewInItsColourOnceItsSpeedHasPassed() {
        Fade fade = DemoScreen.build(() -> new Fade(DemoScreen.timeline, DemoScreen.canvas));
        run(fade, "color 255", "speed 1000", "out", "start 2");
        // The frame at 5000 is drawn but not checked; only the later frame at 6000 is asserted,
        // both at the centre and near the top-left corner at (5, 5).
        draw(5000);
        BufferedImage frame = draw(6000);
        assertTrue(DemoScreen.near(DemoScreen.center(frame), 0xFFFFFF));
        assertTrue(DemoScreen.near(DemoScreen.at(frame, 5, 5), 0xFFFFFF));
    }

    @Test
    public void fadeInStartsCoveredAndLeavesTheView() {
        Fade fade = DemoScreen.build(() -> new Fade(DemoScreen.timeline, DemoScreen.canvas));
        run(fade, "color 255", "speed 1000", "in", "start 0");
        // The fade-in is expected to cover the centre in white at 5000 and to be gone, leaving
        // black, by 6000.
        assertTrue(DemoScreen.near(center(5000), 0xFFFFFF));
        assertTrue(DemoScreen.near(center(6000), 0x000000));
    }

    @Test
    public void crossfadeSceneFadesTheChosenImageInAndOut() {
        CrossfadeScene back = DemoScreen.build(
                () -> new CrossfadeScene(DemoScreen.timeline, DemoScreen.canvas, DemoScreen.data));
        // Expects black at 1000 and the chosen image's flat colour by 2000; "mode 2" followed by
        // another "fade" must bring the centre back to black by 4000.
        run(back, "texture 2", "list 0", "speed 1000", "mode 1", "fade", "start 0");
        assertTrue(DemoScreen.near(center(1000), 0x000000));
        assertTrue(DemoScreen.near(center(2000), 0x78DC28));
        run(back, "mode 2", "fade");
        draw(3000);
        assertTrue(DemoScreen.near(center(4000), 0x000000));
    }

    @Test
    public void crossfadeModeOneFadesTheSecondImageOverTheFirst() {
        Crossfade front = DemoScreen.build(
                () -> new Crossfade(DemoScreen.timeline, DemoScreen.canvas, DemoScreen.data));
        // The centre is expected to show the first image's colour at 1000 and the second image's
        // colour at 2000.
        run(front, "mode 1", "speed 1000", "fade", "start 1");
        assertTrue(DemoScreen.near(center(1000), 0x50A050));
        assertTrue(DemoScreen.near(center(2000), 0xA050FF));
    }

    @Test
    public void mushroomsComeOutOfTheFogInStepZero() {
        Mushrooms svamp = DemoScreen.build(
                () -> new Mushrooms(DemoScreen.timeline, DemoScreen.canvas, DemoScreen.data));
        run(svamp, "step 0", "start 0");
        // DemoScreen.lit counts pixels with any channel above 40, so zero means the whole frame is
        // dark at time 0, while more than 1000 must be lit by 15000.
        assertEquals(0, DemoScreen.lit(draw(0)));
        assertTrue(DemoScreen.lit(draw(15000)) > 1000);
    }

    @Test
    public void twisterDrawsItsTexture() {
        TwisterEffect twister = DemoScreen.build(
                () -> new TwisterEffect(DemoScreen.timeline, DemoScreen.canvas, DemoScreen.data));
        run(twister, "start 0");
        // Counts red-dominant pixels, those with red above 60 and more than twice their green.
        assertTrue(DemoScreen.count(draw(1000), c -> c.getRed() > 60 && c.getRed() > 2 * c.getGreen()) > 1000);
    }

    @Test
    public void sphereIsDrawnUntilStopped() {
        SphereEffect mongo = DemoScreen.build(
                () -> new SphereEffect(DemoScreen.timeline, DemoScreen.canvas, DemoScreen.data));
        run(mongo, "start 3");
        assertTrue(DemoScreen.lit(draw(1000)) > 1000);
        run(mongo, "stop");
        // After "stop" the same effect must leave every pixel at 40 or below in all channels.
        assertEquals(0, DemoScreen.lit(draw(2000)));
    }

    @Test
    public void rippleMeshSlidesInInStateZeroAndStaysCentredOtherwise() {
        RippleMeshScene water = DemoScreen.build(
                () -> new RippleMeshScene(DemoScreen.timeline, DemoScreen.canvas, DemoScreen.data));
        run(water, "state 0", "scriptTime 5000", "start 0");
        // In state 0 with scriptTime 5000 nothing is lit at 5000; switching to state 1 at the same
        // time must put a blue-dominant colour at the centre.
        assertEquals(0, DemoScreen.lit(draw(5000)));
        run(water, "state 1");
        Color middle = center(5000);
        assertTrue(middle.getBlue() > 40 && middle.getBlue() > middle.getRed());
    }

    @Test
    public void planesShowTheCeilingOnlyAfterTwo() {
        PlaneFogScene planes = DemoScreen.build(
                () -> new PlaneFogScene(DemoScreen.timeline, DemoScreen.canvas, DemoScreen.data));
        run(planes, "one", "start 0");
        BufferedImage frame = draw(0);
        // Samples ten pixels in from the top (y 10) and from the bottom (y 470) on the centre
        // column: after "one" only the bottom shows the plane colour; after "two" the top does
        // too.
        assertTrue(DemoScreen.near(DemoScreen.at(frame, DemoScreen.WIDTH / 2, 10), 0x000000));
        assertTrue(DemoScreen.near(DemoScreen.at(frame, DemoScreen.WIDTH / 2, DemoScreen.HEIGHT - 10), 0xB4B4FF));
        run(planes, "two");
        assertTrue(DemoScreen.near(DemoScreen.at(draw(0), DemoScreen.WIDTH / 2, 10), 0xB4B4FF));
    }

    @Test
    public void rotozoomFadesIn() {
        GridEffect roto = DemoScreen.build(
                () -> new GridEffect(DemoScreen.timeline, DemoScreen.canvas, DemoScreen.data));
        run(roto, "fade", "start 0");
        // The centre is expected to stay black at 3000 and show the image colour by 4000.
        assertTrue(DemoScreen.near(center(3000), 0x000000));
        assertTrue(DemoScreen.near(center(4000), 0x3CC83C));
    }

    @Test
    public void scrollTextHoldsTheLettersInStateOneAndCirclesThemInStateZero() {
        ScrollText dhhd = DemoScreen.build(
                () -> new ScrollText(DemoScreen.timeline, DemoScreen.canvas, DemoScreen.data));
        // With the state set to 1 the centre is white at 1000; after setSTime 1000 and state 0,
        // the centre at the same time must be black.
        run(dhhd, "setTime 0", "setSTime 0", "setState 1", "start 0");
        assertTrue(DemoScreen.near(center(1000), 0xFFFFFF));
        run(dhhd, "setSTime 1000", "setState 0");
        assertTrue(DemoScreen.near(center(1000), 0x000000));
    }

    @Test
    public void tunnelComesOutOfTheFogAfterItsScriptTime() {
        // The ScrollText is built in its own build call and handed to the TunnelEffect, so each
        // construction runs with the context current.
        ScrollText font = DemoScreen.build(
                () -> new ScrollText(DemoScreen.timeline, DemoScreen.canvas, DemoScreen.data));
        TunnelEffect greet = DemoScreen.build(
                () -> new TunnelEffect(DemoScreen.timeline, DemoScreen.canvas, DemoScreen.data, font));
        run(greet, "scriptTime 2000", "start 0");
        // Requires more than 100 additional lit pixels at 6000 than at 2000.
        assertTrue(DemoScreen.lit(draw(6000)) > DemoScreen.lit(draw(2000)) + 100);
    }

    @Test
    public void lightGlowDrawsItsGlows() {
        LightGlow lights = DemoScreen.build(() -> new LightGlow(DemoScreen.timeline, DemoScreen.canvas));
        run(lights, "start 0");
        assertTrue(DemoScreen.lit(draw(1000)) > 1000);
    }

    @Test
    public void particlesAppearOnlyAfterTheirScriptTime() {
        Particles particles = DemoScreen.build(() -> new Particles(DemoScreen.timeline, DemoScreen.canvas));
        run(particles, "scriptTime 3000", "start 0");
        // Nothing may be lit at 2900, just before the 3000 script time, and over 100 pixels must
        // be lit at 3500.
        assertEquals(0, DemoScreen.lit(draw(2900)));
        assertTrue(DemoScreen.lit(draw(3500)) > 100);
    }

    @Test
    public void creditsFadeTheChosenImageInAndOut() {
        FadeTextureEffect credits = DemoScreen.build(
                () -> new FadeTextureEffect(DemoScreen.timeline, DemoScreen.canvas, DemoScreen.data));
        // "fade in" takes the centre from black at 1000 to the image colour at 2000; "fade out"
        // must return it to black by 4000.
        run(credits, "texture 0", "speed 1000", "fade in", "start 1");
        assertTrue(DemoScreen.near(center(1000), 0x000000));
        assertTrue(DemoScreen.near(center(2000), 0xF0A000));
        run(credits, "fade out");
        draw(3000);
        assertTrue(DemoScreen.near(center(4000), 0x000000));
    }

    @Test
    public void cactusStandsInARingOfWhiteCubes() {
        CactusEffect kaktus = DemoScreen.build(
                () -> new CactusEffect(DemoScreen.timeline, DemoScreen.canvas, DemoScreen.data));
        run(kaktus, "start 0");
        BufferedImage frame = draw(1000);
        Color middle = DemoScreen.center(frame);
        // The centre must be green-dominant, green above 40 and more than 20 above red, and over
        // 100 pixels must be near white, all channels above 150.
        assertTrue(middle.getGreen() > 40 && middle.getGreen() > middle.getRed() + 20);
        assertTrue(DemoScreen.count(frame, c -> c.getRed() > 150 && c.getGreen() > 150 && c.getBlue() > 150) > 100);
    }
}
