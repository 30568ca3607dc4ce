/*
 * Produces groups of one to three pieces at a level from 0 to 9. fillQueues draws the level's mix
 * of group entries from shuffled sequences into outputQueue. Each update reads the next entry,
 * moves PowerBlock pieces from the caller's pool into the active list, lays them out left to right
 * and gives each its cell values through buildCells. After one pass over outputQueue,
 * advanceCounter raises the level, refills the queues and calls onLevelChanged, while onPlace
 * reports each mirrored block placed. The lists are static and shared by all instances, the
 * cursors into them are per instance, and reset must run before the first update.
 */
package app.board;

import app.core.SpriteAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import java.util.Arrays;
import java.util.Iterator;

public abstract class PieceGenerator {
    /**
     * Static, so every instance reads and reshuffles the same lists. startBag holds 1, 2 and 3,
     * which buildCells hands out in shuffled order for template cells marked 500.
     */
    private static final Array startBag = new Array();
    /**
     * The seven sequence lists hold group entries: int arrays whose length is the number of pieces
     * in the group and whose values are their shapes. rotationSeq, columnSeq and orientationSeq
     * entries hold one shape, rowSeq and pairSeq two, shapeSeq and tripleSeq three.
     */
    private static final Array rotationSeq = new Array();
    private static final Array columnSeq = new Array();
    private static final Array rowSeq = new Array();
    private static final Array shapeSeq = new Array();
    private static final Array orientationSeq = new Array();
    private static final Array pairSeq = new Array();
    private static final Array tripleSeq = new Array();
    /**
     * Entries drawn by fillQueues for the current level, in shuffled order; update reads one per
     * call at outputIndex.
     */
    private static final Array outputQueue = new Array();
    /**
     * Cell templates, one list per cell count (3, 5 or 7) and per set A, B or C, chosen by the idx
     * argument of buildCells. A value of 500 marks a cell that buildCells fills in; every other
     * value is copied unchanged.
     */
    private static final Array shape3SeqA = new Array();
    private static final Array shape5SeqA = new Array();
    private static final Array shape7SeqA = new Array();
    private static final Array shape3SeqB = new Array();
    private static final Array shape5SeqB = new Array();
    private static final Array shape7SeqB = new Array();
    private static final Array shape3SeqC = new Array();
    private static final Array shape5SeqC = new Array();
    private static final Array shape7SeqC = new Array();
    /**
     * Set indices that update passes to buildCells, one per piece position of a single, pair or
     * triple group; fillQueues sets them per level. buildCells accepts 0, 1 and 2 for 3, 5 and 7
     * cell shapes, so the 3 used at level 0 makes it return null for those.
     */
    private static final Array singleQueue = new Array();
    private static final Array pairQueue = new Array();
    private static final Array tripleQueue = new Array();
    /**
     * Current level, 0 to 9; set only by fillQueues, and advanceCounter caps it at 9.
     */
    private int level;
    /**
     * Groups counted since the queues were last filled; when it reaches outputQueue.size the level
     * advances.
     */
    private int pieceCounter;
    /**
     * Per-instance read positions into the shared sequence lists; each wraps to 0 and reshuffles
     * its list after the last entry.
     */
    private int rotationIndex;
    private int columnIndex;
    private int orientationIndex;
    private int rowIndex;
    private int pairIndex;
    private int shapeIndex;
    private int tripleIndex;
    private int outputIndex;
    /**
     * Read positions into the 3, 5 and 7 cell template lists. One counter serves all three sets of
     * a cell count, and the sets differ in size, so buildCells clamps it before reading.
     */
    private int index3;
    private int index5;
    private int index7;
    /**
     * x where the next piece of the current group is placed; after update it is the group's right
     * edge.
     */
    private float nextX;

