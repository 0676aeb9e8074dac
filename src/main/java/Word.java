import java.util.Enumeration;
import java.util.Vector;

public class Word {
	final static int NMINUS1 = 0;
	final static int FIRSTBEST = 1;
	final static int ALL = 2;

	static int decisionMode = NMINUS1;

	public String name;
	Vector ref = new Vector();

	Word(String n) {
		name = n;
	}
        
        // enumerates the reference utterances from last to first
        public Enumeration enumerator(){
          return new UttEnum();
        }

        class UttEnum implements Enumeration {
          /**
           * The start index is fixed when the enumeration is created, so utterances added
           * afterwards are not visited.
           */
          int currentUtt = ref.size()-1;
          @Override
          public boolean hasMoreElements() {
            return currentUtt >= 0;
          }

          @Override
          public Object nextElement() {
            return ref.elementAt(currentUtt--);
          }
          
        }
        
	public static void setDecisionMode(int i) {
		decisionMode = i;
	}

	public void print() {
		System.out.println(toString() + "\n");
	}

	public String toString() {
		String r = "<" + name + ">";
		while (r.length() < 20)
			r += " ";
		return r + " with " + ref.size() + " utterances";
	}

	public void AddUtt(Utterance u) {
		ref.addElement(u);
	}

	/**
	 * A reference whose DTW result equals Dtw.NOMATCH counts as no match. If every reference misses,
	 * or there are no references at all, the score is Dtw.NOMATCH.
	 */
	public double DtwScore(Utterance u) {
		double sm[] = new double[ref.size()];
		double sum = 0;
		double sumAll = 0;
		double score = 0;
		int noMatch = 0;

		for (int r = 0; r < sm.length; r++) {
			sm[r] = Dtw.dtw((Utterance) ref.elementAt(r), u);
			if (sm[r] == Dtw.NOMATCH) {
				System.out.println("No match ");
				noMatch++;
			} else {
				sumAll += sm[r];
			}
			sum += sm[r];

		}
		if (noMatch == sm.length)
			return Dtw.NOMATCH;
		if (decisionMode == NMINUS1) {
			// drop the worst reference score when enough references matched
			if ((sm.length > 2) & (noMatch < 2)) {
				// The sum still holds any single NOMATCH miss, so dropping the maximum removes it.
				// For example, scores 2, 4 and 9 give (15 - 9) / 2 = 3.
				score = (sum - Vis.vmax(sm)) / (sm.length - 1);
			} else {
				score = sumAll / (sm.length - noMatch);
			}

		} else if (decisionMode == ALL) {
			score = sumAll / (sm.length - noMatch);
		} else if (decisionMode == FIRSTBEST) {
			score = Vis.vmin(sm);
		}
		return score;
	}
}
