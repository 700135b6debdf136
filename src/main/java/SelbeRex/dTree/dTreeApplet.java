package SelbeRex.dTree;

import java.applet.Applet;

/**
 * dTreeApplet -- Starts the program as an applet. The window it opens reads
 * the sample problems relative to the applet's code base, and closing it
 * leaves the applet's host running. No host for applets comes with Java 17.
 */
public class dTreeApplet extends Applet {

	/** The window this applet opened */
	protected dTreeWindow window;

	/** Creates the window with this applet as its applet, and shows it */
	public void init() {
		// The window reads sample files through this applet's code base, so it gets the applet
		// rather than null.
		window = new dTreeWindow(this);
		window.setVisible(true);
	} // of init

} // of class dTreeApplet
