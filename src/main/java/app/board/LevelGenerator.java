/*
 * Builds a level as runs of platform segments placed left to right. Each generate call reads its
 * run length from stageLengths, then for each segment picks a hotSpot sprite from heightSteps and
 * a pattern id from typeOrder. placeSegment lays out a pooled LevelSegment at nextX, and
 * computeNextY moves the height for the next segment. advanceIndex then counts the run and, once
 * every stageLengths entry is used, raises the stage through setStage and calls onStageAdvance.
 * The tables are static and shared by all instances, while each instance keeps its own cursors.
 * typeOrder is filled only in setStage, so reset must run before the first generate.
 */
package app.board;

import app.core.Palette;
import app.core.SpriteAtlas;
import java.util.Arrays;
import java.util.Iterator;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

public abstract class LevelGenerator {

    /**
     * Each table is filled only while it is empty, so later instances reuse the same arrays.
     * Values are read in turn; a table is reshuffled when its cursor wraps and on reset.
     */
    private static final Array randomValues = new Array();
    /**
     * hotSpot sprite indexes for every segment except the first after reset. Of the twelve
     * entries, six are 10 or 11, four are 14 and two are 17, which layout turns into one, two and
     * three brick columns.
     */
    private static final Array heightSteps = new Array();
    /**
     * Run lengths: each generate call uses one entry, so the entry count is also the number of
     * calls a stage lasts. setStage appends to this list rather than replacing it.
     */
    private static final Array stageLengths = new Array();
    /**
     * Tile patterns for segments three columns wide. The letter A, B or C is the patternId 0, 1 or
     * 2 read from typeOrder, and 500 marks a slot filled from randomValues.
     */
    private static final Array patterns3A = new Array();
    /**
     * The five- and seven-column lists follow the same scheme; buildPattern picks the width from
     * the hotSpot sprite.
     */
    private static final Array patterns5A = new Array();
    private static final Array patterns7A = new Array();
    private static final Array patterns3B = new Array();
    private static final Array patterns5B = new Array();
    private static final Array patterns7B = new Array();
    private static final Array patterns3C = new Array();
    private static final Array patterns5C = new Array();
    private static final Array patterns7C = new Array();
    /**
     * patternId sequence for the current stage, read by generate through orderIndex; id 3 is added
     * only at stage 0 and matches none of the lists.
     */
    private static final Array typeOrder = new Array();

    /**
     * Current stage, capped at 9 by advanceIndex; it also sets the largest height move in
     * computeNextY.
     */
    private int stage;
    private int randomIndex;
    private int heightIndex;
    private int stageIndex;
    /**
     * Shared by the A, B and C lists of one width. Those lists hold different counts, so
     * buildPattern checks the cursor against the chosen list's size before reading.
     */
    private int index3;
    private int index5;
    private int index7;
    private int orderIndex;
    /**
     * Left x for the next segment: one unit past the right edge of the last segment placed.
     */
    private float nextX;
    private float lastTop;
    /**
     * Set only by reset; while true, the next segment takes a random hotSpot of 16 to 18 instead
     * of a heightSteps entry.
     */
    private boolean firstSegment;

