/*
 * Checks that an AudioSelection put on a private clipboard hands back its samples both as a short
 * array under an "Audio" flavor and as text.
 */
import static org.junit.Assert.*;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import org.junit.Test;

public class AudioSelectionTest {
    @Test
    public void samplesComeBackAsArrayAndText() throws Exception {
	short[] samples = {1, 2, 3};
	AudioSelection sel = new AudioSelection(samples);
	Clipboard clip = new Clipboard("test");
	clip.setContents(sel, sel);
	Transferable content = clip.getContents(null);
	assertArrayEquals(samples, (short[]) content.getTransferData(new DataFlavor(short[].class, "Audio")));
	// Each sample is followed by one space, so three samples give "1 2 3 " with a space at the
	// end.
	assertEquals("1 2 3 ", content.getTransferData(DataFlavor.stringFlavor));
    }
}
