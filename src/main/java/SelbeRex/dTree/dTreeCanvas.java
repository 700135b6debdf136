package SelbeRex.dTree;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * dTreeCanvas -- Draws the decision tree top-down and lets the user split a
 * node or set it as a leaf through a popup menu on the node.
 */
public class dTreeCanvas extends Canvas implements ActionListener, MouseListener {

	/** The vertical distance between two levels of the tree */
	protected static final int LEVEL_HEIGHT = 60;

	/**
	 * The tree drawn here; the window rebuilds its root whenever the training examples change.
	 */
	public dTreeGraph graph;

	protected dTreeWindow window;

	protected PopupMenu popup;

	/** The node the popup menu was opened on */
	protected dTreeNode selectedNode;

	/**
	 * Creates the canvas with a tree over the window's examples
	 * 
	 * @param window
	 *            the dTreeWindow that holds this canvas
	 */
	public dTreeCanvas(dTreeWindow window) {
		this.window = window;
		// Reads window.exampleList, which dTreeWindow sets in a field initializer, before its
		// constructor body creates this canvas.
		graph = new dTreeGraph(window.exampleList);
		setFont(new Font("dialog", Font.PLAIN, 12));
		setBackground(Color.white);

		popup = new PopupMenu();
		MenuItem item = new MenuItem("Split Node...");
		item.addActionListener(this);
		popup.add(item);
		item = new MenuItem("Set as Leaf...");
		item.addActionListener(this);
		popup.add(item);
		// The popup is added to this canvas because PopupMenu.show needs its origin inside the
		// popup's parent.
		add(popup);

		addMouseListener(this);
	} // of dTreeCanvas constructor

	/**
	 * Returns the text shown in a node's box: the split column's name, the
	 * leaf value, or the example count of an open node
	 * 
	 * @param node
	 *            the node to describe
	 */
	protected String nodeText(dTreeNode node) {
		// When a node has both a split column and a leaf value, the split column's name is shown.
		if (node.splitIndex >= 0)
			return window.exampleList.getParameters()[node.splitIndex];
		if (node.leafValue != null)
			return node.leafValue;
		return node.examples.size() + " examples";
	} // of nodeText

	/**
	 * Returns how many leaves and open nodes the subtree of node has
	 * 
	 * @param node
	 *            the top of the subtree
	 */
	protected int countEnds(dTreeNode node) {
		// A node without children counts as one end, so every subtree has at least one and place
		// never divides by zero.
		if (node.children.size() == 0)
			return 1;
		int count = 0;
		for (int i = 0; i < node.children.size(); i++)
			count += countEnds((dTreeNode) node.children.elementAt(i));
		return count;
	} // of countEnds

	/**
	 * Lays the tree out over the width of the canvas
	 * 
	 * @return a Hashtable mapping each node to its box
	 */
	protected Hashtable layoutTree() {
		Hashtable boxes = new Hashtable();
		if (graph.root != null)
			place(graph.root, 0, getSize().width, boxes);
		return boxes;
	} // of layoutTree

	/**
	 * Puts the box of node in the middle of its share of the width, and
	 * divides that share among its children by their number of ends
	 * 
	 * @param node
	 *            the node to place
	 * @param left
	 *            the left end of its share
	 * @param right
	 *            the right end of its share
	 * @param boxes
	 *            the Hashtable the boxes are put in
	 */
	protected void place(dTreeNode node, int left, int right, Hashtable boxes) {
		FontMetrics fm = getFontMetrics(getFont());
		int width = fm.stringWidth(nodeText(node)) + 10;
		int height = fm.getHeight() + 6;
		// The box is centred in its share, and its top depends only on depth: depth 2 gives y = 10
		// + 2 * 60 = 130.
		boxes.put(node, new Rectangle((left + right - width) / 2, 10 + node.depth * LEVEL_HEIGHT, width, height));

		int ends = countEnds(node);
		for (int i = 0; i < node.children.size(); i++) {
			dTreeNode child = (dTreeNode) node.children.elementAt(i);
			// The remaining width is divided by the remaining ends, so the last child always ends
			// exactly at right despite integer division. For a share of 0..300 and children with 1
			// and 2 ends: 0..100, then 100..300.
			int childRight = left + (right - left) * countEnds(child) / ends;
			place(child, left, childRight, boxes);
			ends -= countEnds(child);
			left = childRight;
		}
	} // of place

