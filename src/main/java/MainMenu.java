/*
 * Builds a menu bar of five menus whose items all send their action command to the one listener
 * passed in, which must tell them apart by command string. Labels and commands can differ, as with
 * Default sending ResetSettings. Repeated labels such as New or Remove in the User and Vocab.
 * menus are told apart only by their commands. The recogAgain item is kept in a field so it can be
 * enabled or disabled later.
 */
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

class MainMenu {
  JMenuBar menuBar = new JMenuBar();
  JMenuItem mRecogAgain ;
  /**
   * Sets the enabled state of the recogAgain item stored by the constructor.
   */
  public void setEnableRecogAgain(boolean enable)
  { if(enable)
	mRecogAgain.setEnabled(true);
    else 
	mRecogAgain.setEnabled(false);  
  }
  
  public JMenuBar getMenuBar() {return menuBar;}
  public MainMenu(ActionListener l) {
    // mi is reused for each item; only the Durations item's reference is used afterwards, to set
    // its tooltip.
    JMenuItem mi ;
    JMenu menu = new JMenu("System");
    myAddItem(menu, "OnOff", "OnOff", "alt R", l);
    mRecogAgain = myAddItem(menu, "recogAgain", "recogAgain" , l);
    mi              = myAddItem(menu, "recogFiles", "recogFiles" , l);
    menu.addSeparator();
    mi              = myAddItem(menu, "Verbose+", "verbosePlus", l);
    mi              = myAddItem(menu, "Verbose-", "verboseMinus", l);
    mi              = myAddItem(menu, "SingleWord","singleWord", l);
    mi              = myAddItem(menu, "WaveOnOff", "ShowWave", l);
    mi              = myAddItem(menu, "ResultOnOff", "ShowResult", l);
    menu.addSeparator();
    mi              = myAddItem(menu, "Settings", "Settings", l);
    mi              = myAddItem(menu, "Default", "ResetSettings", l);
    mi              = myAddItem(menu, "Reload", "ReloadSettings", l);
    mi              = myAddItem(menu, "Save" , "Save", l);
    menu.addSeparator();
    mi              = myAddItem(menu, "Exit", "Exit", "alt X", l);
    menuBar.add(menu);

    menu = new JMenu("User");
    mi              = myAddItem(menu, "New", "NewUser", l);
    mi              = myAddItem(menu, "Rename", "RenameUser", l);
    mi              = myAddItem(menu, "Info", "InfoUser", l);
    mi              = myAddItem(menu, "Remove", "RemoveUser", l);
    menuBar.add(menu);
    
    menu = new JMenu("Vocab.");
    mi              = myAddItem(menu, "New", "NewWord", l);
    mi              = myAddItem(menu, "NewFromList", "NewListWord", l);
    mi              = myAddItem(menu, "Rebuild", "RebuildFeatureFilesWord", l);
    mi              = myAddItem(menu, "RebuildAll", "RebuildAll", l);
    mi              = myAddItem(menu, "Remove", "RemoveWord", l);
    mi              = myAddItem(menu, "Clear", "ClearWord", l);
    mi              = myAddItem(menu, "Sort", "SortWord", l);
    mi              = myAddItem(menu, "StoreLast", "StoreLastWord", l);
    mi              = myAddItem(menu, "PlayLast", "PlayLastWord", l);
    mi              = myAddItem(menu, "Rename", "RenameWord", l);
    menuBar.add(menu);

    menu = new JMenu("Info");
    mi              = myAddItem(menu, "Durations", "Durations", l );
    mi.setToolTipText("Store duration information from all utterances in file");
    menuBar.add(menu);

    menu = new JMenu("?");
    mi              = myAddItem(menu, "Help", "Help", "alt H", l);
    mi              = myAddItem(menu, "About", "About", l);
    menuBar.add(menu);
  }

  /**
   * Adds an item as in the overload below, then parses the keyboard shortcut with
   * KeyStroke.getKeyStroke, e.g. "alt R" for Alt plus R.
   */
  static JMenuItem myAddItem(JMenu menu, String label, String actionCommand, String accel, ActionListener l) {
    JMenuItem mi = myAddItem(menu, label, actionCommand, l);
    mi.setAccelerator(KeyStroke.getKeyStroke(accel));
    return mi;
  }

  static JMenuItem myAddItem(JMenu menu, String label, String actionCommand, ActionListener l) {
    JMenuItem mi = new JMenuItem(label);
    // The SingleWord item is replaced by a check box item that starts selected, so it shows and
    // toggles a check mark.
    if (label.equals("SingleWord"))
    { mi = new JCheckBoxMenuItem(label, true); }
    mi.setActionCommand(actionCommand);
    mi.addActionListener(l);
    menu.add(mi);
    return mi;
  }
}
