/*
 * Shows the file names from a shared Vector in a Swing window and keeps the list model, that
 * Vector and a count of "LEER" placeholders in step. Selecting a row stores its index in
 * spdcShow.posFileList, held far enough from the end that fileListInc entries follow it, and then
 * asks spdcShow to activate the new file. A popup menu on each row moves the row to the top, up,
 * down or to the bottom, or deletes it. After each popup command the Vector is rebuilt from the
 * model and the placeholders are counted again. append fills the first placeholder if there is one
 * and otherwise grows both lists.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class WaveFileList extends JFrame implements ActionListener,ListSelectionListener{
	private JList list;
	DefaultListModel listModel;
	private Vector files;
	/**
	 * Number of "LEER" entries in files; append searches for a slot only while this is above zero.
	 */
	private int emptyCount = 0;
	private int verbose = 1;
	/**
	 * Row under the pointer when the popup opened; every popup command acts on this row.
	 */
	private int  popupIndex = -1;
	
	SpdcShow spdcShow = null;
	
	JPopupMenu popup = new JPopupMenu();
	/**
	 * actionPerformed matches commands by position: 0 top, 1 up, 2 delete, 3 down, 4 bottom.
	 */
	String[] commands={"top","up","delete","down","bottom"};
	
	DefaultListModel getListModel(){ return listModel;}

	public WaveFileList(SpdcShow spdcShow,Vector files) {
		super("File List");
		this.spdcShow = spdcShow;
		this.files = files;

		popup.setLabel("popUp");
		for(String c: commands){
			JMenuItem m = new JMenuItem(c);
			m.addActionListener(this);
			popup.add(m);
		}

		listModel = new DefaultListModel();

		for (int i = 0; i < files.size(); ++i) {
			// The cast assumes every element of files is a String.
			String name = (String) files.get(i);
			listModel.addElement(name);
			if (name.equals("LEER"))
				++emptyCount;
		}
		list = new JList(listModel);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		list.setSelectedIndex(SpdcShow.posFileList);
		// Added after the initial selection, so building the window does not call checkChanges or
		// activateNewFile.
		list.addListSelectionListener(this);
		list.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e){	System.out.println(e.getPoint()); }
			public void mousePressed(MouseEvent e){ mouseReleased(e); } // X11 triggers popups on press
			public void mouseReleased(MouseEvent e){
				if(e.isPopupTrigger()){
					System.out.println("POPUP");
					popupIndex = list.locationToIndex(e.getPoint());
					popup.show(e.getComponent(),e.getX(),e.getY());
				}
			}	
			});
		
		JScrollPane listScroller = new JScrollPane(list);
		getContentPane().add(listScroller, BorderLayout.CENTER);
	}

	public void append(String name) {
		int i;
		if (emptyCount > 0) {
			// fill the first empty slot instead of growing the list
			for (i = 0; i < files.size(); ++i) {
				// checkChanges runs before the slot is overwritten, and activateNewFile runs after
				// it, once the name is in both lists.
				if ("LEER".equals((String) files.get(i))) {
					spdcShow.checkChanges();
					files.set(i, name);
					listModel.set(i, name);
					--emptyCount;
					try { spdcShow.activateNewFile(); 
					} catch (Exception ex) { System.out
								.println("Exception " + ex
										+ " occured in append");
					}
					// Only the first placeholder is filled per call.
					break;
				}
			}
		} else {
			// Growing the list does not activate the file.
			files.add(name);
			listModel.addElement(name);
		}
	}

	public void updateIndex() {
		list.setSelectedIndex(spdcShow.posFileList);
	}

	public void valueChanged(ListSelectionEvent event) {
		// Skips intermediate events while a selection is still being dragged.
		if (!event.getValueIsAdjusting()) {
			spdcShow.checkChanges();
			spdcShow.posFileList = list.getSelectedIndex();
			if (verbose > 0) {
				System.out.println("index = " + spdcShow.posFileList);
				System.out.println("Size = " + listModel.size());
				System.out.println("Inc = " + spdcShow.fileListInc);
			}
			// keep the selection far enough from the end to show fileListInc entries
			if (spdcShow.posFileList > (listModel.size() - spdcShow.fileListInc)) {
				// For example, with size 10 and fileListInc 3, selecting 9 gives 7. Re-selecting
				// row 7 fires this listener again, and that call activates the file, so this call
				// returns early.
				spdcShow.posFileList = listModel.size() - spdcShow.fileListInc;
				list.setSelectedIndex(spdcShow.posFileList);
				return;
			}
			try {
				spdcShow.activateNewFile();
			} catch (Exception ex) {
				System.out.println("Exception " + ex
						+ " occured in valueChanged");
				ex.printStackTrace();
			}
		}
	}

	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		System.out.println(cmd);
		System.out.println(popupIndex);
		// The selection moves off the row being moved or deleted. The last row moves to the one
		// before it, and any other row moves to the one after it.
		if (popupIndex == list.getSelectedIndex())
			if (popupIndex < listModel.size() - 1)
				list.setSelectedIndex(popupIndex + 1);
			else
				list.setSelectedIndex(popupIndex - 1);
		if (cmd.equals(commands[0]))
			listModel.add(0, listModel.remove(popupIndex));
		else if (cmd.equals(commands[1])) {
			if (popupIndex > 0) {
				listModel.add(popupIndex - 1, listModel.remove(popupIndex));
				// The file is activated again when the move shifts rows at or after the selection.
				if (popupIndex >= list.getSelectedIndex())
					valueChanged(new ListSelectionEvent(this, popupIndex,popupIndex, false));
			}
		}
		else if (cmd.equals(commands[2])) {
			System.out.println("delete " + popupIndex);
			listModel.remove(popupIndex);
			if (popupIndex >= list.getSelectedIndex())
				valueChanged(new ListSelectionEvent(this, popupIndex, popupIndex, false));
			// pad with empty slots up to the channel count
			while(listModel.size()<SpdcShow.mainNumChannel)
					listModel.addElement("LEER");
		}
		else if (cmd.equals(commands[3])) {
			if (popupIndex < listModel.size() - 1){
				listModel.add(popupIndex + 1, listModel.remove(popupIndex));
				if (popupIndex >= list.getSelectedIndex())
					valueChanged(new ListSelectionEvent(this, popupIndex,	popupIndex, false));
			}
		}
		else if (cmd.equals(commands[4])) {
			listModel.addElement(listModel.remove(popupIndex));
		}
		// files and emptyCount follow the list, so append fills the empty slots that it shows
		files.clear();
		// The model's elements are copied, so the Vector matches the reordered or padded list.
		files.addAll(Collections.list(listModel.elements()));
		emptyCount = Collections.frequency(files, "LEER");
	}
}
