/*
 * Checks UpperObstacleGenerator.update, which takes pieces from an idle array, loads each one with
 * an id, an x, column data and a hold flag, and moves it to the active array. Loaded keeps what
 * load received. Upper records onPlace calls, counts level advances, widens gaps by 10 in fillGap
 * and answers allowsHold from its flag. The step helper tops the idle pool up to five and returns
 * only the pieces appended by one update. The seed is fixed and hot spots 19 to 23 are set to 32
 * by 16 so widths and gaps can be checked exactly.
 */
package app.board;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** UpperObstacleGenerator's patterns: per level, their spacing, column data and held pieces. */
public class UpperObstacleGeneratorTest {

    /** An upper obstacle that remembers what it was loaded with. */
    static final class Loaded extends UpperObstacle {
        int id;
        float posX;
        int[] data;
        boolean hold;

        @Override
        public void load(int id, float posX, int[] data, boolean mirrorPair) {
            this.id = id;
            this.posX = posX;
            this.data = data;
            this.hold = mirrorPair;
            super.load(id, posX, data, mirrorPair);
        }
    }

    static final class Upper extends UpperObstacleGenerator {
        /**
         * allowsHold returns this flag unchanged: the test below finds held pieces only with
         * Upper(false), and none with Upper(true).
         */
        final boolean noHold;
        int advances;
        final List<float[]> drawn = new ArrayList<float[]>();

        Upper(boolean noHold) {
            this.noHold = noHold;
        }

        @Override
        public void onPlace(float x, float y, float width, float height, int type) {
            drawn.add(new float[] {x, y, width, height, type});
        }

        @Override
        public float fillGap(float current) {
            // Adding 10 makes a gap of exactly 10 the sign that the generator went through
            // fillGap.
            return current + 10;
        }

        @Override
        public void onLevelAdvanced() {
            advances++;
        }

        @Override
        public boolean allowsHold() {
            return noHold;
        }
    }

    /**
     * Cell values that the column checks treat as key columns.
     */
    private static final Set<Integer> KEYS = new HashSet<Integer>(Arrays.asList(1, 2, 54, 55, 3));

    private final Array<UpperObstacle> idle = new Array<UpperObstacle>();
    private final Array<UpperObstacle> active = new Array<UpperObstacle>();

    @Before
    public void setUp() throws Exception {
        GeneratorSprites.fill();
        for (int id = 19; id <= 23; id++) GeneratorSprites.hotSpot(id, 32, 16);
        MathUtils.random.setSeed(7);
    }

    @After
    public void tearDown() throws Exception {
        GeneratorSprites.restore();
    }

    /** One update from x; returns the pieces it spawned, in order. */
    private List<Loaded> step(UpperObstacleGenerator game, float x) {
        while (idle.size < 5) idle.add(new Loaded());
        // Pieces after this index were appended by this update alone.
        int before = active.size;
        game.update(idle, active, x);
        List<Loaded> spawned = new ArrayList<Loaded>();
        for (int i = before; i < active.size; i++) spawned.add((Loaded) active.get(i));
        return spawned;
    }

    @Test
    public void updateSpawnsTheLevelsPatternFromTheGivenX() {
        Upper game = new Upper(true);
        game.reset();

        List<Loaded> spawned = step(game, 100f);

        assertEquals(1, spawned.size());
        Loaded piece = spawned.get(0);
        assertTrue(piece.id == 19 || piece.id == 20 || piece.id == 23);
        assertEquals(100f, piece.posX, 0f);
        // The right edge: 100 + the 32-wide sprite less 8.
        assertEquals(124f, game.getNextX(), 0f);
        int mirrored = 0;
        for (Block block : piece.getActiveItems()) if (block.isMirrored()) mirrored++;
        assertEquals(mirrored, game.drawn.size());
        // Every mirrored block is reported once, each with type 4.
        for (float[] drawn : game.drawn) assertEquals(4f, drawn[4], 0f);
    }

