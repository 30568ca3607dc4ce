/*
 * Keeps a cast's outcome without its target type: check returns quietly for null and throws
 * ClassCastException carrying the runtime class name of anything else.
 */
package androidx.core.app;

/**
 * A cast whose target type is gone: the value is checked and dropped, so only null gets through.
 */
public final class MissingTypeCast {

    private MissingTypeCast() {
    }

    /** Throws ClassCastException when {@code o} is not null. */
    public static void check(Object o) {
        if (o != null) {
            throw new ClassCastException(o.getClass().getName());
        }
    }
}