    /**
     * Fills the static tables that are still empty and shuffles the pattern lists. stageLengths is
     * cleared and set back to 1 and 2 on every construction, so lengths appended by earlier stages
     * are dropped.
     */
    public LevelGenerator() {

        if (randomValues.isEmpty()) {
            randomValues.add(35, 36, 37, 47);
            randomValues.add(35, 36, 37, 47);
        }

        if (heightSteps.isEmpty()) {
            heightSteps.add(10, 11);
            heightSteps.add(10, 11);
            heightSteps.add(10, 11);
            heightSteps.add(14, 14);
            heightSteps.add(14, 14);
            heightSteps.add(17, 17);
        }

        stageLengths.clear();
        if (stageLengths.isEmpty())
            stageLengths.add(1, 2);

        if (patterns3A.isEmpty()) {
            patterns3A.add(new int[]{0, 0, 0});
            patterns3A.add(new int[]{5, 6, 6});
            patterns3A.add(new int[]{0, 500, 0});
            patterns3A.add(new int[]{0, 500, 0});
        }
        patterns3A.shuffle();

        if (patterns3B.isEmpty()) {
            patterns3B.add(new int[]{5, 7, 6});
            patterns3B.add(new int[]{0, 500, 0});
            patterns3B.add(new int[]{0, 8, 0});
            patterns3B.add(new int[]{0, 500, 0});
            patterns3B.add(new int[]{0, 8, 0});
        }
        patterns3B.shuffle();

        if (patterns3C.isEmpty()) {
            patterns3C.add(new int[]{5, 7, 6});
            patterns3C.add(new int[]{0, 500, 0});
            patterns3C.add(new int[]{0, 8, 0});
            patterns3C.add(new int[]{0, 500, 0});
            patterns3C.add(new int[]{0, 8, 0});
        }
        patterns3C.shuffle();

        if (patterns5A.isEmpty()) {
            patterns5A.add(new int[]{0, 0, 0, 0, 0});
            patterns5A.add(new int[]{0, 500, 0, 0, 0});
            patterns5A.add(new int[]{0, 0, 500, 0, 0});
            patterns5A.add(new int[]{0, 0, 0, 500, 0});
            patterns5A.add(new int[]{5, 6, 6, 6, 6});
            patterns5A.add(new int[]{0, 10, 0, 0, 0});
            patterns5A.add(new int[]{0, 10, 0, 0, 0});
            patterns5A.add(new int[]{0, 10, 0, 0, 0});
            patterns5A.add(new int[]{0, 10, 0, 0, 0});
            patterns5A.add(new int[]{0, 0, 38, 0, 0});
            patterns5A.add(new int[]{0, 13, 14, 15, 0});
        }
        patterns5A.shuffle();

        if (patterns5B.isEmpty()) {
            patterns5B.add(new int[]{5, 6, 7, 6, 6});
            patterns5B.add(new int[]{5, 6, 6, 7, 6});
            patterns5B.add(new int[]{5, 7, 6, 6, 6});
            patterns5B.add(new int[]{0, 10, 0, 0, 0});
            patterns5B.add(new int[]{0, 10, 0, 0, 0});
            patterns5B.add(new int[]{0, 500, 0, 0, 0});
            patterns5B.add(new int[]{0, 0, 500, 0, 0});
            patterns5B.add(new int[]{0, 0, 0, 500, 0});
            patterns5B.add(new int[]{0, 0, 8, 0, 0});
            patterns5B.add(new int[]{0, 500, 0, 8, 0});
            patterns5B.add(new int[]{0, 8, 0, 500, 0});
            patterns5B.add(new int[]{0, 0, 38, 0, 0});
            patterns5B.add(new int[]{0, 13, 16, 15, 0});
            patterns5B.add(new int[]{0, 13, 16, 15, 0});
        }
        patterns5B.shuffle();

        if (patterns5C.isEmpty()) {
            patterns5C.add(new int[]{5, 7, 6, 7, 6});
            patterns5C.add(new int[]{5, 6, 7, 6, 6});
            patterns5C.add(new int[]{0, 13, 16, 15, 0});
            patterns5C.add(new int[]{0, 13, 16, 15, 0});
            patterns5C.add(new int[]{0, 13, 16, 15, 0});
            patterns5C.add(new int[]{0, 10, 0, 0, 0});
            patterns5C.add(new int[]{0, 10, 0, 0, 0});
            patterns5C.add(new int[]{0, 8, 0, 8, 0});
            patterns5C.add(new int[]{0, 500, 0, 8, 0});
            patterns5C.add(new int[]{0, 8, 0, 500, 0});
            patterns5C.add(new int[]{0, 500, 0, 8, 0});
            patterns5C.add(new int[]{0, 8, 0, 500, 0});
            patterns5C.add(new int[]{0, 500, 0, 500, 0});
            patterns5C.add(new int[]{0, 500, 0, 500, 0});
            patterns5C.add(new int[]{0, 0, 38, 0, 0});
        }
        patterns5C.shuffle();

        if (patterns7A.isEmpty()) {
            patterns7A.add(new int[]{0, 500, 0, 0, 0, 0, 0});
            patterns7A.add(new int[]{0, 0, 500, 0, 0, 0, 0});
            patterns7A.add(new int[]{0, 0, 0, 0, 500, 0, 0});
            patterns7A.add(new int[]{0, 0, 0, 0, 0, 500, 0});
            patterns7A.add(new int[]{0, 13, 14, 14, 14, 15, 0});
            patterns7A.add(new int[]{5, 6, 6, 6, 6, 6, 6});
            patterns7A.add(new int[]{0, 0, 10, 0, 0, 0, 0});
            patterns7A.add(new int[]{0, 0, 10, 0, 0, 0, 0});
            patterns7A.add(new int[]{0, 0, 10, 0, 0, 0, 0});
            patterns7A.add(new int[]{0, 0, 10, 0, 0, 0, 0});
            patterns7A.add(new int[]{0, 0, 9, 0, 0, 0, 0});
            patterns7A.add(new int[]{0, 0, 0, 9, 0, 0, 0});
            patterns7A.add(new int[]{0, 0, 0, 38, 0, 0, 0});
        }
        patterns7A.shuffle();

        if (patterns7B.isEmpty()) {
            patterns7B.add(new int[]{0, 9, 0, 0, 500, 0, 0});
            patterns7B.add(new int[]{0, 10, 0, 0, 0, 500, 0});
            patterns7B.add(new int[]{0, 500, 0, 10, 0, 0, 0});
            patterns7B.add(new int[]{0, 10, 0, 0, 0, 500, 0});
            patterns7B.add(new int[]{0, 500, 0, 0, 500, 0, 0});
            patterns7B.add(new int[]{0, 0, 500, 0, 500, 0, 0});
            patterns7B.add(new int[]{0, 0, 500, 0, 0, 500, 0});
            patterns7B.add(new int[]{0, 500, 0, 0, 0, 500, 0});
            patterns7B.add(new int[]{0, 500, 0, 500, 0, 0, 0});
            patterns7B.add(new int[]{0, 0, 0, 500, 0, 500, 0});
            patterns7B.add(new int[]{0, 500, 0, 500, 0, 0, 0});
            patterns7B.add(new int[]{0, 0, 0, 500, 0, 500, 0});
            patterns7B.add(new int[]{0, 13, 16, 14, 14, 15, 0});
            patterns7B.add(new int[]{0, 13, 14, 16, 14, 15, 0});
            patterns7B.add(new int[]{0, 13, 14, 16, 14, 15, 0});
            patterns7B.add(new int[]{0, 13, 14, 14, 16, 15, 0});
            patterns7B.add(new int[]{5, 6, 6, 0, 9, 0, 0});
            patterns7B.add(new int[]{0, 9, 0, 0, 6, 6, 6});
            patterns7B.add(new int[]{5, 6, 6, 0, 9, 0, 0});
            patterns7B.add(new int[]{0, 9, 0, 0, 6, 6, 6});
            patterns7B.add(new int[]{0, 9, 0, 0, 500, 0, 0});
            patterns7B.add(new int[]{0, 9, 0, 0, 9, 0, 0});
            patterns7B.add(new int[]{0, 9, 0, 0, 9, 0, 0});
            patterns7B.add(new int[]{0, 0, 38, 0, 9, 0, 0});
            patterns7B.add(new int[]{0, 9, 0, 0, 0, 38, 0});
        }
        patterns7B.shuffle();

        if (patterns7C.isEmpty()) {
            patterns7C.add(new int[]{0, 9, 0, 0, 9, 0, 0});
            patterns7C.add(new int[]{0, 9, 0, 0, 9, 0, 0});
            patterns7C.add(new int[]{0, 9, 0, 0, 500, 0, 0});
            patterns7C.add(new int[]{0, 10, 0, 0, 0, 500, 0});
            patterns7C.add(new int[]{0, 500, 0, 10, 0, 0, 0});
            patterns7C.add(new int[]{5, 7, 6, 0, 9, 0, 0});
            patterns7C.add(new int[]{0, 9, 0, 0, 6, 7, 6});
            patterns7C.add(new int[]{5, 7, 6, 6, 0, 500, 0});
            patterns7C.add(new int[]{0, 500, 0, 6, 6, 7, 6});
            patterns7C.add(new int[]{5, 6, 7, 6, 0, 500, 0});
            patterns7C.add(new int[]{0, 500, 0, 6, 7, 6, 6});
            patterns7C.add(new int[]{0, 8, 0, 500, 0, 8, 0});
            patterns7C.add(new int[]{5, 7, 6, 6, 6, 7, 6});
            patterns7C.add(new int[]{5, 7, 6, 6, 7, 6, 6});
            patterns7C.add(new int[]{5, 6, 7, 6, 6, 7, 6});
            patterns7C.add(new int[]{0, 500, 0, 8, 0, 500, 0});
            patterns7C.add(new int[]{0, 10, 0, 0, 0, 8, 0});
            patterns7C.add(new int[]{0, 8, 0, 10, 0, 0, 0});
            patterns7C.add(new int[]{0, 500, 0, 500, 0, 500, 0});
            patterns7C.add(new int[]{0, 500, 0, 500, 0, 500, 0});
            patterns7C.add(new int[]{0, 8, 0, 8, 0, 8, 0});
            patterns7C.add(new int[]{0, 500, 0, 500, 0, 500, 0});
            patterns7C.add(new int[]{0, 500, 0, 500, 0, 500, 0});
            patterns7C.add(new int[]{0, 0, 38, 0, 8, 0, 0});
            patterns7C.add(new int[]{0, 9, 0, 0, 0, 38, 0});
            patterns7C.add(new int[]{0, 13, 16, 14, 16, 15, 0});
            patterns7C.add(new int[]{0, 13, 14, 16, 14, 15, 0});
            patterns7C.add(new int[]{0, 13, 16, 14, 16, 15, 0});
            patterns7C.add(new int[]{0, 13, 14, 16, 14, 15, 0});
        }
        patterns7C.shuffle();
    }