    /**
     * The isEmpty guards fill each static list only on first construction, so later instances do
     * not append duplicate entries; the template lists are still reshuffled by every constructor
     * call.
     */
    public PieceGenerator() {
        // Fill all pools if empty
        if (startBag.isEmpty()) startBag.add(1, 2, 3);
        if (rotationSeq.isEmpty()) {
            rotationSeq.add(new int[]{9});
            rotationSeq.add(new int[]{8});
        }
        if (columnSeq.isEmpty()) {
            columnSeq.add(new int[]{1});
            columnSeq.add(new int[]{0});
        }
        if (orientationSeq.isEmpty()) {
            orientationSeq.add(new int[]{3});
            orientationSeq.add(new int[]{5});
        }
        if (rowSeq.isEmpty()) {
            rowSeq.add(new int[]{0, 3});
            rowSeq.add(new int[]{0, 4});
            rowSeq.add(new int[]{1, 3});
            rowSeq.add(new int[]{1, 4});
            rowSeq.add(new int[]{2, 3});
            rowSeq.add(new int[]{7, 3});
            rowSeq.add(new int[]{7, 4});
            rowSeq.add(new int[]{7, 3});
            rowSeq.add(new int[]{7, 4});
        }
        if (pairSeq.isEmpty()) {
            pairSeq.add(new int[]{3, 0});
            pairSeq.add(new int[]{4, 0});
            pairSeq.add(new int[]{3, 1});
            pairSeq.add(new int[]{4, 1});
            pairSeq.add(new int[]{3, 2});
            pairSeq.add(new int[]{3, 7});
            pairSeq.add(new int[]{4, 7});
            pairSeq.add(new int[]{3, 7});
            pairSeq.add(new int[]{4, 7});
        }
        if (shapeSeq.isEmpty()) {
            shapeSeq.add(new int[]{7, 4, 0});
            shapeSeq.add(new int[]{7, 3, 0});
            shapeSeq.add(new int[]{0, 4, 7});
            shapeSeq.add(new int[]{0, 3, 7});
            shapeSeq.add(new int[]{7, 4, 0});
            shapeSeq.add(new int[]{7, 3, 0});
            shapeSeq.add(new int[]{0, 4, 7});
            shapeSeq.add(new int[]{0, 3, 7});
            shapeSeq.add(new int[]{2, 3, 0});
            shapeSeq.add(new int[]{1, 4, 0});
            shapeSeq.add(new int[]{1, 3, 0});
            shapeSeq.add(new int[]{0, 3, 2});
            shapeSeq.add(new int[]{0, 3, 0});
            shapeSeq.add(new int[]{0, 4, 1});
            shapeSeq.add(new int[]{0, 4, 0});
            shapeSeq.add(new int[]{0, 3, 1});
        }
        if (tripleSeq.isEmpty()) {
            tripleSeq.add(new int[]{4, 7, 3});
            tripleSeq.add(new int[]{3, 7, 4});
            tripleSeq.add(new int[]{3, 7, 3});
            tripleSeq.add(new int[]{4, 1, 3});
            tripleSeq.add(new int[]{4, 0, 3});
            tripleSeq.add(new int[]{3, 1, 4});
            tripleSeq.add(new int[]{3, 0, 4});
            tripleSeq.add(new int[]{3, 1, 3});
            tripleSeq.add(new int[]{3, 2, 3});
        }

        // shape3SeqA holds four templates and shape3SeqB and shape3SeqC five each, so index3 can
        // point past the end of shape3SeqA after a five entry set was read.
        if (shape3SeqA.isEmpty()) {
            shape3SeqA.add(new int[]{0, 0, 0});
            shape3SeqA.add(new int[]{5, 6, 6});
            shape3SeqA.add(new int[]{0, 500, 0});
            shape3SeqA.add(new int[]{0, 500, 0});
        }
        shape3SeqA.shuffle();
        if (shape3SeqB.isEmpty()) {
            shape3SeqB.add(new int[]{5, 7, 6});
            shape3SeqB.add(new int[]{0, 500, 0});
            shape3SeqB.add(new int[]{0, 8, 0});
            shape3SeqB.add(new int[]{0, 500, 0});
            shape3SeqB.add(new int[]{0, 8, 0});
        }
        shape3SeqB.shuffle();
        if (shape3SeqC.isEmpty()) {
            shape3SeqC.add(new int[]{5, 7, 6});
            shape3SeqC.add(new int[]{0, 500, 0});
            shape3SeqC.add(new int[]{0, 8, 0});
            shape3SeqC.add(new int[]{0, 500, 0});
            shape3SeqC.add(new int[]{0, 8, 0});
        }
        shape3SeqC.shuffle();

        if (shape5SeqA.isEmpty()) {
            shape5SeqA.add(new int[]{0, 0, 0, 0, 0});
            shape5SeqA.add(new int[]{0, 500, 0, 0, 0});
            shape5SeqA.add(new int[]{0, 0, 500, 0, 0});
            shape5SeqA.add(new int[]{0, 0, 0, 500, 0});
            shape5SeqA.add(new int[]{5, 6, 6, 6, 6});
            shape5SeqA.add(new int[]{0, 10, 0, 0, 0});
            shape5SeqA.add(new int[]{0, 0, 9, 0, 0});
            shape5SeqA.add(new int[]{0, 10, 0, 0, 0});
        }
        shape5SeqA.shuffle();
        if (shape5SeqB.isEmpty()) {
            shape5SeqB.add(new int[]{5, 6, 7, 6, 6});
            shape5SeqB.add(new int[]{5, 6, 6, 7, 6});
            shape5SeqB.add(new int[]{0, 10, 0, 0, 0});
            shape5SeqB.add(new int[]{0, 10, 0, 0, 0});
            shape5SeqB.add(new int[]{0, 500, 0, 0, 0});
            shape5SeqB.add(new int[]{0, 0, 500, 0, 0});
            shape5SeqB.add(new int[]{0, 0, 0, 500, 0});
            shape5SeqB.add(new int[]{0, 0, 8, 0, 0});
            shape5SeqB.add(new int[]{0, 0, 9, 0, 0});
            shape5SeqB.add(new int[]{0, 10, 0, 0, 0});
        }
        shape5SeqB.shuffle();
        if (shape5SeqC.isEmpty()) {
            shape5SeqC.add(new int[]{5, 7, 6, 6, 6});
            shape5SeqC.add(new int[]{5, 6, 7, 6, 6});
            shape5SeqC.add(new int[]{5, 6, 6, 7, 6});
            shape5SeqC.add(new int[]{5, 7, 6, 7, 6});
            shape5SeqC.add(new int[]{0, 10, 0, 0, 0});
            shape5SeqC.add(new int[]{0, 10, 0, 0, 0});
            shape5SeqC.add(new int[]{0, 8, 0, 8, 0});
            shape5SeqC.add(new int[]{0, 500, 0, 8, 0});
            shape5SeqC.add(new int[]{0, 8, 0, 500, 0});
            shape5SeqC.add(new int[]{0, 500, 0, 8, 0});
            shape5SeqC.add(new int[]{0, 8, 0, 500, 0});
            shape5SeqC.add(new int[]{0, 500, 0, 500, 0});
            shape5SeqC.add(new int[]{0, 500, 0, 500, 0});
        }
        shape5SeqC.shuffle();

        if (shape7SeqA.isEmpty()) {
            shape7SeqA.add(new int[]{0, 500, 0, 0, 0, 0, 0});
            shape7SeqA.add(new int[]{0, 0, 500, 0, 0, 0, 0});
            shape7SeqA.add(new int[]{0, 0, 0, 0, 500, 0, 0});
            shape7SeqA.add(new int[]{0, 0, 0, 0, 0, 500, 0});
            shape7SeqA.add(new int[]{5, 6, 6, 6, 6, 6, 6});
            shape7SeqA.add(new int[]{5, 6, 6, 6, 6, 6, 6});
            shape7SeqA.add(new int[]{0, 0, 10, 0, 0, 0, 0});
            shape7SeqA.add(new int[]{0, 0, 10, 0, 0, 0, 0});
            shape7SeqA.add(new int[]{0, 0, 0, 8, 0, 0, 0});
            shape7SeqA.add(new int[]{0, 0, 10, 0, 0, 0, 0});
            shape7SeqA.add(new int[]{0, 0, 0, 0, 9, 0, 0});
            shape7SeqA.add(new int[]{0, 0, 10, 0, 0, 0, 0});
        }
        shape7SeqA.shuffle();
        if (shape7SeqB.isEmpty()) {
            shape7SeqB.add(new int[]{0, 9, 0, 0, 500, 0, 0});
            shape7SeqB.add(new int[]{0, 10, 0, 0, 0, 500, 0});
            shape7SeqB.add(new int[]{0, 500, 0, 10, 0, 0, 0});
            shape7SeqB.add(new int[]{0, 10, 0, 0, 0, 500, 0});
            shape7SeqB.add(new int[]{0, 500, 0, 0, 500, 0, 0});
            shape7SeqB.add(new int[]{0, 0, 500, 0, 500, 0, 0});
            shape7SeqB.add(new int[]{0, 0, 500, 0, 0, 500, 0});
            shape7SeqB.add(new int[]{0, 500, 0, 0, 0, 500, 0});
            shape7SeqB.add(new int[]{0, 500, 0, 500, 0, 0, 0});
            shape7SeqB.add(new int[]{0, 0, 0, 500, 0, 500, 0});
            shape7SeqB.add(new int[]{0, 500, 0, 500, 0, 0, 0});
            shape7SeqB.add(new int[]{0, 0, 0, 500, 0, 500, 0});
            shape7SeqB.add(new int[]{5, 7, 6, 6, 6, 6, 6});
            shape7SeqB.add(new int[]{5, 6, 7, 6, 6, 6, 6});
            shape7SeqB.add(new int[]{5, 6, 6, 7, 6, 6, 6});
            shape7SeqB.add(new int[]{5, 6, 6, 6, 7, 6, 6});
            shape7SeqB.add(new int[]{5, 6, 6, 6, 6, 7, 6});
            shape7SeqB.add(new int[]{5, 6, 6, 0, 9, 0, 0});
            shape7SeqB.add(new int[]{0, 9, 0, 0, 6, 6, 6});
            shape7SeqB.add(new int[]{5, 6, 6, 0, 9, 0, 0});
            shape7SeqB.add(new int[]{0, 9, 0, 0, 6, 6, 6});
            shape7SeqB.add(new int[]{0, 0, 8, 0, 500, 0, 0});
            shape7SeqB.add(new int[]{0, 0, 8, 0, 8, 0, 0});
            shape7SeqB.add(new int[]{0, 0, 8, 0, 8, 0, 0});
            shape7SeqB.add(new int[]{0, 9, 0, 0, 8, 0, 0});
        }
        shape7SeqB.shuffle();
        if (shape7SeqC.isEmpty()) {
            shape7SeqC.add(new int[]{0, 9, 0, 0, 9, 0, 0});
            shape7SeqC.add(new int[]{0, 9, 0, 0, 9, 0, 0});
            shape7SeqC.add(new int[]{0, 9, 0, 0, 500, 0, 0});
            shape7SeqC.add(new int[]{0, 10, 0, 0, 0, 500, 0});
            shape7SeqC.add(new int[]{0, 500, 0, 10, 0, 0, 0});
            shape7SeqC.add(new int[]{5, 7, 6, 0, 9, 0, 0});
            shape7SeqC.add(new int[]{0, 9, 0, 0, 6, 7, 6});
            shape7SeqC.add(new int[]{5, 7, 6, 6, 0, 500, 0});
            shape7SeqC.add(new int[]{0, 500, 0, 6, 6, 7, 6});
            shape7SeqC.add(new int[]{5, 6, 7, 6, 0, 500, 0});
            shape7SeqC.add(new int[]{0, 500, 0, 6, 7, 6, 6});
            shape7SeqC.add(new int[]{0, 8, 0, 500, 0, 8, 0});
            shape7SeqC.add(new int[]{5, 7, 6, 6, 6, 7, 6});
            shape7SeqC.add(new int[]{5, 7, 6, 6, 7, 6, 6});
            shape7SeqC.add(new int[]{5, 6, 7, 6, 6, 7, 6});
            shape7SeqC.add(new int[]{0, 500, 0, 8, 0, 500, 0});
            shape7SeqC.add(new int[]{0, 10, 0, 0, 0, 8, 0});
            shape7SeqC.add(new int[]{0, 8, 0, 10, 0, 0, 0});
            shape7SeqC.add(new int[]{0, 500, 0, 500, 0, 500, 0});
            shape7SeqC.add(new int[]{0, 500, 0, 500, 0, 500, 0});
            shape7SeqC.add(new int[]{0, 8, 0, 8, 0, 8, 0});
            shape7SeqC.add(new int[]{0, 500, 0, 500, 0, 500, 0});
            shape7SeqC.add(new int[]{0, 500, 0, 500, 0, 500, 0});
        }
        shape7SeqC.shuffle();
    }

