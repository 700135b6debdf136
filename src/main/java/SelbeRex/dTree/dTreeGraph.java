package SelbeRex.dTree;

import java.util.Vector;

/**
 * dTreeGraph -- The decision tree grown on the training examples of an
 * ExampleList, with the stopping conditions of the algorithm.
 */
public class dTreeGraph {

	/** The node holding every training example, null while no dataset is loaded */
	public dTreeNode root;

	protected ExampleList exampleList;

	/**
	 * The stopping conditions apply only when enabled; all start disabled.
	 */
	protected boolean minInfoGainEnabled, minExampleCountEnabled, maxDepthEnabled;

	protected double minInfoGain;

	protected int minExampleCount, maxDepth;

	/**
	 * Creates the tree over the given examples
	 * 
	 * @param exampleList
	 *            the examples the tree is grown on
	 */
	public dTreeGraph(ExampleList exampleList) {
		this.exampleList = exampleList;
		buildRoot();
	} // of dTreeGraph constructor

	/**
	 * Replaces the tree by a single root holding the current training
	 * examples. The stopping conditions are kept.
	 */
	public void buildRoot() {
		root = null;
		// No indices means no dataset is loaded; root stays null and every method that walks the
		// tree returns at once.
		if (exampleList.getIndices() == null)
			return;

		// outValues keeps first-appearance order. Every node shares this Vector, so probs slots
		// line up across the tree and ties go to the earlier value.
		Vector outValues = new Vector(5, 2);
		Vector examples = new Vector(5, 2);
		for (int i = 0; i < exampleList.getTrainingVector().size(); i++) {
			String v = exampleList.outValue(i);
			if (!outValues.contains(v))
				outValues.addElement(v);
			examples.addElement(new Integer(i));
		}

		Vector in_indices = new Vector(5, 2);
		// Only input columns become split candidates.
		for (int i = 0; i < exampleList.getNumParameters(); i++)
			if (exampleList.isInputParam(i))
				in_indices.addElement(new Integer(i));

		root = new dTreeNode(exampleList, outValues, examples, in_indices, 0, null);
	} // of buildRoot

	/**
	 * Returns the nodes a split of node on a column would give, one for each
	 * value of the column among the node's examples
	 * 
	 * @param node
	 *            the node to split
	 * @param index
	 *            the column to split on
	 */
	protected Vector makeChildren(dTreeNode node, int index) {
		// Cloned so that dropping the split column leaves the parent's list intact; all the
		// children share the clone.
		Vector in_indices = (Vector) node.in_indices.clone();
		in_indices.removeElement(new Integer(index));

		// Values come only from this node's examples, so no child is empty and a node without
		// examples gets no children.
		Vector values = node.inValues(index);
		Vector children = new Vector(5, 2);
		for (int i = 0; i < values.size(); i++) {
			Vector examples = new Vector(5, 2);
			for (int j = 0; j < node.examples.size(); j++)
				if (exampleList.inValue(node.exampleIndex(j), index).equals(values.elementAt(i)))
					examples.addElement(node.examples.elementAt(j));
			// Children share node.outValues, so their probs slots match the parent's.
			children.addElement(new dTreeNode(exampleList, node.outValues, examples, in_indices, node.depth + 1,
					(String) values.elementAt(i)));
		}
		return children;
	} // of makeChildren

	/**
	 * Returns the entropy after splitting node on a column: the sum over its
	 * values of the share of examples times their entropy
	 * 
	 * @param node
	 *            the node to split
	 * @param index
	 *            the column to split on
	 */
	public double getEntropy(dTreeNode node, int index) {
		return getWeightedSum(node, index, false);
	} // of getEntropy

	/**
	 * Returns the gini index after splitting node on a column: the sum over
	 * its values of the share of examples times their gini index
	 * 
	 * @param node
	 *            the node to split
	 * @param index
	 *            the column to split on
	 */
	public double getGini(dTreeNode node, int index) {
		return getWeightedSum(node, index, true);
	} // of getGini

	/**
	 * Returns the sum over the children a split would give of their share of
	 * the examples times their gini index or entropy
	 * 
	 * @param node
	 *            the node to split
	 * @param index
	 *            the column to split on
	 * @param gini
	 *            true for the gini index, false for the entropy
	 */
	protected double getWeightedSum(dTreeNode node, int index, boolean gini) {
		double sum = 0;
		Vector children = makeChildren(node, index);
		for (int i = 0; i < children.size(); i++) {
			dTreeNode child = (dTreeNode) children.elementAt(i);
			// With 10 examples split into children of 4 (entropy 1) and 6 (entropy 0), the sum is
			// 4 * 1 / 10 + 0 = 0.4.
			sum += child.examples.size() * (gini ? child.gini : child.entropy) / node.examples.size();
		}
		return sum;
	} // of getWeightedSum

	/**
	 * Splits node on a column, giving it one child for each value of the
	 * column among its examples. Any earlier split or leaf value is cleared.
	 * 
	 * @param node
	 *            the node to split
	 * @param index
	 *            the column to split on
	 */
	public void split(dTreeNode node, int index) {
		// Cleared first so that a leaf value or an earlier subtree does not stay alongside the new
		// split.
		removeSplitNode(node);
		node.splitIndex = index;
		node.children = makeChildren(node, index);
	} // of split

