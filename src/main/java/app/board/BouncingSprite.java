package app.board;

import app.core.SpriteAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Bobbing sprite that “idles” in place.
 * Oscillates vertically around its origin and can be retired when off-screen.
 */
public class BouncingSprite extends Block {

    private float offset; // vertical offset
    private float speed;  // bob speed
    private float restY;
    /**
     * This flag is separate from Block's own state. draw, update and checkOffscreen all do nothing
     * while it is false.
     */
    private boolean running = false;

    /** Spawn centred above the box (x,y,w,h). */
    public void start(float x, float y, float w, float h) {
        reset();
        animation.play(SpriteAtlas.heartSprites, true, 0, true);
        running = true;
        offset = 0f;
        // Centres the current sprite horizontally on the box. restY sits 2 past y + h.
        baseX = x + w * 0.5f - animation.getFrame().getWidth() * 0.5f;
        restY = y + h + 2;
        width = 5;
        height = 5;
        speed = 6f;
        stage = 3;
    }

    /** True while it is not active. */
    public boolean isDone() {
        return !running;
    }

    @Override
    public void handleDone(int hitKind) {
        running = false;
    }

    @Override
    public void draw(SpriteBatch canvas) {
        if (!running) {
            return;
        }
        super.draw(canvas);
    }

    @Override
    public void update(float delta) {
        if (!running) {
            return;
        }
        animation.update(delta);
        offset += speed * delta;
        // offset bounces between 0 and 3. At speed 6 and delta 0.25 it moves 1.5 per step, and at
        // either bound it is clamped and then reversed.
        if (offset >= 3f) {
            speed = -speed;
            offset = 3f;
        } else if (offset <= 0f) {
            speed = -speed;
            offset = 0f;
        }
        baseY = restY + offset;
        posX = baseX;
        posY = baseY;
    }

    /** Auto-deactivate when it leaves the left edge. */
    public void checkOffscreen(float minX) {
        if (!running) {
            return;
        }
        if (baseX + width < minX) {
            running = false;
        }
    }
}
