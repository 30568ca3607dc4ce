/*
 * Checks how SegmentLayout.advance takes a chain from a source array, lays it at an x, moves it to
 * the placed array and sets the next x, and how the chosen part patterns change over calls. Parts
 * subclasses Chain to keep the int array it was laid with, and Segments records each spawnPart
 * call, so the tests read both without drawing. The advance helper adds one new chain to the
 * shared source before each call, so every advance has exactly one chain to take.
 */
package app.board;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import com.badlogic.gdx.utils.Array;

/** SegmentLayout lays chains one after another, with patterns that harden until reset. */
public class SegmentLayoutTest {

    /** A chain that remembers its parts. */
    static final class Parts extends Chain {
        int[] parts;

        @Override
        public void layout(float startX, int[] parts) {
            this.parts = parts;
            super.layout(startX, parts);
        }
    }

    static final class Segments extends SegmentLayout {
        final List<float[]> parts = new ArrayList<float[]>();

        @Override
        public void spawnPart(float x, float y, float width, float height, int type) {
            parts.add(new float[] {x, y, width, height, type});
        }
    }

    private final Array<Chain> source = new Array<Chain>();
    private final Array<Chain> placed = new Array<Chain>();

    @Before
    public void setUp() throws Exception {
        // GeneratorSprites is shared static state, filled before and restored after each test.
        GeneratorSprites.fill();
    }

    @After
    public void tearDown() throws Exception {
        GeneratorSprites.restore();
    }

    private Parts advance(SegmentLayout segments, float x, boolean extendLeft, boolean extendRight) {
        Parts chain = new Parts();
        source.add(chain);
        segments.advance(source, placed, x, extendLeft, extendRight);
        return chain;
    }

    @Test
    public void advanceLaysTheNextChainAndLeavesAGap() {
        Segments segments = new Segments();

        Parts chain = advance(segments, 20f, false, false);

        assertEquals(0, source.size);
        assertSame(chain, placed.get(0));
        assertArrayEquals(new int[] {27, 29, 28}, chain.parts);
        assertEquals(20f, chain.getStartX(), 0f);
        // The next x is the start, plus 57 for the laid chain, plus a gap of 16: 20 + 57 + 16 =
        // 93.
        assertEquals(20f + 57f + 16f, segments.getNextX(), 0f);
        // Both posts are reported, with type 2.
        assertEquals(2, segments.parts.size());
        for (float[] part : segments.parts) assertEquals(2f, part[4], 0f);
    }

    @Test
    public void extendingMovesTheChainRightAndDropsTheGap() {
        Segments segments = new Segments();

        Parts chain = advance(segments, 20f, true, true);

        // Extending both ends starts the chain 16 further right, 20 + 16 = 36, and the next x is
        // its right edge with no gap after it.
        assertEquals(36f, chain.getStartX(), 0f);
        assertEquals(chain.getRightEdge(), segments.getNextX(), 0f);
    }

    @Test
    public void patternsHardenAndStayAtTheLastUntilReset() {
        Segments segments = new Segments();
        // Each row lists the patterns allowed at that advance; where two are listed either order
        // of the middle parts passes, and the last two rows match because the pattern stays at its
        // last step.
        String[][] expected = {
            {"[27, 29, 28]"},
            {"[27, 30, 28]"},
            {"[27, 29, 27, 30, 28]", "[27, 30, 27, 29, 28]"},
            {"[27, 30, 27, 30, 28]"},
            {"[27, 31, 28]"},
            {"[27, 31, 27, 30, 28]", "[27, 30, 27, 31, 28]"},
            {"[27, 31, 27, 31, 28]"},
            {"[27, 31, 27, 31, 28]"},
        };

        for (String[] choices : expected) {
            String parts = Arrays.toString(advance(segments, 0f, false, false).parts);
            assertTrue(parts, Arrays.asList(choices).contains(parts));
        }
        // reset must bring the first pattern back.
        segments.reset();
        assertArrayEquals(new int[] {27, 29, 28}, advance(segments, 0f, false, false).parts);
    }

    @Test
    public void anEmptySourceChangesNothing() {
        Segments segments = new Segments();
        advance(segments, 20f, false, false);

        // The source was emptied by the first advance, so this call at 500 must leave the placed
        // list and the next x as they were.
        segments.advance(source, placed, 500f, false, false);

        assertEquals(1, placed.size);
        // Still 20 + 57 + 16 from the first advance.
        assertEquals(93f, segments.getNextX(), 0f);
    }
}
