/*
 * Starts the program through a settings dialog, then on a worker thread builds the GL window,
 * shows a loading image, constructs every effect and hands playback to a Timeline driven by a
 * script from the packed archive. main only constructs Main, whose constructor creates the
 * settings dialog with this object as its listener. Pressing the Ok button starts a thread whose
 * run calls init with the chosen settings. Escape and window closing stop playback through the
 * timeline's running flag. Whatever happens in init, its finally block releases the music, canvas
 * and archive and exits the process.
 */
import gl4java.GLContext;
import gl4java.GLEnum;
import gl4java.GLFunc;
import talrerel.engine.DemoCanvas;
import talrerel.engine.MusicEffect;
import talrerel.engine.Timeline;
import talrerel.util.PackedInputStream;
import talrerel.util.SettingsDialog;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;

import javax.swing.SwingUtilities;

public class Main implements KeyListener, ActionListener, Runnable, WindowListener, GLEnum {

  /**
   * Owner frame for both the settings dialog and the playback window; it is never shown itself.
   */
  private Frame frame;
  private Thread thread;
  private SettingsDialog setupDialog;

  private Timeline timeline = null;

  public Main() {
    frame = new Frame();
    setupDialog = new SettingsDialog(frame, this);
  }

  public void keyTyped(KeyEvent keyEvent) {
  }

  public void keyPressed(KeyEvent keyEvent) {
    // Escape ends playback by clearing the timeline's running flag, and timeline is only set once
    // init() has built the Timeline.
    if (keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE) {
      timeline.running = false;

    } else if (keyEvent.getKeyCode() == KeyEvent.VK_SPACE) {
      // Space prints the title of the window holding the component, cast to Dialog.
      System.out.println(((Dialog)SwingUtilities.getRoot(keyEvent.getComponent())).getTitle());
    }
  }

  public void windowDeactivated(WindowEvent windowEvent) {
  }

  public void windowClosing(WindowEvent windowEvent) {
    timeline.running = false;
  }

  public static void main(String[] args) {
    new Main();
  }

  public void keyReleased(KeyEvent keyEvent) {
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    // Buttons are told apart by label. Ok applies the dialog settings and starts playback on a new
    // thread, so the blocking init does not run on the event thread. Every other button exits with
    // status 1.
    if (((Button) actionEvent.getSource()).getLabel().equals("Ok")) {
      setupDialog.applySettings();
      setupDialog.setVisible(false);
      setupDialog.dispose();

      thread = new Thread(this);
      thread.start();
    } else {
      System.exit(1);
    }
  }

  public void windowOpened(WindowEvent windowEvent) {
  }

  public void windowClosed(WindowEvent windowEvent) {
  }

  public void windowDeiconified(WindowEvent windowEvent) {
  }

  public void windowActivated(WindowEvent windowEvent) {
  }

  public void run() {
    // The sound setting is passed inverted, as the mute flag init expects.
    init(setupDialog.width, setupDialog.height, !setupDialog.soundEnabled,
         setupDialog.fullscreen);
  }

  public void windowIconified(WindowEvent windowEvent) {
  }

