/**
 * Callback that WaveView invokes after edit commands change its wave.
 */
public interface WaveViewListener {
    public void waveHasChanged();
}