    /**
     * Chooses the next segment's top y on an 8-unit grid. Steps of 3 or below only rise, steps 4
     * and 5 move up or down at random, and step 6 or above only falls. The move is 2 up to
     * maxSteps grid steps, and the result never goes below step 2 (y 16). Example: lastY 56 is
     * step 7; at stage 0 the move of 2 becomes -2, giving step 5 and y 40.
     */
    private float computeNextY(float lastY) {
        int step = (int) (lastY / 8);
        // Stages 0 to 4 allow up to 2 steps, 5 to 7 up to 3, and 8 or higher up to 4;
        // MathUtils.random(int, int) includes both ends.
        int maxSteps = stage < 5 ? 2 : (stage < 8 ? 3 : 4);
        int move = MathUtils.random(2, maxSteps);
        if (step > 3) {
            if (step >= 6) move = -move;
            else move *= MathUtils.randomSign();
        }
        int nextStep = move + step;
        if (nextStep < 2) nextStep = 2;
        return nextStep * 8f;
    }

    /**
     * Returns the tile codes for a segment, one per 8-unit column across the hotSpot sprite. A
     * width giving 3, 5 or 7 columns takes the next entry from the list for patternId, and a
     * patternId outside 0 to 2 then returns null. Any other column count leaves an all-zero array.
     */
    private int[] buildPattern(int hotSpot, int patternId) {
        // Column count is the sprite width plus 2, less 8, divided by 8 and rounded up. Example: a
        // width of 30 gives 24, so 3 columns; a width of 31 gives 25, so 4, which matches no list.
        int count = SpriteAtlas.hotSpotSprites.get(hotSpot).getWidth() + 2 - 8;
        count = MathUtils.ceil(count / 8f);

        int[] source = new int[count];
        Arrays.fill(source, 0);

        Array patternsList = null;

        if (count == 3) {
            if (patternId == 0) patternsList = patterns3A;
            else if (patternId == 1) patternsList = patterns3B;
            else if (patternId == 2) patternsList = patterns3C;
            else return null;

            // The cursor may have been advanced on a longer list of the same width, so it is reset
            // before the read if it points past this one.
            if (index3 > patternsList.size - 1) {
                index3 = 0;
            }

            source = (int[]) patternsList.get(index3);
            index3++;
            // On wrapping, only the list just read is reshuffled.
            if (index3 > patternsList.size - 1) {
                index3 = 0;
                patternsList.shuffle();
            }
        } else if (count == 5) {
            if (patternId == 0) patternsList = patterns5A;
            else if (patternId == 1) patternsList = patterns5B;
            else if (patternId == 2) patternsList = patterns5C;
            else return null;

            if (index5 > patternsList.size - 1) {
                index5 = 0;
            }

            source = (int[]) patternsList.get(index5);
            index5++;
            if (index5 > patternsList.size - 1) {
                index5 = 0;
                patternsList.shuffle();
            }

        } else if (count == 7) {
            if (patternId == 0) patternsList = patterns7A;
            else if (patternId == 1) patternsList = patterns7B;
            else if (patternId == 2) patternsList = patterns7C;
            else return null;

            if (index7 > patternsList.size - 1) {
                index7 = 0;
            }

            source = (int[]) patternsList.get(index7);
            index7++;
            if (index7 > patternsList.size - 1) {
                index7 = 0;
                patternsList.shuffle();
            }
        }

        // Writing into a new array keeps the shared table entries unchanged, placeholders
        // included, for later reads.
        int result[] = new int[source.length];

        for (int i = 0; i < source.length; i++) {
            int value = source[i];
            // Each 500 takes the next randomValues entry in turn. Two placeholders in one pattern
            // can still get equal values, since each value appears twice in the table.
            if (value == 500) {
                result[i] = (int) randomValues.get(randomIndex);
                randomIndex++;
                if (randomIndex > randomValues.size - 1) {
                    randomValues.shuffle();
                    randomIndex = 0;
                }
            } else {
                result[i] = value;
            }
        }

        return result;
    }

