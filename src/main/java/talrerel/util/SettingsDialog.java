/*
 * An AWT dialog where the user picks a resolution, a faked fullscreen mode and sound, with the
 * choices exposed as public fields. The caller's listener gets the actions of both the Ok and Exit
 * buttons. The fields keep their initial values until applySettings copies the checkbox states
 * into them. Ticking fullscreen greys out the resolution choices.
 */
package talrerel.util;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public final class SettingsDialog extends Dialog implements ItemListener {
  private final CheckboxGroup resolutionGroup;
  private final Checkbox fullscreenCheckbox;
  private final Checkbox res640Checkbox;
  private final Checkbox res800Checkbox;
  private final Checkbox res1024Checkbox;
  private       Checkbox soundCheckbox;
  public  int width           = 800;
  public  int height          = 600;
  public  boolean soundEnabled   = true;
  public  int fullscreen      = 1;
  
  public SettingsDialog(Frame parent,ActionListener listener) {
    super(parent, "Settings");
    resolutionGroup = new CheckboxGroup();
    Dimension d = getToolkit().getScreenSize();

    // Centres the 120x200 dialog on screen; on a 1024x768 screen it is placed at (452, 284).
    setBounds(d.width/2-60,d.height/2-100,120,200);
    setResizable(false);
    
    // Eight rows hold three resolution choices, a spacer label, fullscreen, sound, Ok and Exit.
    setLayout(new GridLayout(8, 1));
    setBackground(new Color(212,208,202));
    res640Checkbox = new Checkbox("640x480", resolutionGroup, false);
    add(res640Checkbox);

    // 800x600 starts selected to match the width and height defaults, so a selection exists when
    // applySettings reads the group.
    res800Checkbox = new Checkbox("800x600", resolutionGroup, true);
    add(res800Checkbox);

    res1024Checkbox = new Checkbox("1024x768", resolutionGroup, false);
    add(res1024Checkbox);
    
    add(new Label(""));
    
    fullscreenCheckbox = new Checkbox("Faked fullscreen",false);    
    fullscreenCheckbox.addItemListener(this);
    add(fullscreenCheckbox);
    
    soundCheckbox = new Checkbox("sound",true);
    add(soundCheckbox);

    Button okbutton = new Button("Ok");
    // Both buttons report to one listener, which has to tell them apart, for example by the action
    // command, which for an AWT Button defaults to its label.
    okbutton.addActionListener(listener);
    add(okbutton);
    
    Button exit = new Button("Exit");
    exit.addActionListener(listener);
    add(exit);
    
    // The dialog shows itself as the last step of construction, so creating one displays it.
    show();
  }
  
  /**
   * Registered only on the fullscreen checkbox. The resolution selection stays set while disabled
   * and is still read by applySettings.
   */
  public void itemStateChanged(ItemEvent e) {
    if(fullscreenCheckbox.getState()) {
      res640Checkbox.setEnabled(false);
      res800Checkbox.setEnabled(false);
      res1024Checkbox.setEnabled(false);
    }
    else {
      res640Checkbox.setEnabled(true);
      res800Checkbox.setEnabled(true);
      res1024Checkbox.setEnabled(true);
    }
  }

  public void applySettings() {
    // Matching is on the label text, so changing a label here without changing the constructor
    // leaves width and height unchanged.
    if(resolutionGroup.getSelectedCheckbox().getLabel().equals("640x480")) {
      width=640;
      height=480;
    }
    else
    if(resolutionGroup.getSelectedCheckbox().getLabel().equals("800x600")) {
      width=800;
      height=600;
    }
    else
    if(resolutionGroup.getSelectedCheckbox().getLabel().equals("1024x768")) {
      width=1024;
      height=768;
    }
    
    // Fullscreen is stored as an int, 1 or 0, rather than a boolean.
    if(fullscreenCheckbox.getState()) fullscreen = 1;
    else                              fullscreen = 0;
    
    if(soundCheckbox.getState()) soundEnabled = true;
    else                         soundEnabled = false;
  }
}
