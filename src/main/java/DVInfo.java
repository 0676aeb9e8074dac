/**
 * Entry of a DVRouter table: next hop and distance to a destination, and a live counter that
 * drops on every display of the table.
 */
public class DVInfo {
	String nextHop;
	int distance;
	int liveCounter=5;

	public DVInfo(String nextHop,int distance) {
		this.nextHop=nextHop;
		this.distance=distance;
	}
	public String getNextHop() {
		return nextHop;
	}
	public int getDistance() {
		return distance;
	}
	public int getLiveCounter() {
		return liveCounter;
	}
	public void decLiveCounter() {
		liveCounter--;
	}
}
