package scene;

import com.badlogic.gdx.math.Matrix4;

public class Renderable {
	public Matrix4[] bones;
	public com.badlogic.gdx.utils.ArrayMap mesh;
	public com.badlogic.gdx.graphics.g3d.Material shader;
	public boolean visible = true;
	public Hitbox bounds;
}
