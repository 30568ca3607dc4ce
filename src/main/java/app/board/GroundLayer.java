package app.board;

import app.core.Palette;
import app.core.SpriteAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import app.graphics.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.graphics.OrthographicCamera;

import java.util.Iterator;

/**
 * A scrolling strip of 38 particles: 30 built with variant true and 8 with variant false, shuffled
 * so the kinds mix. Subclasses supply getSpeed.
 */
public abstract class GroundLayer {
    private int index;
    private int last;

    private final OrthographicCamera owner;
    private final float speed;
    private final boolean reversed;
    private final Array particles;

    public GroundLayer(OrthographicCamera owner, float speed, boolean reversed) {
        this.owner = owner;
        this.speed = speed;
        this.reversed = reversed;
        this.particles = new Array();

        final int brickCount = 30;
        final int slabCount = 8;

        for (int i = 0; i < brickCount; i++) {
            particles.add(new Particle(true));
        }

        for (int i = 0; i < slabCount; i++) {
            particles.add(new Particle(false));
        }

        particles.shuffle();
    }

    public abstract float getSpeed();

    private float randomY() {
        // The result is used as the particle's y coordinate. It is 25–90% of Palette.worldHeight when
        // reversed and 55–100% otherwise.
        return reversed ? MathUtils.random(0.25F * Palette.worldHeight, 0.9F * Palette.worldHeight) : MathUtils.random(0.55F * Palette.worldHeight, 1.0F * Palette.worldHeight);
    }

    public void layout() {
        index = 0;
        last = particles.size - 1;

        // Particles are spread over 1.5 view widths, starting 0.75 of one before the camera's x,
        // plus random jitter. For example, a view 76 wide with 38 particles gives a step of 3.
        float startX = owner.position.x - 0.75F * owner.viewportWidth;
        float step = 1.5F * owner.viewportWidth / particles.size;

        int i = 0;

        Iterator iterator = particles.iterator();
        while (iterator.hasNext()) {
            ((Particle) iterator.next()).place(i * step + startX + MathUtils.random(0F, 0.5F) * 8.0F, randomY());
            i++;
        }
    }

    public void draw(SpriteBatch canvas) {
        Iterator iterator = particles.iterator();
        while (iterator.hasNext()) {
            ((Particle) iterator.next()).draw(canvas);
        }
    }

    public void update(float elapsed) {
        // Only the particle at index is checked on each update, so at most one particle is
        // recycled per call. It moves from 0.75 view width before the camera's x to 0.75 after it.
        // index and last then both wrap to 0 past the end.
        if (((Particle) particles.get(index)).posX < owner.position.x - 0.75F * owner.viewportWidth) {
            ((Particle) particles.get(index)).place(owner.position.x + 0.75F * owner.viewportWidth, randomY());

            if (++index > particles.size - 1) {
                index = 0;
            }

            if (++last > particles.size - 1) {
                last = 0;
            }
        }

        Iterator iterator = particles.iterator();
        while (iterator.hasNext()) {
            ((Particle) iterator.next()).advance(elapsed);
        }
    }

    private class Particle {
        private float posX;
        private float posY;
        private float timer;
        private int frame;

        private float threshold = MathUtils.random(0.1F, 0.3F);
        private final Array frames;

        public Particle(boolean variant) {
            frames = (reversed ? (variant ? SpriteAtlas.stoneSlab1Sprites :  SpriteAtlas.stoneBrick1Sprites) : (variant ? SpriteAtlas.stoneSlabSprites : SpriteAtlas.stoneBrickSprites));
        }

        private void place(float x, float y) {
            // Positions are truncated to whole units.
            this.posX = (int) x;
            this.posY = (int) y;

            threshold = MathUtils.random(0.1F, 0.3F);
            frame = MathUtils.random(frames.size - 1);
        }

        public void draw(SpriteBatch canvas) {
            canvas.draw((Sprite) frames.get(frame), posX, posY);
        }

        public void advance(float elapsed) {
            // Each call moves the particle by getSpeed() times this layer's speed, whatever the
            // elapsed time.
            posX += getSpeed() * speed;

            // The frame changes after a random 0.1–0.3 interval. Subtracting the threshold keeps
            // the leftover time.
            if ((timer += elapsed) >= threshold) {
                frame = MathUtils.random(frames.size - 1);
                timer -= threshold;
            }
        }
    }
}
