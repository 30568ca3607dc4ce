/*
 * A mutable three-component float vector whose operations overwrite this instance and return it,
 * so calls can be chained, for example v.sub(a).nor().scl(2). Arithmetic, cross product and matrix
 * transforms all end in set(x, y, z), which is the single place the fields are written. equals and
 * hashCode compare the raw float bits, so two vectors are equal only when each component has the
 * same bit pattern.
 */
package app.math;

import com.badlogic.gdx.math.Matrix4;

import java.io.Serializable;

import com.badlogic.gdx.utils.NumberUtils;

public class Vector3 implements Serializable {
    public static final Vector3 ZERO = new Vector3(0, 0, 0);
    public static final Vector3 UNIT_X = new Vector3(1, 0, 0);
    public static final Vector3 UNIT_Y = new Vector3(0, 1, 0);
    public static final Vector3 UNIT_Z = new Vector3(0, 0, 1);
    private static final Matrix4 MATRIX_TMP = new Matrix4();
    public float x;
    public float y;
    public float z;

    public Vector3() {
    }

    public Vector3(float x, float y, float z) {
        set(x, y, z);
    }

    public Vector3(Vector3 vector) {
        set(vector);
    }

    /**
     * Adds the given components to this vector in place; the single-vector overload forwards here.
     */
    public Vector3 add(float x, float y, float z) {
        return set(this.x + x, this.y + y, this.z + z);
    }

    public Vector3 add(Vector3 vector) {
        return this.add(vector.x, vector.y, vector.z);
    }

    /**
     * The right-hand side is fully evaluated before set writes any field, so using the old x, y
     * and z is correct. Example: (1,0,0) crossed with (0,1,0) gives x 0*0-0*1 = 0, y 0*0-1*0 = 0
     * and z 1*1-0*0 = 1, which is (0,0,1).
     */
    public Vector3 crs(float x, float y, float z) {
        return this.set(this.y * z - this.z * y, this.z * x - this.x * z, this.x * y - this.y * x);
    }

    public Vector3 crs(Vector3 vector) {
        return this.crs(vector.x, vector.y, vector.z);
    }

    public float dot(Vector3 vector) {
        return this.x * vector.x + this.y * vector.y + this.z * vector.z;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null) {
            return false;
        } else if (this.getClass() != o.getClass()) {
            return false;
        } else {
            Vector3 other = (Vector3) o;
            // Equality and hashCode both go through floatToIntBits, so equal vectors hash alike;
            // change both or neither.
            if (NumberUtils.floatToIntBits(this.x) != NumberUtils.floatToIntBits(other.x)) {
                return false;
            } else if (NumberUtils.floatToIntBits(this.y) != NumberUtils.floatToIntBits(other.y)) {
                return false;
            } else {
                return NumberUtils.floatToIntBits(this.z) == NumberUtils.floatToIntBits(other.z);
            }
        }
    }

    /**
     * Takes the square root of the same sum len2 returns; len2 skips the root, which is enough
     * when only comparing lengths.
     */
    public float len() {
        return (float) Math.sqrt(this.x * this.x + this.y * this.y + this.z * this.z);
    }

    public float len2() {
        return this.x * this.x + this.y * this.y + this.z * this.z;
    }

    /**
     * Treats this vector as a point with w = 1 and reads matrix.val in libGDX's column-major
     * order, so indexes 12 to 14 add the translation and no division by w takes place.
     */
    public Vector3 mul(Matrix4 matrix) {
        float[] values = matrix.val;
        return this.set(this.x * values[0] + this.y * values[4] + this.z * values[8] + values[12], this.x * values[1] + this.y * values[5] + this.z * values[9] + values[13], this.x * values[2] + this.y * values[6] + this.z * values[10] + values[14]);
    }

    @Override
    public int hashCode() {
        // Folds the three bit patterns in with the usual multiply-by-31 scheme, matching the
        // bitwise comparison in equals.
        int result = 31 + NumberUtils.floatToIntBits(this.x);
        result = result * 31 + NumberUtils.floatToIntBits(this.y);
        result = result * 31 + NumberUtils.floatToIntBits(this.z);
        return result;
    }

    /**
     * Zero-length vectors are returned unchanged, which avoids dividing by zero, and so are
     * vectors whose squared length is already 1. Example: (3,0,4) has len2 25, so it is scaled by
     * 1/5 and becomes (0.6,0,0.8).
     */
    public Vector3 nor() {
        float lengthSquared = len2();
        return lengthSquared != 0.0F && lengthSquared != 1.0F ? this.scl(1.0F / (float) Math.sqrt(lengthSquared)) : this;
    }

    /**
     * Like mul, but it also computes w from column four and divides each component by it, for a
     * perspective projection. A w of 0 gives an infinite factor.
     */
    public Vector3 prj(Matrix4 matrix) {
        float[] values = matrix.val;
        float invW = 1.0F / (this.x * values[3] + this.y * values[7] + this.z * values[11] + values[15]);
        return this.set((this.x * values[0] + this.y * values[4] + this.z * values[8] + values[12]) * invW, (this.x * values[1] + this.y * values[5] + this.z * values[9] + values[13]) * invW, (this.x * values[2] + this.y * values[6] + this.z * values[10] + values[14]) * invW);
    }

    public Vector3 scl(float scalar) {
        return this.set(this.x * scalar, this.y * scalar, this.z * scalar);
    }

    public Vector3 set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    /**
     * Copies the components of the argument.
     */
    public Vector3 set(Vector3 vector) {
        return this.set(vector.x, vector.y, vector.z);
    }

    public Vector3 sub(float x, float y, float z) {
        return this.set(this.x - x, this.y - y, this.z - z);
    }

    public Vector3 sub(Vector3 vector) {
        return this.sub(vector.x, vector.y, vector.z);
    }

    @Override
    public String toString() {
        return "(" + this.x + "," + this.y + "," + this.z + ")";
    }
}
