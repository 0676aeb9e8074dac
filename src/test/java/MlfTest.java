import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Vector;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MlfTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static final String MLF = "#!MLF!#\n\"/data/hello_world#0.wav\"\nhello\nworld\n.\n"
			+ "\"*/yes#1.lab\"\n0 3000000 yes\n3000000 4500000 sil\n.\n";

	Mlf read(String xName) throws IOException {
		File f = new File(tmp.getRoot(), "a.mlf");
		// The file is written only once per test, so a later read sees what save wrote.
		if (!f.exists()) Files.write(f.toPath(), MLF.getBytes());
		return new Mlf(f.getPath(), xName);
	}

	@Test
	public void entriesByPathAndPattern() throws Exception {
		Mlf mlf = read(null);
		assertEquals("hello world", mlf.getEntry("/data/hello_world#0.wav").text());
		assertNull(mlf.getEntry("/other/hello_world#0.wav"));
		// The pattern matches any directory, and the file extension plays no part without an
		// extension name.
		MlfEntry e = mlf.getEntry("/x/y/yes#1.wav");
		assertEquals("yes sil", e.text());
		assertEquals(1, e.GetSegment(0.4));
		assertEquals("yes sil", read("lab").getEntry("/x/yes#1.raw").text());
		// With "rec", the .lab entry no longer matches the .raw file.
		assertNull(read("rec").getEntry("/x/yes#1.raw"));
		// Underscores become spaces and "#3" plus the extension are dropped.
		assertEquals("hello world", Mlf.getTransFromFileName("/d/hello_world#3.wav"));
		assertEquals("no", Mlf.getTransFromFileName("no.raw"));
		try {
			new Mlf(new File(tmp.getRoot(), "missing.mlf").getPath(), null);
			fail();
		} catch (IOException expected) {
		}
	}

	@Test
	public void changesSaveAndReadBack() throws Exception {
		Mlf mlf = read(null);
		// Words equal after whitespace is normalised do not count as a change.
		mlf.updateEntry("/data/hello_world#0.wav", " hello  world ");
		assertEquals(0, mlf.unsavedChangesCount());
		mlf.updateEntry("/data/hello_world#0.wav", "hello  there");
		mlf.updateEntry("/new/no.wav", "no");
		assertEquals(2, mlf.unsavedChangesCount());
		String copy = mlf.mlfFileName + "_as";
		mlf.save(copy);
		// Saving to another file leaves the change count as it was.
		assertEquals(2, mlf.unsavedChangesCount());
		Vector del = new Vector();
		del.add(mlf.getEntry("/new/no.wav"));
		mlf.removeEntries(del);
		assertEquals(3, mlf.unsavedChangesCount());
		mlf.save();
		assertEquals(0, mlf.unsavedChangesCount());

		Mlf back = read(null);
		Iterator it = back.iterator();
		assertEquals("hello there", ((MlfEntry) it.next()).text());
		MlfEntry yes = (MlfEntry) it.next();
		assertEquals("*/yes#1.lab", yes.getName());
		assertEquals(1, yes.GetSegment(0.4));
		assertFalse(it.hasNext());
		// The rewritten file equals the original except for the changed words; the removed entry
		// is gone.
		assertEquals(MLF.replace("hello\nworld", "hello\nthere"),
				new String(Files.readAllBytes(new File(mlf.mlfFileName).toPath())));
		assertEquals("no", new Mlf(copy, null).getEntry("/new/no.wav").text());
	}

	// SpdcShow.setUp: transcriptions of the channels from the MLF
	@Test
	public void spdcObjectTakesTranscriptions() throws Exception {
		File f = tmp.newFile("yes#1.raw");
		SpdcObject spdc = new SpdcObject();
		spdc.readWaveMultiFiles(new String[] {f.getPath(), "LEER"});
		spdc.setTranscriptions(read(null));
		Wave w = spdc.getWave(0);
		assertEquals("yes sil", w.transcription);
		assertArrayEquals(new int[] {0, 4800, 4800, 7200}, w.getLabelBorders());
		assertEquals("sil", w.getMlfEntry().words(1));
		assertNull(spdc.getWave(1).transcription);
	}
}
