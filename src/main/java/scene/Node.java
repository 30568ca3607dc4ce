package scene;

import com.badlogic.gdx.math.Matrix4;

import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.utils.GdxRuntimeException;
import util.ObjectList;

public class Node {
	public String name;
	public final Vector3 position = new Vector3();
	public final Quaternion color = new Quaternion(0, 0, 0, 1);
	public final Vector3 scale = new Vector3(1, 1, 1);
	public final Matrix4 worldTransform = new Matrix4();
	public final Matrix4 localTransform = new Matrix4();

	public boolean enabled = true;
	public boolean visible;
	public ObjectList renderables = new ObjectList(2);

	protected Node parent;
	private final ObjectList children = new ObjectList(2);

	public static Node findNode (ObjectList nodes, String id, boolean recursive, boolean ignoreCase) {
		Node node;
		final int n = nodes.size;
		if (ignoreCase) {
			for (int i = 0; i < n; ++i) {
				node = (Node)nodes.get(i);
				if (node.name.equalsIgnoreCase(id)) return node;
			}
		} else {
			for (int i = 0; i < n; ++i) {
				node = (Node)nodes.get(i);
				if (node.name.equals(id)) return node;
			}
		}
		if (recursive) {
			for (int i = 0; i < n; ++i) {
				node = (Node)nodes.get(i);
				node = findNode(node.children, id, true, ignoreCase);
				if (node != null) return node;
			}
		}
		return null;
	}

	public int addChild (Node child) {
		return insertChild(-1, child);
	}

	public void updateRenderables (boolean recursive) {
		for (Object item : renderables) {
			Renderable renderable = (Renderable)item;
			com.badlogic.gdx.utils.ArrayMap mesh = renderable.mesh;
			if (mesh != null) {
				Matrix4[] bones = renderable.bones;
				if (bones != null) {
					final int n = mesh.size;
					if (n != bones.length) continue;
					for (int i = 0; i < n; ++i)
						bones[i].set(((Node[])mesh.keys)[i].localTransform)
							.mul(((Matrix4[])mesh.values)[i]);
				}
			}
		}

		if (recursive) {
			for (Object child : children)
				((Node)child).updateRenderables(true);
		}
	}

	public Matrix4 getWorldTransform () {
		if (!visible) worldTransform.set(position, color, scale);
		return worldTransform;
	}

	public void calculateTransforms (boolean recursive) {
		getWorldTransform();
		getLocalTransform();
		if (recursive) {
			for (Object child : children)
				((Node)child).calculateTransforms(true);
		}
	}

	public Matrix4 getLocalTransform () {
		if (!enabled || parent == null)
			localTransform.set(worldTransform);
		else
			localTransform.set(parent.localTransform).mul(worldTransform);
		return localTransform;
	}

	public Node getParent () {
		return parent;
	}
	
	public int insertChild (int index, Node child) {
		for (Node p = this; p != null; p = p.getParent()) {
			if (p == child) throw new GdxRuntimeException("Cannot add a parent as a child");
		}
		Node p = child.getParent();
		if (p != null && !p.removeChild(child)) throw new GdxRuntimeException("Could not remove child from its current parent");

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
