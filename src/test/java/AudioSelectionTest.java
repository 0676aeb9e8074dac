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
	assertEquals("1 2 3 ", content.getTransferData(DataFlavor.stringFlavor));
    }

    @Test
    public void partCopiesStartToExclusiveEnd() throws Exception {
	AudioSelection sel = new AudioSelection(new short[] {0, 1, 2, 3, 4, 5}, 2, 5);
	assertEquals("2 3 4 ", sel.getTransferData(DataFlavor.stringFlavor));
    }
}
