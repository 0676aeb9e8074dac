import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Keeps a window's bounds in its WinInfo of GlobalParams, so that Save writes them.
 */
class MyComponentAdapter extends ComponentAdapter {
	GlobalParams gp;
	String name;

	MyComponentAdapter(GlobalParams gp, String name) {
		this.gp = gp;
		this.name = name;
	}

	public void componentMoved(ComponentEvent e) { store(e); }

	public void componentResized(ComponentEvent e) { store(e); }

	void store(ComponentEvent e) {
		Rectangle r = e.getComponent().getBounds();
		WinInfo wi = gp.getWinInfo(name);
		wi.xloc = r.x;
		wi.yloc = r.y;
		wi.xsize = r.width;
		wi.ysize = r.height;
		gp.set(name, wi.toString());
	}
}
