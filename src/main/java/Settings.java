/*
 * A small frame that sets the x tic distance of one channel. The field starts with
 * SpdcShow.xticDistance, and both the apply button and Enter in the field run actionPerformed.
 * That parses the field and passes the value, together with the channel index, to
 * spdcShow.updateSettings.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Sets the distance of the x tics of one channel's view, in seconds.
 */
public class Settings extends JFrame implements ActionListener {
  SpdcShow spdcShow;
  int channel;
  JTextField xtic = new JTextField("" + SpdcShow.xticDistance, 6);

  public Settings(SpdcShow spdcShow, SpdcObject spdc, int channel) {
    super("settings " + spdc.channelName[channel]);
    this.spdcShow = spdcShow;
    this.channel = channel;
    JButton ok = new JButton("apply");
    ok.addActionListener(this);
    xtic.addActionListener(this);
    getContentPane().add(new JLabel("x tic distance (s)"), BorderLayout.NORTH);
    getContentPane().add(xtic, BorderLayout.CENTER);
    getContentPane().add(ok, BorderLayout.SOUTH);
  }

  public void actionPerformed(ActionEvent e) {
    // trim lets " 0.5 " parse; text that is not a number, such as "0.5s", makes parseDouble throw
    // NumberFormatException, and updateSettings is not called.
    spdcShow.updateSettings(channel, Double.parseDouble(xtic.getText().trim()));
  }
}
