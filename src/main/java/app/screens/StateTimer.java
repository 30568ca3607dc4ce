/*
 * Animates a sprite that covers the world camera's viewport from the top down, with timer as the
 * covered height. setMode starts covering, and the caller polls isReady to learn when coverage is
 * complete. startUncovering reveals the view again. init must run first, because settling reads
 * the camera.
 */
package app.screens;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import app.graphics.Sprite;
import com.badlogic.gdx.graphics.OrthographicCamera;

import app.core.SpriteAtlas;

/**
 * Does nothing while idle. A pending phase moves timer by 5 per update call, independent of frame
 * time.
 */
public class StateTimer {

    private OrthographicCamera world;
    private int mode;
    /**
     * State codes: 0 means uncovered, 1 uncovering, 2 covering, 3 covered.
     */
    private int state;
    private boolean idle;
    private float timer;
    private Sprite sprite;

    public void setMode(int mode) {
        this.mode = mode;
        state = 2;
        idle = false;
    }

    public int getMode() {
        return mode;
    }

    public boolean isReady() {
        return idle && state == 3;
    }

    public void settleCovered() {
        state = 3;
        timer = world.viewportHeight;
        idle = true;
    }

    public void settleUncovered() {
        state = 0;
        timer = 0;
        idle = true;
    }

    public void startUncovering() {
        state = 1;
        idle = false;
    }

    public void draw(SpriteBatch canvas) {
        // The negative height makes the sprite extend downward from the top edge by timer units.
        canvas.draw(sprite, 0, world.viewportHeight, world.viewportWidth, -timer);
    }

    public void init(OrthographicCamera world) {
        this.world = world;
        this.sprite = (Sprite) SpriteAtlas.trampolineSprites.first();
        // The cover starts fully closed and then opens.
        settleCovered();
        startUncovering();
    }

    public void update() {
        if (idle) return;
        if (state == 2) {
            // For example, a viewportHeight of 20 needs four calls. settleCovered() then snaps timer
            // to viewportHeight.
            timer += 5;
            if (timer >= world.viewportHeight) settleCovered();

        } else if (state == 1) {
            timer -= 5;
            if (timer <= 0) settleUncovered();
        }
    }
}
