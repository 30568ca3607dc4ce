/*
 * Ties a node to optional translation, rotation and scaling lists.
 */
package scene;

import com.badlogic.gdx.utils.Array;

public class NodeAnimation {
	public Node node;
	public Array translation = null;
	public Array rotation = null;
	public Array scaling = null;
}
