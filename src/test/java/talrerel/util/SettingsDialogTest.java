/*
 * Sets the settings dialog's checkboxes directly by component index and checks that applySettings
 * copies them into width, height, fullscreen and soundEnabled.
 */
package talrerel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Checkbox;
import java.awt.Frame;

import org.junit.Test;

public class SettingsDialogTest {

    @Test
    public void applySettingsTakesTheChosenResolutionFullscreenAndSound() {
        SettingsDialog dialog = new SettingsDialog(new Frame(), e -> { });
        try {
            // the rows: 640x480, 800x600, 1024x768, a spacer, fullscreen, sound, Ok, Exit
            ((Checkbox) dialog.getComponent(2)).setState(true);
            ((Checkbox) dialog.getComponent(4)).setState(true);
            ((Checkbox) dialog.getComponent(5)).setState(false);
            // Reads the checkbox states into the fields; the 1024x768 row gives 1024 and 768, and
            // a ticked fullscreen box gives 1.
            dialog.applySettings();
            assertEquals(1024, dialog.width);
            assertEquals(768, dialog.height);
            assertEquals(1, dialog.fullscreen);
            assertFalse(dialog.soundEnabled);
        } finally {
            dialog.dispose();
        }
    }
}
