/*
 * Draws a vertical level meter of 16 segments in its own frame, with a Recording or Paused line
 * below it. setLevel stores a level and repaints, and paint maps the range 30 to 80 onto the
 * segments. The on array records what is already drawn, so paint only fills or clears the segments
 * whose state changed. update is overridden to paint without the usual clear, which this
 * incremental drawing relies on, and resetDisplay forces a full clear on the next paint.
 */
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

//**********************************************************************************
// Meter: level meter window with recording status
//**********************************************************************************

public class Meter
extends Frame
implements WGDListener {
  int verbose = 0 ;
  int nSeg = 16;
  int statusTextHeight = 0;
  double level = 0.0d;
  double minLevel = 30.0d;
  double maxLevel = 80.0d;

  GlobalParams globalParams;

  /**
   * Lit state of each segment as last drawn, with index 0 at the bottom.
   */
  boolean on[] = new boolean[nSeg];
  boolean allnew = false;
  boolean recording = false;

  public Meter() {
      super("Meter");
  
      addWindowListener(
			new WindowAdapter()
			    {
				public void windowClosing(WindowEvent e) {
                                    setVisible(false);
				    dispose();
				}
				public void windowDeiconified(WindowEvent e) {
				    System.out.println("windowDeiconified");
                                    for (int i=1; i<nSeg; i++) on[i]=false;
				}
			    }
			);
  
      setBackground(Color.lightGray);
      setSize(100, 280);
      setLocation(500, 0);
      setVisible(true);
      on[0] = true;
      for (int i=1; i<nSeg; i++) on[i]=false;
  }
  
  public Meter(GlobalParams gp) {
      super("Meter");

      addWindowListener(
			new WindowAdapter()
			    {
				public void windowClosing(WindowEvent e) {
                                    setVisible(false);
				    dispose();
				}
				public void windowDeiconified(WindowEvent e) {
				    System.out.println("windowDeiconified");
				    for (int i=1; i<nSeg; i++) on[i]=false;
				}
			    }
			);

      addComponentListener(new MyComponentAdapter(gp,"Meter"));

      globalParams = gp;
      // Location and size come from the stored window settings under the key Meter instead of
      // fixed values.
      WinInfo wi = globalParams.getWinInfo("Meter");
      setBackground(Color.lightGray);
      System.out.println("Meter.WinInfo:" + wi.toString());
      setLocation(wi.xloc, wi.yloc);
      setSize(wi.xsize, wi.ysize);
      setVisible(true);
      on[0] = true;
      for (int i=1; i<nSeg; i++) on[i]=false;
  }

  public void setLevel(double l) {
    level = l;
    repaint();
  }

  public void resetDisplay() {allnew = true; }

  public void update(Graphics g) {paint(g); }

  public void setRecordingOn() { recording = true; repaint(); }
  public void setRecordingOff() { recording = false; repaint(); }

  public void paint(Graphics g) {
    int innerWidth;
    int barWidth;
    int xStart, xSpace;
    int segYSpace;  // in pixel
    int segY;
    int onHeight;
    int barHeight; // in pixel
    int border = 5;
    double segDelta;

    innerWidth = getSize().width - getInsets().left
      - getInsets().right;
    // The bar is centred and takes 75 percent of the inner width: an inner width of 80 gives a
    // start 10 pixels in and a bar 60 wide.
    double relBarXStart = 0.125d;
    xStart = getInsets().left
      + (int) (relBarXStart * innerWidth);
    barWidth = (int) ((1.0d-2.0d*relBarXStart) * innerWidth);
    // Each segment covers (80 - 30) / 16 = 3.125 level units. Segment i lights when the level
    // exceeds 30 + 3.125 i, so a level of 40 lights segments 0 to 3.
    segDelta = (maxLevel - minLevel) / nSeg;

    statusTextHeight = g.getFontMetrics().getHeight();
    int x = getInsets().left;
    int y = getSize().height  -getInsets().bottom;
    if (recording){
      g.clearRect(x, y-statusTextHeight, innerWidth, statusTextHeight);
      g.drawString("Recording", x, y);
    } else {
      g.clearRect(x, y-statusTextHeight, innerWidth, statusTextHeight);
      g.drawString("Paused", x, y);
    }
    barHeight = getSize().height - getInsets().top
      - getInsets().bottom - statusTextHeight - border;
    segYSpace = barHeight / nSeg;
    onHeight = (int) (0.7d * segYSpace);

    // Set by resetDisplay: wipes the bar area down to its bottom edge and marks all segments unlit.
    if (allnew) {
      g.clearRect(0, 0, innerWidth, getInsets().top + border + barHeight);
      for (int i=0; i<nSeg; i++) on[i]=false;
      allnew = false;
    }
    
    // border around
    g.drawRect(xStart-1, getInsets().top + border - 1,
	       barWidth+2, barHeight+2);
      
    // Drawing starts at the bottom segment and moves up by one segment spacing per loop step. Each
    // lit bar fills 70 percent of its spacing.
    segY = (int) (barHeight-0.3d*segYSpace)
        + getInsets().top + border;  
    g.setColor(Color.green);
    for (int i=0; i<nSeg; i++) {
        // nSeg*2/3 is 10 in integer arithmetic, so segments 11 to 15 are red.
        if(i>nSeg*2/3) g.setColor(Color.red);

        if (level > minLevel + i*segDelta) {
          if (!on[i]) {
            on[i] = true;
            g.fillRect(xStart, segY, barWidth, onHeight);
          }
        } else { // clear segments above the current level
          if (on[i]) {
            g.clearRect(xStart, segY, barWidth, onHeight);
            on[i] = false;
          }
        }
        segY = segY - segYSpace;
    }
  }
}
