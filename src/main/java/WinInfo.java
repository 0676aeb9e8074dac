/**
 * Location and size of a window, kept in GlobalParams as "xloc yloc xsize ysize".
 */
class WinInfo {
	int xloc, yloc, xsize, ysize;

	WinInfo(String s) {
		String[] v = s.trim().split("\\s+");
		xloc = Integer.parseInt(v[0]);
		yloc = Integer.parseInt(v[1]);
		xsize = Integer.parseInt(v[2]);
		ysize = Integer.parseInt(v[3]);
	}

	public String toString() {
		return xloc + " " + yloc + " " + xsize + " " + ysize;
	}
}
