/**
 * Behaviour of a node in ShowNodes, named by the node's A= field.
 */
public interface ActionClass {
	void setNode(Node n);
	void setShowNode(ShowNodes s);
	void start();
	/** A message from node from has arrived. */
	void receiveMessage(Node from, String message);
	/** A message this node sent has arrived. */
	void finishMessage();
}
