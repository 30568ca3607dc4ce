/*
 * Pairs a key time with a value object fixed at construction.
 */
package scene;

public class NodeKeyframe {
	public float keytime;
	public final Object value;

	public NodeKeyframe (float keytime, Object value) {
		this.keytime = keytime;
		this.value = value;
	}
}
