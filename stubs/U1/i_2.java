package U1;

/**
 * Stand-in for Play Services code that cannot be had here: a task, already ended with the
 * exception it failed with.
 */
public final class i_2 {
    private final Exception exception;

    public i_2(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return this.exception;
    }
}
