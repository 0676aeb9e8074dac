/**
 * One directed link of a Graph; it belongs to the node it starts from.
 */
public class Link {
	Node node;

	public Link(Node node) {
		this.node=node;
	}
	/** The node the link leads to. */
	public Node getNode() {
		return node;
	}
}
