package apicore;

/**
 * Stand-in for Play Services code that cannot be had here: a callback type that the code names
 * but never calls.
 */
public interface ConnectionCallbacks {
}
