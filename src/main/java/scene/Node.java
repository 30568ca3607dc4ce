/*
 * A scene-graph node holding translation, rotation and scale, the local and global matrices
 * derived from them, and the skinning data in parts. calculateTransforms works top-down, so each
 * parent's globalTransform is ready before its children multiply by it. calculateBoneTransforms
 * reads the bone nodes' global transforms, so it must run after them. insertChild and removeChild
 * keep each node in at most one children list.
 */
package scene;

import com.badlogic.gdx.math.Matrix4;

import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Array;

public class Node {
	public String id;
	public final Vector3 translation = new Vector3();
	public final Quaternion rotation = new Quaternion(0, 0, 0, 1);
	public final Vector3 scale = new Vector3(1, 1, 1);
	public final Matrix4 localTransform = new Matrix4();
	public final Matrix4 globalTransform = new Matrix4();

	public boolean inheritTransform = true;
	public boolean isAnimated;
	public Array parts = new Array(2);

	protected Node parent;
	private final Array children = new Array(2);

	/**
	 * Checks the whole given level first, then descends into each node's children in order, so a
	 * shallower match wins over a deeper one. Returns null when nothing matches; every node needs
	 * a non-null id.
	 */
	public static Node getNode (Array nodes, String id, boolean recursive, boolean ignoreCase) {
		Node node;
		final int n = nodes.size;
		if (ignoreCase) {
			for (int i = 0; i < n; ++i) {
				node = (Node)nodes.get(i);
				if (node.id.equalsIgnoreCase(id)) return node;
			}
		} else {
			for (int i = 0; i < n; ++i) {
				node = (Node)nodes.get(i);
				if (node.id.equals(id)) return node;
			}
		}
		if (recursive) {
			for (int i = 0; i < n; ++i) {
				node = (Node)nodes.get(i);
				node = getNode(node.children, id, true, ignoreCase);
				if (node != null) return node;
			}
		}
		return null;
	}

	public int addChild (Node child) {
		return insertChild(-1, child);
	}

	public void calculateBoneTransforms (boolean recursive) {
		for (Object item : parts) {
			NodePart part = (NodePart)item;
			com.badlogic.gdx.utils.ArrayMap invBoneBindTransforms = part.invBoneBindTransforms;
			if (invBoneBindTransforms != null) {
				Matrix4[] bones = part.bones;
				if (bones != null) {
					final int n = invBoneBindTransforms.size;
					// Entries whose size differs from bones are skipped. Otherwise bone i is set
					// to the i-th key node's globalTransform times its matching stored matrix.
					if (n != bones.length) continue;
					for (int i = 0; i < n; ++i)
						bones[i].set(((Node[])invBoneBindTransforms.keys)[i].globalTransform)
							.mul(((Matrix4[])invBoneBindTransforms.values)[i]);
				}
			}
		}

		if (recursive) {
			for (Object child : children)
				((Node)child).calculateBoneTransforms(true);
		}
	}

	public Matrix4 calculateLocalTransform () {
		// When isAnimated is set, localTransform is kept as it was written elsewhere, and
		// translation, rotation and scale are ignored.
		if (!isAnimated) localTransform.set(translation, rotation, scale);
		return localTransform;
	}

	public void calculateTransforms (boolean recursive) {
		calculateLocalTransform();
		calculateWorldTransform();
		if (recursive) {
			for (Object child : children)
				((Node)child).calculateTransforms(true);
		}
	}

	public Matrix4 calculateWorldTransform () {
		// With inheritTransform false, the node is placed as if it were a root.
		if (!inheritTransform || parent == null)
			globalTransform.set(localTransform);
		else
			globalTransform.set(parent.globalTransform).mul(localTransform);
		return globalTransform;
	}

	public Node getParent () {
		return parent;
	}
	
	public int insertChild (int index, Node child) {
		// Walking up from this node rejects adding the node under itself or under any of its own
		// descendants, which would form a cycle.
		for (Node p = this; p != null; p = p.getParent()) {
			if (p == child) throw new GdxRuntimeException("Cannot add a parent as a child");
		}
		Node p = child.getParent();
		if (p != null && !p.removeChild(child)) throw new GdxRuntimeException("Could not remove child from its current parent");

		// An out-of-range index, including -1 from addChild, appends. For example, with 2
		// children, insertChild(5, c) returns 2.
		if (index < 0 || index >= children.size) {
			index = children.size;
			children.add(child);
		} else
			children.insert(index, child);
		child.parent = this;
		return index;
	}

	public boolean removeChild (Node node) {
		if (!children.removeValue(node, true)) return false;

		node.parent = null;
		return true;
	}
}
