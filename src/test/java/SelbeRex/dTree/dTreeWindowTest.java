package SelbeRex.dTree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * The jobs of the program, each through the window, its menus, the canvas
 * popup and the dialogs. A modal dialog blocks the test, so a helper thread
 * answers it as a user would.
 */
public class dTreeWindowTest {
	/**
	 * Opened once and shared by all tests, so a test that turns on stopping conditions turns them
	 * off again.
	 */
	static dTreeWindow window;

	/** What a helper thread read off a dialog */
	static volatile String read;

	/** How often the applet asked its host for the code base */
	static int codeBaseReads;

	/**
	 * waitFor polls without limit; this bounds the wait for a dialog that never shows.
	 */
	@Rule
	public Timeout timeout = Timeout.seconds(60);

	/** Opens the window; the dialogs centre on it, so it must be showing */
	@BeforeClass
	public static void openWindow() throws Exception {
		window = new dTreeWindow(null);
		window.setVisible(true);
		while (!window.isShowing())
			Thread.sleep(20);
	}

	@Before
	public void loadWeather() {
		// Reloaded before each test because the window is shared: 14 training and 2 test examples,
		// each list headed by one row.
		onEventThread(() -> window.load("saves/", "weather.dt"));
	}

	/** Runs r on the event dispatch thread, as the program runs its actions, and waits for it */
	static void onEventThread(Runnable r) {
		try {
			EventQueue.invokeAndWait(r);
		} catch (Exception e) {
			// Anything thrown in r arrives wrapped; rethrowing it fails the test instead of losing
			// it.
			throw new RuntimeException(e);
		}
	}

	/** Waits for the showing Dialog with the given title */
	static Dialog waitFor(String title) {
		while (true) {
			Window windows[] = Window.getWindows();
			for (int i = 0; i < windows.length; i++)
				if (windows[i] instanceof Dialog && windows[i].isShowing()
						&& ((Dialog) windows[i]).getTitle().equals(title))
					return (Dialog) windows[i];
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Returns the components of the given class in c, in order */
	static Vector find(Container c, Class type) {
		Vector found = new Vector();
		Component components[] = c.getComponents();
		for (int i = 0; i < components.length; i++) {
			if (type.isInstance(components[i]))
				found.addElement(components[i]);
			// Depth first, so positions follow the layout nesting; field(d, i) relies on this
			// order.
			if (components[i] instanceof Container)
				found.addAll(find((Container) components[i], type));
		}
		return found;
	}

	/** Returns the text field at position i of a dialog */
	static TextField field(Dialog d, int i) {
		return (TextField) find(d, TextField.class).elementAt(i);
	}

	/** Posts an event, then waits until the event queue has dispatched it */
	static void post(java.awt.AWTEvent e) {
		// The queue runs in order, so once the empty task has run, the posted event has been
		// dispatched.
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(e);
		onEventThread(() -> {
		});
	}

	/** Presses the Button with the given label, as a click would */
	static void press(Dialog d, String label) {
		Vector buttons = find(d, Button.class);
		for (int i = 0; i < buttons.size(); i++) {
			Button b = (Button) buttons.elementAt(i);
			if (b.getLabel().equals(label))
				post(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand()));
		}
	}

	/** Checks the Checkbox with the given label, as a click would */
	static void check(Dialog d, String label) {
		Vector boxes = find(d, Checkbox.class);
		for (int i = 0; i < boxes.size(); i++) {
			Checkbox c = (Checkbox) boxes.elementAt(i);
			if (c.getLabel().equals(label)) {
				// setState fires no ItemEvent, so the listener is reached through a posted one.
				c.setState(true);
				post(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, label, ItemEvent.SELECTED));
			}
		}
	}

	/** Types the values into the first text fields of a dialog */
	static void type(Dialog d, String values[]) {
		for (int i = 0; i < values.length; i++)
			field(d, i).setText(values[i]);
	}

