/*
 * Checks PieceGenerator.update, which takes power blocks from a pool, sets them up as one group
 * laid left to right from the given x, and appends them to the active list. Placed records each
 * setup call; Pieces counts level changes and logs onPlace calls. setUp gives shapes 0 to 9 a 32
 * by 16 hot spot and seeds MathUtils.random with 11, so each test sees the same random choices on
 * every run. A group is read back as the blocks one update appended to active.
 */
package app.board;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import com.badlogic.gdx.utils.Array;

/** PieceGenerator's groups: one apart, per level, cells from the level's list, placeholders. */
public class PieceGeneratorTest {

    /** A power block that remembers what it was set up with. */
    static final class Placed extends PowerBlock {
        /**
         * shape, x and cells hold the arguments of the last setup call.
         */
        int shape;
        float x;
        int[] cells;

        @Override
        public void setup(int typeIndex, float originX, int[] bonuses) {
            shape = typeIndex;
            x = originX;
            cells = bonuses;
            super.setup(typeIndex, originX, bonuses);
        }
    }

    static final class Pieces extends PieceGenerator {
        int changes;
        final List<float[]> drawn = new ArrayList<float[]>();

        @Override
        public void onPlace(float x, float y, float w, float h, int col) {
            drawn.add(new float[] {x, y, w, h, col});
        }

        @Override
        public void onLevelChanged() {
            changes++;
        }
    }

    private final Array<PowerBlock> pool = new Array<PowerBlock>();
    private final Array<PowerBlock> active = new Array<PowerBlock>();

    @Before
    public void setUp() throws Exception {
        GeneratorSprites.fill();
        // A width of 32 gives (32 - 8) / 8 = 3 cells per piece, the width the small lists below
        // use.
        for (int shape = 0; shape <= 9; shape++) GeneratorSprites.hotSpot(shape, 32, 16);
        MathUtils.random.setSeed(11);
    }

    @After
    public void tearDown() throws Exception {
        GeneratorSprites.restore();
    }

    /** One update from x; returns the pieces it dispensed, in order. */
    private List<Placed> step(PieceGenerator pieces, float x) {
        while (pool.size < 3) pool.add(new Placed());
        // Blocks appended after this index are the group this update dispensed.
        int before = active.size;
        pieces.update(pool, active, x);
        List<Placed> group = new ArrayList<Placed>();
        for (int i = before; i < active.size; i++) group.add((Placed) active.get(i));
        return group;
    }

    @Test
    public void updateDispensesOneGroupFromTheGivenX() {
        Pieces pieces = new Pieces();
        pieces.reset();

        List<Placed> group = step(pieces, 50f);

        assertEquals(1, group.size());
        // The first piece is set up at the x passed to update, and the next x is its right edge.
        assertEquals(50f, group.get(0).x, 0f);
        assertEquals(group.get(0).getRightEdge(), pieces.getNextX(), 0f);
    }

    @Test
    public void piecesOfAGroupSitOneApartAndTheirMirroredBlocksAreReported() {
        Pieces pieces = new Pieces();
        pieces.reset();
        int followers = 0, mirrored = 0;

        for (int i = 0; i < 80; i++) {
            List<Placed> group = step(pieces, 0f);
            for (int p = 1; p < group.size(); p++) {
                // Each later piece starts 1 past the right edge of the one before.
                assertEquals(group.get(p - 1).getRightEdge() + 1f, group.get(p).x, 0f);
                followers++;
            }
            // The next x is the last piece's right edge, with no gap added.
            assertEquals(group.get(group.size() - 1).getRightEdge(), pieces.getNextX(), 0f);
            for (Placed piece : group) for (Block block : piece.getActiveItems()) if (block.isMirrored()) mirrored++;
        }
        assertTrue(followers > 0);
        assertEquals(mirrored, pieces.drawn.size());
        // onPlace fires once for each mirrored block, always with type 4.
        for (float[] drawn : pieces.drawn) assertEquals(4f, drawn[4], 0f);
    }

