/*
 * Tests ShowNodes on small SLF-style nets: the column layout and word list of a word net, the
 * GraphTester window, and Host, Hub, LB and DVRouter nodes passing messages. show writes the net
 * file and sets moveTime. click sets text fields and presses buttons on the event thread, and
 * waitFor polls because the results arrive asynchronously. tearDown stops the DVRouter loops,
 * closes every window and resets Host's static placement fields, so each test starts from the same
 * layout.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ShowNodesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	ShowNodes sn;

	/** nodes "word[:Class] ...", links "a-b" (both ways) or "a>b". */
	ShowNodes show(String nodes, String links) throws Exception {
		// Each node line may carry "A=Class" for its action class. Every link uses J=0, and a "-"
		// link is written in both directions.
		StringBuilder sb = new StringBuilder("VERSION=1.0\n");
		String[] n = nodes.split(" ");
		for (int i = 0; i < n.length; i++) {
			String[] p = n[i].split(":");
			sb.append("I=" + i + " W=" + p[0] + (p.length > 1 ? " A=" + p[1] : "") + "\n");
		}
		for (String l : links.split(" ")) {
			String[] p = l.split("[->]");
			sb.append("J=0 S=" + p[0] + " E=" + p[1] + "\n" + (l.contains("-") ? "J=0 S=" + p[1] + " E=" + p[0] + "\n" : ""));
		}
		File f = tmp.newFile();
		Files.write(f.toPath(), sb.toString().getBytes());
		sn = new ShowNodes(new Graph(f.getPath()));
		sn.moveTime = 20;
		return sn;
	}

	@After
	public void tearDown() throws Exception {
		// Clearing goOn ends each DVRouter's loop before the windows are closed.
		for (int i = 0; sn != null && i < sn.graph.nodes.size(); i++)
			if (sn.graph.nodes.get(i).getActionClass() instanceof DVRouter) ((DVRouter) ac(i)).goOn = false;
		for (Window w : Window.getWindows()) w.dispose();
		// Host's placement fields are static; nextX and nextY are reached through reflection and
		// set back to 0.
		Host.hostArea = null;
		for (String s : new String[] { "nextX", "nextY" }) {
			Field f = Host.class.getDeclaredField(s);
			f.setAccessible(true);
			f.setInt(null, 0);
		}
	}

	ActionClass ac(int i) {
		return sn.graph.nodes.get(i).getActionClass();
	}

	/**
	 * Searches nested containers depth first for a button with that text; returns null when there
	 * is none.
	 */
	static AbstractButton button(Container c, String text) {
		for (Component k : c.getComponents()) {
			if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) return (AbstractButton) k;
			if (k instanceof Container && button((Container) k, text) != null) return button((Container) k, text);
		}
		return null;
	}

	static void waitFor(BooleanSupplier b) throws InterruptedException {
		// Checks up to 300 times, 10 ms apart (about 3 s), then asserts, so a timeout fails the
		// test.
		for (int i = 0; i < 300 && !b.getAsBoolean(); i++) Thread.sleep(10);
		assertTrue(b.getAsBoolean());
	}

	/** Clicks the button of that text on the event thread, after the field settings given. */
	static void click(Container c, String text, Object... fieldText) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// fieldText holds pairs of a text component and the text to put in it.
			for (int i = 0; i < fieldText.length; i += 2) ((JTextComponent) fieldText[i]).setText((String) fieldText[i + 1]);
			button(c, text).doClick();
		});
	}

	@Test
	public void wordNetDrawingWordListAndGraphTester() throws Exception {
		show("!NULL hello good world morning everybody everybody !NULL", "0>1 0>2 1>3 2>4 1>5 4>6 3>7 5>7 6>7");
		// good lies one link from the start and morning two, so they sit one COLUMN apart; world
		// and morning share a column.
		assertEquals(sn.graph.nodes.get(4).x - sn.graph.nodes.get(2).x, ShowNodes.COLUMN); // a column per distance
		assertEquals(sn.graph.nodes.get(3).x, sn.graph.nodes.get(4).x);
		assertEquals(5, sn.wordListPanel.model.size());
		// everybody appears on two nodes but once in the five-word list, and its map value is 2.
		assertEquals(2, (int) sn.wordListPanel.map.get("everybody"));
		click(sn, "GraphTester");
		GraphTester gt = null;
		for (Window w : Window.getWindows()) if (w instanceof GraphTester && w.isVisible()) gt = (GraphTester) w;
		// Extra spaces are ignored. "hello" alone fails because hello does not reach the end
		// directly.
		click(gt, "check", gt.inputArea, " good  morning everybody\nhello\nhello world");
		assertEquals("okay\nFAIL\nokay\n", gt.okayArea.getText());
		// 30 input lines give 31 okay lines, because each result ends with a newline.
		click(gt, "check", gt.inputArea, "hello world\nhello\n".repeat(15).trim()); // 30 lines, okay has 31
		SwingUtilities.invokeAndWait(gt::validate);
		assertTrue(gt.inputArea.getPreferredSize().height > 300); // not cut at 200 pixels
		assertTrue(gt.okayArea.getPreferredSize().height > 300);
		assertEquals(gt.inputArea.getY(), gt.okayArea.getY()); // each okay beside its line
		click(gt, "random", gt.numAltField, "40");
		String[] lines = gt.inputArea.getText().split("\n");
		assertEquals(40, lines.length);
		// Every one of the 40 random lines must be a sentence of the net.
		for (String l : lines) assertTrue(l, sn.entryInNet(l.split(" ")));
		click(gt, "sorted");
		// Sorting drops duplicates, leaving the net's three distinct sentences.
		assertEquals("good morning everybody\nhello everybody\nhello world\n", gt.inputArea.getText());
	}

	@Test
	public void hubDeliversToAllOthersAndAckAnswers() throws Exception {
		// Three hosts in a star around a hub. Messages read "source:destination:text", and
		// receivedField shows "sender-> message".
		show("A:Host B:Host C:Host H:Hub", "0-3 1-3 2-3");
		Host a = (Host) ac(0), b = (Host) ac(1), c = (Host) ac(2);
		click(a, "Send", a.destField, "C", a.textField, "hi");
		assertSame(a.playImageIcon, a.sendLabel.getIcon());
		// The hub passes the frame to B as well, but only the addressed host C takes the text.
		waitFor(() -> c.textField.getText().equals("hi") && b.receivedField.getText().equals("H-> A:C:hi"));
		assertEquals("", b.textField.getText());
		waitFor(() -> a.sendLabel.getIcon() == a.stopImageIcon);
		assertEquals("", a.receivedField.getText()); // not back to the sender
		click(c, "ACK");
		waitFor(() -> a.textField.getText().equals("ACK") && a.receivedField.getText().equals("H-> C:A:ACK"));
	}

	@Test
	public void bridgeFloodsUnknownThenForwardsLearnt() throws Exception {
		show("A:Host B:Host C:Host L:LB", "0-3 1-3 2-3");
		Host a = (Host) ac(0), b = (Host) ac(1), c = (Host) ac(2);
		click(a, "Send", a.destField, "C", a.textField, "hi");
		// An unknown destination is flooded, so B sees the first frame.
		waitFor(() -> c.textField.getText().equals("hi") && b.receivedField.getText().equals("L-> A:C:hi"));
		click(c, "ACK");
		waitFor(() -> a.textField.getText().equals("ACK"));
		// After the ACK the bridge knows both ends, so B's received field must stay on the first
		// frame.
		Thread.sleep(100);
		assertEquals("L-> A:C:hi", b.receivedField.getText());
		assertSame(sn.graph.nodes.get(2), ((LB) ac(3)).table.get("C"));
	}

	@Test
	public void routersLearnRoutesAndAgeOut() throws Exception {
		// A chain R1-R2-R3, plus a one-way link R3>R4.
		show("R1:DVRouter R2:DVRouter R3:DVRouter R4:DVRouter", "0-1 1-2 2>3");
		DVRouter r1 = (DVRouter) ac(0), r2 = (DVRouter) ac(1), r3 = (DVRouter) ac(2), r4 = (DVRouter) ac(3);
		click(r3, "Send");
		waitFor(() -> r2.table.containsKey("R3") && r4.table.containsKey("R3"));
		// Start sends at once and turns the button into Stop.
		click(r2, "Start"); // sends at once
		assertEquals("Stop", r2.autoButton.getText());
		waitFor(() -> r1.table.containsKey("R3"));
		click(r2, "Stop");
		assertEquals("Start", r2.autoButton.getText());
		assertEquals("R2", r1.table.get("R3").getNextHop());
		// R1 reaches R3 through R2 in two hops and reaches its neighbour R2 in one.
		assertEquals(2, r1.table.get("R3").getDistance());
		assertEquals(1, r1.table.get("R2").getDistance());
		assertEquals("R2", r1.table.get("R2").getNextHop()); // a neighbour is its own next hop
		// R4 has no successors: each Send only shows and ages its table
		for (int i = 0; i < 3; i++) click(r4, "Send");
		assertTrue(r4.table.containsKey("R3"));
		click(r4, "Send");
		assertFalse(r4.table.containsKey("R3"));
	}
}
