/*
 * A caller hands in frames with the list-taking play, may then set mode and duration, and drives
 * time with update; getFrame reads the sprite at the current index. advance runs only from inside
 * update, and it is where onFinished and onLooped get called. pause keeps the accumulated time,
 * while setFrame and both play overloads discard it.
 */
package app.anim;

import app.graphics.Sprite;
import com.badlogic.gdx.utils.Array;

/**
 * Plays a list of sprite frames over time. A run covers the frames from the start frame to the
 * last one; a one-shot run stops on its end frame, clears the running flag and calls onFinished,
 * a looping run starts over and calls onLooped on each wrap. Play modes follow libGDX's
 * Animation.PlayMode where they fit: 0 forward, 1 reversed, 4 ping-pong; any other is forward.
 */
public class Animation {
    private Array<Sprite> frames;
    private float frameDuration = 0.1F;
    private float elapsed;
    private int mode;
    private int step = 1;
    private int startFrame;
    private int index;
    private boolean loop;
    private boolean running;
    private boolean paused;

    /**
     * Starts a new list in play mode 0 at the start frame. A run that is not running holds that
     * frame until play(frame, true) starts it.
     */
    public void play(Array<Sprite> frames, boolean loop, int startFrame, boolean running) {
        this.frames = frames;
        this.loop = loop;
        setPlayMode(0);
        setStartFrame(startFrame);
        this.running = running;
        paused = false;
    }

    /**
     * Moves the current list to the given frame and runs it or holds it there.
     */
    public void play(int frame, boolean running) {
        setFrame(frame);
        this.running = running;
        paused = false;
    }

    public void setFrameDuration(float frameDuration) {
        this.frameDuration = frameDuration;
    }

    public void setPlayMode(int mode) {
        this.mode = mode;
        // Call this after the list-taking play, which sets mode 0. A ping-pong run that has turned
        // back keeps step -1, and so keeps going backward through play(frame, true), until this
        // runs again.
        step = mode == 1 ? -1 : 1;
    }

    /**
     * Sets where the run and every loop start, and shows that frame now.
     */
    public void setStartFrame(int startFrame) {
        this.startFrame = startFrame;
        setFrame(startFrame);
    }

    public void setFrame(int index) {
        this.index = index;
        elapsed = 0.0F;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isRunning() {
        return running;
    }

    public int getFrameIndex() {
        return index;
    }

    public Sprite getFrame() {
        // Throws before any list has been played, or when the index is outside the list.
        return frames.get(index);
    }

    public void update(float dt) {
        if (!running || paused) {
            return;
        }
        elapsed += dt;
        // Leftover time carries into the next call, and a large dt can advance several frames.
        // Example: with duration 0.1, a dt of 0.25 advances twice and leaves 0.05.
        while (running && elapsed >= frameDuration) {
            elapsed -= frameDuration;
            advance();
        }
    }

    /**
     * Called when a one-shot run has ended; isRunning() is already false.
     */
    public void onFinished() {
    }

    /**
     * Called each time a looping run wraps.
     */
    public void onLooped() {
    }

    /**
     * Ping-pong example with four frames from frame 0: 0, 1, 2, 3, then 2, 1, 0; the next step
     * leaves the range, so a loop resumes at 1 and a one-shot stops on 0. In reversed mode, a run
     * that starts on its start frame leaves the range on the first step.
     */
    private void advance() {
        int last = frames.size - 1;
        int next = index + step;
        // Ping-pong turns back at the last frame; the way back ends the run at the start frame.
        if (mode == 4 && step > 0 && next > last) {
            step = -1;
            next = Math.max(last - 1, startFrame);
        }
        if (next >= startFrame && next <= last) {
            index = next;
            return;
        }
        if (!loop) {
            running = false;
            onFinished();
            return;
        }
        if (mode == 4) {
            step = 1;
            index = Math.min(startFrame + 1, last);
        } else {
            index = step > 0 ? startFrame : last;
        }
        onLooped();
    }
}
