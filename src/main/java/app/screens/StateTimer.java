package app.screens;

import a0.k_2;

import app.core.SpriteAtlas;

/**
 * Idle when active is true. A pending phase moves timer by 5 per update call, independent of frame
 * time.
 */
public class StateTimer {

    private Z.i_2 screen;
    private int mode;
    private int state;
    private boolean active;
    private float timer;
    private k_2 sprite;

    public void setMode(int mode) {
        this.mode = mode;
        state = 2;
        active = false;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Ready only after a grow phase has settled, not after shrinking to 0.
     */
    public boolean isReady() {
        return active && state == 3;
    }

    public void activate() {
        state = 3;
        timer = screen.k;
        active = true;
    }

    public void deactivate() {
        state = 0;
        timer = 0;
        active = true;
    }

    public void pause() {
        state = 1;
        active = false;
    }

    public void draw(a0.i_2 canvas) {
        canvas.B(sprite, 0, screen.k, screen.j, -timer);
    }

    public void init(Z.i_2 screen) {
        this.screen = screen;
        this.sprite = SpriteAtlas.trampolineSprites.first();
        // Starts full and then shrinks toward 0.
        activate();
        pause();
    }

    public void update() {
        if (active) return;
        if (state == 2) {
            // For example, screen.k of 20 needs four calls. activate() then snaps timer to
            // screen.k.
            timer += 5;
            if (timer >= screen.k) activate();

        } else if (state == 1) {
            timer -= 5;
            if (timer <= 0) deactivate();
        }
    }
}
