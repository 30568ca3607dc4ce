package app.math;

import com.badlogic.gdx.math.MathUtils;

/** The game's random numbers and rounding, on libGDX's {@link MathUtils}. */
public final class MathUtil {

    private MathUtil() {
    }

    /** A whole number from start to end, both included. */
    public static int randomRange(int start, int end) {
        return MathUtils.random(start, end);
    }

    /** A number from start (included) to end (excluded). */
    public static float randomRange(float start, float end) {
        return MathUtils.random(start, end);
    }

    /** A whole number from 0 to range, both included. */
    public static int random(int range) {
        return MathUtils.random(range);
    }

    public static boolean randomBoolean() {
        return MathUtils.randomBoolean();
    }

    /** True with the given chance, from 0 to 1. */
    public static boolean chance(float chance) {
        return MathUtils.randomBoolean(chance);
    }

    /** -1 or 1. */
    public static int randomSign() {
        return MathUtils.randomSign();
    }

    public static int roundUp(float value) {
        return MathUtils.ceil(value);
    }

    /** Moves from toward to by the given share of the distance. */
    public static float approach(float from, float to, float share) {
        return MathUtils.lerp(from, to, share);
    }
}
