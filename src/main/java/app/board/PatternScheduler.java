/*
 * Chooses scenery patterns by level and hands each one to a NoteRow. advance maps getLevel to one
 * of four static pattern pools and takes the next pattern at the shared index. It moves a row from
 * the caller's pool into the active list, lays it out at the given x and y, and stores the row's
 * right edge and last y for getLastRightEdge and getLastY. It then calls onPlace for blocks whose
 * isMirrored() is true. Subclasses supply getLevel and onPlace, and reset rewinds the sequence.
 */
package app.board;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import java.util.Iterator;

public abstract class PatternScheduler {
    /**
     * Static pools shared by every scheduler, filled and shuffled only by a constructor that finds
     * them empty. They hold 3, 19, 25 and 27 patterns.
     */
    private static final Array tier0Patterns = new Array();
    private static final Array tier1Patterns = new Array();
    private static final Array tier2Patterns = new Array();
    private static final Array tier3Patterns = new Array();
    /**
     * One cursor shared across all tiers, so after a tier change it carries on at the same
     * position in the new pool.
     */
    private int index;
    private float lastRightEdge, lastY;
    public PatternScheduler() {
        if (tier0Patterns.isEmpty()) {
            tier0Patterns.add(new int[]{41});
            tier0Patterns.add(new int[]{40});
            tier0Patterns.add(new int[]{49});
            tier0Patterns.shuffle();
        }
        if (tier1Patterns.isEmpty()) {
            tier1Patterns.add(new int[]{41});
            tier1Patterns.add(new int[]{42});
            tier1Patterns.add(new int[]{43});
            tier1Patterns.add(new int[]{40});
            tier1Patterns.add(new int[]{40, 0, 0, 0, 40});
            tier1Patterns.add(new int[]{42, 0, 0, 40});
            tier1Patterns.add(new int[]{40, 0, 0, 42});
            tier1Patterns.add(new int[]{45});
            tier1Patterns.add(new int[]{45, 0, 0, 45});
            tier1Patterns.add(new int[]{45, 0, 0, 40});
            tier1Patterns.add(new int[]{40, 0, 0, 45});
            tier1Patterns.add(new int[]{46});
            tier1Patterns.add(new int[]{49});
            tier1Patterns.add(new int[]{49, 0, 0, 40});
            tier1Patterns.add(new int[]{40, 0, 0, 49});
            tier1Patterns.add(new int[]{49, 0, 0, 45});
            tier1Patterns.add(new int[]{45, 0, 0, 49});
            tier1Patterns.add(new int[]{49, 0, 0, 42});
            tier1Patterns.add(new int[]{42, 0, 0, 49});
            tier1Patterns.shuffle();
        }
        if (tier2Patterns.isEmpty()) {
            tier2Patterns.add(new int[]{42});
            tier2Patterns.add(new int[]{43});
            tier2Patterns.add(new int[]{43});
            tier2Patterns.add(new int[]{43, 0, 0, 43});
            tier2Patterns.add(new int[]{42, 0, 0, 0, 42});
            tier2Patterns.add(new int[]{40});
            tier2Patterns.add(new int[]{40, 0, 0, 40});
            tier2Patterns.add(new int[]{43, 0, 0, 40});
            tier2Patterns.add(new int[]{40, 0, 0, 0, 43});
            tier2Patterns.add(new int[]{43, 0, 0, 0, 43});
            tier2Patterns.add(new int[]{45, 0, 0, 46});
            tier2Patterns.add(new int[]{46, 0, 0, 45});
            tier2Patterns.add(new int[]{40, 0, 0, 46});
            tier2Patterns.add(new int[]{46, 0, 0, 40});
            tier2Patterns.add(new int[]{46, 0, 0, 46});
            tier2Patterns.add(new int[]{40, 0, 0, 49, 0, 0, 40});
            tier2Patterns.add(new int[]{49, 0, 0, 40});
            tier2Patterns.add(new int[]{40, 0, 0, 49});
            tier2Patterns.add(new int[]{49, 0, 0, 0, 46});
            tier2Patterns.add(new int[]{46, 0, 0, 0, 49});
            tier2Patterns.add(new int[]{49, 0, 0, 43});
            tier2Patterns.add(new int[]{43, 0, 0, 49});
            tier2Patterns.add(new int[]{46, 0, 0, 49, 0, 0, 46});
            tier2Patterns.add(new int[]{49, 0, 0, 0, 40});
            tier2Patterns.add(new int[]{49});
            tier2Patterns.shuffle();
        }
        if (tier3Patterns.isEmpty()) {
            tier3Patterns.add(new int[]{43});
            tier3Patterns.add(new int[]{43});
            tier3Patterns.add(new int[]{44});
            tier3Patterns.add(new int[]{44, 0, 0, 0, 44});
            tier3Patterns.add(new int[]{40});
            tier3Patterns.add(new int[]{40, 0, 0, 0, 40});
            tier3Patterns.add(new int[]{40, 0, 0, 43, 0, 0, 40});
            tier3Patterns.add(new int[]{40, 0, 0, 44, 0, 0, 40});
            tier3Patterns.add(new int[]{40, 0, 0, 0, 40, 0, 0, 0, 40});
            tier3Patterns.add(new int[]{44, 0, 0, 40});
            tier3Patterns.add(new int[]{40, 0, 0, 0, 44});
            tier3Patterns.add(new int[]{43, 0, 0, 0, 44});
            tier3Patterns.add(new int[]{44, 0, 0, 0, 43});
            tier3Patterns.add(new int[]{46, 0, 0, 0, 46});
            tier3Patterns.add(new int[]{46, 0, 0, 0, 46});
            tier3Patterns.add(new int[]{46, 0, 0, 0, 40});
            tier3Patterns.add(new int[]{40, 0, 0, 0, 46});
            tier3Patterns.add(new int[]{46, 0, 0, 40, 0, 0, 46});
            tier3Patterns.add(new int[]{40, 0, 0, 40, 0, 0, 40});
            tier3Patterns.add(new int[]{49, 0, 0, 0, 40, 0, 0, 46});
            tier3Patterns.add(new int[]{46, 0, 0, 0, 40, 0, 0, 49});
            tier3Patterns.add(new int[]{46, 0, 0, 0, 49, 0, 0, 40});
            tier3Patterns.add(new int[]{40, 0, 0, 49, 0, 0, 0, 46});
            tier3Patterns.add(new int[]{49, 0, 0, 0, 49});
            tier3Patterns.add(new int[]{46, 0, 0, 0, 49, 0, 0, 46});
            tier3Patterns.add(new int[]{40, 0, 0, 49, 0, 0, 43});
            tier3Patterns.add(new int[]{43, 0, 0, 49, 0, 0, 40});
            tier3Patterns.shuffle();
        }
    }
    /**
     * Called for each block of a newly laid-out row whose isMirrored() is true, always with type
     * 3.
     */
    public abstract void onPlace(float x, float y, float width, float height, int type);
    public abstract int getLevel();
    // Maps the current level to one of the four pattern pools.
    private int computeTier() {
        int level = getLevel();
        // Levels up to 1 give tier 0, 2 and 3 give tier 1, 4 and 5 give tier 2, and 6 and up give
        // tier 3.
        if (level > 5) return 3;
        if (level > 3) return 2;
        if (level > 1) return 1;
        return 0;
    }
    public float getLastRightEdge() {
        return lastRightEdge;
    }
    public float getLastY() {
        return lastY;
    }
    public void advance(final Array pool, final Array active, final float startX, float startY) {
        // A row is created only when the caller's pool is empty. Rows are taken from the front of
        // pool and added to the back of active, and advance does not return them.
        if (pool.isEmpty()) pool.add(new NoteRow());

        final int tier = computeTier();

        Array source;
        if (tier == 0) {
            // Past the end of the current pool, the cursor wraps to 0 and that pool is reshuffled.
            // Example: in tier 0 with index 3, the pool of 3 is reshuffled and its first entry is
            // used.
            if (index > tier0Patterns.size - 1) {
                index = 0;
                tier0Patterns.shuffle();
            }
            source = tier0Patterns;
        } else if (tier == 1) {
            if (index > tier1Patterns.size - 1) {
                index = 0;
                tier1Patterns.shuffle();
            }
            source = tier1Patterns;
        } else if (tier == 2) {
            if (index > tier2Patterns.size - 1) {
                index = 0;
                tier2Patterns.shuffle();
            }
            source = tier2Patterns;
        } else {
            if (index > tier3Patterns.size - 1) {
                index = 0;
                tier3Patterns.shuffle();
            }
            source = tier3Patterns;
        }

        // index is read and then advanced, so the next call takes the following entry.
        final int[] pattern = (int[]) source.get(index++);

        final NoteRow row = (NoteRow) pool.get(0);
        active.add(row);
        pool.removeIndex(0);
        // startY goes in as the row height and startX as its left edge, matching the rowY, nextX
        // order of NoteRow.layout.
        row.layout(startY, startX, pattern, getLevel());

        // These are read after layout, so they describe the row just built.
        lastRightEdge = row.getRightEdge();
        lastY = row.getLastY();

        final Iterator iterator = row.getActiveItems().iterator();
        while (iterator.hasNext()) {
            final Block block = (Block) iterator.next();
            if (block.isMirrored()) {
                // Blocks of type 14 or 15 narrower than 10 are reported with 9 added to their y.
                // Other matching blocks report their own bounds.
                if ((block.getType() == 15 || block.getType() == 14) && block.getWidth() < 10) onPlace(block.getPosX(), block.getPosY() + 9, block.getWidth(), block.getHeight(), 3);
                else onPlace(block.getPosX(), block.getPosY(), block.getWidth(), block.getHeight(), 3);
            }
        }
    }
    /**
     * Rewinds the cursor, reshuffles every pool and seeds NoteRow.cycleIndex from 0 to 2. The
     * first code 49 afterwards picks signal5 when the seed is 2, signal6 when it is 0, and signal7
     * when it is 1.
     */
    public void reset() {
        index = 0;
        tier0Patterns.shuffle();
        tier1Patterns.shuffle();
        tier2Patterns.shuffle();
        tier3Patterns.shuffle();
        NoteRow.cycleIndex = MathUtils.random(0, 2);
    }
}
