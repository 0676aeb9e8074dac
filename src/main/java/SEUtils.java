/**
 * Small helpers for SpdcShow.
 */
public class SEUtils {

	// prints the JVM's used, free, total and max memory in KB
	static void logMemStats() {
		Runtime r = Runtime.getRuntime();
		long free = r.freeMemory(), total = r.totalMemory();
		System.out.println("Memory [KB] used: " + (total - free) / 1024 + " free: " + free / 1024
				+ " total: " + total / 1024 + " max: " + r.maxMemory() / 1024);
	}
}
