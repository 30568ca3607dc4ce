/*
 * Joins a mesh part to its material, bone matrices and inverse bind transforms.
 */
package scene;

import com.badlogic.gdx.math.Matrix4;

public class NodePart {
	public Matrix4[] bones;
	public com.badlogic.gdx.utils.ArrayMap invBoneBindTransforms;
	public com.badlogic.gdx.graphics.g3d.Material material;
	public boolean enabled = true;
	public MeshPart meshPart;
}
