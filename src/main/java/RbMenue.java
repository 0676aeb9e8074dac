/*
 * Builds the menu bar of SpdcShow: seven menus in the order of the addMenu calls, each item with
 * spdcShow as its ActionListener. The command string of an item is both what spdcShow receives as
 * the event's action command and the key for the item's tooltip.
 */
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Menu bar of SpdcShow. Every item sends its command to the SpdcShow, its tooltip is
 * ToolTipText.get(command).
 */
public class RbMenue {
	JMenuBar menuBar = new JMenuBar();
	SpdcShow spdcShow;

	public RbMenue(SpdcShow spdcShow) {
		// Must be assigned before any addItem call, because addItem registers spdcShow as the
		// listener of each item.
		this.spdcShow = spdcShow;
		JMenu m = addMenu("File");
		addItem(m, "Open files", "F_Open");
		addItem(m, "New internal wave", "F_New");
		addItem(m, "Save", "F_Save");
		addItem(m, "Reset audio", "F_ResetAudio");
		m.addSeparator();
		addItem(m, "Exit", "F_Exit");
		m = addMenu("Edit");
		addItem(m, "Calculator", "E_Calculator");
		m = addMenu("View");
		addItem(m, "Reset zoom", "reset_zoom");
		m = addMenu("MLF");
		addItem(m, "Open MLF", "M_Open");
		addItem(m, "Save MLF", "M_Save");
		addItem(m, "Info", "M_Info");
		addItem(m, "Statistic", "M_Statistic");
		addItem(m, "Clear", "M_Clear");
		addItem(m, "Remove entries", "M_RemoveEntries");
		addItem(m, "Rename files", "M_RenameFiles");
		addItem(m, "Fill", "M_Fill");
		m = addMenu("Network");
		addItem(m, "Open network", "N_Open");
		addItem(m, "Show network", "N_Show");
		addItem(m, "Check MLF", "N_Check");
		m = addMenu("Lexicon");
		addItem(m, "Open lexicon", "L_Open");
		m = addMenu("Help");
		addItem(m, "Help", "H_Help");
		addItem(m, "About", "H_About");
		addItem(m, "Version", "H_Version");
	}

	/**
	 * Each new menu is appended to the right of the ones already added, so the order of calls sets
	 * the left-to-right order.
	 */
	JMenu addMenu(String name) {
		JMenu m = new JMenu(name);
		menuBar.add(m);
		return m;
	}

	/**
	 * text is only the visible label, so it can change freely; command must keep matching what
	 * spdcShow and ToolTipText expect.
	 */
	void addItem(JMenu m, String text, String command) {
		JMenuItem item = new JMenuItem(text);
		item.setActionCommand(command);
		item.setToolTipText(ToolTipText.get(command));
		item.addActionListener(spdcShow);
		m.add(item);
	}
}
