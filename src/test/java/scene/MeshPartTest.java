/*
 * Builds one static four-vertex, position-only mesh under Headless and checks that MeshPart.update
 * derives centre, half extents and radius from the vertex span given by offset and size.
 */
package scene;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;

import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.Headless;

/** A mesh part takes its centre, half size and radius from a span of a real mesh's vertices. */
public class MeshPartTest {

	private static Mesh mesh;

	@BeforeClass
	public static void startEngine () {
		Headless.start();
		mesh = new Mesh(true, 4, 0, VertexAttribute.Position());
		// Three floats per vertex, as only Position is declared: (0,0,0), (2,0,0), (0,4,0) and
		// (2,4,6).
		mesh.setVertices(new float[] {0, 0, 0, 2, 0, 0, 0, 4, 0, 2, 4, 6});
	}

	private static MeshPart meshPart (Mesh mesh, int offset, int count) {
		MeshPart meshPart = new MeshPart();
		meshPart.mesh = mesh;
		meshPart.offset = offset;
		meshPart.size = count;
		return meshPart;
	}

	@Test
	public void updateTakesTheBoundsOfTheVerticesFromOffsetForCount () {
		MeshPart meshPart = meshPart(mesh, 0, 4);

		meshPart.update();

		// All four span x 0 to 2, y 0 to 4 and z 0 to 6, so the centre and half sizes are both
		// (1,2,3) and the radius is the half diagonal, sqrt(1+4+9) = sqrt(14).
		assertEquals(1f, meshPart.center.x, 1e-6f);
		assertEquals(2f, meshPart.center.y, 1e-6f);
		assertEquals(3f, meshPart.center.z, 1e-6f);
		assertEquals(1f, meshPart.halfExtents.x, 1e-6f);
		assertEquals(2f, meshPart.halfExtents.y, 1e-6f);
		assertEquals(3f, meshPart.halfExtents.z, 1e-6f);
		assertEquals((float) Math.sqrt(14), meshPart.radius, 1e-6f);

		meshPart = meshPart(mesh, 1, 2);

		meshPart.update();

		// Vertices 1 and 2 are (2,0,0) and (0,4,0): the box is flat in z.
		assertEquals(1f, meshPart.center.x, 1e-6f);
		assertEquals(2f, meshPart.center.y, 1e-6f);
		assertEquals(0f, meshPart.center.z, 1e-6f);
		assertEquals(0f, meshPart.halfExtents.z, 1e-6f);
		// The half sizes are (1,2,0), so the radius is sqrt(1+4+0) = sqrt(5).
		assertEquals((float) Math.sqrt(5), meshPart.radius, 1e-6f);
	}
}
