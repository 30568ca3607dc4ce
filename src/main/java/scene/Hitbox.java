package scene;

import Z.h_2;

import app.math.j_2;

import k0.a_2;

public class Hitbox {
	private static final a_2 scratch = new a_2();
	
	public String name;
	public h_2 parent;
	public int gridX, gridY, gridZ;
	public final j_2 minBounds = new j_2(), maxBounds = new j_2();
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
		h_2 grid = parent;
		a_2 refMin = scratch;
		grid.z(refMin, gridY, gridZ);
		refMin.c(minBounds);
		refMin.d(maxBounds).k(0.5f);
		extent = maxBounds.f();
	}
}
