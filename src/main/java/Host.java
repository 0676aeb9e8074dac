/*
 * Models a network host as an internal frame. All hosts share one static HostArea desktop, created
 * by the first host, and are laid out left to right in rows. Send builds "sender:destination:text"
 * and passes it through showNodes to each successor node that has an action class. receiveMessage
 * shows every message, but takes over the text and remembers the sender only when the destination
 * field equals this node's name, and that remembered sender enables ACK. setNode and setShowNode
 * must be called before any message traffic, because both paths use node and showNodes.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.Timer;

public class Host extends JInternalFrame  implements ActionClass,Runnable,ActionListener {
	/**
	 * Shared by every host and created only once, by the first constructor call.
	 */
	static HostArea hostArea=null;
	private static final long serialVersionUID = 1L;
	/**
	 * Placement cursor shared by all hosts, so each new host lands after the previous one.
	 */
	private static int nextX=0;
	private static int nextY=0;
	String imageName="Stop24";
	String imgLocation="images/"+imageName+".gif";
	Node node=null;
	boolean goOn=false;
	Thread thread;
	JTextArea jtf;
	int size=100;
	int delayTime=3000;
	JTextField textField; // send message from here
	JTextField destField; // destination
	JTextField receivedField; // receive message from here
	JLabel sendLabel=null;
	JLabel receiveLabel=null;
	/**
	 * Lights show stopImageIcon when idle and playImageIcon while active.
	 */
	ImageIcon stopImageIcon=new ImageIcon("images/Green24.gif");
	ImageIcon playImageIcon=new ImageIcon("images/Red24.gif");
	ShowNodes showNodes;
	String lastSender=null;

	@Override
	public void setNode(Node n) {
		node=n;
		setTitle(node.getName());
	}
	Host() {
		super(  "Host",
				true, //resizable
				false, //closable
				false, //maximizable
				true);//iconifiable
		if (hostArea==null) {
			hostArea=new HostArea();
			hostArea.setVisible(true);
		}
		Component contents = createComponents();
		getContentPane().add(contents, BorderLayout.CENTER);
		setSize(new Dimension(size,size));
		setLocation(nextX,nextY);
		setVisible(true);
		pack();
		hostArea.add(this);
		// After the cursor passes xsize it wraps, with x offset by the old row height: from nextY
		// 0 the next host goes to x 5, y 10.
		nextX=nextX+this.getWidth();
		if (nextX>hostArea.xsize) {
			nextX=nextY+5;
			nextY+=10;
		}
		thread=new Thread(this);
	}
	public Component createComponents() {
    	JPanel pane=new JPanel();
    	pane.setLayout(new GridLayout(0,1));
    	textField=new JTextField(10);
    	destField=new JTextField(10);
    	// The destination defaults to "*"; a receiver copies the text only when this field equals
    	// its own name.
    	destField.setText("*");
    	receivedField=new JTextField(10);
        JButton b1 = new JButton("Send");
        b1.addActionListener(this);
        JButton b2 = new JButton("ACK");
        b2.addActionListener(this);
        JPanel pane1=new JPanel();
       	pane1.setLayout(new GridLayout(1,0));
       	pane1.add(b1);
       	pane1.add(b2);
    	pane.add(new JLabel("Text"));
    	pane.add(textField);
    	pane.add(new JLabel("Destination"));
    	pane.add(destField);
    	pane.add(pane1);
    	pane.add(receivedField);
    	pane.add(createLights());
    	return pane;
	}
    JPanel createLights() {
    	JPanel pane=new JPanel();
    	pane.setLayout(new GridLayout(1,0));
    	pane.add(new JLabel("S"));
    	sendLabel=new JLabel(stopImageIcon,JLabel.LEFT);
    	pane.add(sendLabel);
    	pane.add(new JLabel("R"));
    	receiveLabel=new JLabel(stopImageIcon,JLabel.LEFT);
    	pane.add(receiveLabel);
    	return pane;
    }
	@Override
	public void receiveMessage( Node sender,String message) {
		// A limit of 3 keeps colons inside the text, so "A:B:x:y" gives ["A","B","x:y"]. A message
		// without a colon throws ArrayIndexOutOfBoundsException at sub[1].
		String sub[]=message.split(":",3);
		if (sub[1].equals(node.getName())) {
			textField.setText(sub[2]);
			lastSender=sub[0];
		}
		// Every message is displayed, whether or not it is addressed here.
		receivedField.setText(sender.getName()+"-> "+message);
		triggerLabel(receiveLabel);
	}
	@Override
	public void start() {
		goOn=true;
	}
	public void stop() {
		goOn=false;
	}
	@Override
	public void finishMessage() {
		sendLabel.setIcon(stopImageIcon);
	}
	@Override
	public void run() {
	}
	  @Override
	public void actionPerformed(ActionEvent e) {
	    String cmd = e.getActionCommand();
	    System.out.println("Event: "+e+" "+cmd);
	    if (cmd.equals("Send")) {
	    	System.out.println("Send message");
	    	sendMessage(node.getName()+":"+destField.getText()+":"+textField.getText());
	    } else if (cmd.equals("ACK") && lastSender!=null) {
	    	sendMessage(node.getName()+":"+lastSender+":ACK");
	    }
	  }
	  private void sendMessage(String message) {
	    	// send to every successor that has an action class
	    	Vector<Link> s=node.getSuccessors();
	    	// With no successors nothing is sent and the send light stays unchanged.
	    	if (s.size()>0) {
	    		for (int i=0;i<s.size();i++) {
	    			Node n=s.elementAt(i).getNode();
	    			if (n.getActionClass()!=null) {
	    				sendLabel.setIcon(playImageIcon);
	    				showNodes.sendMessage(node,n,message);
	    			}
	    		}
	    	}

	  }
	/**
	 * Each call starts its own one-shot timer, so after overlapping messages the first timer to
	 * fire already turns the light back to idle.
	 */
	public void triggerLabel(JLabel label) {
		label.setIcon(playImageIcon);
		Timer timer=new Timer(delayTime,new TimerHandler(label));
		timer.setRepeats(false);
		timer.start();
	}
	  class TimerHandler implements ActionListener {
			private JLabel label=null;
			public TimerHandler(JLabel label) {
				this.label=label;
			}
	      @Override
		public void actionPerformed(ActionEvent e) {
	    	  label.setIcon(stopImageIcon);
	      }
	  }
	  @Override
	public void setShowNode(ShowNodes s) {
		showNodes=s;
	}

}
