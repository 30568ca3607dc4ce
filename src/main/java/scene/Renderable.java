package scene;

import com.badlogic.gdx.math.Matrix4;

public class Renderable {
	public Matrix4[] bones;
	public o0.b_2 mesh;
	public b0.c_2 shader;
	public boolean visible = true;
	public Hitbox bounds;
}
