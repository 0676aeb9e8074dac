/**
 * Runs construct() in a new thread, so a long calculation doesn't block the event thread.
 */
public abstract class SwingWorker {

  public abstract Object construct();

  public void start() {
    new Thread(new Runnable() {
      public void run() {
        construct();
      }
    }).start();
  }
}