    @Test
    public void eachLevelDispensesItsGroupsOnceAndTheLevelStopsAtNine() {
        Pieces pieces = new Pieces();
        pieces.reset();
        // The number of updates each level lasts. Level 0 changes after 3 groups, which makes
        // changes 1 and the level 1. The last entries keep firing onLevelChanged while the level
        // stays at 9.
        int[] groups = {3, 3, 4, 6, 7, 8, 9, 9, 9, 12, 12};

        for (int level = 0; level < groups.length; level++) {
            assertEquals(Math.min(level, 9), pieces.getLevel());
            // Walker.mode follows the generator's level.
            assertEquals(pieces.getLevel(), Walker.mode);
            for (int i = 0; i < groups[level]; i++) step(pieces, 0f);
            assertEquals(level + 1, pieces.changes);
        }
        assertEquals(9, pieces.getLevel());
    }

    @Test
    public void cellsComeFromTheListTheLevelNames() {
        // Only shape 9 is widened, to 40, in this test.
        GeneratorSprites.hotSpot(9, 40, 16);
        Pieces pieces = new Pieces();
        pieces.reset();
        int none = 0, plain = 0, easy = 0, hard = 0;

        for (int i = 0; i < 100; i++) {
            int level = pieces.getLevel();
            for (Placed piece : step(pieces, 0f)) {
                if (piece.shape == 9) {
                    // (40 - 8) / 8 = 4 cells: no list has that width, so all are empty.
                    assertArrayEquals(new int[4], piece.cells);
                    plain++;
                } else if (level == 0) {
                    // Level 0 names list 3, which does not exist.
                    assertNull(piece.cells);
                    none++;
                } else if (level == 1 && piece.cells != null) {
                    assertTrue(Arrays.toString(piece.cells), isSmall(piece.cells, "000", "566", "0k0"));
                    easy++;
                } else if (level == 9) {
                    assertTrue(Arrays.toString(piece.cells), isSmall(piece.cells, "576", "0k0", "080"));
                    hard++;
                }
            }
        }
        // With seed 11, 100 updates must produce all four cases.
        assertTrue(none > 0 && plain > 0 && easy > 0 && hard > 0);
    }

    @Test
    public void placeholdersTakeDistinctBagValuesOrThreeOrFourByShape() {
        // Every shape 64 wide gives (64 - 8) / 8 = 7 cells per piece.
        for (int shape = 0; shape <= 9; shape++) GeneratorSprites.hotSpot(shape, 64, 16);
        Pieces pieces = new Pieces();
        pieces.reset();
        int bagged = 0, drawn = 0;

        for (int i = 0; i < 150; i++) {
            for (Placed piece : step(pieces, 0f)) {
                if (piece.cells == null) continue;
                Set<Integer> seen = new HashSet<Integer>();
                // No template holds 1 to 4, so those cells are filled placeholders.
                for (int cell : piece.cells) {
                    if (cell < 1 || cell > 4) continue;
                    // Shapes 7 to 9 fill placeholders with 3 or 4, and values may repeat. Other
                    // shapes take values 1 to 3, each at most once within a piece.
                    if (piece.shape == 7 || piece.shape == 8 || piece.shape == 9) {
                        assertTrue(cell == 3 || cell == 4);
                        drawn++;
                    } else {
                        assertTrue(cell <= 3);
                        assertTrue("repeated " + cell, seen.add(cell));
                        bagged++;
                    }
                }
            }
        }
        assertTrue(bagged > 0 && drawn > 0);
    }

    /** Whether three cells match one of the rows, where k stands for a filled placeholder. */
    private static boolean isSmall(int[] cells, String... rows) {
        // Only three cell pieces can match a row.
        if (cells.length != 3) return false;
        StringBuilder text = new StringBuilder();
        // Cells 1 to 4 print as k, so any filled placeholder matches the k in a row.
        for (int cell : cells) text.append(cell >= 1 && cell <= 4 ? "k" : String.valueOf(cell));
        return Arrays.asList(rows).contains(text.toString());
    }
}
