import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Shows a Graph: nodes in columns by their number of links from the start node, links as arrows,
 * the words of the net in a JWordListPanel and a button for the GraphTester. Creates the
 * ActionClass of every node that names one and carries their messages along the links.
 */
public class ShowNodes extends JFrame implements ActionListener {
	private static final long serialVersionUID = 1L;
	static final int COLUMN=130, ROW=80, MARGIN=50;
	Graph graph;
	NetPanel netPanel=new NetPanel();
	JWordListPanel wordListPanel=new JWordListPanel();
	Vector<double[]> markers=new Vector<double[]>(); // x,y of the messages on their way
	int moveTime=1000; // ms a message takes along a link

	public ShowNodes(Graph graph) {
		super("ShowNodes");
		this.graph=graph;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		layoutNodes();
		getContentPane().add(new JScrollPane(netPanel),BorderLayout.CENTER);
		wordListPanel.add(graph.getWords());
		getContentPane().add(wordListPanel,BorderLayout.EAST);
		JPanel buttons=new JPanel();
		JButton b=new JButton("GraphTester");
		b.addActionListener(this);
		buttons.add(b);
		getContentPane().add(buttons,BorderLayout.SOUTH);
		pack();
		setSize(Math.min(getWidth(),1000),Math.min(getHeight(),700));
		for (Node n:graph.nodes) {
			if (n.className==null) continue;
			try {
				n.actionClass=(ActionClass)Node.class.getClassLoader().loadClass(n.className).newInstance();
				n.actionClass.setNode(n);
				n.actionClass.setShowNode(this);
				n.actionClass.start();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		if (Host.hostArea!=null) setLocation(0,Host.hostArea.getHeight());
		setVisible(true);
	}

	public static void main(String[] args) throws Exception {
		ShowNodes sn=new ShowNodes(new Graph(args[0]));
		sn.setDefaultCloseOperation(EXIT_ON_CLOSE);
	}

	/** One column per number of links from the start node; unreachable nodes in a last column. */
	void layoutNodes() {
		int n=graph.nodes.size();
		int dist[]=new int[n];
		java.util.Arrays.fill(dist,-1);
		Vector<Node> queue=new Vector<Node>();
		dist[graph.startNode]=0;
		queue.add(graph.nodes.get(graph.startNode));
		for (int i=0;i<queue.size();i++) {
			Node a=queue.get(i);
			for (Link l:a.getSuccessors()) {
				if (dist[l.getNode().index]<0) {
					dist[l.getNode().index]=dist[a.index]+1;
					queue.add(l.getNode());
				}
			}
		}
		int maxDist=0;
		for (int d:dist) maxDist=Math.max(maxDist,d);
		int rows[]=new int[maxDist+2];
		for (int i=0;i<n;i++) if (dist[i]<0) dist[i]=maxDist+1;
		for (int i=0;i<n;i++) rows[dist[i]]++;
		int maxRows=0;
		for (int r:rows) maxRows=Math.max(maxRows,r);
		int row[]=new int[maxDist+2];
		for (int i=0;i<n;i++) {
			Node a=graph.nodes.get(i);
			a.x=MARGIN+dist[i]*COLUMN;
			a.y=(int)(MARGIN+(row[dist[i]]++ +(maxRows-rows[dist[i]])/2.0)*ROW);
		}
		int cols=rows[maxDist+1]>0?maxDist+2:maxDist+1;
		netPanel.setPreferredSize(new Dimension(2*MARGIN+(cols-1)*COLUMN,2*MARGIN+(maxRows-1)*ROW));
	}

	/**
	 * Sends message from one node to another and returns at once. A marker moves along the link,
	 * then to's action class gets the message and from's is told it arrived.
	 */
	public void sendMessage(final Node from,final Node to,final String message) {
		new Thread() {
			@Override
			public void run() {
				double m[]={from.x,from.y};
				markers.add(m);
				int steps=Math.max(1,moveTime/40);
				for (int i=1;i<=steps;i++) {
					try {
						Thread.sleep(moveTime/steps);
					} catch (InterruptedException e) {
					}
					m[0]=from.x+(to.x-from.x)*i/(double)steps;
					m[1]=from.y+(to.y-from.y)*i/(double)steps;
					netPanel.repaint();
				}
				markers.remove(m);
				netPanel.repaint();
				if (to.getActionClass()!=null) to.getActionClass().receiveMessage(from,message);
				if (from.getActionClass()!=null) from.getActionClass().finishMessage();
			}
		}.start();
	}

	public boolean entryInNet(String[] words) {
		return graph.entryInNet(words);
	}

	public String getRandomSentence() {
		return graph.getRandomSentence();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		GraphTester gt=new GraphTester(this);
		gt.setVisible(true);
		gt.pack();
	}

	/** The drawing of the net. */
	class NetPanel extends JPanel {
		private static final long serialVersionUID = 1L;

		int radius(Node n,FontMetrics fm) {
			return Math.max(18,fm.stringWidth(n.getName())/2+6);
		}

		@Override
		protected void paintComponent(Graphics g1) {
			super.paintComponent(g1);
			Graphics2D g=(Graphics2D)g1;
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
			FontMetrics fm=g.getFontMetrics();
			g.setColor(Color.GRAY);
			for (Node a:graph.nodes) {
				for (Link l:a.getSuccessors()) {
					Node b=l.getNode();
					int ra=radius(a,fm),rb=radius(b,fm);
					if (a==b) { // loop: a small circle on top
						g.drawOval(a.x-8,a.y-ra-14,16,16);
						continue;
					}
					double dx=b.x-a.x,dy=b.y-a.y,len=Math.sqrt(dx*dx+dy*dy);
					dx/=len;
					dy/=len;
					double x1=a.x+dx*ra,y1=a.y+dy*ra,x2=b.x-dx*rb,y2=b.y-dy*rb;
					g.drawLine((int)x1,(int)y1,(int)x2,(int)y2);
					int xs[]={(int)x2,(int)(x2-10*dx+5*dy),(int)(x2-10*dx-5*dy)};
					int ys[]={(int)y2,(int)(y2-10*dy-5*dx),(int)(y2-10*dy+5*dx)};
					g.fillPolygon(xs,ys,3);
				}
			}
			g.setStroke(new BasicStroke(2));
			for (Node a:graph.nodes) {
				int r=radius(a,fm);
				g.setColor(a==graph.nodes.get(graph.startNode)?new Color(255,255,200):Color.WHITE);
				g.fillOval(a.x-r,a.y-r,2*r,2*r);
				g.setColor(a.actionClass!=null?Color.BLUE:Color.BLACK);
				g.drawOval(a.x-r,a.y-r,2*r,2*r);
				g.drawString(a.getName(),a.x-fm.stringWidth(a.getName())/2,a.y+fm.getAscent()/2-1);
			}
			g.setColor(Color.RED);
			for (Object o:markers.toArray()) {
				double m[]=(double[])o;
				g.fillOval((int)m[0]-6,(int)m[1]-6,12,12);
			}
		}
	}
}
