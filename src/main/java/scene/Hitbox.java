package scene;

import com.badlogic.gdx.graphics.Mesh;

import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.math.collision.BoundingBox;

public class Hitbox {
	private static final BoundingBox scratch = new BoundingBox();
	
	public String name;
	public Mesh parent;
	public int gridX, gridY, gridZ;
	public final Vector3 minBounds = new Vector3(), maxBounds = new Vector3();
	public float extent = -1f;
	
	public boolean sameAs (Hitbox gridCell) {
		if (gridCell == this) return true;
		if (gridCell == null) return false;
		return gridCell.parent == parent && gridCell.gridX == gridX && gridCell.gridY == gridY && gridCell.gridZ == gridZ;
	}
	
	@Override
	public boolean equals (Object obj) {
		if (obj == null) return false;
		if (obj == this) return true;
		if (!(obj instanceof Hitbox)) return false;
		return sameAs((Hitbox)obj);
	}
	
	public void update () {
		Mesh grid = parent;
		BoundingBox refMin = scratch;
		grid.calculateBoundingBox(refMin, gridY, gridZ);
		refMin.getCenter(minBounds);
		refMin.getDimensions(maxBounds).scl(0.5f);
		extent = maxBounds.len();
	}
}
