package talrerel.engine;

import java.awt.Button;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 *  Effect that is drawn from one of the <tt>TimeListener.effects</tt> slots
 *  between its "start" and "stop" commands.
 */
public abstract class TimedEffect extends CommandHandler {
	
	protected int startTime;
	protected int duration;
	private int slot = 0;
	
	// observer used while waiting for the image size
	private Button observer = new Button();
	/**
	 * Returns an array of the pixels contained in the <tt>InputStream</tt>,
	 * or null if they can't be read.
	 */
	public final int[] readPixels(InputStream in) {
		BufferedInputStream buffered = null;
		try {
			buffered = new BufferedInputStream(in);
			byte[] bytes = buffered.readAllBytes();
			Image image = Toolkit.getDefaultToolkit().createImage(bytes);
			try {
				if (buffered != null)
					buffered.close();
			} 
			catch (IOException ioe) {
			}
			int width = 0;
			int height = 0;
			// Waits until the toolkit reports a known, nonzero width. The toolkit returns -1 while
			// the image is still loading.
			while ((width = image.getWidth(observer)) == -1 || width == 0) {
			}
			width = image.getWidth(observer);
			height = image.getHeight(observer);
			
			int[] pixels = new int[width * height];
			// The scan width equals the image width, so the pixels are packed row after row.
			PixelGrabber grabber = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);
			grabber.grabPixels();
			// An aborted grab gives null rather than a partly filled array.
			if((grabber.getStatus() & ImageObserver.ABORT) != 0) {
				return null;
			}
			else {
				return pixels;
			}
		} 
		catch (IOException ioe) {
			ioe.printStackTrace();
			return null;
		} 
		catch (InterruptedException ie) {
			ie.printStackTrace();
			return null;
		}
		finally {
			try {
				if (buffered != null)
					buffered.close();
			} 
			catch (IOException ioe) {
			}
		}
	}
    
	/**
	 * Returns an array of the pixels of the image data/gfx/<tt>filename</tt>,
	 * read from the file system or else from the class path.
	 */
	protected final int[] loadImage(String filename) {
		Image image = null; 
		// A file under data/gfx in the working directory is used first; otherwise the class-path
		// resource /data/gfx/ is read.
		if (!(new File("data/gfx/" + filename)).exists()) {
			BufferedInputStream buffer = null;
			try {
				buffer = new BufferedInputStream(getClass().getResourceAsStream("/data/gfx/" + filename)); 
				byte[] bytes = new byte[buffer.available()];
				int index = buffer.read(bytes);
				while (index != bytes.length) {
					index += buffer.read(bytes, index, bytes.length - index);
				}
				image = Toolkit.getDefaultToolkit().createImage(bytes);    
			} 
			catch (IOException ioe) {
				ioe.printStackTrace();
				return null;
			} 
			finally {
				try {
					if (buffer != null)
						buffer.close();
				} 
				catch (IOException ioe) {
				}
			}
		} 
		else {
			image = Toolkit.getDefaultToolkit().getImage("data/gfx/" + filename);
		}
		try {
			int width = 0;
			int height = 0;
			while ((width = image.getWidth(observer)) == -1 || width == 0) {
			}
			width = image.getWidth(observer);
			height = image.getHeight(observer);
			int[] pixels = new int[width * height];
            PixelGrabber grabber = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);
            grabber.grabPixels();
			if((grabber.getStatus() & ImageObserver.ABORT) != 0) {
                return null;
            } 
			else {
                return pixels;
            }
        } 
		catch (InterruptedException ie) {
            ie.printStackTrace();
            return null;
		}
	}
	
	public void stop() {
		// Clears the slot in which the effect was last started, which is 0 by default, unless a
		// later start has put another effect there.
		if (TimeListener.effects[slot] == this)
			TimeListener.effects[slot] = null;
	}
	
    public void handleCommand(String commandString) {
        String command = commandString;
        // The first word is the command and the rest is its argument: "start 2" gives "start" and
        // "2". Without a space, both are the whole string.
        if (commandString.indexOf(" ") != -1) {
            command = command.substring(0, command.indexOf(" "));
            commandString = commandString.substring(commandString.indexOf(" ") + 1, commandString.length());
        }
        if (command.equals("start")) {
            start(commandString);
        }
        else if (command.equals("stop")) {
            stop();
        }
        else {
            runEffect(command, commandString);
        }
    }

    public abstract void runEffect(String command, String commandString);

	public TimedEffect(Timeline timeline, int startTime, int duration) {
        super(timeline);
		this.startTime = startTime;
		this.duration = duration;
	}

	public abstract void drawFrame(long frameTime, TimeListener host);

	public void start(String args) { 
		// The argument is the slot index, 0 to 4. A later start in the same slot replaces the
		// effect held there; a non-number throws NumberFormatException.
		this.slot = Integer.parseInt(args);
		TimeListener.effects[slot] = this;
	}
    
}
