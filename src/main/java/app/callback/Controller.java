/*
 * Declares start, stop, pause and resume, plus running and paused queries.
 */
package app.callback;

public interface Controller {
    void start();

    void stop();

    boolean isRunning();

    boolean isPaused();

    void pause();

    void resume();
}
