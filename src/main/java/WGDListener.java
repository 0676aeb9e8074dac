/**
 * Receives the level of the recording and its state (Meter, JMeter).
 */
public interface WGDListener {
	void setLevel(double level);
	void resetDisplay();
	void setRecordingOn();
	void setRecordingOff();
}
