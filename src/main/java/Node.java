import java.util.Vector;

/**
 * Node of a Graph: its word or name, its outgoing links and its optional ActionClass.
 */
public class Node {
	int index;
	String name;
	String className=null; // A= of the node line, null when none
	ActionClass actionClass=null;
	Vector<Link> successors=new Vector<Link>();
	int x,y; // centre on the ShowNodes drawing

	public Node(int index,String name) {
		this.index=index;
		this.name=name;
	}
	public String getName() {
		return name;
	}
	public Vector<Link> getSuccessors() {
		return successors;
	}
	public ActionClass getActionClass() {
		return actionClass;
	}
	/** True for a node without a word (!NULL). */
	boolean isNull() {
		return name.startsWith("!NULL");
	}
}
