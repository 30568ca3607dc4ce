package app.screens;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import app.graphics.Sprite;
import com.badlogic.gdx.graphics.OrthographicCamera;

import app.core.SpriteAtlas;

/**
 * Idle when active is true. A pending phase moves timer by 5 per update call, independent of frame
 * time.
 */
public class StateTimer {

    private OrthographicCamera screen;
    private int mode;
    private int state;
    private boolean active;
    private float timer;
    private Sprite sprite;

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
        timer = screen.viewportHeight;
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

    public void draw(SpriteBatch canvas) {
        canvas.draw(sprite, 0, screen.viewportHeight, screen.viewportWidth, -timer);
    }

    public void init(OrthographicCamera screen) {
        this.screen = screen;
        this.sprite = (Sprite) SpriteAtlas.trampolineSprites.first();
        // Starts full and then shrinks toward 0.
        activate();
        pause();
    }

    public void update() {
        if (active) return;
        if (state == 2) {
            // For example, a viewportHeight of 20 needs four calls. activate() then snaps timer
            // to viewportHeight.
            timer += 5;
            if (timer >= screen.viewportHeight) activate();

        } else if (state == 1) {
            timer -= 5;
            if (timer <= 0) deactivate();
        }
    }
}
