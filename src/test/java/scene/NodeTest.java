/*
 * Tests Node's tree bookkeeping and transform math on bare nodes from node, which sets only the
 * id. Lookups always go through Node.getNode on an Array of roots built by listOf, with its
 * recursive and ignore-case flags in that order, and assertPoint checks a transform by mapping a
 * point through it within 1e-5.
 */
package scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.GdxRuntimeException;

import org.junit.Test;

import com.badlogic.gdx.utils.Array;

/** The node tree (add, insert, find, remove, no cycles) and the two transforms a node keeps. */
public class NodeTest {

	private static Node node (String id) {
		Node node = new Node();
		node.id = id;
		return node;
	}

	private static Array listOf (Node... nodes) {
		Array list = new Array();
		for (Node node : nodes)
			list.add(node);
		return list;
	}

	private static void assertPoint (float x, float y, float z, Matrix4 transform, float px, float py, float pz) {
		// Vector3.mul(Matrix4) maps the vector as a point, translation included, so mapping the
		// origin reads off the translation.
		Vector3 point = new Vector3(px, py, pz).mul(transform);
		assertEquals(x, point.x, 1e-5f);
		assertEquals(y, point.y, 1e-5f);
		assertEquals(z, point.z, 1e-5f);
	}

	@Test
	public void addedChildIsFoundByIdAndKnowsItsParent () {
		Node root = node("root");
		Node arm = node("arm");

		// addChild answers the index the child takes, 0 for a first child.
		assertEquals(0, root.addChild(arm));

		assertSame(root, arm.getParent());
		assertSame(arm, Node.getNode(listOf(root), "arm", true, false));
	}

	@Test
	public void insertPutsTheChildAtTheIndexAndAnIndexOutOfRangeAppends () {
		Node root = node("root");
		Node first = node("twin");
		Node second = node("twin");
		root.addChild(first);

		// Inserting at 0 moves first to index 1; 7 lies past the end of two children, so tail is
		// appended at 2, and -1 likewise appends end at 3.
		assertEquals(0, root.insertChild(0, second));
		assertEquals(2, root.insertChild(7, node("tail")));
		assertEquals(3, root.insertChild(-1, node("end")));

		// getNode answers the first match in order, so the inserted twin now comes first.
		assertSame(second, Node.getNode(listOf(root), "twin", true, false));
	}

	@Test
	public void findNodeMatchesCaseOnlyWhenAskedAndDescendsOnlyWhenRecursive () {
		Node root = node("root");
		Node arm = node("Arm");
		Node hand = node("hand");
		root.addChild(arm);
		arm.addChild(hand);
		Array roots = listOf(root);

		// "Arm" matches "arm" only with ignoreCase true, and hand, a grandchild, is found only
		// with recursive true.
		assertNull(Node.getNode(roots, "arm", true, false));
		assertSame(arm, Node.getNode(roots, "arm", true, true));
		assertSame(hand, Node.getNode(roots, "hand", true, false));
		assertNull(Node.getNode(roots, "hand", false, false));
		assertNull(Node.getNode(roots, "foot", true, false));
	}

	@Test
	public void removeChildDetachesOnlyItsOwnChild () {
		Node root = node("root");
		Node arm = node("arm");
		root.addChild(arm);

		// A different node with the same id is not removed: removal goes by the instance, not by
		// the id.
		assertFalse(root.removeChild(node("arm")));
		assertTrue(root.removeChild(arm));

		assertNull(arm.getParent());
		assertNull(Node.getNode(listOf(root), "arm", true, false));
		assertFalse(root.removeChild(arm));
	}

	@Test
	public void addingAChildElsewhereMovesItFromItsOldParent () {
		Node left = node("left");
		Node right = node("right");
		Node arm = node("arm");
		left.addChild(arm);

		// No removal from left is needed first; addChild detaches arm from its old parent.
		right.addChild(arm);

		assertSame(right, arm.getParent());
		assertNull(Node.getNode(listOf(left), "arm", true, false));
		assertSame(arm, Node.getNode(listOf(right), "arm", true, false));
	}

	@Test
	public void aNodeThatWouldBecomeItsOwnAncestorIsRefused () {
		Node root = node("root");
		Node arm = node("arm");
		Node hand = node("hand");
		root.addChild(arm);
		arm.addChild(hand);

		// Hand itself, its parent and its grandparent would each make a cycle; every attempt must
		// throw GdxRuntimeException and, as the asserts after the loop show, leave the tree
		// unchanged.
		for (Node child : new Node[] {root, arm, hand}) {
			try {
				hand.addChild(child);
				fail("adding " + child.id + " under hand must be refused");
			} catch (GdxRuntimeException expected) {
			}
		}
		assertSame(root, arm.getParent());
		assertSame(arm, hand.getParent());
		assertNull(root.getParent());
	}

	@Test
	public void localTransformIsBuiltFromTranslationRotationAndScale () {
		Node node = node("n");
		node.translation.set(1, 2, 3);
		// setEulerAngles takes yaw, pitch and roll in degrees, so 90 is a roll: a quarter turn
		// about z.
		node.rotation.setEulerAngles(0, 0, 90);
		node.scale.set(2, 2, 2);

		// (1,0,0) is scaled to (2,0,0), turned a quarter about z to (0,2,0), then translated.
		assertPoint(1, 4, 3, node.calculateLocalTransform(), 1, 0, 0);
	}

	@Test
	public void anAnimatedNodeKeepsTheLocalTransformItWasGiven () {
		Node node = node("n");
		// With isAnimated set, calculateLocalTransform returns localTransform as given (a shift of
		// -1 in x) and ignores the translation of (5,5,5).
		node.isAnimated = true;
		node.translation.set(5, 5, 5);
		node.localTransform.setToTranslation(-1, 0, 0);

		assertPoint(-1, 0, 0, node.calculateLocalTransform(), 0, 0, 0);
	}

	@Test
	public void globalTransformFollowsTheParentUnlessNotInheritedOrAtTheRoot () {
		Node root = node("root");
		Node arm = node("arm");
		Node hand = node("hand");
		root.addChild(arm);
		arm.addChild(hand);
		root.translation.set(10, 0, 0);
		arm.translation.set(0, 5, 0);
		hand.translation.set(0, 0, 1);

		// Passing true reaches arm and hand as well; each global is the parent's global times its
		// own local, so the translations add: (10,0,0), then (10,5,0), then (10,5,1).
		root.calculateTransforms(true);

		assertPoint(10, 0, 0, root.globalTransform, 0, 0, 0);
		assertPoint(10, 5, 0, arm.globalTransform, 0, 0, 0);
		assertPoint(10, 5, 1, hand.globalTransform, 0, 0, 0);

		// With inheritTransform false, arm's global is its local alone and drops root's (10,0,0);
		// hand still follows arm, giving (0,5,1).
		arm.inheritTransform = false;
		root.calculateTransforms(true);

		assertPoint(0, 5, 0, arm.globalTransform, 0, 0, 0);
		assertPoint(0, 5, 1, hand.globalTransform, 0, 0, 0);
	}
}
