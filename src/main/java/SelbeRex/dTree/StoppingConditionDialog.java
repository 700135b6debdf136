package SelbeRex.dTree;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.DecimalFormat;

/**
 * StoppingConditionDialog.java This dialog allows the user to select and modify
 * stopping conditions in the algorithm. These include:
 * <p>
 * <ul>
 * <li>Minimum Information Gain</li>
 * <li>Minimum Example Count</li>
 * <li>Maximum Depth</li>
 * </ul>
 */
public class StoppingConditionDialog extends Dialog implements ActionListener, ItemListener, WindowListener {
	protected dTreeWindow window;

	protected dTreeGraph graph;

	protected GridBagLayout gridBagLayout;

	protected GridBagConstraints gridBagConstraints;

	protected DecimalFormat numFormat;

	protected Checkbox minInfoGainCheckbox, minExampleCountCheckbox, maxDepthCheckbox;

	protected TextField minInfoGainText, minExampleCountText, maxDepthText;

	protected Button okButton, cancelButton;

	/**
	 * Creates a new StoppingConditionDialog with the specified parent window
	 * 
	 * @param parent
	 *            the parent dTreeWindow that created this dialog
	 */
	public StoppingConditionDialog(dTreeWindow parent) {
		super(parent, "Stopping Condition Options", true);
		window = parent;
		graph = window.canvas.graph;
		addWindowListener(this);

		// TODO use significant digits preference??
		numFormat = new DecimalFormat("0.00;0.00");

		add("North", makeMainPanel());
		add("South", makeButtonPanel());

		pack();
		centerWindow();
		show();
	} // of StoppingConditionDialog constructor

	/**
	 * Creates the Panel for the Ok/Cancel buttons and returns it.
	 * 
	 * @return the Panel for the Ok/Cancel buttons
	 */
	private Panel makeButtonPanel() {
		// Making the cancel button
		cancelButton = new Button("Cancel");
		cancelButton.addActionListener(this);

		// Making the ok button
		okButton = new Button("Ok");
		okButton.addActionListener(this);

		Panel buttonPanel = new Panel();
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		return buttonPanel;
	} // of makeButtonPanel

	/**
	 * Creates the Panel for all the items in the dialog (everything but buttons
	 * are set up here).
	 * 
	 * @return the main Panel for the dialog
	 */
	private Panel makeMainPanel() {
		Panel mainPanel = new Panel();

		gridBagLayout = new GridBagLayout();
		gridBagConstraints = new GridBagConstraints();
		// One constraints object is reused for every component. GridBagLayout.setConstraints
		// stores a copy, so changing it after each call does not affect components already added.
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.BOTH;

		// Create all the objects
		minInfoGainCheckbox = new Checkbox("Minimum Information Gain:");
		minInfoGainCheckbox.addItemListener(this);
		minExampleCountCheckbox = new Checkbox("Minimum Example Count:");
		minExampleCountCheckbox.addItemListener(this);
		maxDepthCheckbox = new Checkbox("Maximum Depth:");
		maxDepthCheckbox.addItemListener(this);
		// The text fields must exist before updateWidgets runs, because it writes their text and
		// enabled state.
		minInfoGainText = new TextField("");
		minExampleCountText = new TextField("");
		maxDepthText = new TextField("");

		// Update the values, "Selected" status of all widgets
		updateWidgets();

		// Add everything to the row
		addComponent(minInfoGainCheckbox, mainPanel, 0, 0, 1, 1, 0, 0);
		// addComponent takes row before column, and row maps to gridy. Each condition gets one
		// row, with its checkbox in column 0 and its field in column 1.
		addComponent(minInfoGainText, mainPanel, 0, 1, 1, 1, 0, 0);
		addComponent(minExampleCountCheckbox, mainPanel, 1, 0, 1, 1, 0, 0);
		addComponent(minExampleCountText, mainPanel, 1, 1, 1, 1, 0, 0);
		addComponent(maxDepthCheckbox, mainPanel, 2, 0, 1, 1, 0, 0);
		addComponent(maxDepthText, mainPanel, 2, 1, 1, 1, 0, 0);

		mainPanel.setLayout(gridBagLayout);
		return mainPanel;
	} // of makeMainPanel