	/** On another thread, waits for the dialog titled title and presses button */
	static void answer(final String title, final String button) {
		// The menu action blocks in the modal dialog, so the answering thread must be started
		// before it.
		new Thread(() -> press(waitFor(title), button)).start();
	}

	/** Chooses a menu item of the window */
	static void menu(String command) {
		onEventThread(() -> window.actionPerformed(new ActionEvent(window, ActionEvent.ACTION_PERFORMED, command)));
	}

	/** Clicks a node on the canvas, then chooses an item of its popup menu */
	static void popup(dTreeNode node, String item) {
		// The press 2 px inside the node's box selects that node, and the popup item then acts on
		// it. Both run in one event-thread task.
		Rectangle box = (Rectangle) window.canvas.layoutTree().get(node);
		onEventThread(() -> {
			window.canvas.dispatchEvent(new MouseEvent(window.canvas, MouseEvent.MOUSE_PRESSED, 0, 0, box.x + 2,
					box.y + 2, 1, false));
			window.canvas.actionPerformed(new ActionEvent(window.canvas, ActionEvent.ACTION_PERFORMED, item));
		});
	}

	@Test
	public void loadSampleProblem() {
		new Thread(() -> {
			Dialog d = waitFor("Load Sample Problems");
			((Choice) find(d, Choice.class).elementAt(0)).select("Cars");
			press(d, "Load");
		}).start();
		menu("Load Sample Problem...");

		// the 12 unprefixed lines are split at random, half to test
		assertEquals(6, window.exampleList.getTrainingVector().size());
		assertEquals(6, window.exampleList.getTestVector().size());
		// 6 test rows plus the heading row.
		assertEquals(7, window.testList.getItemCount());
		assertEquals(6, window.canvas.graph.root.examples.size());
	}

	/** On another thread, picks a file in the FileDialog titled title */
	static void pick(final String title, final String dir, final String file) {
		new Thread(() -> {
			Dialog d = waitFor(title);
			((FileDialog) d).setDirectory(dir);
			((FileDialog) d).setFile(file);
			// Hiding the FileDialog ends its modal show, so the menu action goes on with the
			// directory and file set here.
			d.setVisible(false);
		}).start();
	}

	/** Returns the examples as Save writes them, less the dated header */
	static String examples() {
		String text = window.exampleList.generateTextRep();
		// The header before "T:" is dated, so it would differ between two calls.
		return text.substring(text.indexOf("T:"));
	}

	/** Returns the root's count of an output value */
	static double count(String value) {
		dTreeNode root = window.canvas.graph.root;
		// probs holds the counts of each output value, in outValues order, hence the whole numbers
		// asserted.
		return root.probs[root.outValues.indexOf(value)];
	}

	@Test
	public void saveThenOpenGivesBackTheExamples() {
		window.trainingList.select(3);
		menu("Move to Test");
		String saved = examples();
		pick("Save", "target/", "saved.dt");
		menu("Save...");

		// Reloading first means the equality comes from Open, not from state left behind by Save.
		loadWeather();
		pick("Open", "target/", "saved.dt");
		menu("Open...");
		assertEquals(saved, examples());
		// One of the 14 was moved to test before saving.
		assertEquals(13, window.canvas.graph.root.examples.size());
	}