    private int[] buildCells(int shape, int idx) {
        // One cell per 8 pixels of sprite width after an 8 pixel margin, so widths 32, 48 and 64
        // give 3, 5 and 7. The cast applies to the difference, then integer division follows.
        int cellCount = (int) (SpriteAtlas.hotSpotSprites.get(shape).getWidth() - 8.0F) / 8;
        int[] template = new int[cellCount];
        Arrays.fill(template, 0);
        // If the count is not 3, 5 or 7, template stays all zeros of that length and the result is
        // a zero array of the same size.
        Array templates;
        if (cellCount == 3) {
            // idx picks set A, B or C; any other idx returns null before a template is read.
            if (idx == 0) templates = shape3SeqA;
            else if (idx == 1) templates = shape3SeqB;
            else if (idx == 2) templates = shape3SeqC;
            else return null;
            // After shape3SeqB was read at position 4, a read of the four entry shape3SeqA would
            // go out of range, so the shared counter is reset to 0 here.
            if (index3 > templates.size - 1) index3 = 0;
            template = (int[]) templates.get(index3);
            index3++;
            // Advancing past the last entry wraps to 0 and reshuffles only the set just read.
            if (index3 > templates.size - 1) {
                index3 = 0;
                templates.shuffle();
            }
        } else if (cellCount == 5) {
            if (idx == 0) templates = shape5SeqA;
            else if (idx == 1) templates = shape5SeqB;
            else if (idx == 2) templates = shape5SeqC;
            else return null;
            if (index5 > templates.size - 1) index5 = 0;
            template = (int[]) templates.get(index5);
            index5++;
            if (index5 > templates.size - 1) {
                index5 = 0;
                templates.shuffle();
            }
        } else if (cellCount == 7) {
            if (idx == 0) templates = shape7SeqA;
            else if (idx == 1) templates = shape7SeqB;
            else if (idx == 2) templates = shape7SeqC;
            else return null;
            if (index7 > templates.size - 1) index7 = 0;
            template = (int[]) templates.get(index7);
            index7++;
            if (index7 > templates.size - 1) {
                index7 = 0;
                templates.shuffle();
            }
        }
        // result is a new array, so the shared template, with its 500 markers, stays unchanged for
        // later reads.
        int[] result = new int[template.length];
        // Reshuffled on each call, so the order of 1, 2 and 3 given to marked cells changes from
        // piece to piece.
        startBag.shuffle();
        int bagIdx = 0;
        for (int i = 0; i < template.length; i++) {
            // 500 marks a cell whose value is picked here instead of taken from the template
            if (template[i] == 500) {
                // Example: template {0, 500, 0, 500, 0, 500, 0} with the bag shuffled to 2, 3, 1
                // gives {0, 2, 0, 3, 0, 1, 0}; bagIdx wraps after the third value, so a fourth
                // marker would reuse the first.
                if (shape != 7 && shape != 8 && shape != 9) {
                    result[i] = (Integer) startBag.get(bagIdx);
                    bagIdx++;
                    if (bagIdx > startBag.size - 1) bagIdx = 0;
                } else {
                    // For shapes 7, 8 and 9 each marker gets 3 or 4 independently, so equal values
                    // can sit side by side.
                    result[i] = MathUtils.randomBoolean() ? 3 : 4;
                }
            } else {
                result[i] = template[i];
            }
        }
        return result;
    }

