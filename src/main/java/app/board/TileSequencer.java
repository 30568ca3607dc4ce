/*
 * Builds integer tile-code sequences and hands each one, with the front reserve SpriteRow, to that
 * row's setup, moving the row from the reserve list to the active list. fillQueue walks a shared
 * lookup table that is reshuffled each time it wraps, and expands each entry into codes. Bag
 * entries draw from a second shuffled table. Run and shelf entries become a start code, three
 * middle codes picked by the level's size bucket and an end code, and spacer codes separate the
 * entries. layoutPiece emits a single run instead, and after setup both report mirrored blocks to
 * onPlace and record the row's right edge.
 */
package app.board;

import com.badlogic.gdx.math.MathUtils;
import java.util.Iterator;
import com.badlogic.gdx.utils.Array;

/**
 * This class builds tile-code sequences for SpriteRow sections. Subclasses supply the level and
 * receive onPlace callbacks for mirrored blocks.
 */
public abstract class TileSequencer
{
    /**
     * Right edge of the row most recently set up by layoutPiece or fillQueue; it is 0 until either
     * one has placed a row.
     */
    private float lastRightEdge;
    /**
     * Static, so every instance reads and shuffles the same 21 entries: a shuffle triggered by one
     * instance reorders the sequence that another instance is walking with its own queueIndex.
     */
    private static final Array lookupTable = new Array();
    /**
     * Static pool of the two bag codes; it is drawn in order through bagIndex and reshuffled on
     * each wrap.
     */
    private static final Array bagTable = new Array();
    /**
     * Per-instance position in lookupTable; it advances once per consumed entry and wraps to 0
     * past the last one.
     */
    private int queueIndex;
    private int bagIndex;
    /**
     * Set only when the last entry of the latest fillQueue call was a linear run (50); cleared at
     * the start of each fillQueue call that has a reserve row.
     */
    private boolean finished;

    public TileSequencer()
    {
        // The tables are filled only while empty, so later instances reuse the already shuffled
        // contents instead of resetting them.
        if (bagTable.isEmpty())
        {
            bagTable.add(57, 56);
        }
        if (lookupTable.isEmpty())
        {
            // Array.add with several arguments appends each of them, giving 21 entries in total,
            // three of them 1022 and one of them 50.
            lookupTable.add(11, 34, 17, 34);
            lookupTable.add(1022, 17, 11);
            lookupTable.add(1022, 1022, 13, 50);
            lookupTable.add(9, 9, 10, 10);
            lookupTable.add(58, 58, 60, 60);
            lookupTable.add(23, 23);
        }
        this.finished = false;

    }

    /**
     * Maps the level to the middle-code mix of runs and shelves: levels up to 2 give 0, levels 3
     * to 6 give 1, and level 7 and above give 2.
     */
    private int sizeBucket()
    {
        int level = this.getLevel();
        if (level <= 2) return 0;  // BIG
        if (level <= 6) return 1;  // MEDIUM
        return 2;                              // SMALL
    }

    /**
     * Entries consumed per fillQueue call: one at level 1 or below, rising by one every two levels
     * to five at level 8 and above; for example, level 4 gives 3.
     */
    private int entriesPerSection()
    {
        int level = this.getLevel();
        if (level <= 1) return 1;
        if (level <= 3) return 2;
        if (level <= 5) return 3;
        if (level <= 7) return 4;
        return 5;
    }

    public float getLastRightEdge()
    {
        return this.lastRightEdge;
    }

