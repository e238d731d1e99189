/*
 * Displays a fixed-size window with two labels and an OK button, and ends the program when OK is
 * pressed or the window is closed; main lays it out, then shows it.
 */
package jp.co.calvanor.jpos.config;

import java.awt.Button;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class ViewVersion extends Frame implements ActionListener,WindowListener
{
	public static void main(String [] args)
	{
		ViewVersion device = new ViewVersion();
		device.init();
		device.show();
	}
	private void init()
	{
		setSize(300,150);
		// With no layout manager, every component needs its own location and size, or it is not
		// shown.
		setLayout(null);
		setTitle("EPSON JavaPOS ADK 1.80L");
		setFont(new Font("Dialog",Font.PLAIN,15));

		Label label = new Label("EPSON JavaPOS Entry Editor");
		label.setLocation(30,30);
		label.setSize(240,30);
		add(label);

		label = new Label("File : epsonDeviceConfig.jar");
		label.setLocation(30,60);
		label.setSize(240,30);
		add(label);

		Button button = new Button("OK");
		// Centres the button in the 300-wide window: (300 - 50) / 2 = 125.
		button.setLocation(125,110);
		button.setSize(50,30);
		button.addActionListener(this);
		add(button);

		addWindowListener(this);
	}
	public void actionPerformed(ActionEvent event)
	{
		System.exit(0);
	}
	public void windowActivated(WindowEvent event)
	{
	}
	public void windowClosed(WindowEvent event)
	{
	}
	/**
	 * A Frame does not close itself, so the close box only works through this exit.
	 */
	public void windowClosing(WindowEvent event)
	{
		System.exit(0);
	}
	public void windowDeiconified(WindowEvent event)
	{
	}
	public void windowDeactivated(WindowEvent event)
	{
	}
	public void windowIconified(WindowEvent event)
	{
	}
	public void windowOpened(WindowEvent event)
	{
	}

}