	@Test
	public void moveAndRemoveSelectedExamples() {
		// the heading row is passed over; row 1 is "sunny, hot, high, false, no"
		window.trainingList.select(0);
		window.trainingList.select(1);
		menu("Move to Test");
		// The moved example is appended after the 2 test examples; "no" goes from 5 to 4, and the
		// test list has 3 rows plus the heading.
		assertEquals("hot", ((Hashtable) window.exampleList.getTestVector().elementAt(2)).get(new Integer(1)));
		assertEquals(4, count("no"), 0);
		assertEquals(4, window.testList.getItemCount());

		// test row 2 is "overcast, mild, normal, false, yes"
		window.testList.select(2);
		// Test row 2 is test example 1; "yes" goes from 9 to 10.
		menu("Move to Training");
		assertEquals(10, count("yes"), 0);

		window.trainingList.select(1);
		window.testList.select(1);
		// Training row 1 is now a "no" example, and test row 1 is the first test example, so the
		// moved "hot" one is left first.
		menu("Remove Selected");
		assertEquals(3, count("no"), 0);
		assertEquals(13, window.exampleList.getTrainingVector().size());
		assertEquals("hot", ((Hashtable) window.exampleList.getTestVector().elementAt(0)).get(new Integer(1)));
		assertEquals(2, window.testList.getItemCount());
	}

	@Test
	public void appletLoadsASampleFromItsCodeBaseAndExitClosesOnlyItsWindow() throws Exception {
		// The working directory is the code base, so the relative sample paths resolve from it.
		final URL base = new File(System.getProperty("user.dir")).toURI().toURL();
		dTreeApplet applet = new dTreeApplet();
		// the host's part: the code base is the repo root
		applet.setStub(new AppletStub() {
			public boolean isActive() {
				return true;
			}

			public URL getDocumentBase() {
				return base;
			}

			public URL getCodeBase() {
				codeBaseReads++;
				return base;
			}

			public String getParameter(String name) {
				return null;
			}

			public AppletContext getAppletContext() {
				return null;
			}

			public void appletResize(int width, int height) {
			}
		});
		applet.init();
		// The dialogs centre on the applet's window, so it must be showing first.
		while (!applet.window.isShowing())
			Thread.sleep(20);

		answer("Load Sample Problems", "Load");
		onEventThread(() -> applet.window.actionPerformed(new ActionEvent(applet, ActionEvent.ACTION_PERFORMED,
				"Load Sample Problem...")));
		assertEquals(14, applet.window.exampleList.getTrainingVector().size());
		// SampleProblems.txt and saves/weather.dt were both read through the code base
		assertEquals(2, codeBaseReads);

		onEventThread(() -> applet.window.actionPerformed(new ActionEvent(applet, ActionEvent.ACTION_PERFORMED, "Exit")));
		// Not displayable means the applet's window was disposed.
		assertFalse(applet.window.isDisplayable());
	}

	@Test
	public void loadReportsAnExampleBeforeTheTitleLine() throws Exception {
		// FileWriter creates no directories, so target/ must exist.
		FileWriter out = new FileWriter("target/untitled.dt");
		out.write("sunny, hot, high, false, no\nT: Outlook, Temperature, Humidity, Windy, Play\n");
		out.close();
		new Thread(() -> {
			Dialog d = waitFor("Error");
			read = ((Label) find(d, Label.class).elementAt(0)).getText();
			press(d, "OK");
		}).start();
		onEventThread(() -> window.load("target/", "untitled.dt"));
		assertEquals("Error at line 1 -- You must identify parameters before loading examples", read);
	}

	@Test
	public void splitNodeFromThePopup() {
		new Thread(() -> {
			Dialog d = waitFor("Split Node");
			// Outlook's row: name, information gain, gain ratio, gini gain 0.459 - 0.343
			read = ((Label) find(d, Label.class).elementAt(7)).getText();
			check(d, "Outlook");
			press(d, "Split");
		}).start();
		popup(window.canvas.graph.root, "Split Node...");

		assertEquals(0, window.canvas.graph.root.splitIndex);
		assertEquals(3, window.canvas.graph.root.children.size());
		// 0.459 - 0.343 = 0.116, shown to two places.
		assertEquals("0.12", read);
	}

	@Test
	public void setAsLeafFromThePopup() {
		answer("Set as Leaf", "Set as Leaf");
		popup(window.canvas.graph.root, "Set as Leaf...");

		// The leaf value offered is the majority output, yes with 9 of 14.
		assertEquals("yes", window.canvas.graph.root.leafValue);
	}

