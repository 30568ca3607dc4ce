/*
 * Picks layout patterns for waves by difficulty and gives each one to the next queued wave. emit
 * reads getLevel to choose one of four static pattern tables and takes the entry at a cursor that
 * all tiers share. It replaces each 500 in that entry with the next id from a shuffled list of
 * single ids. It then moves the head wave from waves to stack, lays it out at startX and calls
 * spawn for every mirrored block in it. The tables are static, so every instance reads and
 * shuffles the same lists, while the cursors and the last right edge belong to each instance.
 */
package app.board;

import com.badlogic.gdx.utils.Array;

public abstract class PatternSequencer {
    /**
     * Ids that replace each 500 in a pattern. singleIndex consumes them in order, and the list is
     * reshuffled after its last entry is used; like the four tables below, it is shared by every
     * instance.
     */
    private final static Array singleBlocks = new Array();
    /**
     * Pattern tables for tiers 0 to 3. Each entry is an int array of ids copied into a layout: 0
     * entries pass through unchanged and 500 marks a slot filled from singleBlocks.
     */
    private final static Array pairBlocks = new Array();
    private final static Array tripleBlocks = new Array();
    private final static Array quadBlocks = new Array();
    private final static Array fiveBlocks = new Array();
    /**
     * Position in whichever table the current tier uses. One cursor serves all four tables, so
     * after a tier change it continues from the same index and wraps only once that index reaches
     * the new table's size.
     */
    private int patternIndex;
    /**
     * Position in singleBlocks for the next 500 placeholder.
     */
    private int singleIndex;
    private float lastRightEdge;


