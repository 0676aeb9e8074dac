/**
 * A module given a WaveView through setWaveView, then run by process.
 */
public interface XModul {

	public void setWaveView(WaveView waveView);

	public void process();
	
}
