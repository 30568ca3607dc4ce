package scene;

import util.ObjectList;

public class NodeAnimation {
	public Node node;
	public ObjectList translation = null;
	public ObjectList rotation = null;
	public ObjectList scaling = null;
}