    /**
     * Moves the first pooled piece to the active list and sets it up at position nextX. The
     * pool must not be empty, which update ensures.
     */
    private void dispensePiece(Array pool, Array active, int shape, int idx, int spacing) {
        // A shape 1 request becomes shape 7 about half the time, before cells are built, so
        // buildCells then fills its markers with 3 or 4.
        if (shape == 1 && MathUtils.randomBoolean()) {
            shape = 7;
        }
        // The piece leaves the pool before setup, so the next call in the same group takes a
        // different pool entry.
        PowerBlock piece = (PowerBlock) pool.get(0);
        active.add(piece);
        pool.removeIndex(0);
        // buildCells returns null for an idx outside 0 to 2 on 3, 5 and 7 cell shapes, and setup
        // receives that null.
        piece.setup(shape, nextX, buildCells(shape, idx));
        // nextX moves to this piece's right edge plus spacing, so the next piece of the same
        // group starts after it. The last piece uses spacing 0, so afterwards getNextX returns the
        // group's right edge.
        nextX = piece.getRightEdge() + spacing;
        // Runs after setup, so onPlace reads the blocks as setup left them.
        notifyCells(piece);
    }

    /**
     * Only blocks whose isMirrored() is true are passed to onPlace, all with value 4.
     */
    private void notifyCells(PowerBlock piece) {
        Block block;
        for (Iterator bIt = piece.getActiveItems().iterator(); bIt.hasNext();) {
            block = (Block) bIt.next();
            if (block.isMirrored()) {
                onPlace(block.getPosX(), block.getPosY(), block.getWidth(), block.getHeight(), 4);
            }
        }
    }

