package U1;

/**
 * Stand-in for Play Services code that cannot be had here: the task an app set ID request
 * returns. No caller reads it, so it holds nothing.
 */
public final class i_2 {
}