    /**
     * Places the front reserve row with one linear run only, without touching lookupTable,
     * queueIndex or finished, and returns the new right edge. With no reserve row nothing is
     * placed: posX + 1 is returned and lastRightEdge keeps its old value.
     */
    public float layoutPiece(Array reserveList, Array activeList, float posX)
    {
        if (reserveList.isEmpty())
        {
            return posX + 1;
        }
        else
        {
            Array queue = new Array();

            int idx = sizeBucket();
            // BIG LINEAR STYLE
            queue.add(50); // START

            if (idx == 0) // BIG
            {
                queue.add(51);
                queue.add(51);
                queue.add(51);
            }
            else if (idx == 1)// MEDIUM
            {
                // MathUtils.random(int, int) includes both ends, so j runs from 0 to 3 and both 2
                // and 3 fall into the last branch: the trailing 53 is picked half the time, and
                // each of the other two patterns a quarter of the time.
                int j = MathUtils.random(0, 3);
                if (j == 0)
                {
                    queue.add(53);
                    queue.add(51);
                    queue.add(51);
                }
                else if (j == 1)
                {
                    queue.add(51);
                    queue.add(53);
                    queue.add(51);
                }
                else
                {
                    queue.add(51);
                    queue.add(51);
                    queue.add(53);
                }
            }
            else if (idx == 2) // SMALL
            {
                // Here k runs from 0 to 2, so each of the three patterns, each with two 53 codes
                // and one 51, has one chance in three.
                int k = MathUtils.random(0, 2);
                if (k == 0)
                {
                    queue.add(53);
                    queue.add(51);
                    queue.add(53);
                }
                else if (k == 1)
                {
                    queue.add(53);
                    queue.add(53);
                    queue.add(51);
                }
                else
                {

                    queue.add(51);
                    queue.add(53);
                    queue.add(53);
                }
            }

            queue.add(52); // END FUNNEL

            // The raw Array holds boxed Integers, which are unboxed into the int[] that setup
            // takes; for the big bucket the result is 50, 51, 51, 51, 52.
            int count = queue.size;
            int[] codes = new int[count];
            for (int i = 0; i <= count - 1; i++)
            {
                codes[i] = ((Integer) queue.get(i));
            }

            queue.clear();

            // The front reserve row is reused: it moves to the end of activeList before setup.
            SpriteRow section = (SpriteRow)reserveList.get(0);
            activeList.add(section);
            reserveList.removeIndex(0);

            section.setup(posX, codes, this.getLevel());
            this.lastRightEdge = section.getRightEdge();

            // Only mirrored blocks are reported, each with variant 3; types 14 and 15 narrower
            // than 10 are reported 9 units higher than their own y.
            Iterator<Block> sectionIterator = section.getActiveItems().iterator();
            while (sectionIterator.hasNext())
            {
                Block block = sectionIterator.next();

                if (block.isMirrored())
                {
                    if (block.getType() == 15 || block.getType() == 14)
                    {
                        if (block.getWidth() < 10f)
                            this.onPlace(block.getPosX(), block.getPosY() + 9f, block.getWidth(), block.getHeight(), 3);
                        else
                            this.onPlace(block.getPosX(), block.getPosY(), block.getWidth(), block.getHeight(), 3);
                    }
                    else
                    {
                        this.onPlace(block.getPosX(), block.getPosY(), block.getWidth(), block.getHeight(), 3);
                    }
                }
            }
            return lastRightEdge;
        }
    }

