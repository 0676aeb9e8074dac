import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Vertical level meter of nSeg segments, filled bottom to top, with a Recording/Paused line under
 * the bar.
 */
public class JMeter extends JPanel implements WGDListener {
	int verbose = 0;
	int nSeg=16;
	int statusTextHeight=0;
	double level=0;
	double minLevel=30;
	double maxLevel=80;
	boolean[] on;
	boolean allnew=false;
	boolean recording=false;
	public JMeter() {
		on=new boolean[nSeg];
		this.setOpaque(true);
		setBackground(Color.lightGray);
		setSize(100,280);
		setLocation(500,0);
		allnew=true;
		setVisible(true);
		on[0]=true;
		for (int i=1;i<nSeg;i++) on[i]=false;
	}

	public void setLevel(double l) {
		level=l;
		repaint();
	}

	public void resetDisplay(){
		allnew=true;
	}
	public void setRecordingOn() {
		recording=true;
		repaint();
	}
	public void setRecordingOff() {
		recording=false;
		repaint();
	}
	public void paintComponent(Graphics g) {
		int width=getSize().width-getInsets().left-getInsets().right;
		double relBarStart=0.125;
		int barLeft=getInsets().left+(int)(relBarStart*width);
		int barWidth=(int)((1.0-2*relBarStart)*width);
		int deltaStart=5;
		// Each segment covers (80-30)/16 = 3.125. Segment i lights when level > 30 + i*3.125, so
		// level 40 lights segments 0 to 3.
		double dLevel=(maxLevel-minLevel)/nSeg;
		int y;
		g.clearRect(0,0,getSize().width,getSize().height);
		statusTextHeight=g.getFontMetrics().getHeight();
		int baseX=getInsets().left;
		int baseY=getSize().height-getInsets().bottom;
		g.clearRect(baseX,baseY-statusTextHeight,width, statusTextHeight);
		if (recording) g.drawString("Recording", baseX, baseY);
		else g.drawString("Paused", baseX,baseY);
		int dy=getSize().height-getInsets().top-getInsets().bottom-statusTextHeight-deltaStart;
		int dyy=dy/nSeg;
		int yh=(int)(dyy*0.7);
		// on[] records which segments are drawn. A segment is filled only when it turns on and
		// cleared only when it turns off. The whole panel was cleared above, so allnew (never reset)
		// marks every segment, the bottom one too, as off and each lit one is filled again.
		if (allnew) for (int i=0;i<nSeg;i++) on[i]=false;
		g.drawRect(barLeft-1,getInsets().top+deltaStart-1,barWidth+2,dy+2);
		// Starts at the bottom slot and moves up by dyy. Each segment fills 70% of its slot,
		// leaving a gap.
		y=(int)(dy-0.3*dyy)+getInsets().top+deltaStart;
		g.setColor(Color.green);
		for (int i=0;i<nSeg;i++) {
			// nSeg*2/3 is integer 10, so segments 11 to 15 are red.
			if (i>nSeg*2/3) g.setColor(Color.red);
			if (level>(minLevel+i*dLevel)) {
				if (!on[i]) {
					on[i]=true;
					g.fillRect(barLeft,y,barWidth,yh);
				}
			} else {
				if (on[i]) {
					g.clearRect(barLeft,y,barWidth,yh);
					on[i]=false;
				}
			}
			y-=dyy;
		}
	}
}