	/** Helper method for adding components to the GridBagLayout */
	private void addComponent(Component c, Container p, int row, int column, int width, int height, double wx,
			double wy) {
		gridBagConstraints.gridx = column;
		gridBagConstraints.gridy = row;
		gridBagConstraints.gridwidth = width;
		gridBagConstraints.gridheight = height;
		gridBagConstraints.weightx = wx;
		gridBagConstraints.weighty = wy;
		gridBagLayout.setConstraints(c, gridBagConstraints);
		p.add(c);
	} // of addComponent

	/** Sets the states, values and constraints of all the widgets */
	private void updateWidgets() {
		// Update the widget values to that of the graph
		minInfoGainCheckbox.setState(graph.isMinInfoGainEnabled());
		minExampleCountCheckbox.setState(graph.isMinExampleCountEnabled());
		maxDepthCheckbox.setState(graph.isMaxDepthEnabled());
		minInfoGainText.setText(numFormat.format(graph.getMinInfoGain()));
		minExampleCountText.setText(Integer.toString(graph.getMinExampleCount()));
		maxDepthText.setText(Integer.toString(graph.getMaxDepth()));

		// Now set the enabled status of each widget of the corresponding
		// checboxes
		minInfoGainText.setEnabled(graph.isMinInfoGainEnabled());
		minExampleCountText.setEnabled(graph.isMinExampleCountEnabled());
		maxDepthText.setEnabled(graph.isMaxDepthEnabled());
	} // of updateWidgets

	/**
	 * Overrides itemStateChanged from ItemListener. When the checkboxes are
	 * selected, we enable the corresponding text field so that the user may
	 * type in the text fields.
	 * 
	 * @param e
	 *            the ItemEvent that occured
	 */
	public void itemStateChanged(ItemEvent e) {
		// For a Checkbox, getItem returns its label, so the branches below match on the label
		// strings. Changing a checkbox label requires changing the matching string here.
		String arg = e.getItem().toString();

		// Minimum Information Gain checkbox
		if (arg.equals("Minimum Information Gain:")) {
			if (minInfoGainCheckbox.getState())
				minInfoGainText.setEnabled(true);
			else {
				minInfoGainText.setEnabled(false);
				// Unchecking discards any typed edit and restores the value currently stored on
				// the graph.
				minInfoGainText.setText(numFormat.format(graph.getMinInfoGain()));
			}
		}

		// Minimum Example Count checkbox
		else if (arg.equals("Minimum Example Count:")) {
			if (minExampleCountCheckbox.getState())
				minExampleCountText.setEnabled(true);
			else {
				minExampleCountText.setEnabled(false);
				minExampleCountText.setText(Integer.toString(graph.getMinExampleCount()));
			}
		}

		// Maximum Depth checkbox
		else if (arg.equals("Maximum Depth:")) {
			if (maxDepthCheckbox.getState())
				maxDepthText.setEnabled(true);
			else {
				maxDepthText.setEnabled(false);
				maxDepthText.setText(Integer.toString(graph.getMaxDepth()));
			}
		}
	} // of itemStateChanged

	/**
	 * Overrides actionPerformed from ActionListener. Depending on the action
	 * performed, we perform appropriate tasks for the action. If the source of
	 * the event was the ok button, we apply the settings to the graph.
	 * 
	 * @param e
	 *            the ActionEvent that occured
	 */
	public void actionPerformed(ActionEvent e) {
		// Clicked cancel button, just dispose of window
		if (e.getActionCommand().equals("Cancel")) {
			// Cancel writes nothing to the graph.
			dispose();
		}

		// Clicked ok button, update graph then dispose of window, or reset
		// the widgets if the input was invalid
		if (e.getActionCommand().equals("Ok")) {
			// On a validation failure, updateWidgets resets every widget to the graph's stored
			// values and the dialog stays open. Nothing has been written to the graph by then.
			if (updateGraph())
				dispose();
			else
				updateWidgets();
		}
	} // of actionPerformed

