/*
 * Runs a loopback socket server on its own thread, started by the constructor, that exchanges
 * sample data with the SpdcShow window one connection at a time. Each session is read as a token
 * stream: NEW or SET followed by numbers builds a Wave and adds it to sps, SR sets the sample rate
 * for later waves, and GET returns the current signal and ends the session. The sampleRate field
 * persists across connections.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.StreamTokenizer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

public class ExternServer implements Runnable
{
  static int  backlog   = 10;
  static int  port      = 1958;

  int sampleRate = -1;

  SpdcShow sps;

  ExternServer(SpdcShow sps) {
      this.sps = sps;
      new Thread(this, "Server").start();
  }

  public void run()
  {
    // Socket aufmachen
    try
    {
      // Binds to the loopback address only, allowing up to backlog pending connections.
      ServerSocket ss = new ServerSocket(port, backlog, InetAddress.getLoopbackAddress());
      
        // Loop fuer immer neue Clienten. Ein Socket nur fuer eine Sitzung.
	while (true)
        {
	    System.out.println("Warte auf naechste Verbindung... ");
	    Socket cs = ss.accept();
	    System.out.println("Connected with " + cs);
	    // A broken connection ends only its own session.
	    try {

	    PrintStream ps = new PrintStream(cs.getOutputStream());
	    InputStreamReader isr = new InputStreamReader(cs.getInputStream());
	    BufferedReader br = new BufferedReader(isr);
	    StreamTokenizer st = new StreamTokenizer(br);

	    loop:
	    while(st.nextToken() != StreamTokenizer.TT_EOF) 
		{
		    String line = st.toString();
		    System.out.println(">> " + line);
		    if("NEW".equals(st.sval)| "SET".equals(st.sval)) {
			Vector waveVector = new Vector();
			// numbers are samples, any other token ends the wave
			while(true) {
			    // The token that ends the number run, such as ";", is consumed here, so the outer
			    // loop resumes after it; an early end of stream also completes the wave.
			    st.nextToken();
			    if(st.ttype!=StreamTokenizer.TT_NUMBER) {
				System.out.println("Wave completed, add to internal list");
				
				Wave createdWave = new Wave(waveVector);

				createdWave.setSamplesHaveChanged();
				if(sampleRate>0) {
				    createdWave.setAudioFormat(sampleRate);
				}
				sps.addInternalWave(createdWave);
				continue loop;
			    }
			    // StreamTokenizer yields numbers as doubles; the cast to short truncates them.
			    waveVector.add(new Short((short)st.nval));
			}
		    } else if("SR".equals(st.sval)) {
			    st.nextToken();
			    if(st.ttype == StreamTokenizer.TT_NUMBER) {

				// Only positive rates are applied to waves; the initial -1 leaves their audio
				// format untouched.
				sampleRate = (int)st.nval;
				System.out.println("Sample rate: " + sampleRate);

			    } else {
				break loop;
			    }
		    } else if("GET".equals(st.sval)) {
		    	// Writes one sample per line followed by a ";" line, then ends the session.
		    	short [] signal =  sps.getSignal();
			int i=0;
			for(i=0; i<signal.length; i++) {
			    ps.println(signal[i] + " ");
			}
			ps.println(";");

			break loop;
		    }

		}
	    } catch(IOException e) {
	      System.err.println(e);
	    }

	    // Verbindung ist geschlossen, Stream liefert bei st.sval 
	    // keinen Wert mehr zurueck
	    cs.close();
        }
    }
    catch(IOException e)
    {
      // Reached only if opening the server socket or accepting a connection fails, which ends the
      // server thread.
      System.err.println(e);
    }
  }
}