    /**
     * Rebuilds the queues for one level and also sets Walker.mode. Each count is how many
     * entries that sequence adds to outputQueue, and the total is the number of groups in one
     * pass. The total is 3 at level 0 (1 + 2) and 12 at level 9 (4 + 1 + 1 + 2 + 1 + 1 + 2). Every
     * level totals at least 3, so update always finds an entry.
     */
    private void fillQueues(int lvl) {
        level = lvl;
        // Walker.mode follows the level number and changes whenever the queues are rebuilt,
        // including the reset to 0.
        Walker.mode = lvl;
        // Each branch below adds to these queues, so without clearing, entries from earlier levels
        // would pile up.
        singleQueue.clear();
        pairQueue.clear();
        tripleQueue.clear();
        outputQueue.clear();

        // How many entries each sequence contributes to the output queue at this level
        int rotationCount, columnCount, orientationCount, rowCount, pairCount, shapeCount, tripleCount;
        if (level == 0) {
            // Level 0 takes entries only from rotationSeq and columnSeq, so every group is a
            // single piece.
            singleQueue.add(3);
            pairQueue.add(3, 0);
            tripleQueue.add(3, 3, 0);
            rotationCount = 1;
            columnCount = 2;
            orientationCount = 0;
            rowCount = 0;
            pairCount = 0;
            shapeCount = 0;
            tripleCount = 0;
        } else if (level == 1) {
            singleQueue.add(0);
            pairQueue.add(0, 0);
            tripleQueue.add(3, 0, 0);
            rotationCount = 1;
            columnCount = 1;
            orientationCount = 0;
            rowCount = 1;
            pairCount = 0;
            shapeCount = 0;
            tripleCount = 0;
        } else if (level == 2) {
            singleQueue.add(1);
            pairQueue.add(3, 1);
            tripleQueue.add(0, 0, 0);
            rotationCount = 1;
            columnCount = 1;
            orientationCount = 0;
            rowCount = 2;
            pairCount = 0;
            shapeCount = 0;
            tripleCount = 0;
        } else if (level == 3) {
            singleQueue.add(1);
            pairQueue.add(0, 1);
            tripleQueue.add(0, 0, 1);
            rotationCount = 2;
            columnCount = 1;
            orientationCount = 1;
            rowCount = 1;
            pairCount = 1;
            shapeCount = 0;
            tripleCount = 0;
        } else if (level == 4) {
            singleQueue.add(1);
            pairQueue.add(0, 1);
            tripleQueue.add(0, 1, 1);
            rotationCount = 2;
            columnCount = 1;
            orientationCount = 1;
            rowCount = 1;
            pairCount = 1;
            shapeCount = 1;
            tripleCount = 0;
        } else if (level == 5) {
            singleQueue.add(1);
            pairQueue.add(0, 2);
            tripleQueue.add(1, 1, 1);
            rotationCount = 2;
            columnCount = 1;
            orientationCount = 1;
            rowCount = 2;
            pairCount = 1;
            shapeCount = 1;
            tripleCount = 0;
        } else if (level == 6) {
            singleQueue.add(1);
            pairQueue.add(1, 2);
            tripleQueue.add(0, 1, 2);
            rotationCount = 3;
            columnCount = 1;
            orientationCount = 1;
            rowCount = 1;
            pairCount = 1;
            shapeCount = 1;
            tripleCount = 1;
        } else if (level == 7) {
            singleQueue.add(2);
            pairQueue.add(1, 2);
            tripleQueue.add(1, 1, 2);
            rotationCount = 3;
            columnCount = 0;
            orientationCount = 1;
            rowCount = 2;
            pairCount = 1;
            shapeCount = 1;
            tripleCount = 1;
        } else if (level == 8) {
            singleQueue.add(2);
            pairQueue.add(2, 2);
            tripleQueue.add(1, 2, 2);
            rotationCount = 3;
            columnCount = 0;
            orientationCount = 1;
            rowCount = 1;
            pairCount = 1;
            shapeCount = 2;
            tripleCount = 1;
        } else {
            singleQueue.add(2);
            pairQueue.add(2, 2);
            tripleQueue.add(2, 2, 2);
            rotationCount = 4;
            columnCount = 1;
            orientationCount = 1;
            rowCount = 2;
            pairCount = 1;
            shapeCount = 1;
            tripleCount = 2;
        }

        // Each loop takes its entries at the instance's cursor, which carries over between levels.
        // Example: rotationSeq has two entries, so rotationCount 3 takes both and then the first
        // of the reshuffled list.
        for (int i = 0; i < rotationCount; i++) {
            outputQueue.add((int[]) rotationSeq.get(rotationIndex));
            if (++rotationIndex > rotationSeq.size - 1) {
                rotationIndex = 0;
                rotationSeq.shuffle();
            }
        }

        for (int i = 0; i < columnCount; i++) {
            outputQueue.add((int[]) columnSeq.get(columnIndex));
            if (++columnIndex > columnSeq.size - 1) {
                columnIndex = 0;
                columnSeq.shuffle();
            }
        }

        for (int i = 0; i < orientationCount; i++) {
            outputQueue.add((int[]) orientationSeq.get(orientationIndex));
            if (++orientationIndex > orientationSeq.size - 1) {
                orientationIndex = 0;
                orientationSeq.shuffle();
            }
        }

        for (int i = 0; i < rowCount; i++) {
            outputQueue.add((int[]) rowSeq.get(rowIndex));
            if (++rowIndex > rowSeq.size - 1) {
                rowIndex = 0;
                rowSeq.shuffle();
            }
        }

        for (int i = 0; i < pairCount; i++) {
            outputQueue.add((int[]) pairSeq.get(pairIndex));
            if (++pairIndex > pairSeq.size - 1) {
                pairIndex = 0;
                pairSeq.shuffle();
            }
        }

        for (int i = 0; i < shapeCount; i++) {
            outputQueue.add((int[]) shapeSeq.get(shapeIndex));
            if (++shapeIndex > shapeSeq.size - 1) {
                shapeIndex = 0;
                shapeSeq.shuffle();
            }
        }

        for (int i = 0; i < tripleCount; i++) {
            outputQueue.add((int[]) tripleSeq.get(tripleIndex));
            if (++tripleIndex > tripleSeq.size - 1) {
                tripleIndex = 0;
                tripleSeq.shuffle();
            }
        }

        // Mixes singles, pairs and triples so the groups do not come out in order of their source
        // sequence.
        outputQueue.shuffle();
        // Restarts reading so the next update takes the first entry of the new queue.
        outputIndex = 0;
    }