	/**
	 * Draws every node as a box, and every edge as a line labelled with its
	 * value
	 * 
	 * @param g
	 *            the Graphics to draw on
	 */
	public void paint(Graphics g) {
		Hashtable boxes = layoutTree();
		FontMetrics fm = g.getFontMetrics();
		for (Enumeration e = boxes.keys(); e.hasMoreElements();) {
			dTreeNode node = (dTreeNode) e.nextElement();
			Rectangle box = (Rectangle) boxes.get(node);

			// The edges to the children, each labelled with its value
			g.setColor(Color.black);
			for (int i = 0; i < node.children.size(); i++) {
				dTreeNode child = (dTreeNode) node.children.elementAt(i);
				// place gave a box to every node of the subtree, so every child has one here.
				Rectangle childBox = (Rectangle) boxes.get(child);
				int x1 = box.x + box.width / 2, y1 = box.y + box.height;
				int x2 = childBox.x + childBox.width / 2, y2 = childBox.y;
				g.drawLine(x1, y1, x2, y2);
				g.drawString(child.value, (x1 + x2) / 2 + 3, (y1 + y2) / 2);
			}

			// The box, filled green for a leaf
			g.setColor(node.leafValue != null ? new Color(200, 255, 200) : Color.white);
			g.fillRect(box.x, box.y, box.width, box.height);
			g.setColor(Color.black);
			g.drawRect(box.x, box.y, box.width, box.height);
			// drawString takes the baseline, so the ascent is added; the 3 pixels match half the 6
			// added to the box height.
			g.drawString(nodeText(node), box.x + 5, box.y + 3 + fm.getAscent());
		}
	} // of paint

	/**
	 * Opens the dialog of the chosen popup item on the selected node, and
	 * repaints when it closes
	 * 
	 * @param e
	 *            the ActionEvent that occured
	 */
	public void actionPerformed(ActionEvent e) {
		// Menu items send their labels as action commands, so these strings must match the labels
		// in the constructor.
		if (e.getActionCommand().equals("Split Node..."))
			new SplitDialog(window, selectedNode, "Split Node");
		else if (e.getActionCommand().equals("Set as Leaf..."))
			new SetLeafDialog(window, selectedNode, "Set as Leaf");
		// Repaints once the dialog's constructor has returned.
		repaint();
	} // of actionPerformed

	/**
	 * Shows the popup menu when a node is clicked
	 * 
	 * @param e
	 *            the MouseEvent that occured
	 */
	public void mousePressed(MouseEvent e) {
		// The layout is recomputed at the current size, so the hit test uses the same boxes paint
		// drew.
		Hashtable boxes = layoutTree();
		for (Enumeration en = boxes.keys(); en.hasMoreElements();) {
			dTreeNode node = (dTreeNode) en.nextElement();
			if (((Rectangle) boxes.get(node)).contains(e.getX(), e.getY())) {
				selectedNode = node;
				popup.show(this, e.getX(), e.getY());
			}
		}
	} // of mousePressed

	/** implements MouseListener.mouseClicked */
	public void mouseClicked(MouseEvent e) {
	} // of mouseClicked

	/** implements MouseListener.mouseReleased */
	public void mouseReleased(MouseEvent e) {
	} // of mouseReleased

	/** implements MouseListener.mouseEntered */
	public void mouseEntered(MouseEvent e) {
	} // of mouseEntered

	/** implements MouseListener.mouseExited */
	public void mouseExited(MouseEvent e) {
	} // of mouseExited

} // of class dTreeCanvas
