import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * Network of Node and Link read from an SLF file (shared/DESIGN.md). A sentence is the words of a
 * path from startNode to a node without successors, !NULL left out.
 */
public class Graph {
	static int verbose=0;
	int startNode=0;
	Vector<Node> nodes=new Vector<Node>();

	public Graph(String file) throws IOException {
		Vector<int[]> links=new Vector<int[]>();
		BufferedReader br=new BufferedReader(new FileReader(file));
		String line;
		while ((line=br.readLine())!=null) {
			line=line.trim();
			if (line.startsWith("#")) continue;
			String i=null,w=null,a=null,j=null,s=null,e=null;
			for (String t:line.split("\\s+")) {
				int p=t.indexOf('=');
				if (p<0) continue;
				String k=t.substring(0,p),v=t.substring(p+1);
				if (k.equals("I")) i=v;
				else if (k.equals("W")) w=v;
				else if (k.equals("A")) a=v;
				else if (k.equals("J")) j=v;
				else if (k.equals("S")) s=v;
				else if (k.equals("E")) e=v;
			}
			if (i!=null) {
				Node n=new Node(Integer.parseInt(i),w==null?"!NULL":w);
				n.className=a;
				if (n.index>=nodes.size()) nodes.setSize(n.index+1);
				nodes.set(n.index,n);
			} else if (j!=null) {
				links.add(new int[] {Integer.parseInt(s),Integer.parseInt(e)});
			}
		}
		br.close();
		for (int[] l:links) nodes.get(l[0]).successors.add(new Link(nodes.get(l[1])));
		if (verbose>0) System.out.println("Graph "+file+": "+nodes.size()+" nodes, "+links.size()+" links");
	}

	/** The words of all nodes, one per node (!NULL included). */
	ArrayList<String> getWords() {
		ArrayList<String> words=new ArrayList<String>();
		for (Node n:nodes) words.add(n.getName());
		return words;
	}

	/** Is words a sentence of the net? */
	public boolean entryInNet(String[] words) {
		// states (node, number of words matched including the node's own word)
		int len=words.length;
		boolean seen[]=new boolean[nodes.size()*(len+1)];
		Vector<int[]> todo=new Vector<int[]>();
		Node st=nodes.get(startNode);
		if (st.isNull()) todo.add(new int[] {startNode,0});
		else if (len>0 && words[0].equals(st.getName())) todo.add(new int[] {startNode,1});
		while (!todo.isEmpty()) {
			int[] q=todo.remove(todo.size()-1);
			if (seen[q[0]*(len+1)+q[1]]) continue;
			seen[q[0]*(len+1)+q[1]]=true;
			Vector<Link> succ=nodes.get(q[0]).getSuccessors();
			if (succ.isEmpty() && q[1]==len) return true;
			for (Link l:succ) {
				Node m=l.getNode();
				if (m.isNull()) todo.add(new int[] {m.index,q[1]});
				else if (q[1]<len && words[q[1]].equals(m.getName())) todo.add(new int[] {m.index,q[1]+1});
			}
		}
		return false;
	}

	/** Words of a random walk from startNode to a node without successors, joined by blanks. */
	public String getRandomSentence() {
		StringBuilder sb=new StringBuilder();
		Node n=nodes.get(startNode);
		while (true) {
			if (!n.isNull()) sb.append(sb.length()>0?" ":"").append(n.getName());
			Vector<Link> succ=n.getSuccessors();
			if (succ.isEmpty()) return sb.toString();
			n=succ.get((int)(Math.random()*succ.size())).getNode();
		}
	}

	/** Names of the entries of mlf whose text is a sentence of the net, in MLF order. */
	public Vector vFindCoveredEntries(Mlf mlf) {
		Vector<String> v=new Vector<String>();
		for (Iterator it=mlf.iterator();it.hasNext();) {
			MlfEntry me=(MlfEntry)it.next();
			if (entryInNet(me.text().trim().split("\\s+"))) v.add(me.getName());
		}
		return v;
	}
}
