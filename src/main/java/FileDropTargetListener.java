/*
 * Accepts a drop of files as a copy, turns the dropped file list into absolute paths and passes
 * them to SpdcShow.addFilesToList. The four drag callbacks do nothing.
 */
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.util.List;

/**
 * Files dropped on the main window go into its file list.
 */
public class FileDropTargetListener implements DropTargetListener {
	SpdcShow spdcShow;

	public FileDropTargetListener(SpdcShow spdcShow) {
		this.spdcShow = spdcShow;
	}

	public void drop(DropTargetDropEvent e) {
		try {
			e.acceptDrop(DnDConstants.ACTION_COPY);
			// The transferable is read as a list of File objects.
			List files = (List) e.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			String[] names = new String[files.size()];
			for (int i = 0; i < names.length; i++)
				names[i] = ((File) files.get(i)).getAbsolutePath();
			spdcShow.addFilesToList(names);
			e.dropComplete(true);
		} catch (Exception ex) {
			System.out.println("Exception " + ex + " occured in drop");
			e.dropComplete(false);
		}
	}

	public void dragEnter(DropTargetDragEvent e) {
	}

	public void dragOver(DropTargetDragEvent e) {
	}

	public void dropActionChanged(DropTargetDragEvent e) {
	}

	public void dragExit(DropTargetEvent e) {
	}
}