	/** Sets all the states of the graph as shown in the dialog. */
	private boolean updateGraph() {
		// Validate every checked value first, so that a failure leaves the graph unchanged
		if ((minInfoGainCheckbox.getState() && !parseInfoGain())
				|| (minExampleCountCheckbox.getState() && !parseExampleCount())
				|| (maxDepthCheckbox.getState() && !parseDepth()))
			return false;

		// Update each of the enableds
		graph.setMinInfoGainEnabled(minInfoGainCheckbox.getState());
		graph.setMinExampleCountEnabled(minExampleCountCheckbox.getState());
		graph.setMaxDepthEnabled(maxDepthCheckbox.getState());

		// Update values for each numeric option IF ITS CHECKBOX IS SELECTED
		// Minimum Information Gain checkbox
		if (minInfoGainCheckbox.getState()) {
			// Each value is validated before it is set, and the text is parsed again because the
			// validators return only a boolean. Values whose checkbox is off are not validated and
			// leave the graph's value unchanged.
			if (!parseInfoGain())
				return false;

			graph.setMinInfoGain(new Double(minInfoGainText.getText()));
		}

		// Minimum Example Count checkbox
		if (minExampleCountCheckbox.getState()) {
			if (!parseExampleCount())
				return false;

			graph.setMinExampleCount(new Integer(minExampleCountText.getText()));
		}

		// Maximum Depth checkbox
		if (maxDepthCheckbox.getState()) {
			if (!parseDepth())
				return false;

			graph.setMaxDepth(new Integer(maxDepthText.getText()));
		}

		// Everything was successful
		return true;
	} // of updateGraph

	/** Parses the information gain text field for validity. */
	private boolean parseInfoGain() {
		try {
			// Check if it is a double value between 0 and 1
			double infoGain = (new Double(minInfoGainText.getText())).doubleValue();
			// Out-of-range values are thrown as NumberFormatException so they share the same
			// message path as unparsable text. Both 0 and 1 are accepted.
			if (infoGain < 0 || infoGain > 1)
				throw new NumberFormatException();

			// Valid number, don't show a dialog in this case
			return true;
		} // bad number, show a dialog to the user
		catch (NumberFormatException e) {
			window
					.showMessage("Invalid Input",
							"Please specify a numeric information gain value between 0 and 1 (inclusive).");
		}

		return false;
	} // of parseInfoGain

	/** Parses the example count text field for validity. */
	private boolean parseExampleCount() {
		try {
			// Check if it is a non-negative integer value
			int exampleCount = (new Integer(minExampleCountText.getText())).intValue();
			// Zero is accepted and negatives are rejected. Blank text, non-digits and values
			// outside the int range make the Integer constructor throw NumberFormatException.
			if (exampleCount < 0)
				throw new NumberFormatException();

			// Valid number, don't show a dialog in this case
			return true;
		} catch (NumberFormatException e) {
			window.showMessage("Invalid Input", "Please specify a numeric example count value greater than zero.");
		}

		return false;
	} // of parseExampleCount

	/** Parses the maximum depth text field for validity. */
	private boolean parseDepth() {
		try {
			// Check if it is a non-negative integer value
			int depth = (new Integer(maxDepthText.getText())).intValue();
			// Same rule as the example count: zero is accepted and negatives are rejected.
			if (depth < 0)
				throw new NumberFormatException();

			// Valid number, don't show a dialog in this case
			return true;
		} // bad number, show a dialog to the user
		catch (NumberFormatException e) {
			window.showMessage("Invalid Input", "Please specify a numeric depth value greater than zero.");
		}

		return false;
	} // of parseDepth

	/** Centers the window over its parent */
	private void centerWindow() {
		Container parent = this.getParent();

		// Calculate the x and y of the middle of the parent
		int midX = parent.getLocationOnScreen().x + parent.getSize().width / 2;
		int midY = parent.getLocationOnScreen().y + parent.getSize().height / 2;
		setLocation(midX - getSize().width / 2, midY - getSize().height / 2);
	} // of centerWindow

	/** implements WindowListener interface */
	public void windowActivated(WindowEvent e) {
	} // of windowActivated

	/** implements WindowListener interface */
	public void windowClosed(WindowEvent e) {
	} // of windowClosed

	/** implements WindowListener interface */
	public void windowClosing(WindowEvent e) {
		dispose();
	} // of windowClosing

	/** implements WindowListener interface */
	public void windowDeactivated(WindowEvent e) {
	} // of windowDeactivated

	/** implements WindowListener interface */
	public void windowDeiconified(WindowEvent e) {
	} // of windowDeiconified

	/** implements WindowListener interface */
	public void windowIconified(WindowEvent e) {
	} // of windowIconified

	/** implements WindowListener interface */
	public void windowOpened(WindowEvent e) {
	} // of windowOpened

} // of class StoppingConditionDialog
