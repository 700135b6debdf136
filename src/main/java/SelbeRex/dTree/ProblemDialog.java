package SelbeRex.dTree;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Vector;

/**
 * ProblemDialog -- A Dialog window to allow Loading the sample problems
 */
public class ProblemDialog extends Dialog implements ActionListener,
		WindowListener {

	private Button cancel_button;

	private Button load_button;

	private dTreeWindow window;

	private Vector problemList;

	private Choice sampleChoice;

	/**
	 * Creates a new problem dialog with the given dTreeWindow parent
	 * 
	 * @param w
	 *            the dTreeWindow parent
	 */
	public ProblemDialog(dTreeWindow w) {
		// The dialog is modal, so setVisible(true) at the end of the constructor blocks until
		// Load, Cancel or closing the window hides it.
		super(w, "Load Sample Problems", true);
		addWindowListener(this);
		window = w;
		Panel top, middle, bottom;

		Label label;

		// Make the top panel with the label
		label = new Label("Select an Example File:");
		top = new Panel();
		top.add("Center", label);

		sampleChoice = new Choice();

		problemList = new Vector(5, 2);
		// If the list file cannot be read, the constructor returns before any panel is built and
		// the dialog is never shown. getProblemList has already shown the error message.
		if (!getProblemList()) {
			return;
		}

		// Add problems to choice box
		for (int i = 0; i < problemList.size(); i++) {
			// Element 0 of each entry is the display name. Choice positions match problemList
			// positions, so loadProblem can use the selected index to fetch element 1, the file
			// name.
			sampleChoice.add(((String[]) problemList.elementAt(i))[0]);
		}

		// Default selection is first problem
		sampleChoice.select(0);

		// Make the middle panel with the choice box
		middle = new Panel();
		middle.add("Center", sampleChoice);

		// Make the bottom panel with the buttons
		bottom = new Panel();

		// make the Load button
		load_button = new Button("Load");
		load_button.addActionListener(this);

		// make the Cancel button
		cancel_button = new Button("Cancel");
		cancel_button.addActionListener(this);

		// add to bottom panel
		bottom.add(load_button);
		bottom.add(cancel_button);

		// add everything to dialog
		add("North", top);
		add("Center", middle);
		add("South", bottom);

		pack();
		centerWindow(); // center the window over the applet
		setVisible(true); // show the list of problems

	} // of ProblemDialog constructor

	/**
	 * Centers the window over its parent
	 */
	private void centerWindow() {

		Container parent = this.getParent();

		// Calculate the x and y of the middle of the parent
		int midX = parent.getLocationOnScreen().x + parent.getSize().width / 2;
		int midY = parent.getLocationOnScreen().y + parent.getSize().height / 2;
		setLocation(midX - getSize().width / 2, midY - getSize().height / 2);

	} // of centerWindow

	/**
	 * open the predefined file and add the file names and full path to a Vector
	 * 
	 * @return true if we were able to successfully load and process the file.
	 */
	public boolean getProblemList() {
		BufferedReader in = null;
		try {
			InputStream iStream;

			// Under an applet the list is fetched relative to the applet's code base. Otherwise it
			// is read from the current working directory.
			if (window.applet != null) {
				URL url = new URL(window.applet.getCodeBase() + "SampleProblems.txt");
				iStream = url.openStream();
				in = new BufferedReader(new InputStreamReader(iStream));
			} else {
				in = new BufferedReader(new FileReader("SampleProblems.txt"));
			}
			String text;

			while ((text = in.readLine()) != null) {
				if (text.trim().length() > 0) {
					// Each line is "name, file"
					int comma = text.indexOf(",");
					String[] problem = new String[2];
					// The name is the text before the first comma. The file part skips the comma
					// and one more character, the space in "name, file". For example, "Cars,
					// cars.dt" gives "Cars" and "cars.dt". A line with no comma makes indexOf
					// return -1, so substring throws, and the catch below reports it as the
					// missing-file message.
					problem[0] = text.substring(0, comma);
					problem[1] = text.substring(comma + 2, text.trim().length());
					problemList.addElement(problem);
				} // skip blank lines
			} // of looping through file

			// A list with no problem in it is reported like a missing one
			if (problemList.size() == 0)
				throw new Exception();

			in.close();
		} catch (Exception e) {
			try {
				if (in != null)
					in.close();
			} catch (Exception closeFailure) {
			}
			window.showMessage("Error", "Need SampleProblems.txt in the base directory.");
			return false;
		} // catch

		return true;
	} // of getProblemList

	/**
	 * Loads the selected problem
	 */
	public void loadProblem() {
		int index = sampleChoice.getSelectedIndex();

		// getSelectedIndex returns -1 when nothing is selected, so no load is attempted.
		if (index >= 0)
			window.load("saves/", ((String[]) problemList.elementAt(index))[1]);
	} // of loadProblem

	// ActionListener
	public void actionPerformed(ActionEvent e) {
		// Every button other than Cancel loads the selection. Load is the only other button wired
		// to this listener.
		if (!e.getActionCommand().equals("Cancel")) {
			loadProblem();
		}
		setVisible(false); // remove from screen
		dispose();
	} // of actionPerformed

	/** implements WindowListener.windowActivated */
	public void windowActivated(WindowEvent e) {
	}

	/** implements WindowListener.windowClosed */
	public void windowClosed(WindowEvent e) {
	}

	/** implements WindowListener.windowClosing */
	public void windowClosing(WindowEvent e) {
		setVisible(false); // remove from screen
		dispose();
	}

	/** implements WindowListener.windowDeactivated */
	public void windowDeactivated(WindowEvent e) {
	}

	/** implements WindowListener.windowDeiconified */
	public void windowDeiconified(WindowEvent e) {
	}

	/** implements WindowListener.windowIconified */
	public void windowIconified(WindowEvent e) {
	}

	/** implements WindowListener.windowOpened */
	public void windowOpened(WindowEvent e) {
	}

} // of class ProblemDialog
