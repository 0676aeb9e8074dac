/*
 * Acts as a hub host: it shows only the received field and the lights, and it relays each incoming
 * message to its neighbours.
 */
import java.awt.Component;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class Hub extends Host  {
	  @Override
	public Component createComponents() {
    	JPanel pane=new JPanel();
    	pane.setLayout(new GridLayout( 0,1));
    	receivedField=new JTextField(10);
    	pane.add(receivedField);
    	pane.add(createLights());
    	return pane;
	}
	@Override
	public void receiveMessage( Node sender,String message) {
		receivedField.setText(sender.getName()+"-> "+message);
		receiveLabel.setIcon(playImageIcon);
		triggerLabel(receiveLabel);
		// The pause comes before forwarding, so relayed copies leave after the received text is
		// already shown.
		Sleep.sleep(300, 500);
    	// forward to every successor except the sender
    	Vector<Link> s=node.getSuccessors();
    	for(int i=0;i<s.size();i++) {
    		Node n=s.elementAt(i).getNode();
    		// Compares by reference so the message never goes back to the node it came from;
    		// unlike Host, it does not check for an action class.
    		if (n!=sender) {
	    			showNodes.sendMessage(node,n,message);
	    			sendLabel.setIcon(playImageIcon);
    		}
    	}

	}
}
