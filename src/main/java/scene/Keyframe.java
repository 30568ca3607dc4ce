package scene;

public class Keyframe {
	public float time;
	public final Object value;

	public Keyframe (float keytime, Object keyValue) {
		this.time = keytime;
		this.value = keyValue;
	}
}