    /**
     * Moves the first pooled segment into active, lays it out with its left edge at nextX, then
     * updates nextX and lastTop from it and passes its items to spawnEntities. segments must not
     * be empty; generate grows it first so it holds one segment per slot in the run.
     */
    private void placeSegment(
            Array segments, Array active,
            int hotSpot, float startY,
            int patternId, int wallHeight) {

        LevelSegment seg = (LevelSegment) segments.get(0);
        active.add(seg);
        segments.removeIndex(0);
        seg.layout(hotSpot, startY, nextX, buildPattern(hotSpot, patternId), wallHeight);
        // getRightEdge stops 8 short of the sprite's right side, so with this +1 the next sprite
        // overlaps this one by 7 units. Example: startX 100 with a sprite 40 wide gives a right
        // edge of 132 and a next startX of 133.
        nextX = seg.getRightEdge() + 1;
        lastTop = seg.getTop();
        spawnEntities(seg);
    }

    /**
     * Passes each active item of the segment whose isMirrored returns true to spawnEntity with
     * type 2, along with its position and size.
     */
    private void spawnEntities(LevelSegment seg) {
        for (Iterator i = seg.getActiveItems().iterator(); i.hasNext(); ) {
            Block item = (Block) i.next();
            if (item.isMirrored()) spawnEntity(
                    item.getPosX(), item.getPosY(),
                    item.getWidth(), item.getHeight(), 2);
        }
    }