    /**
     * Fills each static list only while it is still empty, so the first instance builds them and
     * later instances reuse them, keeping any order left by earlier shuffles. Nothing is shuffled
     * here, so until reset or a wrap the tables are read in the order written.
     */
    public PatternSequencer(){
        if(singleBlocks.isEmpty()) {
            // addAll with boxed ints stores nine Integer ids, which emit reads back with an int
            // cast.
            singleBlocks.addAll(11, 12, 12);
            singleBlocks.addAll(20, 22, 19);
            singleBlocks.addAll(23, 33, 21);
        }
        if(pairBlocks.isEmpty()) {
            pairBlocks.add(new int[]{0,0, 500, 0,0});
            pairBlocks.add(new int[]{0,0, 9, 0,0});
            pairBlocks.add(new int[]{0,0, 500, 0,0});
            pairBlocks.add(new int[]{0,0, 9, 0,0});
            pairBlocks.add(new int[]{0,0, 13, 14, 15, 0,0});
        }
        if(tripleBlocks.isEmpty()) {
            tripleBlocks.add(new int[]{0,0, 9, 0, 17,0,0});
            tripleBlocks.add(new int[]{0,0, 9, 0, 500,0,0});
            tripleBlocks.add(new int[]{0,0, 9, 0, 13, 14, 15,0,0});
            tripleBlocks.add(new int[]{0,0, 17, 0, 9, 0,0});
            tripleBlocks.add(new int[]{0,0, 17, 0, 500,0,0});
            tripleBlocks.add(new int[]{0,0, 17, 0, 13, 14, 14, 15,0,0});
            tripleBlocks.add(new int[]{0,0, 500, 0, 9,0,0});
            tripleBlocks.add(new int[]{0,0, 500, 0, 17,0,0});
            tripleBlocks.add(new int[]{0,0, 500, 0, 13, 14, 15,0,0});
            tripleBlocks.add(new int[]{0,0, 13, 14, 15, 0, 9, 0,0});
            tripleBlocks.add(new int[]{0,0, 13, 14, 14, 15, 0, 17, 0,0});
            tripleBlocks.add(new int[]{0,0, 13, 14, 15, 0, 500, 0,0});
            // Entries holding only zeros add no ids but still take a turn in the cycle.
            tripleBlocks.add(new int[]{0,0});
            tripleBlocks.add(new int[]{0,0});
            tripleBlocks.add(new int[]{0,0,9, 0,9,0,0});
            tripleBlocks.add(new int[]{0,0,23, 0,23,0,0});
            tripleBlocks.add(new int[]{0,0,11, 0,11,0,0});
            tripleBlocks.add(new int[]{0,0,500,0,500,0,0});
            tripleBlocks.add(new int[]{0,0,500,0,500,0,0});
        }
        if(quadBlocks.isEmpty()){
            quadBlocks.add(new int[]{0,0, 9,0,17,0,500,0,0});
            quadBlocks.add(new int[]{0,0, 9,0,17,0,13,16,15,0,0});
            quadBlocks.add(new int[]{0,0, 9,0,500,0,17,0,0});
            quadBlocks.add(new int[]{0,0, 9,0,500,0,13,14,16,15,0,0});
            quadBlocks.add(new int[]{0,0, 9,0,13,16,15,0,17,0,0});
            quadBlocks.add(new int[]{0,0, 9,0,13,14,16,15,0,500,0,0});
            quadBlocks.add(new int[]{0,0, 17,0,9,0,500,0,0});
            quadBlocks.add(new int[]{0,0, 17,0,9,0,13,16,15,0,0});
            quadBlocks.add(new int[]{0,0, 17,0,500,0,9,0,0});
            quadBlocks.add(new int[]{0,0, 17,0,500,0,13,14,16,15,0,0});
            quadBlocks.add(new int[]{0,0, 17,0,13,16,14,15,0,9,0,0});
            quadBlocks.add(new int[]{0,0, 17,0,13,14,16,15,0,500,0,0});
            quadBlocks.add(new int[]{0,0, 500,0,9,0,17,0,0});
            quadBlocks.add(new int[]{0,0, 500,0,9,0,13,16,14,15,0,0});
            quadBlocks.add(new int[]{0,0, 500,0,17,0,9,0,0});
            quadBlocks.add(new int[]{0,0, 500,0,17,0,13,16,15,0,0});
            quadBlocks.add(new int[]{0,0, 500,0,13,16,14,15,0,9,0,0});
            quadBlocks.add(new int[]{0,0, 500,0,13,16,15,0,17,0,0});
                quadBlocks.add(new int[]{0,0, 13,16,15,0,9,0,17,0,0});
                quadBlocks.add(new int[]{0,0, 13,14,16,15,0,9,0,500,0,0});
            quadBlocks.add(new int[]{0,0, 13,16,14,15,0,17,0,9,0,0});
            quadBlocks.add(new int[]{0,0, 13,16,14,15,0,17,0,500,0,0});
            quadBlocks.add(new int[]{0,0, 13,16,15,0,500,0,9,0,0});
            quadBlocks.add(new int[]{0,0, 13,14,16,15,0,500,0,17,0,0});
            quadBlocks.add(new int[]{0,0,0});
            quadBlocks.add(new int[]{0,0});
            quadBlocks.add(new int[]{0,0});
            quadBlocks.add(new int[]{0,0,23, 0,23,0,23, 0,0});
            quadBlocks.add(new int[]{0,0,11, 0,11,0,11, 0,0});
            quadBlocks.add(new int[]{0,0,9, 0,9,0,500, 0,0});
            quadBlocks.add(new int[]{0,0,9, 0,500,0,9, 0,0});
            quadBlocks.add(new int[]{0,0,500, 0,9,0,9, 0,0});
            quadBlocks.add(new int[]{0,0,9, 0,9,0,17, 0,0});
            quadBlocks.add(new int[]{0,0,9, 0,17,0,9, 0,0});
            quadBlocks.add(new int[]{0,0,17, 0,9,0,9, 0,0});
            quadBlocks.add(new int[]{0,0,9, 0,9,0,13, 16,15,0,0});
            quadBlocks.add(new int[]{0,0,9, 0,13, 16, 15,0,9, 0,0});
            quadBlocks.add(new int[]{0,0, 13, 16, 15,0,9, 0, 9, 0,0});
            quadBlocks.add(new int[]{0,0,500, 0,500,0,500, 0,0});
            quadBlocks.add(new int[]{0,0,500, 0,500,0,500, 0,0});
            quadBlocks.add(new int[]{0,0,500, 0,500,0,500, 0,0});
            quadBlocks.add(new int[]{0,0,500, 0,9,0,500, 0,0});
            quadBlocks.add(new int[]{0,0,9, 0,500,0,500, 0,0});
            quadBlocks.add(new int[]{0,0,500, 0,500,0,9, 0,0});
        }
        if(fiveBlocks.isEmpty()){
            fiveBlocks.add(new int[]{0,0,9,0,17,0,500,0,13,16,14,15,0,0});
            fiveBlocks.add(new int[]{0,0,9,0,17,0,13,14,16,15,0,500,0,0});
            fiveBlocks.add(new int[]{0,0,9,0,500,0,17,0,13,16,15,0,0});
            fiveBlocks.add(new int[]{0,0,9,0,500,0,13,16,14,16,15,0,17,0,0});
            fiveBlocks.add(new int[]{0,0,9,0,13,16,15,0,17,0,500,0,0});
            fiveBlocks.add(new int[]{0,0,9,0,13,16,15,0,500,0,17,0,0});
            fiveBlocks.add(new int[]{0,0,17,0,9,0,500,0,13,14,16,15,0,0});
            fiveBlocks.add(new int[]{0,0,17,0,9,0,13,16,14,15,0,500,0,0});
            fiveBlocks.add(new int[]{0,0,17,0,500,0,9,0,13,16,14,16,15,0,0});
            fiveBlocks.add(new int[]{0,0,17,0,500,0,13,16,14,15,0,9,0,0});
            fiveBlocks.add(new int[]{0,0,17,0,13,16,14,16,15,0,9,0,500,0,0});
            fiveBlocks.add(new int[]{0,0,17,0,13,16,15,0,500,0,9,0,0});
            fiveBlocks.add(new int[]{0,0,500,0,9,0,17,0,13,16,14,16,15,0,0});
            fiveBlocks.add(new int[]{0,0,500,0,9,0,13,16,15,0,17,0,0});
            fiveBlocks.add(new int[]{0,0,500,0,17,0,9,0,13,16,15,0,0});
            fiveBlocks.add(new int[]{0,0,500,0,17,0,13,14,16,15,0,9,0,0});
            fiveBlocks.add(new int[]{0,0,500,0,13,16,14,16,15,0,9,0,17,0,0});
            fiveBlocks.add(new int[]{0,0,500,0,13,16,14,16,15,0,17,0,9,0,0});
            fiveBlocks.add(new int[]{0,0,13,16,15,0,9,0,17,0,500,0,0});
            fiveBlocks.add(new int[]{0,0,13,14,16,15,0,9,0,500,0,17,0,0});
            fiveBlocks.add(new int[]{0,0,13,16,14,16,15,0,17,0,9,0,500,0,0});
            fiveBlocks.add(new int[]{0,0,13,16,15,0,17,0,500,0,9,0,0});
            fiveBlocks.add(new int[]{0,0,13,16,14,15,0,500,0,9,0,17,0,0});
            fiveBlocks.add(new int[]{0,0,13,16,14,16,15,0,500,0,17,0,9,0,0});
            fiveBlocks.add(new int[]{0,0,0});
            fiveBlocks.add(new int[]{0,0,0});
            fiveBlocks.add(new int[]{0,0});
            fiveBlocks.add(new int[]{0,0});
            fiveBlocks.add(new int[]{0,0,23, 0,23,0,23, 0,23,0,0});
            fiveBlocks.add(new int[]{0,0,11, 0,11,0,11, 0,11,0,0});
            fiveBlocks.add(new int[]{0,0,9, 0,17,0,9, 0,500,0,0});
            fiveBlocks.add(new int[]{0,0,500, 0,9,0,17, 0,9,0,0});
            fiveBlocks.add(new int[]{0,0,9, 0,9,0,17, 0,500,0,0});
            fiveBlocks.add(new int[]{0,0,500, 0,17,0,9, 0,9,0,0});
            fiveBlocks.add(new int[]{0,0,23, 0,9,0,9, 0,23,0,0});
            fiveBlocks.add(new int[]{0,0,9, 0,23,0,23, 0,9,0,0});
            fiveBlocks.add(new int[]{0,0,500, 0,500,0,500, 0,500,0,0});
            fiveBlocks.add(new int[]{0,0,500, 0,500,0,500, 0,500,0,0});
            fiveBlocks.add(new int[]{0,0,500, 0,500,0,500, 0,500,0,0});
            fiveBlocks.add(new int[]{0,0,500, 0,9,0,500, 0,500,0,0});
            fiveBlocks.add(new int[]{0,0,9, 0,500,0,500, 0,500,0,0});
            fiveBlocks.add(new int[]{0,0,500, 0,500,0,9, 0,500,0,0});
            fiveBlocks.add(new int[]{0,0,500, 0,500,0,500, 0,9,0,0});
        }
    }

