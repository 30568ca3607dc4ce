package scene;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;

import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.Headless;

/** A hitbox takes its centre, half size and radius from a span of a real mesh's vertices. */
public class HitboxTest {

	private static Mesh mesh;

	@BeforeClass
	public static void startEngine () {
		Headless.start();
		mesh = new Mesh(true, 4, 0, VertexAttribute.Position());
		mesh.setVertices(new float[] {0, 0, 0, 2, 0, 0, 0, 4, 0, 2, 4, 6});
	}

	private static Hitbox hitbox (Mesh parent, int offset, int count) {
		Hitbox hitbox = new Hitbox();
		hitbox.parent = parent;
		hitbox.gridY = offset;
		hitbox.gridZ = count;
		return hitbox;
	}

	@Test
	public void updateTakesTheBoundsOfTheVerticesFromOffsetForCount () {
		Hitbox hitbox = hitbox(mesh, 0, 4);

		hitbox.update();

		assertEquals(1f, hitbox.minBounds.x, 1e-6f);
		assertEquals(2f, hitbox.minBounds.y, 1e-6f);
		assertEquals(3f, hitbox.minBounds.z, 1e-6f);
		assertEquals(1f, hitbox.maxBounds.x, 1e-6f);
		assertEquals(2f, hitbox.maxBounds.y, 1e-6f);
		assertEquals(3f, hitbox.maxBounds.z, 1e-6f);
		assertEquals((float) Math.sqrt(14), hitbox.extent, 1e-6f);

		hitbox = hitbox(mesh, 1, 2);

		hitbox.update();

		// Vertices 1 and 2 are (2,0,0) and (0,4,0): the box is flat in z.
		assertEquals(1f, hitbox.minBounds.x, 1e-6f);
		assertEquals(2f, hitbox.minBounds.y, 1e-6f);
		assertEquals(0f, hitbox.minBounds.z, 1e-6f);
		assertEquals(0f, hitbox.maxBounds.z, 1e-6f);
		assertEquals((float) Math.sqrt(5), hitbox.extent, 1e-6f);
	}
}