    @Test
    public void eachLevelPlaysItsPatternsOnceAndTheLevelStopsAtNine() {
        Upper game = new Upper(true);
        game.reset();
        // How many updates each level takes: after patterns[n] more steps the advance count must
        // reach n + 1, and the last two entries run at the capped level 9.
        int[] patterns = {2, 2, 3, 2, 3, 4, 3, 3, 3, 4, 4};

        for (int level = 0; level < patterns.length; level++) {
            // getLevel stops at 9 while advances keeps counting, and Walker.mode follows the
            // level.
            assertEquals(Math.min(level, 9), game.getLevel());
            assertEquals(game.getLevel(), Walker.mode);
            for (int i = 0; i < patterns[level]; i++) step(game, 0f);
            assertEquals(level + 1, game.advances);
        }
        assertEquals(9, game.getLevel());
    }

    @Test
    public void spacingCodesMoveTheNextPieceOnOrThroughNextSpeed() {
        Upper game = new Upper(true);
        game.reset();
        int pairs = 0;

        for (int i = 0; i < 80; i++) {
            List<Loaded> spawned = step(game, 0f);
            for (int p = 1; p < spawned.size(); p++) {
                Loaded before = spawned.get(p - 1), after = spawned.get(p);
                // The gap runs from the previous piece's right edge to the next piece's x.
                float gap = after.posX - before.getRightEdge();
                // Only the 323 patterns repeat one id; 323 always goes through fillGap, 322
                // adds 1 or, by chance, goes through it too.
                if (before.id == after.id) assertEquals(10f, gap, 0f);
                else assertTrue("gap " + gap, gap == 1f || gap == 10f);
                pairs++;
            }
        }
        assertTrue(pairs > 0);
    }

    @Test
    public void columnsFollowTheSpriteWidthAndTheLevelsDirections() {
        // Ids 20 and 21 are widened for this test to give (40 - 8) / 8 = 4 and (64 - 8) / 8 = 7
        // columns.
        GeneratorSprites.hotSpot(20, 40, 16);
        GeneratorSprites.hotSpot(21, 64, 16);
        Upper game = new Upper(true);
        game.reset();
        int easy = 0, hard = 0, wide = 0;

        for (int i = 0; i < 80; i++) {
            // The level is read before the step, because update may advance it.
            int level = game.getLevel();
            for (Loaded piece : step(game, 0f)) {
                if (piece.id == 20) {
                    // (40 - 8) / 8 = 4 columns: no table has that width.
                    assertArrayEquals(new int[4], piece.data);
                } else if (piece.id == 21) {
                    assertEquals(7, piece.data.length);
                    Set<Integer> keys = new HashSet<Integer>();
                    int filled = 0;
                    for (int cell : piece.data) if (KEYS.contains(cell)) { keys.add(cell); filled++; }
                    // No key value may appear twice in one wide piece.
                    assertEquals("each 500 takes another key column", filled, keys.size());
                    wide++;
                } else if (level == 0) {
                    assertTrue(Arrays.toString(piece.data), isSmall(piece.data, "000", "566", "0k0"));
                    easy++;
                } else if (level == 9) {
                    assertTrue(Arrays.toString(piece.data), isSmall(piece.data, "576", "0k0", "080"));
                    hard++;
                }
            }
        }
        assertTrue(easy > 0 && hard > 0 && wide > 0);
    }

    /** Whether three columns match one of the rows, where k stands for a key column. */
    private static boolean isSmall(int[] data, String... rows) {
        if (data.length != 3) return false;
        StringBuilder text = new StringBuilder();
        // Key values print as k, so any key fills that place in a row.
        for (int cell : data) text.append(KEYS.contains(cell) ? "k" : String.valueOf(cell));
        return Arrays.asList(rows).contains(text.toString());
    }

    @Test
    public void onlyAPatternsFirstPieceMayBeHeldAndNoneWhenHoldIsRuledOut() {
        Upper holding = new Upper(false);
        holding.reset();
        int held = 0;
        for (int i = 0; i < 80; i++) {
            List<Loaded> spawned = step(holding, 0f);
            for (int p = 1; p < spawned.size(); p++) assertFalse(spawned.get(p).hold);
            Loaded first = spawned.get(0);
            if (first.hold) {
                // A held piece reaches 3 further right.
                assertEquals(first.posX + 24f + 3f, first.getRightEdge(), 0f);
                held++;
            }
        }
        assertTrue(held > 0);

        Upper never = new Upper(true);
        never.reset();
        // No piece may be held, first or otherwise.
        for (int i = 0; i < 40; i++) for (Loaded piece : step(never, 0f)) assertFalse(piece.hold);
    }
}