    /**
     * Sets stage and the static Walker.mode to the same value, replaces typeOrder with that
     * stage's pattern ids and appends the stage's run lengths to stageLengths. Stage 0 appends
     * none, so it keeps the two entries that reset puts back; any value above 8 is handled like 9.
     */
    private void setStage(int stage) {

        this.stage = stage;
        Walker.mode = stage;

        typeOrder.clear(); // Patterns indexes

        switch (stage) {

            case 0: {
                typeOrder.add(0, 0);
                break;
            }

            case 1: {
                typeOrder.add(0, 0, 0);
                // 1-2
                stageLengths.add(1, 2);
                break;
            }

            case 2: {
                typeOrder.add(0, 0, 0, 1);
                // 1-2
                stageLengths.add(1, 2);
                break;
            }
            case 3: {
                typeOrder.add(0, 0, 1, 1);
                // 2, 3
                stageLengths.add(2, 3);
                break;
            }

            case 4: {
                typeOrder.add(0, 1, 1, 1);
                // 2, 4
                stageLengths.add(2, 4);
                break;
            }

            case 5: {
                typeOrder.add(1, 1, 1, 1);
                // 1, 5
                stageLengths.add(1, 5);
                break;
            }

            case 6: {
                typeOrder.add(1, 1, 1, 2);
                // 2
                stageLengths.add(2);
                break;
            }

            case 7: {
                typeOrder.add(1, 1, 2, 2);
                // 3
                stageLengths.add(3);
                break;
            }

            case 8: {
                typeOrder.add(2, 2, 2, 1);
                // 1
                stageLengths.add(1);
                break;
            }

            case 9:
                default: {
                    typeOrder.add(2, 2, 2, 2);
                    // 1, 2, 3
                    stageLengths.add(1, 2, 3);
                    break;
                }
        }

        // Shuffling after the append mixes the new lengths in among those of earlier stages.
        stageLengths.shuffle();
        typeOrder.shuffle();

        // Id 3 is added after the shuffle, so it comes first. It matches no pattern list, so
        // buildPattern returns null or an all-zero array for it and that segment gets no tiles.
        if (stage == 0) {
            typeOrder.insert(0, 3);
        }
    }

