/*
 * Checks how a note row turns note codes into placed blocks and walkers, reading back positions,
 * heights, the row's start x and its right edge. Each test first fills the generator sprites,
 * swaps in a 72 tall post frame plus six 48 by 4 bar frames, and sets static fields, then tearDown
 * calls GeneratorSprites.restore. The first test traces one layout exactly. The second repeats
 * random cargo layouts. The third samples many rows of code 41 to bound how far bar heights may
 * move at each level.
 */
package app.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.core.Palette;
import app.core.SpriteAtlas;
import app.graphics.Sprite;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import com.badlogic.gdx.utils.Array;

/** A note row lays chains, ride blocks, cargo and bars at heights within the level's spread. */
public class NoteRowTest {

    @Before
    public void setUp() throws Exception {
        GeneratorSprites.fill();
        // Frame 0 is the 72 tall post, the others 48 wide bars.
        Array<Sprite> bars = new Array<Sprite>();
        bars.add(GeneratorSprites.region(2, 72));
        for (int i = 1; i <= 6; i++) bars.add(GeneratorSprites.region(48, 4));
        SpriteAtlas.barSprites = bars;
        // Walker.mode is static, so it is set again before every test rather than left from an
        // earlier one.
        Walker.mode = 0;
        // The chain's floor, 0.4 of the view height, stays below the heights laid out here.
        Palette.worldHeight = 50f;
    }

    @After
    public void tearDown() throws Exception {
        GeneratorSprites.restore();
    }

    @Test
    public void layoutPlacesAChainARideBlockAndGapsAlongTheRow() {
        NoteRow row = new NoteRow();
        // Height 24 first, then x 100.
        row.layout(24f, 100f, new int[] {40, 0, 49}, 0);

        // The second layout below shows that code 0 lays nothing and only moves the right edge by
        // 8 to 10, so all three items here come from codes 40 and 49.
        Array<Block> items = row.getActiveItems();
        assertEquals(3, items.size);
        // The chain hangs 3 in from its curtain, with its 72 long rope above it.
        Block chain = items.get(0);
        assertEquals(13, chain.getType());
        // 103 is the start x of 100 plus the 3 unit inset.
        assertEquals(103f, chain.getPosX(), 0f);
        assertEquals(24f, chain.getPosY(), 0f);
        Block rope = items.get(1);
        assertEquals(12, rope.getType());
        // The rope begins 2 above the chain's y of 24.
        assertEquals(26f, rope.getPosY(), 0f);
        assertEquals(72f, rope.getHeight(), 0f);
        // The ride block raises the height to 30 and stands 18 below it, after an 8 to 10 gap.
        Block ride = items.get(2);
        assertEquals(14, ride.getType());
        // The gap from code 0 is random, 8 to 10, so only a range is checked; 116 minus the
        // smallest gap of 8 puts the end of the chain's piece at 108.
        assertTrue("ride block at " + ride.getPosX(), ride.getPosX() >= 116f && ride.getPosX() <= 118f);
        // 12 is the new height of 30 less 18.
        assertEquals(12f, ride.getPosY(), 0f);
        assertEquals(30f, row.getLastY(), 0f);
        // The ride block is the last piece, so the right edge is its x plus its 40 width.
        assertEquals(ride.getPosX() + 40f, row.getRightEdge(), 0f);
        // The start x stays at the x passed to layout, not the chain's 103.
        assertEquals(100f, row.getStartX(), 0f);

        // A new layout starts empty.
        row.layout(24f, 100f, new int[] {0}, 0);
        assertEquals(0, row.getActiveItems().size);
        assertEquals(0, row.getActiveSymbols().size);
        // With only code 0, the right edge is 100 plus one gap of 8 to 10.
        assertTrue(row.getRightEdge() >= 108f && row.getRightEdge() <= 110f);
    }

    @Test
    public void cargoStandsOnTheBarItCameWith() {
        // Each cargo code is laid 20 times because where cargo lands on its bar is random.
        for (int code = 42; code <= 46; code++) {
            for (int round = 0; round < 20; round++) {
                NoteRow row = new NoteRow();
                row.layout(24f, 100f, new int[] {code}, 0);
                int cargo = 0;
                for (Walker walker : row.getActiveSymbols()) {
                    // Walkers stand at the row's last height, which is the top of their bar.
                    assertEquals("code " + code, row.getLastY(), walker.getPosY(), 0f);
                    // 148 is the start x of 100 plus the 48 unit bar width set in setUp.
                    assertTrue("code " + code + " walker at " + walker.getPosX(), walker.getPosX() >= 100f && walker.getPosX() < 148f);
                    cargo++;
                }
                for (Block item : row.getActiveItems()) {
                    // Only mirrored blocks count as cargo; the rest are the bar itself.
                    if (!item.isMirrored()) continue;
                    assertEquals("code " + code, row.getLastY(), item.getPosY(), 0f);
                    assertTrue("code " + code + " item at " + item.getPosX(), item.getPosX() >= 100f && item.getPosX() < 148f);
                    cargo++;
                }
                // Codes 44 and 46 carry two pieces of cargo, the others one.
                assertEquals("code " + code, code == 44 || code == 46 ? 2 : 1, cargo);
                // Cargo never widens the row: the edge is exactly one bar past 100.
                assertEquals(148f, row.getRightEdge(), 0f);
            }
        }
    }

    /** The heights of the bars of a row of code 41, in order. */
    private static List<Integer> heights(int level) {
        // Twelve bars give eleven moves from one height to the next.
        int[] notes = new int[12];
        java.util.Arrays.fill(notes, 41);
        NoteRow row = new NoteRow();
        row.layout(24f, 0f, notes, level);
        List<Integer> out = new ArrayList<Integer>();
        // Type 0 items are bars; adding their 4 unit height turns the stored y into the bar's top.
        for (Block item : row.getActiveItems()) if (item.getType() == 0) out.add((int) item.getPosY() + 4);
        return out;
    }

    @Test
    public void barHeightsMoveInStepsOf8WithinTheLevelsSpread() {
        // At level 0 no bar ever leaves the starting height of 24.
        assertEquals(List.of(24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24, 24), heights(0));

        // Each pair is a level and the most 8 unit steps one bar may move from the last at that
        // level: 2 at level 2, 5 at level 9.
        int[][] spreads = {{2, 2}, {9, 5}};
        for (int[] spread : spreads) {
            Set<Integer> seen = new HashSet<Integer>();
            for (int round = 0; round < 30; round++) {
                List<Integer> h = heights(spread[0]);
                // The first bar always sits at the row height of 24 passed to layout.
                assertEquals(24, (int) h.get(0));
                for (int i = 1; i < h.size(); i++) {
                    // Heights are compared in steps of 8, so 24 is step 3.
                    int step = h.get(i - 1) / 8;
                    int next = h.get(i);
                    seen.add(next);
                    assertEquals(0, next % 8);
                    // 16 to 48 is steps 2 to 6.
                    assertTrue("height " + next, next >= 16 && next <= 48);
                    assertTrue("level " + spread[0] + ": " + h, Math.abs(next / 8 - step) <= spread[1]);
                    // Low rows only rise, high rows only fall.
                    if (step <= 3) assertTrue(h.toString(), next / 8 >= step);
                    if (step >= 6) assertTrue(h.toString(), next / 8 <= step);
                }
            }
            // Over 30 rounds more than two distinct heights must appear, so the rows really move.
            assertTrue(seen.toString(), seen.size() > 2);
        }
    }
}