  public void init(int width, int height, boolean mute, int screenMode) {
    MusicEffect music = null;
    DemoCanvas canvas = null;
    PackedInputStream data = null;
    try {
      canvas = new DemoCanvas(width, height);
      canvas.addKeyListener(this);
      Window glFrame;
      // mode 1 covers the whole screen with an undecorated window
      if (screenMode == 1) {
        glFrame = new Dialog(frame);
        ((Dialog) glFrame).setUndecorated(true);
      } else {
        glFrame = new Dialog(frame, "aqz/e - high digit");
      }

      Dimension dim;
      // The full-screen window is made 20 pixels taller than the screen, and the canvas is sized
      // to match.
      if (screenMode == 1) {
        dim = glFrame.getToolkit().getScreenSize();
        glFrame.setBackground(Color.black);
        glFrame.setBounds(0, 0, dim.width, dim.height + 20);
        canvas.setBounds(0, 0, dim.width, dim.height + 20);
      } else {
        // Windowed mode centres a window of the requested size. Only this mode registers for
        // window events, so only here does closing the window stop playback.
        dim = glFrame.getToolkit().getScreenSize();
        glFrame.setBounds(
            dim.width / 2 - width / 2, dim.height / 2 - height / 2,
            width, height);
        glFrame.addWindowListener(this);
      }
      glFrame.show();
      glFrame.add(canvas);
      glFrame.toFront();

      glFrame.addKeyListener(this);

      timeline = new Timeline(canvas);

      canvas.paint(null);

      music = new MusicEffect(timeline, mute);

      GLContext context = canvas.getGLContext();
      // Spins without sleeping until the context is current on this thread, which the texture
      // uploads, the drawing below and the effect constructors need.
      while (!context.gljMakeCurrent()) {
      }

      data = new PackedInputStream("data.dat");
      int[] texture = new int[1];

      // Built before the loading image because its readPixels decodes the loading JPEG. The same
      // instance is later registered as "dhhd" and passed to the "greet" effect.
      ScrollText scrollText = new ScrollText(timeline, canvas, data);

      canvas.textureLoader.loadRgbPixels(scrollText.readPixels(data.openEntry("data/gfx/loading.jpg")), 512, 512);

      GLFunc glf = canvas.gl;

      if (canvas.textureLoader.isOk()) {
        glf.glGenTextures(1, texture);
        glf.glBindTexture(GL_TEXTURE_2D, texture[0]);
        glf.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        glf.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        glf.glTexImage2D(
            GL_TEXTURE_2D, 0, 3, canvas.textureLoader.getImageWidth(),
            canvas.textureLoader.getImageHeight(), 0, GL_RGB, GL_UNSIGNED_BYTE,
            canvas.textureLoader.getTexture());
      }

      // Immediate-mode quad of 2.7 by 2.01 units at z -2.45 showing the loading image; the swap
      // right after puts it on screen while the effects below are constructed.
      glf.glBegin(GL_QUADS);
      glf.glTexCoord2f(0.f, 1.f);
      glf.glVertex3f(-1.35f, 1.005f, -2.45f);
      glf.glTexCoord2f(0.f, 0.f);
      glf.glVertex3f(-1.35f, -1.005f, -2.45f);
      glf.glTexCoord2f(1.0f, 0.f);
      glf.glVertex3f(1.35f, -1.005f, -2.45f);
      glf.glTexCoord2f(1.0f, 1.f);
      glf.glVertex3f(1.35f, 1.005f, -2.45f);
      glf.glEnd();

      context.gljSwap();

      // Each effect is registered under a name. Every constructor runs while the context is still
      // current on this thread, which those that upload textures or compile display lists depend
      // on.
      timeline.registerEffect("music", music);
      timeline.registerEffect("back", new CrossfadeScene(timeline, canvas, data));
      timeline.registerEffect("front", new Crossfade(timeline, canvas, data));
      timeline.registerEffect("svamp", new Mushrooms(timeline, canvas, data));
      timeline.registerEffect("twister", new TwisterEffect(timeline, canvas, data));
      timeline.registerEffect("mongo", new SphereEffect(timeline, canvas, data));
      timeline.registerEffect("water", new RippleMeshScene(timeline, canvas, data));
      timeline.registerEffect("planes", new PlaneFogScene(timeline, canvas, data));
      timeline.registerEffect("roto", new GridEffect(timeline, canvas, data));
      timeline.registerEffect("dhhd", scrollText);
      timeline.registerEffect("greet", new TunnelEffect(timeline, canvas, data, scrollText));
      timeline.registerEffect("lights", new LightGlow(timeline, canvas));
      timeline.registerEffect("fade", new Fade(timeline, canvas));
      timeline.registerEffect("particles", new Particles(timeline, canvas));
      timeline.registerEffect("credits", new FadeTextureEffect(timeline, canvas, data));
      timeline.registerEffect("kaktus", new CactusEffect(timeline, canvas, data));

      // Releases the context from this thread before the script is loaded and played.
      context.gljFree();

      timeline.load(data.openEntry("data/script.qrn"));
      timeline.play();

      // Reached once play() returns; the playback window is then hidden and disposed.
      glFrame.setVisible(false);
      glFrame.dispose();

    } catch (Throwable e) {
      // Any Throwable, including errors from GL setup or effect construction, is only printed; the
      // finally block still runs.
      e.printStackTrace();
    } finally {
      if (music != null) {
        music.music.stop();
        music.music.close();
      }
      if (canvas != null) {
        canvas.cvsDispose();
      }
      if (data != null) {
        try {
          data.closeArchive();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      // The exit status is 0 on both success and failure, after the cleanup above.
      System.exit(0);
    }

  }
}
