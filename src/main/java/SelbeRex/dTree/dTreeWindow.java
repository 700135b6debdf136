package SelbeRex.dTree;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * dTreeWindow -- The main window of the program: the tree on its canvas, the
 * training and test examples below it, and the menus.
 */
public class dTreeWindow extends Frame implements ActionListener, WindowListener {

	/** The examples, one list for the life of the program */
	public ExampleList exampleList = new ExampleList();

	/** The Lists showing the training and test examples; row 0 is the heading */
	public List trainingList, testList;

	public dTreeCanvas canvas;

	/** The applet that started the window, null when started from main */
	public Applet applet;

	/**
	 * Creates the window with its menus, canvas and example Lists
	 * 
	 * @param applet
	 *            the applet that starts the window, or null
	 */
	public dTreeWindow(Applet applet) {
		super("Decision Tree");
		this.applet = applet;
		addWindowListener(this);

		MenuBar menuBar = new MenuBar();
		// Item labels are also their action commands, and actionPerformed matches them exactly;
		// renaming a label needs the same change there.
		menuBar.add(makeMenu("File", new String[] { "Load Sample Problem...", "Open...", "Save...", "Exit" }));
		menuBar.add(makeMenu("Examples", new String[] { "Add Training Example...", "Add Test Example...", "Move to Test",
				"Move to Training", "Remove Selected" }));
		menuBar.add(makeMenu("Test", new String[] { "Calculate Test Value...", "Verify Test Value..." }));
		menuBar.add(makeMenu("Tree", new String[] { "Auto Create", "Stopping Conditions..." }));
		setMenuBar(menuBar);

		canvas = new dTreeCanvas(this);
		trainingList = exampleList.getTrainingList();
		testList = exampleList.getTestList();

		Panel lists = new Panel(new GridLayout(1, 2));
		lists.add(makeListPanel("Training Examples", trainingList));
		lists.add(makeListPanel("Test Examples", testList));

		add("Center", canvas);
		add("South", lists);
		setSize(800, 600);
	} // of dTreeWindow constructor

	/**
	 * Starts the program
	 * 
	 * @param args
	 *            not used
	 */
	public static void main(String args[]) {
		new dTreeWindow(null).setVisible(true);
	} // of main

	/**
	 * Creates a menu whose items send their labels as action commands to this
	 * window
	 * 
	 * @param title
	 *            the title of the menu
	 * @param labels
	 *            the labels of its items
	 */
	private Menu makeMenu(String title, String labels[]) {
		Menu menu = new Menu(title);
		for (int i = 0; i < labels.length; i++) {
			MenuItem item = new MenuItem(labels[i]);
			item.addActionListener(this);
			menu.add(item);
		}
		return menu;
	} // of makeMenu

	/**
	 * Creates a Panel with a List under its heading
	 * 
	 * @param heading
	 *            the heading
	 * @param list
	 *            the List
	 */
	private Panel makeListPanel(String heading, List list) {
		Panel panel = new Panel(new BorderLayout());
		panel.add("North", new Label(heading));
		panel.add("Center", list);
		return panel;
	} // of makeListPanel

