/*
 * Runs Levels, a LevelGenerator that records spawn calls and counts stage advances, over a pool of
 * Laid segments that keep their layout arguments. Each run is checked against the stage rules. Hot
 * spots 10, 11, 14, 16, 17 and 18 are resized to 30 by 16 and the shared random generator is
 * seeded with 5, so runs repeat from one test run to the next. The run helper tops the pool up to
 * six segments and returns only what generate appended to active.
 */
package app.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.core.Palette;
import com.badlogic.gdx.math.MathUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import com.badlogic.gdx.utils.Array;

/** LevelGenerator's runs: heights within the stage's step, run lengths and patterns per stage. */
public class LevelGeneratorTest {

    /** A level segment that remembers how it was laid out. */
    static final class Laid extends LevelSegment {
        int hotSpot;
        float startY;
        float startX;
        int[] data;
        int wallHeight;

        @Override
        public void layout(int hotSpot, float startY, float startX, int[] data, int wallHeight) {
            // Keeps the arguments before the normal layout runs, so they can be compared with the
            // resulting geometry.
            this.hotSpot = hotSpot;
            this.startY = startY;
            this.startX = startX;
            this.data = data;
            this.wallHeight = wallHeight;
            super.layout(hotSpot, startY, startX, data, wallHeight);
        }
    }

    static final class Levels extends LevelGenerator {
        int advances;
        final List<float[]> spawned = new ArrayList<float[]>();

        @Override
        public void spawnEntity(float x, float y, float w, float h, int type) {
            spawned.add(new float[] {x, y, w, h, type});
        }

        @Override
        public void onStageAdvance() {
            advances++;
        }
    }

    /**
     * pool and active live for the whole test, so active keeps growing and each run takes only its
     * new tail.
     */
    private final Array<LevelSegment> pool = new Array<LevelSegment>();
    private final Array<LevelSegment> active = new Array<LevelSegment>();

    @Before
    public void setUp() throws Exception {
        GeneratorSprites.fill();
        for (int hotSpot : new int[] {10, 11, 14, 16, 17, 18}) GeneratorSprites.hotSpot(hotSpot, 30, 16);
        MathUtils.random.setSeed(5);
    }

    @After
    public void tearDown() throws Exception {
        GeneratorSprites.restore();
    }

    /** One run from (x, y); returns the segments it laid, in order. */
    private List<Laid> run(LevelGenerator levels, float x, float y) {
        while (pool.size < 6) pool.add(new Laid());
        // Index in active where this run's segments will begin.
        int before = active.size;
        levels.generate(pool, active, x, y);
        List<Laid> laid = new ArrayList<Laid>();
        for (int i = before; i < active.size; i++) laid.add((Laid) active.get(i));
        return laid;
    }

    @Test
    public void generateLaysARunFromTheGivenPoint() {
        Levels levels = new Levels();
        // reset before the first run; the tests treat it as starting the game at stage 0.
        levels.reset();

        List<Laid> laid = run(levels, 100f, 50f);

        Laid first = laid.get(0);
        // A run's first segment uses hot spot 16, 17 or 18, while the later ones use 10, 11, 14 or
        // 17.
        assertTrue(first.hotSpot >= 16 && first.hotSpot <= 18);
        assertEquals(100f, first.startX, 0f);
        assertEquals(50f, first.startY, 0f);
        // Counts 8-unit rows from the ground up to the start y, plus one; a start 40 above the
        // ground gives 5 + 1 = 6.
        assertEquals((int) ((50f - Palette.groundY) / 8) + 1, first.wallHeight);
        // Stage 0 starts with pattern list 3, which does not exist.
        assertNull(first.data);
        Laid last = laid.get(laid.size() - 1);
        // The next x is one past the last segment's right edge, the same one-unit gap kept between
        // segments.
        assertEquals(last.getRightEdge() + 1, levels.getNextX(), 0f);
        assertEquals(last.getTop(), levels.getLastTop(), 0f);
    }

