/*
 * Plays short sprite puffs and reuses them. spawn takes a puff from the idle list, or makes one,
 * restarts it on the particle frames and moves it to the active list. update advances each active
 * puff and moves finished ones back to the idle list. draw paints the active puffs, each in its
 * own tint. spawn and update only ever move a puff from one list to the other, so a puff is in
 * exactly one of them at a time.
 */
package app.effects;

import app.anim.Animation;
import app.core.SpriteAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import app.graphics.Sprite;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;

/**
 * Short one-shot puffs (dust, sparks) drawn from the particle frames. The kind is the frame a puff
 * starts on: 0 plays the whole dust puff, higher kinds only its later spark frames. A puff that
 * has played out is kept for reuse.
 */
public class EffectPool {
    private static final float FRAME_DURATION = 0.06F;
    private final Array<Puff> active = new Array<Puff>();
    private final Array<Puff> idle = new Array<Puff>();

    /**
     * Starts a puff centred on x with its bottom at y, tinted with color.
     */
    public void spawn(int kind, float x, float y, Color color) {
        // Reusing an idle puff avoids an allocation per spawn; its old position and tint are
        // overwritten below.
        Puff puff = idle.isEmpty() ? new Puff() : idle.pop();
        puff.play(SpriteAtlas.partSprites, false, kind, true);
        // Every puff, new or reused, runs at the pool's 0.06 seconds a frame.
        puff.setFrameDuration(FRAME_DURATION);
        puff.x = x;
        puff.y = y;
        puff.color.set(color);
        active.add(puff);
    }

    public void update(float dt) {
        // Walks backward so that removeIndex only shifts entries already visited; walking forward
        // would skip the puff that slides into slot i.
        for (int i = active.size - 1; i >= 0; i--) {
            Puff puff = active.get(i);
            puff.update(dt);
            if (!puff.isRunning()) {
                idle.add(active.removeIndex(i));
            }
        }
    }

    public void draw(SpriteBatch canvas) {
        // The batch's tint is saved here and restored after the loop, so later draws are not left
        // in the last puff's colour.
        float tint = canvas.getPackedColor();
        for (Puff puff : active) {
            Sprite frame = puff.getFrame();
            canvas.setColor(puff.color);
            // Subtracting half the frame width centres the puff on x, and y stays its bottom edge.
            // Example: a 16-pixel frame spawned at x=100 is drawn from 92.
            canvas.draw(frame, puff.x - frame.getWidth() / 2.0F, puff.y);
        }
        canvas.setPackedColor(tint);
    }

    /**
     * An Animation that carries its own position and tint, so one object holds all of a puff's
     * state between reuses.
     */
    private static class Puff extends Animation {
        private final Color color = new Color();
        private float x;
        private float y;
    }
}