	/**
	 * Shows a modal dialog with a message and an OK button that closes it
	 * 
	 * @param title
	 *            the title of the dialog
	 * @param message
	 *            the message
	 */
	public void showMessage(String title, String message) {
		// Modal: setVisible(true) below blocks until the dialog is disposed.
		final Dialog dialog = new Dialog(this, title, true);
		Button ok = new Button("OK");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});
		// An AWT Dialog ignores its close box unless a listener disposes it.
		dialog.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dialog.dispose();
			}
		});
		Panel buttonPanel = new Panel();
		buttonPanel.add(ok);
		dialog.add("Center", new Label(message));
		dialog.add("South", buttonPanel);
		dialog.pack();
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
	} // of showMessage

	/**
	 * Loads a dataset file and shows its examples and a new tree
	 * 
	 * @param dir
	 *            the folder of the file, relative to the applet's code base
	 *            when there is an applet
	 * @param file
	 *            the name of the file
	 */
	public void load(String dir, String file) {
		String message = null;
		try {
			BufferedReader in;
			// dir and file are joined without a separator, so dir must end with one.
			if (applet != null)
				in = new BufferedReader(new InputStreamReader(new URL(applet.getCodeBase() + dir + file).openStream()));
			else
				in = new BufferedReader(new FileReader(dir + file));
			StringBuffer text = new StringBuffer();
			String line;
			while ((line = in.readLine()) != null)
				text.append(line).append("\n");
			in.close();

			exampleList.reset();
			String result = exampleList.parse(text.toString());
			// parse returns "OK" on success; any other string is the error text shown.
			if (!result.equals("OK"))
				message = result;
		} catch (IOException e) {
			// A failed read leaves the old examples in place, since reset had not run; the tree is
			// still rebuilt below.
			message = "Cannot read " + dir + file;
		}
		// The tree is rebuilt before the message shows, so the canvas never
		// paints a tree whose columns are gone
		examplesChanged(true);
		if (message != null)
			showMessage("Error", message);
	} // of load

	/**
	 * Writes the examples to a file in the format load reads
	 * 
	 * @param dir
	 *            the folder of the file
	 * @param file
	 *            the name of the file
	 */
	public void save(String dir, String file) {
		try {
			FileWriter out = new FileWriter(dir + file);
			out.write(exampleList.generateTextRep());
			out.close();
		} catch (IOException e) {
			showMessage("Error", "Cannot write " + dir + file);
		}
	} // of save

	/**
	 * Returns the indices of the examples selected in a List, passing over
	 * the heading row 0
	 * 
	 * @param list
	 *            the training or test List
	 */
	protected int[] selectedExamples(List list) {
		int rows[] = list.getSelectedIndexes();
		// The rows come in ascending order, so a selected heading is the first
		int skip = (rows.length > 0 && rows[0] == 0) ? 1 : 0;
		// Row r shows example r - 1: rows {0, 2, 3} skip the heading and give examples {1, 2}.
		int examples[] = new int[rows.length - skip];
		for (int i = 0; i < examples.length; i++)
			examples[i] = rows[i + skip] - 1;
		return examples;
	} // of selectedExamples

	/**
	 * Refills both Lists, and rebuilds the tree when the training examples
	 * changed
	 * 
	 * @param trainingChanged
	 *            whether the training examples changed
	 */
	protected void examplesChanged(boolean trainingChanged) {
		// Called for the refill; the returned Lists are not needed here.
		exampleList.getTrainingList();
		exampleList.getTestList();
		if (trainingChanged) {
			canvas.graph.buildRoot();
			canvas.repaint();
		}
	} // of examplesChanged

	/**
	 * Carries out the menu item whose action command came
	 * 
	 * @param e
	 *            the ActionEvent that occured
	 */
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		// Counted before any dialog opens, so Add Training Example can tell afterwards whether any
		// were added.
		int trainingCount = exampleList.getTrainingVector().size();

		if (command.equals("Load Sample Problem..."))
			new ProblemDialog(this);
		else if (command.equals("Open...")) {
			FileDialog dialog = new FileDialog(this, "Open", FileDialog.LOAD);
			dialog.setVisible(true);
			// getFile is null when the dialog was cancelled.
			if (dialog.getFile() != null)
				load(dialog.getDirectory(), dialog.getFile());
		} else if (command.equals("Save...")) {
			FileDialog dialog = new FileDialog(this, "Save", FileDialog.SAVE);
			dialog.setVisible(true);
			if (dialog.getFile() != null)
				save(dialog.getDirectory(), dialog.getFile());
		} else if (command.equals("Move to Test")) {
			exampleList.moveToTest(selectedExamples(trainingList));
			examplesChanged(true);
		} else if (command.equals("Move to Training")) {
			exampleList.moveToTraining(selectedExamples(testList));
			examplesChanged(true);
		} else if (command.equals("Remove Selected")) {
			int training[] = selectedExamples(trainingList);
			int test[] = selectedExamples(testList);
			exampleList.removeTrainingExamples(training);
			exampleList.removeTestExamples(test);
			// Removing only test examples leaves the tree as it is.
			examplesChanged(training.length > 0);
		} else if (command.equals("Add Training Example...")) {
			new InputExampleDialog(this, "Input Training Examples");
			// The tree is rebuilt only when the training count differs from the one taken before
			// the dialog.
			examplesChanged(exampleList.getTrainingVector().size() != trainingCount);
		} else if (command.equals("Add Test Example...")) {
			new InputExampleDialog(this, "Input Test Examples");
			examplesChanged(false);
		} else if (command.equals("Calculate Test Value..."))
			new InputExampleDialog(this, "Calculate Test Value");
		else if (command.equals("Verify Test Value...")) {
			int selected[] = testList.getSelectedIndexes();
			// Row 0 is the heading, so the first selected row must be an example.
			if (selected.length > 0 && selected[0] > 0)
				new InputExampleDialog(this, "Verify Test Value");
			else
				showMessage("Verify Test Value", "Please select a test example first.");
		} else if (command.equals("Auto Create")) {
			canvas.graph.autoCreate();
			canvas.repaint();
		} else if (command.equals("Stopping Conditions..."))
			new StoppingConditionDialog(this);
		else if (command.equals("Exit"))
			close();
	} // of actionPerformed

	/**
	 * Ends the program, or under an applet closes only this window, so that
	 * the applet's host goes on
	 */
	protected void close() {
		// Under an applet only this window goes; System.exit would also end the applet's host.
		if (applet != null)
			dispose();
		else
			System.exit(0);
	} // of close

	/** implements WindowListener.windowActivated */
	public void windowActivated(WindowEvent e) {
	} // of windowActivated

	/** implements WindowListener.windowClosed */
	public void windowClosed(WindowEvent e) {
	} // of windowClosed

	/** implements WindowListener.windowClosing */
	public void windowClosing(WindowEvent e) {
		// The close box behaves the same as Exit.
		close();
	} // of windowClosing

	/** implements WindowListener.windowDeactivated */
	public void windowDeactivated(WindowEvent e) {
	} // of windowDeactivated

	/** implements WindowListener.windowDeiconified */
	public void windowDeiconified(WindowEvent e) {
	} // of windowDeiconified

	/** implements WindowListener.windowIconified */
	public void windowIconified(WindowEvent e) {
	} // of windowIconified

	/** implements WindowListener.windowOpened */
	public void windowOpened(WindowEvent e) {
	} // of windowOpened

} // of class dTreeWindow
