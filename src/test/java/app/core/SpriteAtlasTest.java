/*
 * Loads the shipped atlas through an AssetManager in a headless backend once for the class, then
 * checks the static Array fields of SpriteAtlas. It checks that each list holds Sprites in frame
 * order, that each is at least as long as the indexes the game reads, and that hot spot widths
 * give the column counts derived from them. The last test reads atlas.png pixels to tell toggle
 * states and digit glyphs apart.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import app.graphics.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import com.badlogic.gdx.assets.AssetManager;
import org.junit.BeforeClass;
import org.junit.Test;
import testsupport.Headless;

/** The shipped atlas, queued and sorted the way LoadingScreen does it, gives the game its frames. */
public class SpriteAtlasTest {

    @BeforeClass
    public static void load() {
        // Headless.start is called before any asset or pixmap work in the class.
        Headless.start();
        AssetManager assets = new AssetManager();
        // Queue, block until loaded, then read: loadSprites takes its regions from the manager, so
        // finishLoading must complete first.
        SpriteAtlas.queueAtlas(assets);
        assets.finishLoading();
        SpriteAtlas.loadSprites(assets);
    }

    @Test
    public void everyListHoldsItsRegionsInFrameOrder() throws IllegalAccessException {
        for (Field field : SpriteAtlas.class.getFields()) {
            // Only static Array fields are checked; other public fields are skipped.
            if (!Modifier.isStatic(field.getModifiers()) || !Array.class.isAssignableFrom(field.getType())) continue;
            Array<?> list = (Array<?>) field.get(null);
            for (int i = 0; i < list.size; i++) {
                assertTrue(field.getName() + " " + list.get(i), list.get(i) instanceof Sprite);
                // The i-th entry's text must end in an underscore and i as two digits, such as _07
                // at index 7, which holds the list in frame order.
                assertTrue(field.getName() + " " + list.get(i), String.valueOf(list.get(i)).endsWith(String.format("_%02d", i)));
            }
        }
    }

    @Test
    public void listsHoldTheFramesTheGameIndexes() {
        assertTrue(SpriteAtlas.wallSprites.size >= 60);
        assertTrue(SpriteAtlas.hotSpotSprites.size >= 24);
        assertTrue(SpriteAtlas.craneSprites.size >= 7);
        assertTrue(SpriteAtlas.boxSprites.size >= 8);
        assertTrue(SpriteAtlas.barSprites.size >= 7);
        assertTrue(SpriteAtlas.fence6Sprites.size >= 5);
        assertTrue(SpriteAtlas.bumpSprites.size >= 12);
        assertTrue(SpriteAtlas.backgroundSprites.size >= 3);
        assertTrue(SpriteAtlas.bathSprites.size >= 11);
        assertTrue(SpriteAtlas.smokeSprites.size >= 4);
        // Barrels play a sound on frame 14; the player waits for frames 4 to 6 of its moves.
        assertTrue(SpriteAtlas.barrelSprites.size >= 15 && SpriteAtlas.barrel2Sprites.size >= 15 && SpriteAtlas.barrel3Sprites.size >= 15);
        assertTrue(SpriteAtlas.runSprites.size >= 7 && SpriteAtlas.encounter6Sprites.size >= 7);
        // The HUD's digits 0-9 and '+' at 10; the toggles' two states; levels A to C; the panels'
        // backgrounds (frame 0) and parts.
        assertTrue(SpriteAtlas.nuSprites.size >= 11 && SpriteAtlas.swpSprites.size >= 2 && SpriteAtlas.mapSprites.size >= 3);
        assertTrue(SpriteAtlas.pausePanelSprites.size >= 3 && SpriteAtlas.pageSprites.size >= 6 && SpriteAtlas.pumpSprites.size >= 4);
        assertTrue(SpriteAtlas.pushAltSprites.size >= 6 && SpriteAtlas.progressSprites.size >= 3);
        // The background strips are cut into twelve slices and stretched over the 240-unit view.
        assertEquals(0, SpriteAtlas.bumpSprites.get(0).getWidth() % 12);
        assertTrue(SpriteAtlas.bumpSprites.get(0).getWidth() >= 2 * 240);
    }

    @Test
    public void hotSpotWidthsGiveTheGeneratorsTheirColumnCounts() {
        // PieceGenerator and UpperObstacleGenerator read (width - 8) / 8; LevelGenerator reads
        // (width + 2 - 8) / 8 rounded up, and LevelSegment gives ids 10-12, 13-15, 16-18 one, two
        // and three brick columns.
        for (int id : new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 19, 20, 21, 22, 23}) {
            // For example, a 32-wide hot spot gives (32 - 8) / 8 = 3 columns.
            int cells = (SpriteAtlas.hotSpotSprites.get(id).getWidth() - 8) / 8;
            assertTrue("hot spot " + id, cells == 3 || cells == 5 || cells == 7);
        }
        for (int id = 10; id <= 18; id++) {
            int cells = MathUtils.ceil((SpriteAtlas.hotSpotSprites.get(id).getWidth() + 2 - 8) / 8f);
            // Ids 10 to 12 need 3 columns, 13 to 15 need 5 and 16 to 18 need 7; for id 14, 3 + 2 *
            // (4 / 3) = 5.
            assertEquals("hot spot " + id, 3 + 2 * ((id - 10) / 3), cells);
        }
    }

    @Test
    public void toggleFramesDifferInColourAndScoreGlyphsFromEachOther() {
        // The page is read into a Pixmap directly and disposed in finally, whether the asserts
        // pass or fail.
        Pixmap page = new Pixmap(Gdx.files.internal("sprites/atlas.png"));
        try {
            for (Array<Sprite> toggle : Arrays.asList(SpriteAtlas.soundSprites, SpriteAtlas.musicSprites, SpriteAtlas.swpSprites)) {
                assertNotEquals(centre(page, toggle.get(0)), centre(page, toggle.get(1)));
            }
            Set<String> glyphs = new HashSet<>();
            for (int i = 0; i <= 10; i++) {
                Sprite glyph = (Sprite) SpriteAtlas.nuSprites.get(i);
                StringBuilder pixels = new StringBuilder();
                for (int y = 0; y < glyph.getHeight(); y++) {
                    for (int x = 0; x < glyph.getWidth(); x++) {
                        // Every pixel of the glyph's region goes into the key, so two glyphs match
                        // only if all their pixels match.
                        pixels.append(page.getPixel(glyph.getRegionX() + x, glyph.getRegionY() + y)).append(',');
                    }
                }
                // Set.add returns false for a duplicate key, failing on the first glyph that
                // repeats an earlier one.
                assertTrue("glyph " + i, glyphs.add(pixels.toString()));
            }
        } finally {
            page.dispose();
        }
    }

    private static int centre(Pixmap page, Sprite sprite) {
        // Samples the pixel one in from the region's corner on both axes.
        return page.getPixel(sprite.getRegionX() + 1, sprite.getRegionY() + 1);
    }
}
