/*
 * Declares a single setter that takes an enabled flag.
 */
package app.callback;

public interface Toggleable {
    void setEnabled(boolean enabled);
}
