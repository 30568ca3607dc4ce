/*
 * Holds one integer constant, assigned in a static initializer.
 */
package app.res;

public abstract class ResourceIds {
    public static final int RESOURCE_ID;

    static {
        RESOURCE_ID = 2131165187;
    }
}
