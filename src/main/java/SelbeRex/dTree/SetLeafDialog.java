package SelbeRex.dTree;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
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
 * dialog allows the user to view information about the examples mapped to a
 * particular node, and set that node as a leaf node with an output value.
 */

public class SetLeafDialog extends Dialog implements ActionListener,
		ItemListener, WindowListener {
	protected Font font;

	protected dTreeWindow window;

	protected dTreeNode node;

	// TODO: REFERENCE TO CURRENT GRAPH, OR JUST GET IT FROM WINDOW???
	protected dTreeGraph graph;

	protected DecimalFormat numFormat;

	protected CheckboxGroup attributeGroup;

	protected Checkbox[] attributeCheckbox;

	protected Button setLeafButton;

	protected Button cancelButton;

	protected Choice valueChoice;

	protected String modeOutputValue;

	/**
	 * Creates a new SetLeafDialog with the specified parent window, node and
	 * title
	 * 
	 * @param parent
	 *            the parent dTreeWindow that created this dialog
	 * @param node
	 *            the node to display information about
	 * @param title
	 *            the title of the dialog
	 */
	public SetLeafDialog(dTreeWindow parent, dTreeNode node, String title) {
		super(parent, title, true);

		window = parent;
		this.node = node;
		graph = window.canvas.graph;
		addWindowListener(this);

		font = new Font("courier", Font.PLAIN, 12);

		// TODO use significant digits preference??
		numFormat = new DecimalFormat("0.00;0.00");

		// makeNodeInfoPanel must run before makeChoicePanel because it sets modeOutputValue, which
		// the choice lists first.
		add("North", makeNodeInfoPanel());
		add("Center", makeChoicePanel());
		add("South", makeButtonPanel());

		pack();
		centerWindow();
		show();
	} // of SetLeafDialog constructor

	/**
	 * Creates the Panel for displaying information about the node and returns
	 * it. Also determines the most frequent output value of the node.
	 * 
	 * @return the Panel for displaying infor about the node
	 */
	private Panel makeNodeInfoPanel() {
		GridLayout layout = new GridLayout();
		Panel infoPanel = new Panel();

		Label currAttributeTitle, currAttributeValue;

		// Starting below any possible count means the first output value becomes the mode even if
		// its count is 0. On ties the strict comparison keeps the earliest value.
		double maxCount = -1;

		// Add a Label to mark that we are displaying node information
		infoPanel.add(new Label("Node Information:"));
		infoPanel.add(new Label(""));

		// Add the node's current output values and their counts
		for (int i = 0; i < node.outValues.size(); i++) {
			currAttributeTitle = new Label("Output Value " + node.outValues.elementAt(i) + " count: ");
			// The count is shown truncated to an int.
			currAttributeValue = new Label(new Integer((int) (node.probs[i]))
					.toString());

			if (node.probs[i] > maxCount) {
				maxCount = node.probs[i];
				modeOutputValue = (String) node.outValues.elementAt(i);
			}

			infoPanel.add(currAttributeTitle);
			infoPanel.add(currAttributeValue);
		}// of looping through output values

		// Add the node's entropy and gini index
		infoPanel.add(new Label("Entropy:"));
		// numFormat prints two decimals. Its negative pattern has no minus sign, so a negative
		// value is shown without its sign.
		infoPanel.add(new Label(numFormat.format(node.entropy)));
		infoPanel.add(new Label("Gini Index:"));
		infoPanel.add(new Label(numFormat.format(node.gini)));

		// Adjust the layout and set the layout manager
		layout.setColumns(2);
		// There is one heading row, one row per output value, and one row each for entropy and
		// gini. For example, 2 output values give 5 rows.
		layout.setRows(node.outValues.size() + 3);
		layout.setHgap(10);
		infoPanel.setLayout(layout);

		return infoPanel;
	} // of makeNodeInfoPanel

	/**
	 * Creates the Panel for the Set as Leaf/Cancel buttons and returns it.
	 * 
	 * @return the Panel for the Set as Leaf/Cancel buttons
	 */
	private Panel makeButtonPanel() {
		// Making the cancel button
		cancelButton = new Button("Cancel");
		cancelButton.addActionListener(this);

		// Making the set as leaf button
		setLeafButton = new Button("Set as Leaf");
		setLeafButton.addActionListener(this);

		Panel buttonPanel = new Panel();
		buttonPanel.add(setLeafButton);
		buttonPanel.add(cancelButton);

		return buttonPanel;
	} // of makeButtonPanel

	/**
	 * Creates the Panel with the choice of the leaf value. The most frequent
	 * output value is listed first.
	 * 
	 * @return the Panel for the leaf value choice.
	 */
	private Panel makeChoicePanel() {
		GridLayout layout = new GridLayout();
		Panel choicePanel = new Panel();

		valueChoice = new Choice();
		// The mode goes first so it is the default selection, and the loop skips it so it is not
		// listed twice. With no output values modeOutputValue stays null, and Choice.add throws
		// NullPointerException for null.
		valueChoice.add(modeOutputValue);
		for (int i = 0; i < node.outValues.size(); i++) {
			String nextVal = (String) node.outValues.elementAt(i);
			if (!nextVal.equals(modeOutputValue)) {
				valueChoice.add((String) node.outValues.elementAt(i));
			}
		}

		// Two blank labels fill the first row of the 2x2 grid as spacing above the label and
		// choice.
		choicePanel.add(new Label(""));
		choicePanel.add(new Label(""));
		choicePanel.add(new Label("Select Leaf Value: "));
		choicePanel.add(valueChoice);

		// Adjust the layout and set the layout manager
		layout.setColumns(2);
		layout.setRows(2);
		layout.setHgap(20);
		choicePanel.setLayout(layout);

		return choicePanel;
	} // of makeChoicePanel

	/**
	 * Overrides itemStateChanged from ItemListener. Does nothing.
	 * 
	 * @param e
	 *            the ItemEvent that occured
	 */
	public void itemStateChanged(ItemEvent e) {
	} // of itemStateChanged

	/**
	 * Overrides actionPerformed from ActionListener. Depending on the action
	 * performed, we perform appropriate tasks for the action. For example, if
	 * the source of the event was the set as leaf button, we make the node a
	 * leaf with the selected value.
	 * 
	 * @param e
	 *            the ActionEvent that occured
	 */
	public void actionPerformed(ActionEvent e) {
		// Clicked cancel button, just dispose of window
		if (e.getActionCommand().equals("Cancel"))
			dispose();

		// Clicked set as leaf button, make node a leaf then dispose of window
		if (e.getActionCommand().equals("Set as Leaf")) {
			// The node's split is removed from the graph first, and only then is the node made a
			// leaf with the chosen value.
			graph.removeSplitNode(node);
			node.setAsLeaf(valueChoice.getSelectedItem());
			dispose();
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
		// Closing the window behaves like Cancel and leaves the node unchanged.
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

} // of class SetLeafDialog
