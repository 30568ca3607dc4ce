package scene;

import o0.a_2;

public class RenderData {
	public Node node;
	public a_2 materials = null;
	public a_2 meshes = null;
	public a_2 parts = null;
}
