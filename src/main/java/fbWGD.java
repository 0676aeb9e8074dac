/*
 * Computes a short-time energy curve of the wave and sends it to a server on this host at
 * ExternServer.port. setWaveView must be called before process. The message is a line "NEW ", then
 * one integer per window followed by a space, then ";".
 */
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;

public class fbWGD implements XModul {
	private WaveView waveView=null;

	@Override
	public void setWaveView(WaveView waveView) {
		this.waveView = waveView;
	}

	@Override
	public void process() {
		short []data = waveView.getWave().getSignal();
        String hostname = "localhost";
        try {
            Socket socket = new Socket(hostname, ExternServer.port);
            PrintWriter pr = new PrintWriter(socket.getOutputStream(),true);
            pr.println("NEW ");
            final int size = 128;
            // RMS energy over windows of size samples, shifted by size/8
            for (int c=0;c<data.length;c+=size/8){
                double sum=0;
                for (int c1=0;(c1<size)&(c+c1<data.length);c1++){
                	sum+=data[c+c1]*data[c+c1];
                }
                sum=Math.sqrt(sum/(double)size);
                System.out.println(sum);
                pr.print((short)sum+" ");
            }
            pr.println(";");
            pr.close();
            socket.close();        
         } catch (IOException e) {
            System.err.println(e);
         }
	}
	
}
