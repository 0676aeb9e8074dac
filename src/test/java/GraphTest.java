import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GraphTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// good (very)* morning, or a !NULL loop back to the start; comments, other lines and fields skipped
	Graph net() throws Exception {
		File f = tmp.newFile("net.slf");
		Files.write(f.toPath(), Arrays.asList("# comment I=9 W=bad", "VERSION=1.0", "N=5 L=7",
				"I=0 W=!NULL t=0", "I=1 W=good", "I=2 W=very", "I=3 W=morning", "I=4 W=!NULL",
				"J=0 S=0 E=1 W=x", "J=1 S=1 E=2", "J=2 S=2 E=2", "J=3 S=2 E=3", "J=4 S=1 E=3",
				"J=5 S=3 E=4", "J=6 S=0 E=0"));
		return new Graph(f.getPath());
	}

	@Test
	public void sentenceRules() throws Exception {
		Graph g = net();
		assertTrue(g.entryInNet("good very very very morning".split(" ")));
		assertFalse(g.entryInNet("good very".split(" "))); // must end at a node without successors
		assertFalse(g.entryInNet("morning".split(" ")));
		assertFalse(g.entryInNet("good morning bad".split(" ")));
		g.startNode = 1; // a start node's own word counts
		assertTrue(g.entryInNet("good morning".split(" ")));
		assertFalse(g.entryInNet("morning".split(" ")));
	}
}
