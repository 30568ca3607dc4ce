/*
 * Checks how TileSequencer.fillQueue and layoutPiece take a SpriteRow from a reserve array, set it
 * up at an x with an int code layout and move it to the active array. Codes records the x and the
 * layout each row receives, and Sequencer pins the level and records onPlace calls. The random
 * generator is seeded before each test so shuffled orders repeat from run to run, and Walker.mode
 * and GeneratorSprites are shared static state set before and restored after each test.
 */
package app.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import com.badlogic.gdx.utils.Array;

/** TileSequencer's sections: each entry once a pass, runs that start or finish a section. */
public class TileSequencerTest {

    /** A sprite row that remembers its codes. */
    static final class Codes extends SpriteRow {
        float x;
        int[] codes;

        @Override
        public void setup(float x1, int[] layout, int difficulty) {
            x = x1;
            codes = layout;
            super.setup(x1, layout, difficulty);
        }
    }

    static final class Sequencer extends TileSequencer {
        int level;
        final List<float[]> placed = new ArrayList<float[]>();

        @Override
        public int getLevel() {
            return level;
        }

        @Override
        public void onPlace(float x, float y, float width, float height, int variant) {
            placed.add(new float[] {x, y, width, height, variant});
        }
    }

    private final Array<SpriteRow> reserve = new Array<SpriteRow>();
    private final Array<SpriteRow> active = new Array<SpriteRow>();

    @Before
    public void setUp() throws Exception {
        GeneratorSprites.fill();
        Walker.mode = 0;
        // A fixed seed makes the shuffles and random choices the same on every run.
        MathUtils.random.setSeed(3);
    }

    @After
    public void tearDown() throws Exception {
        GeneratorSprites.restore();
    }

    private Codes fill(TileSequencer sequencer, float x) {
        Codes row = new Codes();
        reserve.add(row);
        sequencer.fillQueue(reserve, active, x);
        return row;
    }

    /** The codes with the bag draws 56 and 57 written as b. */
    private static String text(int[] codes) {
        // Both bag codes print as b, so a bag row matches one expected string whichever code it
        // drew.
        return Arrays.toString(codes).replaceAll("5[67]", "b");
    }

    @Test
    public void fillQueueSetsUpTheNextSectionAtTheGivenX() {
        Sequencer sequencer = new Sequencer();
        sequencer.resetSequence();

        Codes row = fill(sequencer, 40f);

        assertEquals(0, reserve.size);
        assertSame(row, active.get(0));
        assertEquals(40f, row.x, 0f);
        assertEquals(row.getRightEdge(), sequencer.getLastRightEdge(), 0f);
        // isFinished must be true exactly when the row starts with code 50.
        assertEquals(row.codes[0] == 50, sequencer.isFinished());
        int mirrored = 0;
        for (Block block : row.getActiveItems()) if (block.isMirrored()) mirrored++;
        // Each mirrored block gives one onPlace call, and every call carries variant 3.
        assertEquals(mirrored, sequencer.placed.size());
        for (float[] placed : sequencer.placed) assertEquals(3f, placed[4], 0f);
    }

    @Test
    public void aPassUsesEveryEntryOnceWithABagDrawNearTheFront() {
        Sequencer sequencer = new Sequencer();
        List<String> expected = new ArrayList<String>();
        // Five entries, two rows each, give ten of the 21 rows in a pass: 10 + 3 + 2 + 2 + 2 + 1 +
        // 1 = 21.
        for (String entry : new String[] {"11", "34", "17", "58", "60"}) {
            expected.add("[0, 59, " + entry + ", 0, 59]");
            expected.add("[0, 59, " + entry + ", 0, 59]");
        }
        expected.addAll(Collections.nCopies(3, "[0, 0, b, 0, 0]"));
        expected.addAll(Collections.nCopies(2, "[0, 9, 0]"));
        expected.addAll(Collections.nCopies(2, "[0, 10, 0]"));
        expected.addAll(Collections.nCopies(2, "[0, 59, 59, 23, 0, 59]"));
        expected.add("[0, 59, 13, 14, 14, 14, 15, 0, 59]");
        expected.add("[50, 51, 51, 51, 52]");
        Collections.sort(expected);

        for (int round = 0; round < 10; round++) {
            sequencer.resetSequence();
            List<String> pass = new ArrayList<String>();
            List<Integer> bag = new ArrayList<Integer>();
            // 21 rows make one pass, the size of the expected list.
            for (int i = 0; i < 21; i++) {
                int[] codes = fill(sequencer, 0f).codes;
                pass.add(text(codes));
                if (text(codes).equals("[0, 0, b, 0, 0]")) bag.add(codes[2]);
            }

            // A bag row must come within the first three rows of every pass.
            assertTrue(pass.subList(0, 3).toString(), pass.subList(0, 3).contains("[0, 0, b, 0, 0]"));
            // Each bag code once before the bag is shuffled again.
            assertNotEquals(bag.get(0), bag.get(1));
            // Sorting both lists compares the pass as a multiset, ignoring order.
            Collections.sort(pass);
            assertEquals(expected, pass);
        }
    }

    @Test
    public void aRunStartsOrEndsASectionAndOnlyARunAtTheEndFinishesIt() {
        Sequencer sequencer = new Sequencer();
        sequencer.level = 8;
        sequencer.resetSequence();
        int ended = 0;

        for (int i = 0; i < 200; i++) {
            int[] codes = fill(sequencer, 0f).codes;
            for (int c = 0; c < codes.length; c++) {
                // Code 50 may only open a row or sit five from its end, where a five-code closing
                // run such as 50, 51, 51, 51, 52 begins.
                if (codes[c] == 50) assertTrue(text(codes), c == 0 || c == codes.length - 5);
            }
            // A row ending in 52 is the only case in which isFinished must be true.
            boolean finished = codes[codes.length - 1] == 52;
            assertEquals(text(codes), finished, sequencer.isFinished());
            if (finished) ended++;
        }
        // At least one finished row, so the loop cannot pass only because no row ended.
        assertTrue(ended > 0);
    }

    @Test
    public void layoutPieceNarrowsTheRunWithTheLevel() {
        Sequencer sequencer = new Sequencer();
        // Pairs of level and expected count of code 53 among the three middle codes: none up to
        // level 2, one from 3 to 6, two from 7.
        int[][] narrow = {{0, 0}, {2, 0}, {3, 1}, {6, 1}, {7, 2}, {9, 2}};

        for (int[] level : narrow) {
            sequencer.level = level[0];
            for (int i = 0; i < 10; i++) {
                Codes row = new Codes();
                reserve.add(row);
                // layoutPiece returns the right edge of the row it laid.
                float right = sequencer.layoutPiece(reserve, active, 0f);
                assertEquals(row.getRightEdge(), right, 0f);
                assertEquals(50, row.codes[0]);
                assertEquals(52, row.codes[4]);
                int narrowed = 0;
                for (int c = 1; c <= 3; c++) if (row.codes[c] == 53) narrowed++; else assertEquals(51, row.codes[c]);
                assertEquals("level " + level[0], level[1], narrowed);
            }
        }
    }

    @Test
    public void anEmptyReserveLaysNothing() {
        Sequencer sequencer = new Sequencer();
        sequencer.level = 0;

        // With the reserve empty, layoutPiece returns 40 + 1 = 41 and lays nothing, and fillQueue
        // adds no row.
        assertEquals(41f, sequencer.layoutPiece(reserve, active, 40f), 0f);
        sequencer.fillQueue(reserve, active, 40f);
        assertEquals(0, active.size);
    }
}
