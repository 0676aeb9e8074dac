/*
 * Computes the difference between each pair of consecutive samples of the current wave and sends
 * them as a "NEW" wave over a socket to the ExternServer port on localhost. setWaveView must be
 * called before process, which reads the samples from that view.
 */
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * class to send the differences of consecutive samples of a wave
 * to the local ExternServer
 */
public class Diff implements XModul {
    private WaveView waveView = null;

    public void setWaveView(WaveView wv) {
    	waveView = wv;
    }

    public void process() {
	short [] samples = waveView.getWave().getSignal();
	String hostname = "localhost";
	short [] diff = new short[samples.length];
	// Entry i holds samples[i+1] minus samples[i], cast back to short; the array keeps one slot
	// per sample.
	for(int i=0; i<samples.length -1; i++) {
	    diff[i] = (short)(samples[i +1] - samples[i]);
	}
	try {
	    Socket s = new Socket(hostname, ExternServer.port);
	    PrintWriter out = new PrintWriter(s.getOutputStream(), true);
	    // ExternServer reads "NEW" followed by numbers, and the closing ";" ends the wave.
	    out.println("NEW ");
	    for(int i=0; i<diff.length; i++) {
		out.print(diff[i] + " ");
	    }
	    out.println(";");
	    out.close();
	    s.close();
	} catch (IOException e) {
	    System.err.println(e);
	}
    }
    
}
