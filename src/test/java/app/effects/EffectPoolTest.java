/*
 * Drives EffectPool with a fake sheet of six frames, 1 to 6 units wide, and a SpriteBatch that
 * records its draws, so each recorded width names the frame shown. setUp swaps these frames into
 * the static SpriteAtlas.partSprites and tearDown puts the saved array back, because that field is
 * shared by everything that runs later. frame() clears the record, draws the pool once and returns
 * a snapshot, so the test can read position, tint and frame after each round of update calls.
 */
package app.effects;

import static org.junit.Assert.assertEquals;

import app.core.SpriteAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import app.graphics.Sprite;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import testsupport.Headless;
import com.badlogic.gdx.utils.Array;

/** Puffs and sparks play once where they were spawned, in their own tint. */
public class EffectPoolTest {
    /**
     * The frames that were in the shared field before setUp, kept so tearDown can restore them.
     */
    private Object savedParts;
    private Recorder canvas;

    /** Records where and in which tint each region is drawn. */
    private static class Recorder extends SpriteBatch {
        final List<String> draws = new ArrayList<String>();

        @Override
        public void draw(TextureRegion region, float x, float y) {
            // Records the batch colour at draw time, which is how each effect's tint shows up, and
            // the region width, which identifies the frame.
            draws.add(x + "," + y + " " + getColor() + " w" + region.getRegionWidth());
        }
    }

    @Before
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void setUp() {
        Headless.start();
        Pixmap pixels = new Pixmap(16, 16, Pixmap.Format.RGBA8888);
        Texture page = new Texture(pixels);
        pixels.dispose();
        Array<Sprite> parts = new Array<Sprite>();
        // Frame i is i + 1 wide, so a draw tells which frame it showed.
        for (int i = 0; i < 6; i++) parts.add(new Sprite(new AtlasRegion(page, 0, 0, i + 1, 4)));
        savedParts = SpriteAtlas.partSprites;
        SpriteAtlas.partSprites = (Array) parts;
        canvas = new Recorder();
    }

    @After
    @SuppressWarnings({"rawtypes"})
    public void tearDown() {
        SpriteAtlas.partSprites = (Array) savedParts;
    }

    private List<String> frame(EffectPool pool) {
        canvas.draws.clear();
        pool.draw(canvas);
        return new ArrayList<String>(canvas.draws);
    }

    @Test
    public void puffsPlayOnceWhereTheyWereSpawnedInTheirOwnTint() {
        EffectPool pool = new EffectPool();
        // Red puff: frame one is width 1, so centring puts it at 10 - 0.5 = 9.5. Blue spark: its
        // first frame is width 4, so it is drawn at 40 - 2 = 38.
        pool.spawn(0, 10f, 5f, Color.RED);
        pool.spawn(3, 40f, 2f, Color.BLUE);

        // Centred on x, standing on y; a spark (kind 3) starts on frame 3.
        assertEquals(List.of("9.5,5.0 ff0000ff w1", "38.0,2.0 0000ffff w4"), frame(pool));
        assertEquals("the batch keeps its own tint", Color.WHITE, canvas.getColor());

        // Three steps of 0.06 s, 0.18 s in all. The puff now shows its fourth frame (width 4,
        // drawn at 10 - 2 = 8) and the spark has finished.
        for (int i = 0; i < 3; i++) pool.update(0.06F);
        assertEquals(List.of("8.0,5.0 ff0000ff w4"), frame(pool));

        // Another 0.18 s ends the puff as well, so nothing is drawn at all.
        for (int i = 0; i < 3; i++) pool.update(0.06F);
        assertEquals(List.of(), frame(pool));

        // A new puff starts over from its first frame.
        pool.spawn(0, 0f, 0f, Color.GREEN);
        // Width 1 at x 0 gives -0.5, so the new puff starts at frame one and not at a frame left
        // over from the old one.
        assertEquals(List.of("-0.5,0.0 00ff00ff w1"), frame(pool));
    }
}
