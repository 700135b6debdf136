package SelbeRex.dTree;

import java.util.Vector;

/**
 * dTreeNode -- One node of the decision tree: the training examples mapped to
 * it, the counts of their output values, and the split or leaf value it has.
 */
public class dTreeNode {

	/** Every output value of the training set, in order of first appearance */
	public Vector outValues;

	/** This node's count of examples for each element of outValues */
	public double probs[];

	/** The entropy (log base 2) of probs, 0 without examples */
	public double entropy;

	/** The gini index of probs, 0 without examples */
	public double gini;

	/** The Integer column indices this node may still split on */
	public Vector in_indices;

	/** The Integer indices of the training examples mapped to this node */
	public Vector examples;

	/** The depth of this node, 0 for the root */
	public int depth;

	/** The value on the edge from the parent to this node, null for the root */
	public String value;

	/** The column this node is split on, -1 when it is not split */
	public int splitIndex = -1;

	/** The child nodes, one for each value of the split column */
	public Vector children = new Vector(5, 2);

	/** The output value this leaf predicts, null when the node is no leaf */
	public String leafValue;

	protected ExampleList exampleList;

	/**
	 * Creates a node holding the given training examples and counts their
	 * output values.
	 * 
	 * @param exampleList
	 *            the examples the indices point into
	 * @param outValues
	 *            every output value of the training set
	 * @param examples
	 *            the Integer indices of the training examples of this node
	 * @param in_indices
	 *            the Integer columns this node may split on
	 * @param depth
	 *            the depth of this node
	 * @param value
	 *            the value on the edge from the parent
	 */
	public dTreeNode(ExampleList exampleList, Vector outValues, Vector examples, Vector in_indices, int depth,
			String value) {
		this.exampleList = exampleList;
		this.outValues = outValues;
		this.examples = examples;
		this.in_indices = in_indices;
		this.depth = depth;
		this.value = value;

		// probs holds counts rather than shares; they are divided by the example count below.
		probs = new double[outValues.size()];
		for (int i = 0; i < examples.size(); i++)
			probs[outValues.indexOf(exampleList.outValue(exampleIndex(i)))]++;

		entropy = 0;
		gini = 1;
		for (int i = 0; i < probs.length; i++) {
			// For counts 3 and 1 of 4: p = 0.75 and 0.25, entropy ≈ 0.311 + 0.5 = 0.811, gini = 1
			// - 0.5625 - 0.0625 = 0.375.
			double p = probs[i] / examples.size();
			// 0 * log 0 is taken as 0; computing it would give NaN.
			if (p > 0)
				entropy -= p * Math.log(p) / Math.log(2);
			gini -= p * p;
		}
		// With no examples p is 0/0 = NaN: p > 0 is false, so entropy stays 0, but gini becomes
		// NaN and is reset here.
		if (examples.size() == 0)
			gini = 0;
	} // of dTreeNode constructor

	/**
	 * Returns the training example index of the i-th example of this node
	 * 
	 * @param i
	 *            the position in examples
	 */
	public int exampleIndex(int i) {
		return ((Integer) examples.elementAt(i)).intValue();
	} // of exampleIndex

	/**
	 * Returns the distinct values of a column among this node's examples, in
	 * order of first appearance
	 * 
	 * @param index
	 *            the column index
	 */
	public Vector inValues(int index) {
		Vector values = new Vector(5, 2);
		for (int i = 0; i < examples.size(); i++) {
			String v = exampleList.inValue(exampleIndex(i), index);
			if (!values.contains(v))
				values.addElement(v);
		}
		return values;
	} // of inValues

	/**
	 * Returns how many distinct values a column has among this node's examples
	 * 
	 * @param index
	 *            the column index
	 */
	public int numInValues(int index) {
		return inValues(index).size();
	} // of numInValues

	/**
	 * Returns the most frequent output value of this node's examples, the
	 * first on ties, or "" when there are no output values
	 */
	public String getMostFrequentValue() {
		String mode = "";
		// Starting at -1 lets a zero count still be chosen; the strict > keeps the first value on
		// ties.
		double maxCount = -1;
		for (int i = 0; i < probs.length; i++) {
			if (probs[i] > maxCount) {
				maxCount = probs[i];
				mode = (String) outValues.elementAt(i);
			}
		}
		return mode;
	} // of getMostFrequentValue

	/**
	 * Makes this node a leaf that predicts the given value
	 * 
	 * @param value
	 *            the output value of the leaf
	 */
	public void setAsLeaf(String value) {
		leafValue = value;
	} // of setAsLeaf

} // of class dTreeNode
