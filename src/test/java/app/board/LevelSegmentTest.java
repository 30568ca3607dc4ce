/*
 * Lays LevelSegment instances directly, with every hot spot from 10 to 22 resized to 30 by 16 and
 * every other sprite 8 by 8. It then checks the positions, widths, types and active flags of the
 * items, symbols and markers the segment produces.
 */
package app.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.core.Palette;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** A level segment lays its body, edge, tile codes and brick columns. */
public class LevelSegmentTest {

    @Before
    public void setUp() throws Exception {
        GeneratorSprites.fill();
        for (int hotSpot = 10; hotSpot <= 22; hotSpot++) GeneratorSprites.hotSpot(hotSpot, 30, 16);
    }

    @After
    public void tearDown() throws Exception {
        GeneratorSprites.restore();
    }

    @Test
    public void layoutPlacesTheBodyTilesOnTopAndTheEdge() {
        LevelSegment segment = new LevelSegment();

        // Hot spot 16, top 50, left 100, three tile codes and a wall height of 2.
        segment.layout(16, 50f, 100f, new int[] {0, 5, 6}, 2);

        assertEquals(100f, segment.getLeft(), 0f);
        assertEquals(22f, segment.getWidth(), 0f);
        assertEquals(122f, segment.getRightEdge(), 0f);
        assertEquals(50f, segment.getTop(), 0f);
        // Ramps at the second and third column, the body, then two edge blocks.
        assertEquals(5, segment.getActiveItems().size);
        Block ramp = segment.getActiveItems().get(0);
        // Code 0 leaves the first column empty, so the ramps begin at 100 + 8 = 108 and then 116.
        assertEquals(108f, ramp.getPosX(), 0f);
        assertEquals(50f, ramp.getPosY(), 0f);
        assertEquals(116f, segment.getActiveItems().get(1).getPosX(), 0f);
        Block body = segment.getActiveItems().get(2);
        assertEquals(6, body.getType());
        // The body sits 16 below the top, at 50 - 16 = 34.
        assertEquals(34f, body.getPosY(), 0f);
        assertEquals(22f, body.getWidth(), 0f);
        Block top = segment.getActiveItems().get(3), below = segment.getActiveItems().get(4);
        assertEquals(11, top.getType());
        // The edge blocks begin 3 left of the segment and stack down in 8-unit rows from the top:
        // 42, then 34.
        assertEquals(97f, top.getPosX(), 0f);
        assertEquals(42f, top.getPosY(), 0f);
        assertEquals(34f, below.getPosY(), 0f);
        assertTrue(top.active);
        assertFalse(below.active);
    }

    @Test
    public void tileCodesTakeTheirOwnWidth() {
        LevelSegment segment = new LevelSegment();
        // Mode 0 keeps every walker still, somewhere along its columns.
        Walker.mode = 0;

        // A walker, a two-column vine, a disc, an unknown code that takes no column, a walker.
        segment.layout(16, 50f, 100f, new int[] {8, 38, 47, 99, 9}, 0);

        assertEquals(2, segment.getActiveSymbols().size);
        assertEquals(100f, segment.getActiveSymbols().get(0).getPosX(), 0f);
        float second = segment.getActiveSymbols().get(1).getPosX();
        // Code 99 takes no column, so walker 9 starts at column 4, 100 + 32 = 132, and may stand
        // up to 8 further along.
        assertTrue("second walker at " + second, second >= 132f && second <= 140f);
        assertEquals(104f, segment.getActiveItems().get(0).getPosX(), 0f);
        assertEquals(16f, segment.getActiveItems().get(0).getWidth(), 0f);
        assertEquals(126f, segment.getActiveItems().get(1).getPosX(), 0f);
        // Vine, disc, the unknown code's item and the body; a negative wall height adds no edge.
        assertEquals(4, segment.getActiveItems().size);
        segment.layout(16, 50f, 100f, new int[] {0}, -3);
        // Code 0 places nothing, so only the body remains.
        assertEquals(1, segment.getActiveItems().size);
    }

    @Test
    public void brickColumnsGrowWithTheHotSpotGroup() {
        float top = Palette.groundY + 40f;
        // Pairs of hot spot and expected brick columns: none at 9 or 22, and 1 to 4 columns for
        // the groups in between.
        int[][] groups = {{9, 0}, {10, 1}, {12, 1}, {13, 2}, {16, 3}, {19, 4}, {21, 4}, {22, 0}};

        for (int[] group : groups) {
            LevelSegment segment = new LevelSegment();
            // With no tile codes the segment lays only its body and bricks.
            segment.layout(group[0], top, 0f, null, 0);
            int markers = 0;
            for (Marker marker : segment.activeMarkers) {
                // Columns 16 apart from 8, rows 16 apart downward from 16 below the top.
                assertEquals(8f, marker.getPosX() % 16f, 0f);
                assertTrue(marker.getPosY() == top - 16f || marker.getPosY() == top - 32f);
                markers++;
            }
            // Two whole rows of 16 fit between the ground and the top.
            assertEquals("hot spot " + group[0], group[1] * 2, markers);
        }
    }
}