	@Test
	public void stoppingConditionsAreSetAndAnInvalidValueRefused() {
		new Thread(() -> {
			Dialog d = waitFor("Stopping Condition Options");
			check(d, "Maximum Depth:");
			field(d, 2).setText("2");
			press(d, "Ok");
		}).start();
		menu("Stopping Conditions...");
		assertTrue(window.canvas.graph.isMaxDepthEnabled());
		assertEquals(2, window.canvas.graph.getMaxDepth());

		new Thread(() -> {
			Dialog d = waitFor("Stopping Condition Options");
			check(d, "Minimum Information Gain:");
			field(d, 0).setText("5");
			// press waits until the Ok handler returns, and that handler waits on the modal
			// Invalid Input dialog. So Ok is pressed on its own thread while this one closes the
			// error.
			new Thread(() -> press(d, "Ok")).start();
			press(waitFor("Invalid Input"), "OK");
			press(d, "Cancel");
		}).start();
		menu("Stopping Conditions...");
		assertEquals(0, window.canvas.graph.getMinInfoGain(), 0);

		// the other tests grow the tree without conditions
		window.canvas.graph.setMaxDepthEnabled(false);
		window.canvas.graph.setMinInfoGainEnabled(false);
	}

	@Test
	public void autoCreateGivesEachTrainingExampleItsOutput() {
		menu("Auto Create");
		ExampleList list = window.exampleList;
		for (int i = 0; i < list.getTrainingVector().size(); i++) {
			String values[] = new String[4];
			for (int j = 0; j < 4; j++)
				values[j] = list.inValue(i, j);
			// search is given only the 4 inputs; the output is left out.
			assertEquals(list.outValue(i), window.canvas.graph.search(values));
		}
	}

	@Test
	public void addTrainingAndTestExamples() {
		new Thread(() -> {
			Dialog d = waitFor("Input Training Examples");
			// Four inputs, then the output, in the title line's order.
			type(d, new String[] { "sunny", "hot", "normal", "false", "yes" });
			press(d, "Add");
		}).start();
		menu("Add Training Example...");
		assertEquals(15, window.canvas.graph.root.examples.size());
		// 15 examples plus the heading row.
		assertEquals(16, window.trainingList.getItemCount());

		new Thread(() -> {
			Dialog d = waitFor("Input Test Examples");
			type(d, new String[] { "rainy", "hot", "normal", "false", "yes" });
			press(d, "Add");
		}).start();
		menu("Add Test Example...");
		assertEquals(3, window.exampleList.getTestVector().size());
		assertEquals(4, window.testList.getItemCount());
	}

	@Test
	public void calculateAndVerifyThroughTheTree() {
		dTreeGraph graph = window.canvas.graph;
		graph.split(graph.root, 0);
		// "maybe" is in no example, so both answers below can only come from the tree.
		dTreeGraphTest.child(graph.root, "sunny").setAsLeaf("maybe");

		new Thread(() -> {
			Dialog d = waitFor("Calculate Test Value");
			type(d, new String[] { "sunny", "mild", "normal", "false" });
			press(d, "Calculate");
			// Read after Calculate fills the result field and before Cancel closes the dialog.
			read = field(d, 4).getText();
			press(d, "Cancel");
		}).start();
		menu("Calculate Test Value...");
		assertEquals("maybe", read);

		// no test example selected: the user is asked to select one
		answer("Verify Test Value", "OK");
		menu("Verify Test Value...");

		// Row 0 is the heading, so this is the first test example. It is sunny, so the tree says
		// maybe, while its recorded output is no.
		window.testList.select(1);
		new Thread(() -> {
			Dialog d = waitFor("Verify Test Value");
			read = field(d, 4).getText() + "/" + field(d, 5).getText();
			press(d, "Cancel");
		}).start();
		menu("Verify Test Value...");
		assertEquals("maybe/no", read);
	}
}
