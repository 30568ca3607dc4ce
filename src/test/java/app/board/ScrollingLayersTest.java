/*
 * Drives each scrolling backdrop with a LayerCanvas that records every draw as an array whose
 * first three values are used as x, y and width, over a 240 by 135 world. Each test subclasses a
 * layer to pin its speed or wind, steps update with fixed times, then draws and checks the
 * recorded positions. The atlas and world size are static and set once for the class; the camera
 * and canvas are built fresh for each test.
 */
package app.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.core.Palette;
import app.core.SpriteAtlas;
import com.badlogic.gdx.graphics.OrthographicCamera;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The scrolling backdrops: strips and ground particles wrap round, emitters spawn and expire. */
public class ScrollingLayersTest {
    private OrthographicCamera world;
    private LayerCanvas canvas;

    @BeforeClass
    public static void atlas() {
        // The atlas and the world size are static, so they are set before any layer reads them.
        LayerCanvas.loadAtlas();
        Palette.worldWidth = 240;
        Palette.worldHeight = 135;
    }

    @Before
    public void view() {
        // A fresh camera for each test, since the spark test moves it.
        world = LayerCanvas.world();
        canvas = new LayerCanvas();
    }

    @Test
    public void stripStaysUnbrokenAcrossTheViewWhileItScrolls() {
        ScrollingTrack strip = new ScrollingTrack(world, SpriteAtlas.bumpSprites.get(0), 1f) {
            @Override
            public float scrollSpeed() {
                return -7f;
            }
        };
        strip.reset();
        // 500 steps of 1/60 s scroll the strip for about 8.3 seconds, long enough for slices to
        // leave on the left.
        for (int i = 0; i < 500; i++) strip.update(1f / 60);
        strip.draw(canvas);

        // Slices that scrolled off the left were moved after the rightmost one, so the drawn
        // slices still join up edge to edge from before the left edge to past the right edge.
        float left = Float.MAX_VALUE, right = -Float.MAX_VALUE, width = 0;
        for (float[] d : canvas.draws) {
            left = Math.min(left, d[0]);
            right = Math.max(right, d[0] + d[2]);
            width += d[2];
        }
        assertTrue(left <= 0 && right >= 240);
        // The summed widths equal the covered span only if no two slices overlap and none leave a
        // gap.
        assertEquals(right - left, width, 0.001f);
    }

    @Test
    public void groundParticlesWrapFromTheLeftBoundToTheRight() {
        GroundLayer ground = new GroundLayer(world, 1f, false) {
            @Override
            public float getSpeed() {
                return -3f;
            }
        };
        ground.layout();
        for (int i = 0; i < 2000; i++) ground.update(1f / 60);
        ground.draw(canvas);

        // The bounds are 0.75 view widths either side of the camera: -60 and 300.
        assertEquals(38, canvas.draws.size());
        float left = Float.MAX_VALUE, right = -Float.MAX_VALUE;
        for (float[] d : canvas.draws) {
            left = Math.min(left, d[0]);
            right = Math.max(right, d[0]);
            // Each y must lie between 0.55 of the 135 height, less 1, and the top of the view.
            assertTrue(d[1] >= 0.55f * 135 - 1 && d[1] <= 135);
        }
        // The left check allows slack of twice the speed, 2 * 3 = 6 units, past the -60 bound.
        assertTrue(left >= -60 - 2 * 3 && right <= 300);
        // A spread over 300 of the 360 units between the bounds shows the particles cover the
        // range instead of bunching.
        assertTrue(right - left > 300);
    }

    @Test
    public void emitterReleasesOneParticlePerTurnUpToItsPoolAndTakesThemBackBelowTheView() {
        ParticleEmitter emitter = new ParticleEmitter(world, 0f, SpriteAtlas.bonusFlag2Sprites) {
            @Override
            public float windSpeed() {
                return 0f;
            }
        };
        emitter.update(1f);
        emitter.drawAll(canvas);
        // One update of one second releases exactly one particle.
        assertEquals(1, canvas.draws.size());

        for (int i = 0; i < 6; i++) emitter.update(1f);
        canvas.clear();
        emitter.drawAll(canvas);
        // After seven updates only five are drawn, as the pool caps the live particles.
        assertEquals(5, canvas.draws.size());

        // Falling at most 12 units a second, a particle would be far below the 135 line after a
        // minute; taken back and released again, every one stays near the view.
        for (int i = 0; i < 60; i++) emitter.update(1f);
        canvas.clear();
        emitter.drawAll(canvas);
        for (float[] d : canvas.draws) assertTrue(d[1] < 135 + 2 * 12);
    }

    @Test
    public void sparksSpawnOnTheObstacleAndFlyOffOnceTheCameraPasses() {
        SparkEmitter sparks = new SparkEmitter(world);
        // releaseAll empties the pool first, so only the sparks spawned below are drawn.
        sparks.releaseAll();
        for (int i = 0; i < 5; i++) sparks.spawn(200, 50, 10, 20, 0);
        sparks.drawAll(canvas);
        assertTrue(canvas.draws.size() >= 1);
        for (float[] d : canvas.draws) {
            // Each spark sits at y 70 and at an x from 198 to 207 around the spawn x of 200.
            assertTrue(d[0] >= 198 && d[0] <= 207);
            assertEquals(70, d[1], 0f);
        }

        // The camera (x 120) has not reached them: live sparks keep their place.
        sparks.update(1f);
        canvas.clear();
        sparks.drawAll(canvas);
        for (float[] d : canvas.draws) assertEquals(70, d[1], 0f);

        // Past them, they fall away and go back to the pool below the view.
        world.position.x = 400;
        for (int i = 0; i < 10; i++) sparks.update(1f);
        canvas.clear();
        sparks.drawAll(canvas);
        assertEquals(0, canvas.draws.size());
    }

    @Test
    public void backdropIsStretchedAcrossTheView() {
        SpriteMarker backdrop = new SpriteMarker(world, SpriteAtlas.backgroundSprites.get(0));
        world.zoom = 1.5f;
        backdrop.resize(8);
        backdrop.draw(canvas);
        float[] d = canvas.draws.get(0);
        // At zoom 1.5 the view is 240 * 1.5 = 360 wide; centred on 120 it starts at 120 - 180 =
        // -60.
        assertEquals(120 - 180, d[0], 0.001f);
        assertEquals(360, d[2], 0.001f);
    }
}
