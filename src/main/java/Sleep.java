/**
 * Sleeps a random time, so the nodes of a network do not act in lockstep.
 */
public class Sleep {
	/** Sleeps between min and max milliseconds. */
	public static void sleep(int min,int max) {
		try {
			Thread.sleep(min+(long)(Math.random()*(max-min)));
		} catch (InterruptedException e) {
		}
	}
}
