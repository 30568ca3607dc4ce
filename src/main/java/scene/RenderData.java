package scene;

import util.ObjectList;

public class RenderData {
	public Node node;
	public ObjectList materials = null;
	public ObjectList meshes = null;
	public ObjectList parts = null;
}
