/*
 * Accepts only names ending in .txt (case-sensitive), printing every name it is asked about.
 */
import java.io.File;
import java.io.FilenameFilter;

class ListFileFilter implements FilenameFilter {

  public boolean accept(File dir, String name) {
    System.out.println("name = " + name);
    if (name.endsWith(".txt")) {
      return true;
    } else {
      return false;
    }
  }
}
