import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Clipboard content that hands out the samples either as the short[] itself or as text of
 * space-separated numbers.
 */
public class AudioSelection implements Transferable, ClipboardOwner {
    public static DataFlavor audioFlavor;

    /**
     * Slot 0 is overwritten by every constructor with the flavor for short[], so the order of
     * entries here only fixes the order reported to callers.
     */
    private DataFlavor[] supportedFlavors = {
	audioFlavor,  // Special short[] flavor
	DataFlavor.stringFlavor
    };  

    private short wave[];

    public AudioSelection(short wave[]) {
	super();
	this.wave = wave;
	// Every construction replaces the shared static flavor; all instances end up comparing against
	// the most recently created one.
	audioFlavor = new DataFlavor(wave.getClass(), "Audio");
	supportedFlavors[0] = audioFlavor;
    }
    
    /**
     * Constructor to create an AudioSelection object from parts
     * of an existing array of samples.
     * @param samples Array with the audio samples
     * @param start   position of the first sample which will be copied
     * @param end     position after the last sample which will be copied
     */
    public AudioSelection(short samples[], int start, int end) {
	super();
	// end is exclusive: start 2 and end 5 copy samples[2], [3] and [4]. If end is less than start,
	// the array size is negative and creation throws.
	wave =new short[end - start];
	for(int i=0; i<wave.length; i++) {
	    wave[i] = samples[i + start];
	}
	audioFlavor = new DataFlavor(wave.getClass(), "Audio");
	supportedFlavors[0] = audioFlavor;
    }

    ///////
    // Methods to implement the requirements of the interface Transferable.
    ///////

    /**
     * Returns an array of supported flavors
     */
    public synchronized DataFlavor[] getTransferDataFlavors() {
	return supportedFlavors;
    }

    /**
     * Returns whether the requested flavor is supported by this object.
     */  
    public boolean isDataFlavorSupported(DataFlavor flavor) {
	for(int i=0; i<supportedFlavors.length; i++) {
	    if (flavor.equals(supportedFlavors[i])) {
		return true;
	    }
	}
	return false;
    }

    /**
     * Returns the object to be sent as the result of a paste, or an
     * exception.
     */
    public synchronized Object getTransferData(DataFlavor flavor)
	throws UnsupportedFlavorException {
	if (flavor.equals(audioFlavor)) {
	    // Hands out the stored array itself, so changes made by the receiver are visible here.
	    return wave;
	} else if (flavor.equals(DataFlavor.stringFlavor)) {
	    // Each sample is followed by one space, so {1, 2, 3} becomes "1 2 3 ". The capacity
	    // reserves about five characters per sample.
	    StringBuffer buffer = new StringBuffer(wave.length * 5);
	    for(int i=0; i<wave.length; i++) {
		buffer.append(wave[i] + " ");
	    }
	    return buffer.toString();
	} else {
	    throw new UnsupportedFlavorException(audioFlavor);
	}
    }

    /**
     * Only prints a message when the ownership is lost.
     */  
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
	System.out.println("Lost ownership");
    }

    public static void main(String args[]) throws Exception {
	short waveElements[]={1, 2, 3, 4, 5};
	AudioSelection trans = new AudioSelection(waveElements);
	Clipboard clip = new Clipboard("Example2");
	
	clip.setContents(trans, trans);
	
	Transferable content = clip.getContents(trans);
	try {
	    // A new flavor built from short[] matches audioFlavor because both have the same
	    // representation class and the same MIME type.
	    short array[] = (short[])content.getTransferData(
		new DataFlavor(waveElements.getClass(), "Audio"));
	    for(int i=0; i<array.length; i++) System.out.print(array[i] + " ");
	    System.out.println();
	    
	    System.out.println(content.getTransferData(DataFlavor.stringFlavor));
	} catch (Exception e) {
	}
	
    }

  
}