	/**
	 * Drops the children of node with their subtrees, and its leaf value, so
	 * that the node is open again
	 * 
	 * @param node
	 *            the node to open
	 */
	public void removeSplitNode(dTreeNode node) {
		node.children = new Vector(5, 2);
		node.splitIndex = -1;
		node.leafValue = null;
	} // of removeSplitNode

	/**
	 * Grows the tree from the root: every open node, those it creates
	 * included, becomes a leaf or is split, under the stopping conditions
	 */
	public void autoCreate() {
		if (root != null)
			grow(root);
	} // of autoCreate

	/**
	 * Grows the subtree of a node. An open node becomes a leaf with its most
	 * frequent output value when its examples all have one output value, when
	 * it has no column left, or when an enabled stopping condition holds;
	 * else it is split on the column with the highest information gain (the
	 * first on ties).
	 * 
	 * @param node
	 *            the top of the subtree
	 */
	protected void grow(dTreeNode node) {
		if (node.leafValue != null)
			return;

		if (node.splitIndex < 0) {
			int best = -1;
			double bestGain = 0;
			for (int i = 0; i < node.in_indices.size(); i++) {
				int index = ((Integer) node.in_indices.elementAt(i)).intValue();
				double gain = node.entropy - getEntropy(node, index);
				// best < 0 takes the first column even when its gain is 0 or less; the strict >
				// keeps the first column on ties.
				if (best < 0 || gain > bestGain) {
					best = index;
					bestGain = gain;
				}
			}

			int outputCount = 0;
			for (int i = 0; i < node.probs.length; i++)
				if (node.probs[i] > 0)
					outputCount++;

			// best < 0 means no column is left to split on.
			if (outputCount <= 1 || best < 0
					|| (minExampleCountEnabled && node.examples.size() < minExampleCount)
					|| (maxDepthEnabled && node.depth >= maxDepth)
					|| (minInfoGainEnabled && bestGain < minInfoGain)) {
				node.setAsLeaf(node.getMostFrequentValue());
				return;
			}
			split(node, best);
		}

		// Reached after a split, or for a node that was already split, whose subtree is kept and
		// grown below it.
		for (int i = 0; i < node.children.size(); i++)
			grow((dTreeNode) node.children.elementAt(i));
	} // of grow

	/**
	 * Returns the output value the tree gives for an example
	 * 
	 * @param values
	 *            the value of each column; the output slot may be absent or
	 *            null
	 * @return the value of the leaf reached, else the most frequent output
	 *         value of the node where the walk stops, "" without a root
	 */
	public String search(String values[]) {
		if (root == null)
			return "";

		dTreeNode node = root;
		while (node.splitIndex >= 0) {
			dTreeNode next = null;
			for (int i = 0; i < node.children.size(); i++) {
				dTreeNode child = (dTreeNode) node.children.elementAt(i);
				// A null or absent value in values matches no child, and the walk stops here.
				// Sibling values are distinct, so at most one child matches.
				if (child.value.equals(values[node.splitIndex]))
					next = child;
			}
			// A value not seen in training ends the walk; the answer then comes from this node's
			// examples.
			if (next == null)
				break;
			node = next;
		}

		if (node.leafValue != null)
			return node.leafValue;
		return node.getMostFrequentValue();
	} // of search

	/** Returns whether the minimum information gain condition is enabled */
	public boolean isMinInfoGainEnabled() {
		return minInfoGainEnabled;
	} // of isMinInfoGainEnabled

	/** Enables or disables the minimum information gain condition */
	public void setMinInfoGainEnabled(boolean enabled) {
		minInfoGainEnabled = enabled;
	} // of setMinInfoGainEnabled

	/** Returns the minimum information gain */
	public double getMinInfoGain() {
		return minInfoGain;
	} // of getMinInfoGain

	/** Sets the minimum information gain */
	public void setMinInfoGain(double gain) {
		minInfoGain = gain;
	} // of setMinInfoGain

	/** Returns whether the minimum example count condition is enabled */
	public boolean isMinExampleCountEnabled() {
		return minExampleCountEnabled;
	} // of isMinExampleCountEnabled

	/** Enables or disables the minimum example count condition */
	public void setMinExampleCountEnabled(boolean enabled) {
		minExampleCountEnabled = enabled;
	} // of setMinExampleCountEnabled

	/** Returns the minimum example count */
	public int getMinExampleCount() {
		return minExampleCount;
	} // of getMinExampleCount

	/** Sets the minimum example count */
	public void setMinExampleCount(int count) {
		minExampleCount = count;
	} // of setMinExampleCount

	/** Returns whether the maximum depth condition is enabled */
	public boolean isMaxDepthEnabled() {
		return maxDepthEnabled;
	} // of isMaxDepthEnabled

	/** Enables or disables the maximum depth condition */
	public void setMaxDepthEnabled(boolean enabled) {
		maxDepthEnabled = enabled;
	} // of setMaxDepthEnabled

	/** Returns the maximum depth */
	public int getMaxDepth() {
		return maxDepth;
	} // of getMaxDepth

	/** Sets the maximum depth */
	public void setMaxDepth(int depth) {
		maxDepth = depth;
	} // of setMaxDepth

} // of class dTreeGraph