    public float getNextX() {
        return nextX;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Dispenses one group of pieces from the next outputQueue entry. The entry's length (1, 2 or
     * 3) is the number of pieces, and each value is a shape. The startX argument is where the first
     * piece is placed. Each later piece starts at the previous piece's right edge plus one. Only
     * fillQueues fills outputQueue, so reset() must run before the first call, or there is no
     * entry to read.
     */
    public void update(Array pool, Array active, float startX) {
        // Each group starts at the caller's x, not where the previous group ended; getNextX gives
        // the caller that end.
        nextX = startX;
        int[] config = (int[]) outputQueue.get(outputIndex);
        outputIndex++;
        // The read wraps after the last entry, though advanceCounter refills the queue at the same
        // point when calls come only from update.
        if (outputIndex > outputQueue.size - 1) outputIndex = 0;
        int poolSize = pool.size;
        // Grows the pool so it holds at least as many pieces as the group needs; a three piece
        // group and a pool of one adds two.
        if (config.length > poolSize) {
            int needed = Math.abs(config.length - poolSize);
            for (int i = 0; i < needed; i++) pool.add(new PowerBlock());
        }

        if (config.length == 1) {
            // singleQueue holds exactly one set index per level, so a single piece always uses it.
            dispensePiece(pool, active, config[0], (Integer) singleQueue.get(0), 0);
        } else if (config.length == 2) {
            dispensePiece(pool, active, config[0], (Integer) pairQueue.get(0), 1);
            dispensePiece(pool, active, config[1], (Integer) pairQueue.get(1), 0);
            // Shuffling after use swaps which piece of the next pair gets which set index; the
            // shapes still follow the entry's order.
            pairQueue.shuffle();
        } else if (config.length == 3) {
            dispensePiece(pool, active, config[0], (Integer) tripleQueue.get(0), 1);
            dispensePiece(pool, active, config[1], (Integer) tripleQueue.get(1), 1);
            dispensePiece(pool, active, config[2], (Integer) tripleQueue.get(2), 0);
            tripleQueue.shuffle();
        }

        // Counting after dispensing means onLevelChanged runs only once the last group of a pass
        // has been placed.
        advanceCounter();
    }