    /**
     * Consumes entriesPerSection() lookup entries and expands each into tile codes for one reserve
     * section.
     */
    public void fillQueue(Array reserveList, Array activeList, float posX)
    {
        // Without a reserve row it returns before finished is cleared, so isFinished keeps the
        // previous result.
        if (reserveList.isEmpty()) return;
        this.finished = false;

        int entryCount = this.entriesPerSection();

        Array queue = new Array();
        boolean afterBag = false;
        for (int i = 0; i < entryCount;++i)
        {
            // Entry codes: 1022 draws from bagTable, 50 is a linear run, 13 is a shelf run, 23
            // becomes 59 then 23, and any other code is copied as it is.
            int code = (Integer) lookupTable.get(this.queueIndex);

            // the first entry gets a leading spacer unless it is a linear run
            if (i == 0)
            {
                if (code != 50)
                {
                    if (code != 8 && code != 9 && code != 10)
                    {
                        // The two-argument add appends both values; it does not take an index and
                        // a value. A bag entry opens with 0, 0, other codes open with 0, 59, and
                        // 8, 9 or 10 open with a single 0.
                        queue.add(0, (code == 1022) ? 0 : 59);
                    }
                    else
                    {
                        queue.add(0);
                    }
                }
            }
            else if (code == 50 && i < entryCount - 1)
            {
                // linear runs only close the queue, shelves are used before that
                code = 13;
            }

            if (code == 1022)
            {
                // afterBag is true only when the previous entry was a 1022, so back-to-back bag draws
                // get an extra 0 between them.
                if (afterBag)
                {
                    queue.add(0); // start the row
                }
                // bagIndex belongs to this instance, but bagTable is static and is reshuffled on
                // each wrap.
                queue.add((Integer)bagTable.get(this.bagIndex));

                ++this.bagIndex;

                if (this.bagIndex > bagTable.size - 1)
                {
                    this.bagIndex = 0;
                    bagTable.shuffle();
                }
                afterBag = true;
            }
            else if (code == 50) // BIG LINEAR STYLE
            {
                afterBag = false;
                int idx = sizeBucket();
                queue.add(50); // START

                if (idx == 0) // BIG
                {
                    queue.add(51);
                    queue.add(51);
                    queue.add(51);
                }
                else if (idx == 1)// MEDIUM
                {
                    // Same odds as in layoutPiece: the pattern with the trailing 53 takes both j =
                    // 2 and j = 3.
                    int j = MathUtils.random(0, 3);
                    if (j == 0)
                    {
                        queue.add(53);
                        queue.add(51);
                        queue.add(51);
                    }
                    else if (j == 1)
                    {
                        queue.add(51);
                        queue.add(53);
                        queue.add(51);
                    }
                    else
                    {
                        queue.add(51);
                        queue.add(51);
                        queue.add(53);
                    }
                }
                else if (idx == 2) // SMALL
                {
                    int k = MathUtils.random(0, 2);
                    if (k == 0)
                    {
                        queue.add(53);
                        queue.add(51);
                        queue.add(53);
                    }
                    else if (k == 1)
                    {
                        queue.add(53);
                        queue.add(53);
                        queue.add(51);
                    }
                    else
                    {
                        queue.add(51);
                        queue.add(53);
                        queue.add(53);
                    }
                }
                queue.add(52); // END FUNNEL
            }
            else if (code == 13)
            {
                afterBag = false;
                // CREATE SHELVES
                int idx = sizeBucket();
                // Shelves follow the run layout: 13, then three middle codes from 14 and 16 chosen
                // with the same bucket odds, then 15.
                queue.add(13); // START

                if (idx == 0) // BIG
                {
                    queue.add(14);
                    queue.add(14);
                    queue.add(14);
                }
                else if (idx == 1)// MEDIUM
                {
                    int j = MathUtils.random(0, 3);
                    if (j == 0)
                    {
                        queue.add(16);
                        queue.add(14);
                        queue.add(14);
                    }
                    else if (j == 1)
                    {
                        queue.add(14);
                        queue.add(16);
                        queue.add(14);
                    }
                    else
                    {
                        queue.add(14);
                        queue.add(14);
                        queue.add(16);
                    }
                }
                else if (idx == 2) // SMALL
                {
                    int j = MathUtils.random(0, 2);
                    if (j == 0)
                    {
                        queue.add(16);
                        queue.add(14);
                        queue.add(16);
                    }
                    else if (j == 1)
                    {
                        queue.add(16);
                        queue.add(16);
                        queue.add(14);
                    }
                    else
                    {
                        queue.add(14);
                        queue.add(16);
                        queue.add(16);
                    }
                }
                queue.add(15); // END
            }
            else
            {
                afterBag = false;
                if (code == 23)
                {
                    // Appends 59 and then 23.
                    queue.add(59, code);
                }
                else
                {
                    queue.add(code);
                }
            }

            // trailing spacer
            if (i == entryCount - 1)
            {
                // A closing linear run gets no trailing spacer and sets finished; a run taken as
                // the first entry of a longer section is followed by 0 like any other entry.
                if (code == 50)
                {
                    this.finished = true;
                }
                else if (code != 8 && code != 9 && code != 10)
                {
                    // Same two-value append as the leading spacer: 0, 0 after a bag code,
                    // otherwise 0, 59.
                    queue.add(0, (code == 1022) ? 0 : 59);
                }
                else
                {
                    queue.add(0);
                }
            }
            else
            {
                // Every entry except the last is followed by a single 0; for example, at level 2
                // with entries 11 then 50 the codes are 0, 59, 11, 0, 50, 51, 51, 51, 52, and
                // finished becomes true.
                queue.add(0);
            }

            // POINT TO NEXT
            ++this.queueIndex;

            // wrap around and reshuffle
            if (this.queueIndex > lookupTable.size - 1) {
                this.queueIndex = 0;
                lookupTable.shuffle();
            }
        }

        int count = queue.size;
        int[] codes = new int[count];
        for (int i = 0; i <= count - 1; i++)
        {
            codes[i] = ((Integer) queue.get(i));
        }
        queue.clear();

        // From here on it matches layoutPiece: the front reserve row moves to activeList, is set
        // up, and its mirrored blocks are reported.
        SpriteRow section = (SpriteRow)reserveList.get(0);
        activeList.add(section);
        reserveList.removeIndex(0);

        section.setup(posX, codes, this.getLevel());
        this.lastRightEdge = section.getRightEdge();

        Iterator<Block> sectionIterator = section.getActiveItems().iterator();
        while (sectionIterator.hasNext())
        {
            Block block = sectionIterator.next();

            if (block.isMirrored())
            {
                if (block.getType() == 15 || block.getType() == 14)
                {
                    if (block.getWidth() < 10f)
                        this.onPlace(block.getPosX(), block.getPosY() + 9f, block.getWidth(), block.getHeight(), 3);
                    else
                        this.onPlace(block.getPosX(), block.getPosY(), block.getWidth(), block.getHeight(), 3);
                }
                else
                {
                    this.onPlace(block.getPosX(), block.getPosY(), block.getWidth(), block.getHeight(), 3);
                }
            }
        }
    }

