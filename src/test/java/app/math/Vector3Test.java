/*
 * Checks the project's Vector3 against hand-worked values. It covers chained arithmetic that
 * changes and returns the receiver, dot and cross products, lengths, and normalisation. It also
 * covers the two ways of applying a libGDX Matrix4: mul, which ignores the bottom row's w, and
 * prj, which divides by it.
 */
package app.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.math.Matrix4;

import org.junit.Test;

/** The project's vector: arithmetic in place and products with a matrix. */
public class Vector3Test {

    private static void assertVector(float x, float y, float z, Vector3 v) {
        assertEquals(x, v.x, 1e-6f);
        assertEquals(y, v.y, 1e-6f);
        assertEquals(z, v.z, 1e-6f);
    }

    @Test
    public void arithmeticWritesIntoTheReceiverAndReturnsIt() {
        Vector3 v = new Vector3(1, 2, 3);

        // (1,2,3) plus (1,1,1) is (2,3,4); minus (0,1,2) gives (2,2,2); times 2 gives (4,4,4), all
        // in the same object.
        assertSame(v, v.add(new Vector3(1, 1, 1)).sub(0, 1, 2).scl(2));

        assertVector(4, 4, 4, v);
    }

    @Test
    public void productsAndLengths() {
        Vector3 a = new Vector3(1, 2, 3);

        assertEquals(32f, a.dot(new Vector3(4, 5, 6)), 0f);
        assertEquals(14f, a.len2(), 0f);
        assertEquals((float) Math.sqrt(14), a.len(), 1e-6f);
        // Cross product componentwise: (2·6 - 3·5, 3·4 - 1·6, 1·5 - 2·4) = (-3, 6, -3).
        assertVector(-3, 6, -3, a.crs(new Vector3(4, 5, 6)));
        assertVector(0, 0, 1, new Vector3(Vector3.UNIT_X).crs(Vector3.UNIT_Y));
    }

    @Test
    public void norScalesToUnitLengthButLeavesZeroAndUnitVectorsAlone() {
        assertVector(0.6f, 0, 0.8f, new Vector3(3, 0, 4).nor());
        // A zero vector stays zero instead of being divided by its zero length.
        assertVector(0, 0, 0, new Vector3(0, 0, 0).nor());
        assertVector(0, 1, 0, new Vector3(0, 1, 0).nor());
    }

    @Test
    public void mulAppliesTheMatrixWithTranslationAndNoDivide() {
        // scl(2) doubles the diagonal, so (1,2,3) maps to (2,4,6) plus the translation (10,20,30),
        // which is (12,24,36).
        Matrix4 matrix = new Matrix4().setToTranslation(10, 20, 30).scl(2);
        matrix.val[Matrix4.M33] = 4; // a w that mul must ignore

        assertVector(12, 24, 36, new Vector3(1, 2, 3).mul(matrix));
    }

    @Test
    public void prjDividesByW() {
        Matrix4 matrix = new Matrix4().setToTranslation(2, 4, 6);
        matrix.val[Matrix4.M33] = 2;

        // M33 makes w = 2, so ((1,2,3) + (2,4,6)) / 2 = (1.5, 3, 4.5).
        assertVector(1.5f, 3, 4.5f, new Vector3(1, 2, 3).prj(matrix));
    }
}
