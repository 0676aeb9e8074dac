/*
 * Provides the shared frame whose desktop pane holds every Host internal frame; Host reads xsize
 * to decide when to start a new row.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;

public class HostArea extends JFrame {
	JDesktopPane desktop=new JDesktopPane();
	int xsize=1000;
	int ysize=250;
    HostArea() {
        setTitle("HostArea");
	     // add and initialize a 'close listener'
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // The listener does nothing, so closing relies on DISPOSE_ON_CLOSE alone.
        addWindowListener(new WindowAdapter() {
                              public void windowClosing(WindowEvent
                                                        evt) {
                              }
                          });
    	initComponents();
    	// Sizing after pack overrides the packed size with a fixed 1000 by 250 area.
    	setSize(xsize,ysize);
    }
    // build the main frame
    private void initComponents() {
    	getContentPane().add(desktop);
    	pack();
    }
	void  add(Host module) {
		desktop.add(module);
	}
}
