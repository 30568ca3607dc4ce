/*
 * Checks Wave.layout, which lays a row of tile codes from a start x, placing block items and
 * walkers and reporting the wave's width and right edge; the boolean turns on spaced layout with
 * margins and gaps. Each layout frees the items and walkers of the previous one. GeneratorSprites
 * is shared static state filled before and restored after each test.
 */
package app.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.core.Palette;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** A wave lays its tiles and walkers in a row, spaced or joined. */
public class WaveTest {

    @Before
    public void setUp() throws Exception {
        GeneratorSprites.fill();
        // Mode 0 keeps every walker still.
        Walker.mode = 0;
    }

    @After
    public void tearDown() throws Exception {
        GeneratorSprites.restore();
    }

    @Test
    public void layoutPlacesTheRowFromItsStartOnTheGround() {
        Wave wave = new Wave();

        wave.layout(40f, new int[] {0, 8, 9}, false);

        assertEquals(40f, wave.getX(), 0f);
        // The width is 8 + 8 + 16 = 32, so the right edge is 40 + 32 = 72.
        assertEquals(8f + 8f + 16f, wave.getWidth(), 0f);
        assertEquals(72f, wave.getRightEdge(), 0f);
        assertEquals(2, wave.getActiveSymbols().size);
        Walker first = wave.getActiveSymbols().get(0);
        // The first walker stands 8 past the start, at 48, on the ground line.
        assertEquals(48f, first.getPosX(), 0f);
        assertEquals(Palette.groundY, first.getPosY(), 0f);
    }

    @Test
    public void eachTileMovesOnByItsOwnWidth() {
        Wave wave = new Wave();
        int[] row = {22, 12, 20, 19, 11, 21, 33, 34, 23, 10};
        // The expected x of each item; ten codes give nine items, so one code lays no item of its
        // own.
        float[] at = {0, 8, 13, 21, 24, 27, 32, 37, 42};

        wave.layout(0f, row, false);

        assertEquals(at.length, wave.getActiveItems().size);
        for (int i = 0; i < at.length; i++) assertEquals("tile " + row[i], at[i], wave.getActiveItems().get(i).getPosX(), 0f);
        // The walker of tile 10 stands somewhere along its three columns.
        float walker = wave.getActiveSymbols().get(0).getPosX();
        assertTrue("walker at " + walker, walker >= 61f && walker <= 77f);
        // Width 61 + 24 = 85; the walker's range of 61 to 77 leaves 8 more units after its latest
        // x.
        assertEquals(61f + 24f, wave.getWidth(), 0f);

        // A tile 17 takes two items and 2 units; a new layout frees the last row's items.
        wave.layout(0f, new int[] {17}, false);
        assertEquals(2, wave.getActiveItems().size);
        assertEquals(0, wave.getActiveSymbols().size);
        assertEquals(2f, wave.getWidth(), 0f);
    }

    @Test
    public void spacingAddsMarginsAndGapsButKeepsAFenceJoined() {
        Wave wave = new Wave();

        wave.layout(0f, new int[] {0}, true);
        float empty = wave.getWidth();
        // An empty tile is 10 when spaced, with a margin of 1 to 3 on both sides.
        assertTrue("width " + empty, empty == 12f || empty == 14f || empty == 16f);

        wave.layout(0f, new int[] {13, 14, 16, 15}, true);
        Block open = wave.getActiveItems().get(0), middle = wave.getActiveItems().get(1);
        Block rail = wave.getActiveItems().get(2), close = wave.getActiveItems().get(3);
        assertTrue("opening at " + open.getPosX(), open.getPosX() >= 3f && open.getPosX() <= 6f);
        assertEquals(open.getPosX() + 8f, middle.getPosX(), 0f);
        // The rail is placed 2 units further on, and the closing piece steps back those 2 units.
        assertEquals(middle.getPosX() + 8f + 2f, rail.getPosX(), 0f);
        assertEquals(rail.getPosX() - 2f + 8f, close.getPosX(), 0f);
        // Taking away three 8-wide steps and the closing piece's width leaves only margins and
        // gaps, 6 to 12.
        float rest = wave.getWidth() - 24f - close.getWidth();
        assertTrue("margins and gaps " + rest, rest >= 6f && rest <= 12f);
    }
}
