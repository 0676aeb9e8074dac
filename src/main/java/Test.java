/**
 * Abstract ActionClass base whose start only prints a line; the other callbacks do nothing.
 */
public abstract class Test implements ActionClass
{
  public void start()
  {
    System.out.println("Start in class Test");
  }
  public void setShowNode(ShowNodes Sn)
  {
  }
  public void receiveMessage(Node from, String message)
  {
  }
  public void setNode(Node n)
  {
  }
}
