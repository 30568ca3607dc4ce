/*
 * Describes a slice of a mesh drawn with one primitive type, equal to another part only when mesh
 * identity, type, offset and size all match, and derives its bounds on request.
 */
package scene;

import com.badlogic.gdx.graphics.Mesh;

import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.math.collision.BoundingBox;

public class MeshPart {
	/**
	 * Scratch box that every update call reuses instead of allocating one.
	 */
	private static final BoundingBox bounds = new BoundingBox();
	
	public String id;
	public Mesh mesh;
	public int primitiveType, offset, size;
	public final Vector3 center = new Vector3(), halfExtents = new Vector3();
	public float radius = -1f;
	
	public boolean equals (MeshPart other) {
		if (other == this) return true;
		if (other == null) return false;
		return other.mesh == mesh && other.primitiveType == primitiveType && other.offset == offset && other.size == size;
	}
	
	@Override
	public boolean equals (Object obj) {
		if (obj == null) return false;
		if (obj == this) return true;
		if (!(obj instanceof MeshPart)) return false;
		return equals((MeshPart)obj);
	}
	
	/**
	 * Bounds only the offset/size range; radius stays -1 until this runs and is the half-diagonal,
	 * e.g. half extents 1, 2, 2 give 3.
	 */
	public void update () {
		mesh.calculateBoundingBox(bounds, offset, size);
		bounds.getCenter(center);
		bounds.getDimensions(halfExtents).scl(0.5f);
		radius = halfExtents.len();
	}
}