    /**
     * Public; each call, whether from update or elsewhere, counts as one group toward the level
     * pass.
     */
    public void advanceCounter() {
        pieceCounter++;
        // Example: the level 0 queue holds 3 entries, so the third call moves to level 1, whose
        // queue also holds 3 (1 + 1 + 1).
        if (pieceCounter >= outputQueue.size) {
            pieceCounter = 0;
            level++;
            // At the cap the queues are still refilled each pass, drawing the next entries from
            // the sequences.
            if (level >= 9) level = 9;
            fillQueues(level);
            // Runs after fillQueues, so getLevel and the new queues already reflect the new level
            // inside the callback.
            onLevelChanged();
        }
    }

    /**
     * Shuffles the shared lists and restarts at level 0 from the start of each.
     */
    public void reset() {
        // Only this instance's cursors return to 0, while the shuffles below reorder lists that
        // other instances share.
        pieceCounter = 0;
        outputIndex = 0;
        index3 = 0;
        index5 = 0;
        index7 = 0;
        shape3SeqA.shuffle();
        shape3SeqB.shuffle();
        shape3SeqC.shuffle();
        shape5SeqA.shuffle();
        shape5SeqB.shuffle();
        shape5SeqC.shuffle();
        shape7SeqA.shuffle();
        shape7SeqB.shuffle();
        shape7SeqC.shuffle();
        rotationIndex = 0;
        columnIndex = 0;
        orientationIndex = 0;
        rowIndex = 0;
        pairIndex = 0;
        shapeIndex = 0;
        tripleIndex = 0;
        rotationSeq.shuffle();
        columnSeq.shuffle();
        rowSeq.shuffle();
        shapeSeq.shuffle();
        orientationSeq.shuffle();
        pairSeq.shuffle();
        tripleSeq.shuffle();
        // Sets level and Walker.mode to 0 and fills outputQueue, which update reads from.
        fillQueues(0);
    }

    /**
     * Receives a placed block's x, y, width and height.
     */
    public abstract void onPlace(float x, float y, float w, float h, int col);
    /**
     * Called by advanceCounter once per pass, including at level 9 where the level number stays
     * the same.
     */
    public abstract void onLevelChanged();
}
