/*
 * Declares setters for a level and a min-max range, plus reset.
 */
package app.callback;

public interface ScoreSink {
    void setLevel(int level);

    void reset();

    void setRange(int min, int max);
}
