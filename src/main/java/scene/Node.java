package scene;

import com.badlogic.gdx.math.Matrix4;

import app.math.g_2;
import app.math.j_2;

import o0.a_2;
import o0.i_2;

public class Node {
	public String name;
	public final j_2 position = new j_2();
	public final g_2 color = new g_2(0, 0, 0, 1);
	public final j_2 scale = new j_2(1, 1, 1);
	public final Matrix4 worldTransform = new Matrix4();
	public final Matrix4 localTransform = new Matrix4();

	public boolean enabled = true;
	public boolean visible;
	public a_2 renderables = new a_2(2);

	protected Node parent;
	private final a_2 children = new a_2(2);

	public static Node findNode (a_2 nodes, String id, boolean recursive, boolean ignoreCase) {
		Node node;
		final int n = nodes.h;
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
			o0.b_2 mesh = renderable.mesh;
			if (mesh != null) {
				Matrix4[] bones = renderable.bones;
				if (bones != null) {
					final int n = mesh.i;
					if (n != bones.length) continue;
					for (int i = 0; i < n; ++i)
						bones[i].j(((Node[])mesh.g)[i].localTransform)
							.e(((Matrix4[])mesh.h)[i]);
				}
			}
		}

		if (recursive) {
			for (Object child : children)
				((Node)child).updateRenderables(true);
		}
	}

	public Matrix4 getWorldTransform () {
		if (!visible) worldTransform.k(position, color, scale);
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
			localTransform.j(worldTransform);
		else
			localTransform.j(parent.localTransform).e(worldTransform);
		return localTransform;
	}

	public Node getParent () {
		return parent;
	}
	
	public int insertChild (int index, Node child) {
		for (Node p = this; p != null; p = p.getParent()) {
			if (p == child) throw new i_2("Cannot add a parent as a child");
		}
		Node p = child.getParent();
		if (p != null && !p.removeChild(child)) throw new i_2("Could not remove child from its current parent");

		if (index < 0 || index >= children.h) {
			index = children.h;
			children.e(child);
		} else
			children.w(index, child);
		child.parent = this;
		return index;
	}

	public boolean removeChild (Node node) {
		if (!children.C(node, true)) return false;

		node.parent = null;
		return true;
	}
}
