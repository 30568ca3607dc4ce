/*
 * Checks that PatternScheduler takes a row from the pool, lays its next pattern at the given x and
 * height, moves the row into the active list and keeps the row's right edge and last height. Noted
 * keeps the notes each row was laid with. Scheduler fixes the level and logs every onPlace call.
 * The pool and active arrays are fields, so within one test each advance adds one more row to
 * active.
 */
package app.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import com.badlogic.gdx.utils.Array;

/** PatternScheduler lays note rows from its level's tier of patterns. */
public class PatternSchedulerTest {

    /** A note row that remembers its notes. */
    static final class Noted extends NoteRow {
        int[] notes;

        @Override
        public void layout(float rowY, float nextX, int[] notes, int level) {
            this.notes = notes;
            super.layout(rowY, nextX, notes, level);
        }
    }

    static final class Scheduler extends PatternScheduler {
        final int level;
        final List<float[]> notes = new ArrayList<float[]>();

        Scheduler(int level) {
            this.level = level;
        }

        @Override
        public void onPlace(float x, float y, float width, float height, int type) {
            // The five arguments are kept in call order, with the type last.
            notes.add(new float[] {x, y, width, height, type});
        }

        @Override
        public int getLevel() {
            return level;
        }
    }

    private final Array<NoteRow> pool = new Array<NoteRow>();
    private final Array<NoteRow> active = new Array<NoteRow>();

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
     * One new row goes into the pool, so advance has exactly that row to take, and its notes can
     * be read afterwards.
     */
    private Noted advance(PatternScheduler scheduler) {
        Noted row = new Noted();
        pool.add(row);
        // 40 is the start x and 24 the row height.
        scheduler.advance(pool, active, 40f, 24f);
        return row;
    }

    @Test
    public void advanceLaysTheNextPatternAndRecordsWhereTheRowEnds() {
        Scheduler scheduler = new Scheduler(0);
        scheduler.reset();

        Noted row = advance(scheduler);

        // The row left the pool and became the first active row.
        assertEquals(0, pool.size);
        assertEquals(row, active.get(0));
        // Level 0's tier holds only the three single note patterns 40, 41 and 49.
        assertTrue(Arrays.asList("[40]", "[41]", "[49]").contains(Arrays.toString(row.notes)));
        assertEquals(40f, row.getStartX(), 0f);
        // The scheduler keeps the row's right edge and last height so the next row can follow on
        // from them.
        assertEquals(row.getRightEdge(), scheduler.getLastRightEdge(), 0f);
        assertEquals(row.getLastY(), scheduler.getLastY(), 0f);
        int mirrored = 0;
        for (Block block : row.getActiveItems()) if (block.isMirrored()) mirrored++;
        // onPlace fires once for each mirrored block, always with type 3.
        assertEquals(mirrored, scheduler.notes.size());
        for (float[] note : scheduler.notes) assertEquals(3f, note[4], 0f);
    }

    @Test
    public void levelsPickTheirTier() {
        // Per level: the tier's pattern count and the codes one pass uses.
        Object[][] tiers = {
            {0, 3, "[40, 41, 49]"}, {1, 3, "[40, 41, 49]"},
            {2, 19, "[0, 40, 41, 42, 43, 45, 46, 49]"}, {3, 19, "[0, 40, 41, 42, 43, 45, 46, 49]"},
            {4, 25, "[0, 40, 42, 43, 45, 46, 49]"}, {5, 25, "[0, 40, 42, 43, 45, 46, 49]"},
            {6, 27, "[0, 40, 43, 44, 46, 49]"}, {9, 27, "[0, 40, 43, 44, 46, 49]"},
        };

        // Levels share tiers in pairs, and 6 and above share the last one. Advancing exactly the
        // tier's pattern count makes one pass, so the collected set holds every code that tier
        // uses.
        for (Object[] tier : tiers) {
            Scheduler scheduler = new Scheduler((Integer) tier[0]);
            scheduler.reset();
            TreeSet<Integer> codes = new TreeSet<Integer>();
            for (int i = 0; i < (Integer) tier[1]; i++) for (int note : advance(scheduler).notes) codes.add(note);
            assertEquals("level " + tier[0], tier[2], codes.toString());
        }
    }

    @Test
    public void anEmptyPoolGetsANewRow() {
        Scheduler scheduler = new Scheduler(0);
        scheduler.reset();

        // The pool is empty here, so the scheduler has to create the row it activates.
        scheduler.advance(pool, active, 40f, 24f);

        assertEquals(1, active.size);
        assertEquals(0, pool.size);
    }
}
