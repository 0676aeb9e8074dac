/*
 * Relays a message like a learning switch. It records which neighbouring node each source arrived
 * from, and forwards to that node when the destination is known. Otherwise it forwards to every
 * successor except the sender.
 */
import java.util.Hashtable;
import java.util.Vector;

public class LB extends Hub{

	Hashtable<String, Node> table = new Hashtable<String, Node>();

	public void receiveMessage(Node senderNode, String msg){
		receivedField.setText(senderNode.getName()+"-> "+msg);
        	receiveLabel.setIcon(playImageIcon);
        	super.triggerLabel(receiveLabel);
        	Sleep.sleep(300,500);

		// Messages are read as source:destination:rest, so at least one colon is needed for
		// parts[1] to exist.
		String[] parts = msg.split(":", 3);
		String source = parts[0];
		String destination = parts[1];

		table.put(source, senderNode);
		System.out.println(source + "->" + senderNode.getName());

		if(table.containsKey(destination)){
			showNodes.sendMessage(this.node,table.get(destination),msg);
			sendLabel.setIcon(playImageIcon);
		} else{
			Vector<Link> vLinks=this.node.getSuccessors();
			for(int i=0; i< vLinks.size(); i++){
				Link sLink=vLinks.elementAt(i);
				Node sNode=sLink.getNode();
				if(!(sNode == senderNode)){
					showNodes.sendMessage(this.node, sNode, msg);
                			sendLabel.setIcon(playImageIcon);
				}
            		}
		}
	}
}
