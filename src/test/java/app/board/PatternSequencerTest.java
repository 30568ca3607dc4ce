/*
 * Checks that PatternSequencer lays its next pattern into the queued wave, starting at the given x
 * and always spaced, moves that wave onto the stack and keeps its right edge. Row records the
 * arguments of each layout call. Sequencer fixes the level and logs spawn calls. The queue and
 * stack are fields, so each emit in a test takes the one wave just queued and the stack keeps
 * every laid wave.
 */
package app.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import com.badlogic.gdx.utils.Array;

/** PatternSequencer's patterns: laid spaced, longer with the level, placeholders from a bag. */
public class PatternSequencerTest {

    /** A wave that remembers how it was laid out. */
    static final class Row extends Wave {
        float startX;
        int[] row;
        boolean spaced;

        @Override
        public void layout(float startX, int[] row, boolean spaced) {
            this.startX = startX;
            this.row = row;
            this.spaced = spaced;
            super.layout(startX, row, spaced);
        }
    }

    static final class Sequencer extends PatternSequencer {
        final int level;
        final List<float[]> spawned = new ArrayList<float[]>();

        Sequencer(int level) {
            this.level = level;
        }

        @Override
        public int getLevel() {
            return level;
        }

        @Override
        public void spawn(float px, float py, float width, float height, int type) {
            spawned.add(new float[] {px, py, width, height, type});
        }
    }

    /**
     * These are the ids a placeholder cell may be filled with.
     */
    private static final List<Integer> IDS = Arrays.asList(11, 12, 19, 20, 21, 22, 23, 33);

    private final Array<Wave> waves = new Array<Wave>();
    private final Array<Wave> stack = new Array<Wave>();

    @Before
    public void setUp() throws Exception {
        GeneratorSprites.fill();
        Walker.mode = 0;
    }

    @After
    public void tearDown() throws Exception {
        GeneratorSprites.restore();
    }

    /**
     * Exactly one wave is queued, so the sequencer has a known wave to lay.
     */
    private Row emit(PatternSequencer sequencer, float x) {
        Row wave = new Row();
        waves.add(wave);
        sequencer.emit(waves, stack, x);
        return wave;
    }

    @Test
    public void emitLaysTheNextPatternSpacedAtTheGivenX() {
        Sequencer sequencer = new Sequencer(0);
        sequencer.reset();

        Row wave = emit(sequencer, 30f);

        assertEquals(0, waves.size);
        assertSame(wave, stack.get(0));
        assertEquals(30f, wave.startX, 0f);
        assertTrue(wave.spaced);
        // Any placeholder id becomes k, so level 0's three patterns can be compared as text.
        String row = Arrays.toString(wave.row).replaceAll("11|12|19|20|21|22|23|33", "k");
        // Every pattern is padded with two 0 cells at each end.
        assertTrue(row, Arrays.asList("[0, 0, k, 0, 0]", "[0, 0, 9, 0, 0]", "[0, 0, 13, 14, 15, 0, 0]").contains(row));
        assertEquals(wave.getRightEdge(), sequencer.getLastRightEdge(), 0f);
        int mirrored = 0;
        for (Block block : wave.getActiveItems()) if (block.isMirrored()) mirrored++;
        // spawn fires once for each mirrored block, always with type 3.
        assertEquals(mirrored, sequencer.spawned.size());
        for (float[] spawned : sequencer.spawned) assertEquals(3f, spawned[4], 0f);
    }

    @Test
    public void levelsPickLongerPatterns() {
        // Per level, the longest pattern of its list: pairs, triples, quads, fives.
        int[][] longest = {{0, 7}, {1, 7}, {2, 10}, {3, 10}, {4, 12}, {5, 12}, {6, 15}, {9, 15}};

        // Each level gets 100 emits, which gives every pattern in its list many chances to appear,
        // so the longest one is seen.
        for (int[] tier : longest) {
            Sequencer sequencer = new Sequencer(tier[0]);
            sequencer.reset();
            int most = 0;
            for (int i = 0; i < 100; i++) most = Math.max(most, emit(sequencer, 0f).row.length);
            assertEquals("level " + tier[0], tier[1], most);
        }
    }

    @Test
    public void placeholdersTakeEachIdOfThePoolOnceAPass() {
        Sequencer sequencer = new Sequencer(0);
        sequencer.reset();
        List<Integer> filled = new ArrayList<Integer>();

        while (filled.size() < 9) for (int cell : emit(sequencer, 0f).row) if (IDS.contains(cell)) filled.add(cell);

        // The first nine filled cells make one pass. Sorted, they must match this list exactly:
        // each id once, and 12 twice.
        List<Integer> pass = new ArrayList<Integer>(filled.subList(0, 9));
        Collections.sort(pass);
        assertEquals(Arrays.asList(11, 12, 12, 19, 20, 21, 22, 23, 33), pass);
    }

    @Test
    public void withNoQueuedWaveNothingChanges() {
        Sequencer sequencer = new Sequencer(0);
        sequencer.reset();
        emit(sequencer, 30f);
        float last = sequencer.getLastRightEdge();

        // The queue is empty now, so emit lays nothing, and both the stack and the right edge stay
        // as they were.
        sequencer.emit(waves, stack, 500f);

        assertEquals(1, stack.size);
        assertEquals(last, sequencer.getLastRightEdge(), 0f);
    }
}
