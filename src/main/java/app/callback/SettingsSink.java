/*
 * Declares setters for four flags, a volume, and a position with its maximum.
 */
package app.callback;

public interface SettingsSink {
    void setVisible(boolean visible);

    void setLooping(boolean looping);

    void setMuted(boolean muted);

    void setVolume(int volume);

    void setPaused(boolean paused);

    void setPosition(int pos, int max);
}
