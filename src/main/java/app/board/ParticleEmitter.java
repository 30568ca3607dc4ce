package app.board;

import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import app.graphics.Sprite;

import com.badlogic.gdx.graphics.OrthographicCamera;

import com.badlogic.gdx.utils.Array;

public abstract class ParticleEmitter
{
    private final Array   idle;
    private final Array   active;
    private final OrthographicCamera layout;
    private final float            windFactor;
    private final int              columnCount;
    private final Array frames;

    private float emitTimer;
    private float nextEmitTime;

    public ParticleEmitter(OrthographicCamera layout,
                           float windFactor,
                           Array frames)
    {
        this.idle        = new Array();
        this.active      = new Array();
        this.layout      = layout;
        this.windFactor  = windFactor;
        this.frames      = frames;
        // Counts 8-unit columns across half the view, plus 8 extra. viewportWidth 160 gives
        // 80 / 8 + 8 = 18.
        this.columnCount = (int)(layout.viewportWidth / 2f) / 8 + 8;

        // Five pooled particles. Particles below the screen return to the idle pool each frame.
        if (idle.isEmpty())
        {
            // At most five particles are ever active, because the pool never grows.
            for (int i = 0; i < 5; i++)
            {
                idle.add(new Particle());
            }
        }
        idle.addAll(active);
        active.clear();

        resetTimer();
    }

    private class Particle
    {
        float x;
        float y;
        float driftX;
        float riseY;
        float elapsed;
        float targetTime;
        int   frameIndex;
        float frameTimer;
        float frameThreshold;

        /** Assigns a new random entry state so a pooled particle can be reused immediately. */
        private void randomize()
        {

            // Horizontal and vertical movement are randomized once per activation. Vertical movement stays downward, while horizontal movement flips direction on a timer.
            driftX = MathUtils.random(-0.15f, 0.15f) * 60f;
            riseY  = MathUtils.random(0.10f,  0.20f) * 60f;
            // x is the camera x plus a random whole number of 8-unit columns, starting two columns
            // to its left.
            x = layout.position.x
                + MathUtils.random(-2, columnCount) * 8f;
            // y only grows, so particles always move toward despawnY and get recycled.
            y = -2f;
            elapsed = 0f;
            targetTime = MathUtils.random(0.4f, 0.8f);
            // frames must not be empty.
            frameIndex = MathUtils.random(0, frames.size - 1);
            frameTimer = 0f;
            // Frame time follows fall speed: riseY 9 gives 0.15 * 0.8 = 0.12 s per frame.
            frameThreshold = (riseY / 60f) * 0.8f;
        }

        /** Detects when the particle has left the visible board area. */
        private boolean isBelow(float threshold)
        {
            return y >= threshold;
        }

        public void draw(SpriteBatch c)
        {
            c.draw((Sprite)frames.get(frameIndex), x, y);
        }

        /** Moves and steers the particle before checking whether its frame should advance.*/
        public void step(float dt)
        {
            // The wind term is not scaled by dt, so it adds a fixed amount per call.
            x += driftX * dt + windSpeed() * windFactor;
            y += riseY  * dt;

            elapsed += dt;
            if (elapsed >= targetTime)
            {
                driftX     = -driftX;
                targetTime = MathUtils.random(0.5f, 1.1f);
                elapsed    = 0f;
            }

            frameTimer += dt;
            if (frameTimer > frameThreshold)
            {
                if (++frameIndex > frames.size - 1)
                    frameIndex = 0;
                frameTimer = 0f;
            }
        }
    }

    public abstract float windSpeed();

    private void activate()
    {
        // Callers must ensure idle is not empty; update checks this first.
        Particle p = (Particle)idle.get(0);
        idle.removeIndex(0);
        active.add(p);
        p.randomize();
    }

    private void resetTimer()
    {
        emitTimer    = 0f;
        nextEmitTime = MathUtils.random(0.4f, 1.0f);
    }
    
    public void drawAll(SpriteBatch c)
    {
        for (Object obj : active)
        {
            ((Particle)obj).draw(c);
        }
    }
    
    public void update(float dt)
    {
        emitTimer += dt;
        // One particle per call at most. While the pool is empty the timer keeps running, so a
        // particle is emitted as soon as one returns.
        if (emitTimer >= nextEmitTime && !idle.isEmpty())
        {
            activate();
            resetTimer();
        }

        // This is the bottom edge of the view; particles at or past it return to the pool.
        float despawnY = layout.position.y
                        + layout.viewportHeight * 0.5f * layout.zoom;
        // Walked from the end, so a removal never skips the next particle.
        for (int i = active.size - 1; i >= 0; i--)
        {
            Particle p = (Particle)active.get(i);
            if (p.isBelow(despawnY))
            {
                idle.add(p);
                active.removeIndex(i);
            }
            p.step(dt);
        }
    }
}