    /**
     * Where the next segment would start, so a caller can continue the level from there.
     */
    public float getNextX() {
        return nextX;
    }

    /**
     * Top y of the last segment placed.
     */
    public float getLastTop() {
        return lastTop;
    }

    public int getStage() {
        return stage;
    }

    /**
     * Called by spawnEntities; this class passes type 2 only.
     */
    public abstract void spawnEntity(float x, float y, float w, float h, int type);

    /**
     * Lays out one run of stageLengths[stageIndex] segments from startX, with the first segment's
     * top at startY; each later top comes from computeNextY. hotSpots and pattern ids continue
     * from the cursors left by the previous call.
     */
    public void generate(Array segments, Array active, float startX, float startY) {
        nextX = startX;
        int hotSpot;
        int patternId; // Pattern
        int wallHeight; // Edge

        int length = (int) stageLengths.get(stageIndex);

        // placeSegment removes one segment per slot, so the pool is grown to at least the run
        // length first.
        int additionalItemsCount = length - segments.size;
        if (additionalItemsCount > 0) {
            for (int i = 0; i < additionalItemsCount; i++) {
                segments.add(new LevelSegment());
            }
        }

        for (int i = 0; i < length; i++) {

            if (firstSegment) {
                hotSpot = MathUtils.random(16, 18);
                firstSegment = false;
            } else {
                hotSpot = (int) heightSteps.get(heightIndex);
                heightIndex++;
                if (heightIndex > heightSteps.size - 1) {
                    heightIndex = 0;
                    heightSteps.shuffle();
                }
            }

            if (i == 0) {
                // Edge height is the number of 8-unit steps from Palette.groundY up to startY, plus
                // one. Example: startY - scale = 40 gives 6. A negative result is clamped to 0 in
                // layout.
                wallHeight = (int) ((startY - Palette.groundY) / 8) + 1;
            } else {
                wallHeight = 0;
            }

            patternId = (int) typeOrder.get(orderIndex);
            placeSegment(segments, active, hotSpot, startY, patternId, wallHeight);

            // Computed after every segment, including the last, where the value goes unused
            // because startY is local.
            startY = computeNextY(startY);

            orderIndex++;
            if (orderIndex > typeOrder.size - 1) {
                orderIndex = 0;
                typeOrder.shuffle();
            }
        }

        // Each generate call uses one stageLengths entry, and advanceIndex counts it here.
        advanceIndex();
    }

    /**
     * Moves to the next stageLengths entry and, past the last one, to the next stage. Example:
     * after reset stageLengths holds 2 entries, so stage 0 lasts two generate calls. setStage(1)
     * then appends two more, so stage 1 lasts four calls, stage 2 six and stage 3 eight.
     */
    public void advanceIndex() {
        stageIndex++;
        if (stageIndex > stageLengths.size - 1) {
            stageIndex = 0;
            stage++;
            // Once at 9, each wrap still calls setStage(9), which appends three more lengths, so
            // each further stage-9 cycle lasts three generate calls longer than the one before.
            if (stage >= 9) {
                stage = 9;
            }
            setStage(stage);

            // Called after setStage, so an override sees the new stage and tables; reset does not
            // call it.
            onStageAdvance();
        }
    }

    public abstract void onStageAdvance();

    //==========================================================================================
    // Reset
    //==========================================================================================

    public void reset() {
        // Returns the generator to stage 0, so the next generate call starts with a random 16 to
        // 18 hotSpot.
        firstSegment = true;
        // Run lengths and hotSpot heights start again as after construction.
        stageIndex = 0;
        heightIndex = 0;
        stageLengths.clear();
        stageLengths.add(1, 2);
        setStage(0);

        // Cursors go back to the start of freshly shuffled lists.
        index3 = 0;
        index5 = 0;
        index7 = 0;
        patterns3A.shuffle();
        patterns3B.shuffle();
        patterns3C.shuffle();
        patterns5A.shuffle();
        patterns5B.shuffle();
        patterns5C.shuffle();
        patterns7A.shuffle();
        patterns7B.shuffle();
        patterns7C.shuffle();

        heightSteps.shuffle();

        randomValues.shuffle();
        randomIndex = 0;

        // Reset after setStage(0), so the first read is the id 3 that setStage inserted at the
        // front.
        orderIndex = 0;
    }

}
