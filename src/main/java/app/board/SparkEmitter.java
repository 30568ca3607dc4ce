package app.board;

import app.core.SpriteAtlas;
import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import app.graphics.Sprite;

import com.badlogic.gdx.graphics.OrthographicCamera;

import com.badlogic.gdx.utils.Array;

/** Spawns pooled animated sparks on obstacles. */
public class SparkEmitter
{
    /** Single pooled spark that flies off after deactivation. */
    private static class Spark
    {
        float           x, y;
        float           vx, vy;
        Array frames;
        int             frameIndex;
        int             frameStep;
        float           elapsed;
        float           frameElapsed;
        float           frameThreshold;
        float           deactivateAfter;
        float           flipTime;
        boolean         alive;

        /** Starts a spark at a random x over the obstacle, at obsY + obsHeight. */
        private void activate(float obsX, float obsY,
                              float obsWidth, float obsHeight)
        {
            alive    = true;
            // Pick small random axis-aligned velocity for each spark.
            vx       = MathUtils.random(-0.25f, 0.25f) * 60f;
            // vy is always positive, so a flying spark always moves down toward the despawn line.
            vy       = MathUtils.random(0.20f,  0.40f) * 60f;
            // The spark deactivates once the camera x passes a point within 8 units either side of
            // its own x.
            deactivateAfter = MathUtils.random(-8.0f, 8.0f); // shifts the x at which the spark deactivates
            // obsWidth must be at least 1. A 10-wide obstacle gives whole offsets up to 9 from
            // obsX, then shifted 2 left.
            x        = obsX + MathUtils.random(0, (int)(obsWidth - 1f)) - 2f;
            y        = obsY + obsHeight;
            frames   = SpriteAtlas.bossSprites;
            elapsed       = 0f;
            flipTime     = MathUtils.random(0.4f, 0.8f);
            // frameStep is added to frameIndex on each flip, so its sign sets the animation
            // direction.
            frameStep        = MathUtils.randomSign();
            frameIndex   = MathUtils.random(0, frames.size - 1);
            // Used only after deactivation. vy 18 gives 0.3 * 0.4 = 0.12 s per flying frame.
            frameThreshold = (vy / 60f) * 0.4f;
        }

        /** Ends the live phase and switches to the flying frames. */
        private void deactivate()
        {
            alive = false;
            // frameIndex restarts at 0 because the new frame list can be shorter than the old one.
            frames = SpriteAtlas.bonusFlag1Sprites;
            frameIndex   = 0;
            frameElapsed      = 0f;
        }

        /** Tells the emitter when this spark has passed below the screen. */
        private boolean isBelow(float threshold)
        {
            return y >= threshold;
        }

        /** Tells whether the given x has passed this live spark. */
        private boolean isPastEdge(float edgeX)
        {
            return alive && edgeX > x + deactivateAfter;
        }

        public void draw(SpriteBatch c)
        {
            c.draw((Sprite)frames.get(frameIndex), x, y);
        }

        /** Animates the live spark, or moves the flying spark, reversing direction on a timer. */
        public void update(float dt)
        {
            if (alive)
            {
                // ── Frame stepping: occasionally reverse the animation direction ──
                elapsed += dt;
                // While live, the frame changes only once per flipTime, not on frameThreshold.
                if (elapsed >= flipTime)
                {
                    frameStep = MathUtils.randomBoolean(0.25f) ? -frameStep : frameStep;
                    elapsed  = 0f;
                    // Steps past either end wrap around, so the index stays valid in both
                    // directions.
                    if ((frameIndex += frameStep) > frames.size - 1)
                        frameIndex = 0;
                    else if (frameIndex < 0)
                        frameIndex = frames.size - 1;
                }
            }
            else
            {
                // ── Flying off-screen: downward + horizontal drift ────────
                x += vx * dt;
                y += vy * dt;

                // elapsed is not reset on deactivation, so the first horizontal flip can come
                // early.
                elapsed += dt;
                if (elapsed >= flipTime)
                {
                    vx         = -vx;
                    flipTime = MathUtils.random(0.4f, 1.0f);
                    elapsed    = 0f;
                }

                frameElapsed += dt;
                if (frameElapsed > frameThreshold)
                {
                    if (++frameIndex > frames.size - 1)
                        frameIndex = 0;
                    frameElapsed = 0f;
                }
            }
        }
    }

    /**
     * Both lists are static and shared by every emitter. The constructor fills the pool only once,
     * and releaseAll affects all instances.
     */
    private static final Array pool   =
        new Array();
    private static final Array active =
        new Array();

    private final OrthographicCamera layout;
    private int                    spawnInterval;
    private int                    ticks;

    public SparkEmitter(OrthographicCamera layout)
    {
        this.layout = layout;

        if (pool.isEmpty())
        {
            for (int i = 0; i < 16; i++)
                pool.add(new Spark());
        }

        resetSpawnDelay(4);
    }

    private void resetSpawnDelay(int base)
    {
        ticks         = 0;
        // The next spark comes after a random 0 to base calls; a value of 0 or 1 spawns on the
        // very next call.
        spawnInterval = MathUtils.random(0, base);
    }
    
    /** Spawns a spark on the obstacle once enough calls have passed. */
    public void spawn(float obsX, float obsY,
                      float obsWidth, float obsHeight, int delayBase)
    {
        // The last argument sets the base for the following delay.
        if (++ticks < spawnInterval) return;
        resetSpawnDelay(delayBase);

        // Reuse a pooled spark or grow the pool.
        if (pool.isEmpty())
        {
            // When every spark is in use the pool grows, with no upper limit.
            pool.add(new Spark());
        }

        Spark s = (Spark)pool.get(0);
        active.add(s);
        pool.removeIndex(0);

        s.activate(obsX, obsY, obsWidth, obsHeight);
    }

    public void drawAll(SpriteBatch c)
    {
        for (Object obj : active)
        {
            ((Spark)obj).draw(c);
        }
    }

    /**
     * Sparks keep their old state; activate reinitialises every field before reuse.
     */
    public void releaseAll()
    {
        pool.addAll(active);
        active.clear();
    }

    public void update(float dt)
    {
        // Sparks below the view are returned to the pool before the second loop, so they are not
        // updated again.
        float deactivateY = layout.position.y
                              + layout.viewportHeight * 0.5f * layout.zoom;
        // Walked from the end, so a removal never skips the next spark.
        for (int i = active.size - 1; i >= 0; i--)
        {
            Spark s = (Spark)active.get(i);
            if (s.isBelow(deactivateY))
            {
                pool.add(s);
                active.removeIndex(i);
            }
        }

        for (Object obj : active)
        {
            Spark s = (Spark)obj;
            // Deactivation compares against the camera center x, not a screen edge.
            if (s.isPastEdge(layout.position.x))
                s.deactivate();
            s.update(dt);
        }
    }
}