    /**
     * Current level, read on every emit call to pick the table.
     */
    public abstract int getLevel();

    /**
     * Called by emit with type 3 and the position and size of each mirrored block after layout.
     */
    public abstract void spawn(float px, float py, float width, float height, int type);

    /**
     * Maps level to a table tier: above 5 gives 3, 4 and 5 give 2, 2 and 3 give 1, and 1 or lower
     * gives 0. Example: level 4 fails the first test and passes level > 3, giving tier 2, the
     * quadBlocks table.
     */
    private int selectTier(){
        int level = getLevel();
        if(level > 5) return 3;
        else if(level > 3) return 2;
        else if(level > 1) return 1;
        else return 0;
    }

    /**
     * Right edge of the last wave laid out. It stays 0 until emit first succeeds.
     */
    public float getLastRightEdge(){ return lastRightEdge; }

    public void emit(Array waves, Array stack, float startX){
        // With no queued wave nothing is consumed: neither cursor moves and lastRightEdge keeps
        // its value.
        if(waves.isEmpty())
            return;
        int tier = selectTier();
        Array patterns;
        if(tier == 0){
            // An index at or past the end wraps to 0 and reshuffles this table, so each pass
            // visits every entry once in a new order. The test also catches a cursor left high by
            // a larger table, such as index 30 from quadBlocks when the tier drops to 0.
            if(patternIndex > pairBlocks.size - 1){
                patternIndex = 0;
                pairBlocks.shuffle();
            }
            patterns = pairBlocks;
        }else if(tier == 1){
            if(patternIndex > tripleBlocks.size - 1){
                patternIndex = 0;
                tripleBlocks.shuffle();
            }
            patterns = tripleBlocks;
        }else if(tier == 2){
            if(patternIndex > quadBlocks.size - 1){
                patternIndex = 0;
                quadBlocks.shuffle();
            }
            patterns = quadBlocks;
        }else{
            if(patternIndex > fiveBlocks.size - 1){
                patternIndex = 0;
                fiveBlocks.shuffle();
            }
            patterns = fiveBlocks;
        }
        int[] pattern = (int[])patterns.get(patternIndex);
        patternIndex++;
        // Copying into ids keeps the stored pattern intact, so its 500 slots are still there the
        // next time the entry comes round.
        int[] ids = new int[pattern.length];
        for(int i = 0; i < pattern.length; i++){
            // 500 is a placeholder filled from singleBlocks in turn
            if(pattern[i] == 500){
                ids[i] = (int)singleBlocks.get(singleIndex);
                singleIndex++;
                // Example: with nine singles and singleIndex 8, the placeholder takes entry 8 and
                // the index becomes 9, which is past the end, so it wraps to 0 and the list is
                // reshuffled before the next 500.
                if(singleIndex > singleBlocks.size - 1){
                    singleIndex = 0;
                    singleBlocks.shuffle();
                }
            }else
                ids[i] = pattern[i];
        }

        // The head of waves moves onto stack before layout; the empty check at the top guarantees
        // get(0) exists.
        Wave wave = (Wave)waves.get(0);
        stack.add(wave);
        waves.removeIndex(0);

        // layout receives the substituted ids, and the right edge is read only after the wave has
        // been placed.
        wave.layout(startX, ids, true);
        lastRightEdge = wave.getRightEdge();

        // Mirrored blocks are read after layout, so spawn receives their final position and size.
        for(Block block: wave.getActiveItems()){
            if(block.isMirrored())
                spawn(block.getPosX(), block.getPosY(), block.getWidth(), block.getHeight(), 3);
        }
    }

    /**
     * Restarts both cursors on fresh shuffles. lastRightEdge is left as it was.
     */
    public void reset(){
        patternIndex = 0;
        pairBlocks.shuffle();
        tripleBlocks.shuffle();
        quadBlocks.shuffle();
        fiveBlocks.shuffle();
        singleBlocks.shuffle();
        singleIndex = 0;
    }
}