    /**
     * True only when the latest fillQueue call ended on a linear run; layoutPiece does not change
     * it.
     */
    public boolean isFinished()
    {
        return this.finished;
    }

    /**
     * Reorders both shared tables and rewinds this instance's indexes; other instances keep their
     * own indexes into the new order.
     */
    public void resetSequence()
    {
        lookupTable.shuffle();
        this.queueIndex = 0;
        bagTable.shuffle();
        this.bagIndex = 0;
        // Stays 0 if no 1022 is found, which leaves the table in its shuffled order.
        int idx = 0;
        for (int i = 0; i <= lookupTable.size - 1; i++)
        {
            int curr = ((Integer) lookupTable.get(i));
            if (curr == 1022)
            { // FIRST OCCURRENCE
                idx = i;
                break;
            }
        }
        // If the first 1022 is already at index 0 to 2 it stays. Otherwise it is moved to an index
        // chosen by MathUtils.random(0, 2).
        if (idx > 2)
        {
            // Removing and reinserting keeps the table at 21 entries and moves only the first
            // 1022; later 1022 entries stay where the shuffle put them.
            lookupTable.removeIndex(idx);
            int slot = MathUtils.random(0, 2);
            lookupTable.insert(slot, 1022); // move it near the front
        }
    }

    /**
     * Read on every use rather than cached: sizeBucket calls it once per expanded entry, and
     * entriesPerSection and setup call it once per section.
     */
    public abstract int getLevel();

    /**
     * Called once for each mirrored block of a newly set-up row; in this class the variant passed
     * is always 3.
     */
    public abstract void onPlace(float x, float y, float width, float height, int variant);
}
