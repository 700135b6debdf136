package SelbeRex.dTree;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.DecimalFormat;

/**
 * A dialog used to display information about a node in the decision tree. This
 * dialog allows the user to view information about the attributes of a
 * particular node, and split that node on an attribute.
 */

public class SplitDialog extends Dialog implements ActionListener, ItemListener, WindowListener {
	protected Font font;

	protected dTreeWindow window;

	protected dTreeNode node;

	// TODO: REFERENCE TO CURRENT GRAPH, OR JUST GET IT FROM WINDOW???
	protected dTreeGraph graph;

	protected DecimalFormat numFormat;

	protected CheckboxGroup attributeGroup;

	protected Checkbox[] attributeCheckbox;

	protected Button viewExamplesButton;

	protected Button splitButton;

	protected Button cancelButton;

	/**
	 * Creates a new SplitDialog with the specified parent window, node and
	 * title
	 * 
	 * @param parent
	 *            the parent dTreeWindow that created this dialog
	 * @param node
	 *            the node to display information about
	 * @param title
	 *            the title of the dialog
	 */
	public SplitDialog(dTreeWindow parent, dTreeNode node, String title) {
		super(parent, title, true);

		window = parent;
		this.node = node;
		graph = window.canvas.graph;
		addWindowListener(this);

		font = new Font("courier", Font.PLAIN, 12);

		// TODO use significant digits preference??
		numFormat = new DecimalFormat("0.00;0.00");

		add("North", new Label("Please select an attribute to split on:"));
		add("Center", makeChoicePanel());
		add("South", makeButtonPanel());

		pack();
		centerWindow();
		show();
	} // of SplitDialog constructor

	/**
	 * Creates the Panel for the Split/Cancel buttons and returns it.
	 * 
	 * @return the Panel for the Split/Cancel buttons
	 */
	private Panel makeButtonPanel() {
		// Making the cancel button
		cancelButton = new Button("Cancel");
		cancelButton.addActionListener(this);

		// Making the split button, enabled once an attribute is selected
		splitButton = new Button("Split");
		splitButton.addActionListener(this);
		// Split starts disabled. In a CheckboxGroup a selection cannot be cleared by clicking, so
		// once Split is enabled the loop in actionPerformed always finds a checked box.
		splitButton.setEnabled(false);

		// Making the View Mapped Examples button (not added to the panel)
		viewExamplesButton = new Button("View Mapped Examples");
		viewExamplesButton.addActionListener(this);

		Panel buttonPanel = new Panel();
		buttonPanel.add(splitButton);
		buttonPanel.add(cancelButton);

		return buttonPanel;
	} // of makeButtonPanel

	/**
	 * Creates the Panel with the choices for the attributes. This includes the
	 * name of the attribute, information gain, gain ratio and gini gain of the
	 * attribute.
	 * 
	 * @return the Panel for the attribute choices.
	 */
	private Panel makeChoicePanel() {
		GridLayout layout = new GridLayout();
		Panel choicePanel = new Panel();

		double currAttributeInfoGain, currAttributeGainRatio, giniGain;

		attributeGroup = new CheckboxGroup();

		// Checkbox i corresponds to element i of in_indices. actionPerformed relies on this to map
		// the checked box back to an attribute index.
		attributeCheckbox = new Checkbox[node.in_indices.size()];

		// Add label for titles
		choicePanel.add(new Label("Attribute Name", Label.CENTER));
		choicePanel.add(new Label("Information Gain", Label.CENTER));
		choicePanel.add(new Label("Gain Ratio", Label.CENTER));
		choicePanel.add(new Label("Gini", Label.CENTER));

		// Add labels for attribute information
		for (int i = 0; i < node.in_indices.size(); i++) {
			// in_indices holds Number objects. The value is a column index into
			// window.exampleList.parameters and the graph's per-attribute calculations.
			int paramIndex = ((Number) node.in_indices.elementAt(i)).intValue();

			// Make the checkbox for this attribute
			attributeCheckbox[i] = new Checkbox(window.exampleList.parameters[paramIndex], attributeGroup, false);
			attributeCheckbox[i].addItemListener(this);
			choicePanel.add(attributeCheckbox[i]);

			// Compute the information gain and then add a label on it
			double entropy = graph.getEntropy(node, paramIndex);
			// Information gain is the node's entropy minus the entropy after splitting on this
			// attribute. For example, 1.00 - 0.60 gives 0.40.
			currAttributeInfoGain = node.entropy - entropy;
			choicePanel.add(new Label(numFormat.format(currAttributeInfoGain), Label.CENTER));

			// Compute the gain ratio
			currAttributeGainRatio = (node.entropy - graph.getEntropy(node, paramIndex)) / node.numInValues(paramIndex);
			choicePanel.add(new Label(numFormat.format(currAttributeGainRatio), Label.CENTER));

			// Compute the gini gain
			giniGain = node.gini - graph.getGini(node, paramIndex);
			choicePanel.add(new Label(numFormat.format(giniGain), Label.CENTER));

		}// of looping through attributes

		// Adjust the layout and set the layout manager
		layout.setColumns(4);
		// There is a header row plus one row per attribute, in four columns matching the header
		// labels.
		layout.setRows(node.in_indices.size() + 1);
		layout.setHgap(10);
		choicePanel.setLayout(layout);

		return choicePanel;
	} // of makeChoicePanel

	/**
	 * Overrides itemStateChanged from ItemListener. When the checkboxes are
	 * selected, we enable the split button so that they may actually split the
	 * node.
	 * 
	 * @param e
	 *            the ItemEvent that occured
	 */
	public void itemStateChanged(ItemEvent e) {
		// Item events here come only from the attribute checkboxes, so any event means an
		// attribute is now selected.
		splitButton.setEnabled(true);
	} // of itemStateChanged

	/**
	 * Overrides actionPerformed from ActionListener. Depending on the action
	 * performed, we perform appropriate tasks for the action. For example, if
	 * the source of the event was the split button, we split the node on the
	 * selected attribute.
	 * 
	 * @param e
	 *            the ActionEvent that occured
	 */
	public void actionPerformed(ActionEvent e) {
		// Clicked cancel button, just dispose of window
		if (e.getActionCommand().equals("Cancel"))
			dispose();

		// Clicked split button, perform split on node then dispose of window
		if (e.getActionCommand().equals("Split")) {
			int checkboxIndex = -1;
			for (int i = 0; i < attributeCheckbox.length; i++) {
				if (attributeCheckbox[i].getState() == true) {
					checkboxIndex = i;
					break;
				}
			}

			// The graph is given the attribute's column index, not the checkbox position.
			graph.split(node, ((Number) (node.in_indices.elementAt(checkboxIndex))).intValue());

			dispose();
			return;
		}

	} // of actionPerformed

	/** Centers the window over its parent */
	private void centerWindow() {
		Container parent = this.getParent();

		// Calculate the x and y of the middle of the parent
		int midX = parent.getLocationOnScreen().x + parent.getSize().width / 2;
		int midY = parent.getLocationOnScreen().y + parent.getSize().height / 2;
		setLocation(midX - getSize().width / 2, midY - getSize().height / 2);
	} // of centerWindow

	/** implements WindowListener.windowActivated */
	public void windowActivated(WindowEvent e) {
	} // of windowActivated

	/** implements WindowListener.windowClosed */
	public void windowClosed(WindowEvent e) {
	} // of windowClosed

	/** implements WindowListener.windowClosing */
	public void windowClosing(WindowEvent e) {
		dispose();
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

} // of class SplitDialog