    @Test
    public void segmentsFollowOneApartAtHeightsWithinTheStagesStep() {
        Levels levels = new Levels();
        levels.reset();
        int followers = 0, mirrored = 0;

        for (int r = 0; r < 120; r++) {
            int stage = levels.getStage();
            // Largest height change in rows: 2 before stage 5, 3 before stage 8, and 4 from stage
            // 8 on.
            int most = stage < 5 ? 2 : stage < 8 ? 3 : 4;
            // Start heights cycle from 16 to 80 in steps of 8.
            float y = 16 + 8 * (r % 9);
            List<Laid> laid = run(levels, 0f, y);
            assertEquals(y, laid.get(0).startY, 0f);
            for (int i = 1; i < laid.size(); i++) {
                Laid before = laid.get(i - 1), after = laid.get(i);
                assertEquals(before.getRightEdge() + 1, after.startX, 0f);
                assertEquals(0, after.wallHeight);
                assertTrue(Arrays.asList(10, 11, 14, 17).contains(after.hotSpot));
                // Heights are compared in 8-unit rows, e.g. 40 to 56 is row 5 to row 7, a move of
                // 2.
                int from = (int) (before.startY / 8), to = (int) (after.startY / 8);
                assertEquals(to * 8f, after.startY, 0f);
                assertTrue("never below 16", to >= 2);
                int move = Math.abs(to - from);
                // Segments that land on row 2, the lowest allowed, are exempt from the move
                // checks.
                if (to == 2) continue;
                assertTrue("move " + move, move >= 2 && move <= most);
                // From row 3 or lower a following segment must go up; from row 6 or higher it must
                // go down.
                if (from <= 3) assertTrue("rises from low", to > from);
                if (from >= 6) assertTrue("falls from high", to < from);
                followers++;
            }
            // Counts mirrored blocks across every segment of the run.
            for (Laid segment : laid) for (Block block : segment.getActiveItems()) if (block.isMirrored()) mirrored++;
        }
        assertTrue(followers > 0);
        // Each mirrored block should match exactly one spawn call, and every spawn has type 2.
        assertEquals(mirrored, levels.spawned.size());
        for (float[] spawned : levels.spawned) assertEquals(2f, spawned[4], 0f);
    }

    @Test
    public void eachStageAddsItsRunLengthsAndTheStageStopsAtNine() {
        Levels levels = new Levels();
        levels.reset();
        // Lengths each stage adds to a running list; a stage then lays one run per length, each
        // length once in some order, so stage 1 runs 1, 2, 1 and 2.
        int[][] added = {{1, 2}, {1, 2}, {1, 2}, {2, 3}, {2, 4}, {1, 5}, {2}, {3}, {1}, {1, 2, 3}, {1, 2, 3}};
        List<Integer> lengths = new ArrayList<Integer>();

        for (int stage = 0; stage < added.length; stage++) {
            // The stage stops at 9, so the last two rows are played at stage 9, and Walker.mode
            // follows the stage.
            assertEquals(Math.min(stage, 9), levels.getStage());
            assertEquals(levels.getStage(), Walker.mode);
            for (int length : added[stage]) lengths.add(length);
            List<Integer> ran = new ArrayList<Integer>();
            for (int i = 0; i < lengths.size(); i++) ran.add(run(levels, 0f, 40f).size());
            List<Integer> expected = new ArrayList<Integer>(lengths);
            Collections.sort(expected);
            Collections.sort(ran);
            assertEquals(expected, ran);
            // Exactly one advance per stage, after all of its runs are laid.
            assertEquals(stage + 1, levels.advances);
        }

        // A new game starts again from stage 0's two runs of 1 and 2.
        levels.reset();
        List<Integer> ran = new ArrayList<Integer>();
        for (int i = 0; i < 2; i++) {
            // reset itself counts no advance; the count stays at 11 until stage 0's two runs are
            // done.
            assertEquals(added.length, levels.advances);
            ran.add(run(levels, 0f, 40f).size());
        }
        Collections.sort(ran);
        assertEquals(List.of(1, 2), ran);
        assertEquals(added.length + 1, levels.advances);
    }

    @Test
    public void patternsComeFromTheStagesLists() {
        Levels levels = new Levels();
        levels.reset();
        int easy = 0, hard = 0;

        for (int r = 0; r < 200; r++) {
            int stage = levels.getStage();
            for (Laid segment : run(levels, 0f, 40f)) {
                // Segments without pattern data are skipped, such as those drawn from a list that
                // does not exist.
                if (segment.data == null) continue;
                if (stage == 0) {
                    // Stage 0 draws only the three rows listed; stage 9 uses 576 and 080 in place
                    // of 000 and 566.
                    assertTrue(Arrays.toString(segment.data), isSmall(segment.data, "000", "566", "0k0"));
                    easy++;
                } else if (stage == 9) {
                    assertTrue(Arrays.toString(segment.data), isSmall(segment.data, "576", "0k0", "080"));
                    hard++;
                }
            }
        }
        // Both stages must yield patterned segments, or the checks above prove nothing.
        assertTrue(easy > 0 && hard > 0);
    }

    /** Whether three cells match one of the rows, where k stands for a filled placeholder. */
    private static boolean isSmall(int[] cells, String... rows) {
        // Patterns of any other length never match.
        if (cells.length != 3) return false;
        StringBuilder text = new StringBuilder();
        // Codes 35, 36, 37 and 47 become k and all others their digits, e.g. {0, 36, 0} reads 0k0.
        for (int cell : cells) text.append(Arrays.asList(35, 36, 37, 47).contains(cell) ? "k" : String.valueOf(cell));
        return Arrays.asList(rows).contains(text.toString());
    }
}
