package SelbeRex.dTree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules the jobs rest on: parsing examples, the entropy and gini
 * figures, split, removeSplitNode and search.
 */
public class dTreeGraphTest {
	ExampleList list;

	dTreeGraph graph;

	/** Loads saves/weather.dt and builds its tree */
	@Before
	public void loadWeather() throws Exception {
		list = new ExampleList();
		assertEquals("OK", list.parse(new String(Files.readAllBytes(Paths.get("saves/weather.dt")))));
		graph = new dTreeGraph(list);
	}

	/** Returns the child of node whose edge has the given value */
	static dTreeNode child(dTreeNode node, String value) {
		// Null when no edge carries the value.
		for (int i = 0; i < node.children.size(); i++)
			if (((dTreeNode) node.children.elementAt(i)).value.equals(value))
				return (dTreeNode) node.children.elementAt(i);
		return null;
	}

	@Test
	public void parseSortsPrefixedLinesAndReportsTheLineOfAnError() {
		ExampleList l = new ExampleList();
		assertEquals("OK", l.parse("% comment\nT: a, b, c\nA: 1, 2, 3\nX: 4, 5, 6\nB: 7, 8, 9\n"));
		assertEquals(2, l.getTrainingVector().size());
		assertEquals(1, l.getTestVector().size());
		assertEquals("Error at line 3 -- Not enough values found", l.parse("T: a, b, c\nA: 1, 2, 3\nA: 1\n"));
		// an unprefixed line one value short is skipped
		assertEquals("OK", l.parse("T: a, b, c\n1 2 3\n4 5\n"));
		// Each parse starts from an empty list, or the examples of the earlier calls would add to
		// this count.
		assertEquals(1, l.getTrainingVector().size() + l.getTestVector().size());
	}

	@Test
	public void entropyAndGiniOfTheRootAndOfASplit() {
		// 9 yes and 5 no give entropy -(9/14·log2 9/14 + 5/14·log2 5/14) = 0.940 and gini 1 - (81
		// + 25)/196 = 0.459.
		assertEquals(0.940, graph.root.entropy, 0.001);
		assertEquals(0.459, graph.root.gini, 0.001);
		// Outlook splits the 14 examples into 5 + 4 + 5. Only the two mixed branches of 5 count,
		// each weighing 5/14, so entropy is 2·5/14·0.971 = 0.694 and gini is 2·5/14·0.48 = 0.343.
		assertEquals(0.694, graph.getEntropy(graph.root, 0), 0.001);
		assertEquals(0.343, graph.getGini(graph.root, 0), 0.001);
	}

	@Test
	public void splitGivesAChildForEachOccurringValueAndRemoveOpensTheNode() {
		graph.split(graph.root, 0);
		dTreeNode rainy = child(graph.root, "rainy");
		rainy.setAsLeaf("yes");
		graph.split(rainy, 1);

		// rainy days are mild or cool, never hot
		assertNull(rainy.leafValue);
		assertEquals(2, rainy.children.size());
		assertEquals(3, child(rainy, "mild").examples.size());
		assertEquals(2, child(rainy, "cool").depth);
		// Temperature (1) is used at rainy and Outlook (0) at the root, so 2 of the 4 inputs are
		// left.
		assertFalse(child(rainy, "cool").in_indices.contains(new Integer(1)));
		assertEquals(2, child(rainy, "cool").in_indices.size());

		graph.removeSplitNode(graph.root);
		assertEquals(-1, graph.root.splitIndex);
		assertEquals(0, graph.root.children.size());
	}

	@Test
	public void autoCreateStopsWhereAConditionHolds() {
		graph.setMaxDepthEnabled(true);
		// At depth 1 each Outlook child becomes a leaf with its majority output.
		graph.setMaxDepth(1);
		graph.autoCreate();
		assertEquals(0, graph.root.splitIndex);
		assertEquals("no", child(graph.root, "sunny").leafValue);
		assertEquals("yes", child(graph.root, "rainy").leafValue);

		graph.buildRoot();
		graph.setMaxDepthEnabled(false);
		graph.setMinExampleCountEnabled(true);
		// 15 is more than the root's 14 examples, so nothing splits.
		graph.setMinExampleCount(15);
		graph.autoCreate();
		assertEquals("yes", graph.root.leafValue);

		// the best gain at the root is Outlook's 0.25
		graph.buildRoot();
		graph.setMinExampleCountEnabled(false);
		graph.setMinInfoGainEnabled(true);
		// 0.3 is above the best gain, so the root stays a leaf holding its majority output.
		graph.setMinInfoGain(0.3);
		graph.autoCreate();
		assertEquals("yes", graph.root.leafValue);
	}

	@Test
	public void searchFollowsEdgesToALeafOrTheMostFrequentValueWhereItStops() {
		graph.split(graph.root, 0);
		// "maybe" occurs in no example, so it can only come from the leaf.
		child(graph.root, "rainy").setAsLeaf("maybe");

		assertEquals("maybe", graph.search(new String[] { "rainy", "cool", "high", "true" }));
		// sunny is open, with 3 no and 2 yes; foggy has no child, so the root's 9 yes answer
		assertEquals("no", graph.search(new String[] { "sunny", "cool", "normal", "true", null }));
		assertEquals("yes", graph.search(new String[] { "foggy", "cool", "normal", "true" }));
		// With no examples, search answers the empty string.
		assertEquals("", new dTreeGraph(new ExampleList()).search(new String[] { "sunny" }));
	}
}
