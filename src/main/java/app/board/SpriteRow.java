/*
 * Builds and runs one row of level pieces from an array of integer ids. setup records the left
 * edge, moves the row's previously active items, symbols and markers into their idle lists, and
 * passes the ids to buildRow. buildRow walks an x cursor that only moves forward, placing blocks,
 * Walker symbols and Markers relative to Palette.groundY, and then stores the width it actually
 * used. Some composite ids call the add*Decoration helpers, which roll against the difficulty and
 * hand short fixed id arrays to layoutCodes; those extra pieces never move the row's cursor. Each
 * frame advance steps items, symbols and overlays, while drawAll and drawOverlay draw separate
 * lists, so the caller picks the layering.
 */
package app.board;

import app.core.Palette;
import app.core.SpriteAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import app.graphics.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

/**
 * One row of obstacle and decoration pieces. Both obstacles AND decoration
 * sprites are drawn and updated together as part of the row.
 *
 * Layout is described by an int[] in which each integer is a piece id;
 * buildRow() turns the ids into pooled blocks, effects and overlays and
 * records the row's world left edge and total width.
 */
public class SpriteRow extends LayoutBase {

    private float startX;  // world-space left edge of this row
    private float width;   // total width in world units

    /**
     * Blocks created by the gate id 17 and kept out of activeItems, so drawAll skips them.
     * drawOverlay draws them and advance steps them.
     */
    private Array<Block> overlaySprites;
    /**
     * Spare overlay blocks. recycleAll refills this list and the gate case takes from index 0,
     * creating a new Block only when the list is empty.
     */
    private Array<Block> auxSprites;

    /**
     * Once buildRow has run, width holds the measured extent, so this equals buildRow's final
     * cursor. It changes from build to build because gap ids add random widths.
     */
    @Override
    public float getRightEdge() {
        return startX + width;
    }

    /** Return cached symbols AND overlay sprites */
    @Override
    public void recycleAll() {
        // The base class recycles its own lists first. The overlay blocks are then parked in
        // auxSprites so a later gate case can reuse them.
        super.recycleAll();
        auxSprites.addAll(overlaySprites);
        overlaySprites.clear();
    }

    /**
     * The row's left edge as passed to setup. It is not shifted by pieces that the gate case
     * places behind the cursor.
     */
    public float getLeft() {
        return startX;
    }

    /**
     * Before setup runs this returns the default 0. After setup it is the width buildRow measured,
     * not layout.length * 8.
     */
    public float getWidth() {
        return width;
    }

    /**
     * Configure and spawn decorations for a new row.
     *
     * @param leftX      world x for row's left edge
     * @param layout     tile IDs array describing all items
     * @param difficulty difficulty level used by the random decoration helpers
     */
    public void setup(float leftX, int[] layout, int difficulty) {
        // record origin
        startX = leftX;
        // compute total width
        width = layout.length * 8;
        // clear current lists
        idleItems.addAll(activeItems);
        // Each active list is added to its idle list and then cleared, so nothing from the
        // previous row is still drawn or updated. It also leaves the idle lists stocked before
        // buildRow starts taking from them.
        activeItems.clear();
        idleSymbols.addAll(activeSymbols);
        activeSymbols.clear();
        idleMarkers.addAll(activeMarkers);
        activeMarkers.clear();
        // New lists on every setup, so the first gate id in a row finds auxSprites empty and
        // creates a new Block.
        overlaySprites = new Array<Block>();
        auxSprites = new Array<Block>();
        // spawn initial composite
        buildRow(layout, leftX, Palette.groundY, difficulty);
    }

    /**
     * Render all decoration sprites in this row.
     */
    public void drawAll(SpriteBatch c) {
        // first markers
        for (Marker marker : activeMarkers) {
            // Markers are drawn before blocks, so blocks appear on top of them when both are in
            // one batch. activeSymbols and overlaySprites are not drawn here.
            marker.draw(c);
        }
        // then blocks
        for (Block block : activeItems) {
            block.draw(c);
        }
    }

    /**
     * Draw just the overlay sprites.
     */
    public void drawOverlay(SpriteBatch c) {
        // Call this separately from drawAll. Calling it after drawAll puts overlays above the
        // row's other pieces in the same batch.
        for (Block block : overlaySprites) {
            block.draw(c);
        }
    }

    /**
     * Step animation for all decorations.
     */
    public void advance(float delta) {
        // Every Block in activeItems is updated, including the decoration pieces that layoutCodes
        // adds. activeMarkers are not updated here.
        for (Block block : activeItems) {
            block.update(delta);
        }
        for (Walker symbol : activeSymbols) {
            symbol.update(delta);
        }
        // Overlay blocks need this loop because they come from auxSprites and so are not in
        // activeItems.
        for (Block block : overlaySprites) {
            block.update(delta);
        }
    }

    // ----------------------------------------------------------------
    //  Low-level composite builder
    // ----------------------------------------------------------------

    private void buildRow(int[] layout, float leftX, float rowY, int difficulty) {
        // The cursor only moves forward. At the end, width becomes cursor - leftX, replacing the
        // layout.length * 8 estimate from setup.
        float cursor = leftX;          // current x position
        // Local to one buildRow call, so each row may hold at most one wide id-51 piece.
        boolean widePlaced = false; // set once the wide variant of id 51 has been placed

        // Ids are handled in array order. A worked trace with leftX 100 and layout {0, 9, 13}: the
        // gap adds a random 12 to 18, say 15, giving 115. A Walker spawns at 115 with argument 2
        // and the cursor moves to 131. A fence piece sits at 131 and the cursor moves to 139, so
        // width becomes 39.
        for (int id : layout) {
            switch (id) {

                case 0: // gap
                    // MathUtils.random(float, float) returns a float, so rows built from the same
                    // ids still differ in spacing and width.
                    cursor += MathUtils.random(12f, 18f);
                    break;

                case 59: // narrow gap
                    cursor += MathUtils.random(6f, 10f);
                    break;

                case 8: {
                    // Ids 8, 9 and 10 pass 1, 2 or 3 to spawn and advance 8, 16 or 24, which is 8
                    // units for each step of that argument.
                    Walker symbol = takeSymbol();
                    symbol.spawn(cursor, rowY, 1);
                    cursor += 8;
                    break;
                }
                case 9: {
                    Walker symbol = takeSymbol();
                    symbol.spawn(cursor, rowY, 2);
                    cursor += 16;
                    break;
                }
                case 10: {
                    Walker symbol = takeSymbol();
                    symbol.spawn(cursor, rowY, 3);
                    cursor += 24;
                    break;
                }

                // The cursor advances by the block's reported width after init, not by a constant,
                // so a change to the init size here also shifts every later piece.
                case 22: {
                    Block block = takeItem();
                    block.init(0, cursor, rowY, 8, 8, 0, 0,
                            SpriteAtlas.boxSprites, 1, true);
                    block.setFrame(2);
                    cursor += block.getWidth();
                    block.setPhase(22);
                    break;
                }
                // MathUtils.random(int, int) includes both ends, so pattern is 5, 6 or 7. It picks
                // both the marker's box sprite and the set of colliders below.
                case 60: { // composite tower (boxes/platform)
                    Block topBlock = takeItem();
                    int pattern = MathUtils.random(5, 7);
                    Marker marker = takeMarker();
                    marker.setRegion(SpriteAtlas.boxSprites.get(pattern));
                    marker.setPosition(cursor + 2, rowY);

                    // col is taken before the pattern switch. Case 5 then reassigns it to a third
                    // block after the first col is initialised, so pattern 5 uses three blocks and
                    // patterns 6 and 7 use two.
                    Block col = takeItem();
                    // variations
                    switch (pattern) {
                        case 5:
                            topBlock.init(0, cursor + 2, rowY, 8, 8, 0, 0, null, 0, false);
                            col.init(0, cursor + 10, rowY, 14, 14, 0, 0, null, 0, true);
                            col = takeItem();
                            col.init(0, cursor + 24, rowY, 8, 8, 0, 0, null, 0, false);
                            break;
                        case 6:
                            topBlock.init(0, cursor + 2, rowY, 8, 8, 0, 0, null, 0, false);
                            col.init(0, cursor + 10, rowY, 14, 14, 0, 0, null, 0, true);
                            break;
                        case 7:
                            topBlock.init(6, cursor + 2, rowY, 14, 14, 0, 0, null, 0, false);
                            col.init(0, cursor + 16, rowY, 8, 8, 0, 0, null, 0, false);
                            break;
                    }
                    // The step depends on the width of the chosen box sprite plus 4. This keeps
                    // the marker's 2-unit inset on each side.
                    cursor += marker.getWidth() + 4;
                    break;
                }
                case 58: {
                    Block block = takeItem();
                    block.init(6, cursor, rowY, 30, 18, 0, 0, SpriteAtlas.boxSprites, 1, false);
                    block.setFrame(3);
                    addEdgeDecoration(block, difficulty);
                    cursor += block.getWidth();
                    break;
                }
                // The cannon, its collider and the trigger ramp all come from this one id. The
                // ramp starts at cursor + 34, one unit past the collider's 33-unit span.
                case 23: {
                    Block block = takeItem();
                    block.init(0, cursor, rowY, 12, 8, 0, 0,
                            SpriteAtlas.cannon4Sprites, 4, false);
                    block.setPhase(23);
                    block.setIndex(4);
                    // add collider beneath
                    Block col = takeItem();
                    // The collider spans 33 units from the cursor, one step below the cannon at rowY
                    // + 8.
                    col.init(6, cursor, rowY + 8, 33, 12, 0, 0, null, 0, false);
                    // and trigger ramp
                    Block ramp = takeItem();
                    ramp.init(3, cursor + 34, rowY + 10, 8, 4, 0, 0, null, 0, false);
                    // 12 + 37 = 49 units. The ramp ends at cursor + 42, so the last 7 units are
                    // left empty before the next id.
                    cursor += 12 + 37; // update horizontal
                    break;
                }
                case 17: { // vertical gate
                    Block wall = takeItem();
                    wall.init(5,
                            cursor + 8, rowY, 1, 34,
                            -6, 0,
                            SpriteAtlas.level1Sprites,
                            1, false);

                    Block base = takeItem();
                    // The base is centred under the 1-wide wall. The wall x is cursor + 8, so the
                    // base runs from cursor + 2 to cursor + 16, at rowY + 34.
                    base.init(0,
                            wall.getPosX() - 6,
                            wall.getPosY() + wall.getHeight(),
                            14, 1,
                            0, 0,
                            null,
                            0,
                            true);
                    // paused is set directly on the block right after init, so it applies to this
                    // build whatever init left it as.
                    base.paused = true;

                    // reuse a spare block for the overlay list
                    if (auxSprites.isEmpty())
                        auxSprites.add(new Block());
                    // Overlay blocks bypass takeItem. They are taken from auxSprites and placed in
                    // overlaySprites, so they come back through recycleAll rather than through the
                    // base lists.
                    Block cog = auxSprites.get(0);
                    overlaySprites.add(cog);
                    auxSprites.removeIndex(0);
                    // The cog sits at cursor - 30, behind the current cursor, so it overlaps
                    // pieces placed by earlier ids. It never moves the cursor.
                    cog.init(5,
                            cursor - 30, rowY, 1, 38,
                            0, 0,
                            SpriteAtlas.level1Sprites,
                            3, false);
                    cog.setScale(0.05f);
                    cog.setLayer(1);

                    // 18 units is enough for the wall at cursor + 8 and for the base that ends at
                    // cursor + 16.
                    cursor += 18; // consume
                    break;
                }
                case 11: {
                    Block block = takeItem();
                    // Unlike the same id in layoutCodes, this passes true as the last init
                    // argument. Ids 14, 15, 22 and 34 differ between the two builders in the same
                    // way.
                    block.init(0, cursor, rowY, 3, 8, 0, 0,
                            SpriteAtlas.portalSprites, 1, true);
                    block.setFrame(1);
                    block.setPhase(11);
                    cursor += 3;
                    break;
                }
                case 13: {
                    Block block = takeItem();
                    block.init(8, cursor, rowY, 8, 8, 0, 0,
                            SpriteAtlas.fence5Sprites, 1, false);
                    block.setFrame(0);
                    cursor += 8;
                    break;
                }
                case 14: {
                    Block block = takeItem();
                    block.init(3, cursor, rowY, 8, 8, 0, 0,
                            SpriteAtlas.fence5Sprites, 1, true);
                    block.setFrame(1);
                    cursor += 8;
                    break;
                }
                case 16: {
                    Block block = takeItem();
                    // The block is inset 2 right and 7 up inside its 8-unit slot, with offsets -2
                    // and -7 passed alongside. The cursor still advances by a full 8.
                    block.init(4, cursor + 2, rowY + 7, 4, 1, -2, -7,
                            SpriteAtlas.fence5Sprites, 1, false);
                    block.setFrame(3);
                    cursor += 8;
                    break;
                }
                case 15: {
                    Block block = takeItem();
                    block.init(3, cursor, rowY, 8, 8, 0, 0,
                            SpriteAtlas.fence5Sprites, 1, true);
                    block.setFrame(2);
                    cursor += 8;
                    break;
                }
                case 50: {
                    Block block = takeItem();
                    block.init(14, cursor, rowY, 8, 7, 0, 0,
                            SpriteAtlas.fence6Sprites, 1, false);
                    block.setFrame(0);
                    cursor += 8;
                    break;
                }
                case 51: {
                    Block block = takeItem();
                    // chance(0.9f) failing gives the wide variant about one time in ten. widePlaced
                    // keeps it to one per row.
                    if (!widePlaced && !MathUtils.randomBoolean(0.9f)) {
                        // wide variant, at most once per row
                        block.init(15, cursor, rowY, 12, 7, 0, 0,
                                SpriteAtlas.fence6Sprites, 1, false);
                        block.setFrame(4);
                        cursor += 12;
                        widePlaced = true;
                    } else {
                        block.init(15, cursor, rowY, 8, 7, 0, 0,
                                SpriteAtlas.fence6Sprites, 1, true);
                        block.setFrame(1);
                        cursor += 8;
                    }
                    break;
                }
                case 53: {
                    Block block = takeItem();
                    block.init(15, cursor, rowY, 8, 7, 0, 0,
                            SpriteAtlas.fence6Sprites, 1, false);
                    block.setFrame(3);
                    // second collider below
                    Block sub = takeItem();
                    // sub sits at block's x + 3 and 7 below block's bottom, which is rowY + 14.
                    sub.init(16, block.getPosX() + 3, block.getPosY() + block.getHeight() + 7,
                            3, 2, 0, 0, null, 0, false);
                    sub.paused = false;
                    cursor += 8;
                    break;
                }
                case 52: {
                    Block block = takeItem();
                    // The init width is 5 but the cursor moves 8, so 3 units of empty space follow
                    // this piece.
                    block.init(15, cursor, rowY, 5, 7, 0, 0,
                            SpriteAtlas.fence6Sprites, 1, true);
                    block.setFrame(2);
                    cursor += 8;
                    break;
                }
                case 34: {
                    Block block = takeItem();
                    block.init(10, cursor, rowY, 6, 8, -5, 0,
                            SpriteAtlas.barrel3Sprites, 5, true);
                    block.setPhase(34);
                    // The barrel advances only 6, matching its init width, so the next id starts 2
                    // units sooner than after an 8-unit piece.
                    block.setScale(0.085f);
                    cursor += 6;
                    break;
                }

                case 56: { // bridge A
                    float wide = 55.0f;
                    float bottom = -40f;

                    Block plank = takeItem();
                    // A fair coin picks one of two mirrored bridges. This branch ends in its own
                    // break, so the code below runs only when the coin is false. Both branches
                    // advance the cursor by the same 55.
                    if (MathUtils.randomBoolean()) {
                        // stacked posts, the lowest one marked active
                        for (int level = 0; level <= 4; level++) {
                            // Five 8-high posts stack from rowY up to rowY + 40, where the plank sits.
                            // Only the top one, level 4, is active.
                            Block post = takeItem();
                            post.init(11, cursor + 26, rowY + level * 8.0f, 3, 8, 0, 0,
                                    SpriteAtlas.poleSprites, 1, false);
                            post.setFrame(1);
                            post.active = level == 4;
                        }
                        // The plank is placed at rowY + 40 on top of the post stack, with -40 as
                        // its vertical offset argument.
                        plank.init(0, cursor, rowY + 40, wide, 4, 0, bottom, SpriteAtlas.craneSprites, 1, false);
                        plank.setFrame(2);
                        plank.setPhase(56);
                        // The decoration helpers read the plank's x but receive rowY, so top,
                        // bottom and middle decorations are placed at ground level below the
                        // plank. Edge decoration uses the plank's top instead.
                        addTopDecoration(plank, rowY, difficulty);
                        addEdgeDecoration(plank, difficulty);
                        Block col = takeItem();
                        col.init(6, cursor + 29, rowY, 8, 40, -29, 0, null, 0, false);

                        Block topChain = takeItem();
                        Block pairCtrl = takeItem();
                        // The chain starts 0 to 12 units from the left end of the plank. Its y is
                        // the plank's top minus the height of the first chain-link sprite.
                        topChain.init(13,
                                cursor + MathUtils.random(0, 12),
                                plank.getPosY() + plank.getHeight()
                                - SpriteAtlas.chainLink1Sprites.first().getHeight(),
                                2, 2,
                                -3, -4,
                                SpriteAtlas.chainLink1Sprites,
                                4,
                                false);
                        // pairCtrl takes its position from topChain, so it must stay after
                        // topChain.init.
                        pairCtrl.init(12,
                                topChain.getPosX(),
                                topChain.getPosY() + topChain.getHeight(),
                                2.0f, 18f,
                                0, 0,
                                null,
                                0,
                                false);
                        topChain.paused = true;
                        topChain.setScale(0.065f);
                        cursor += wide;
                        break;
                    }
                    // Mirror of the branch above. Posts sit at cursor + 15 and the collider at
                    // cursor + 18 rather than 26 and 29.
                    for (int level = 0; level <= 4; level++) {
                        Block post = takeItem();
                        post.init(11, cursor + 15, rowY + level * 8.0f, 3, 8, 0, 0,
                                SpriteAtlas.poleSprites, 1, false);
                        post.setFrame(1);
                        post.active = level == 4;
                    }
                    plank.init(0, cursor, rowY + 40, wide, 4, 0, bottom, SpriteAtlas.craneSprites, 1, false);
                    plank.setFrame(3);
                    plank.setPhase(56);
                    addBottomDecoration(plank, rowY, difficulty);
                    addEdgeDecoration(plank, difficulty);
                    Block col = takeItem();
                    col.init(6, cursor + 18, rowY, 8, 40, -29, 0, null, 0, false);

                    Block topChain = takeItem();
                    Block pairCtrl = takeItem();
                    // Here the chain starts 41 to 53 units from the plank's left end, the mirror
                    // of the other branch's 0 to 12 range.
                    topChain.init(13,
                            cursor + 53 - MathUtils.random(0, 12),
                            plank.getPosY() + plank.getHeight()
                            - SpriteAtlas.chainLink1Sprites.first().getHeight(),
                            2, 2,
                            -3, -4,
                            SpriteAtlas.chainLink1Sprites,
                            4,
                            false);
                    pairCtrl.init(12,
                            topChain.getPosX(),
                            topChain.getPosY() + topChain.getHeight(),
                            2.0f, 18f,
                            0, 0,
                            null,
                            0,
                            false);
                    topChain.paused = true;
                    topChain.setScale(0.065f);
                    cursor += wide;
                    break;
                }
                case 57: { // bridge B
                    float wide = 56.0f;
                    float bottom = -40f;
                    Block base = takeItem();
                    // Bridge B's base is 56 wide at rowY + 40, one unit wider than bridge A.
                    base.init(0, cursor, rowY + 40, wide, 4, 0, bottom, SpriteAtlas.craneSprites, 1, false);
                    base.setFrame(4);

                    Marker lDecoration = takeMarker();
                    Marker rDecoration = takeMarker();
                    float decorationY = rowY + 20f;

                    // The two markers sit 32 units apart at half the 40-unit bridge height. The
                    // coin below only swaps which of the two crane sprites each one shows.
                    lDecoration.setPosition(cursor + 8f, decorationY);
                    rDecoration.setPosition(cursor + 40f, decorationY);
                    base.setPhase(57);

                    // Runs before the chain is placed. As traced in addMiddleDecoration, its
                    // pieces start at the bridge's left edge.
                    addMiddleDecoration(base, rowY, difficulty);

                    addEdgeDecoration(base, difficulty);

                    if (MathUtils.randomBoolean()) {
                        lDecoration.setRegion((Sprite) SpriteAtlas.craneSprites.get(5));
                        rDecoration.setRegion((Sprite) SpriteAtlas.craneSprites.get(6));
                    } else {
                        lDecoration.setRegion((Sprite) SpriteAtlas.craneSprites.get(6));
                        rDecoration.setRegion((Sprite) SpriteAtlas.craneSprites.get(5));
                    }

                    Block midChain = takeItem();
                    Block midPairCtrl = takeItem();

                    // chainOffset ranges from 2 to a quarter of the base width: 56 / 4 = 14.
                    float chainOffset = MathUtils.random(2f, base.getWidth() / 4);
                    // Both parts are cast to int before adding. With cursor 100.7 and width 56
                    // this gives 100 + 56 - 12 = 144, which is then passed to setPhase on the
                    // chain.
                    int throwEndX = (int) cursor + (int) base.getWidth() - 12;

                    midChain.init(13,
                            cursor + chainOffset,
                            base.getPosY() + base.getHeight()
                            - SpriteAtlas.chainLink1Sprites.first().getHeight(),
                            2, 2,
                            -3, -4,
                            SpriteAtlas.chainLink1Sprites,
                            4,
                            false);
                    midChain.setPhase(throwEndX);

                    // midPairCtrl reads midChain's position, so it must come after midChain.init.
                    midPairCtrl.init(12,
                            midChain.getPosX(),
                            midChain.getPosY() + midChain.getHeight(),
                            2.0f, 18f,
                            0, 0,
                            null,
                            0,
                            false);
                    // The chain is forced active and paused right after init, while pairCtrl keeps
                    // whatever init gave it.
                    midChain.paused = true;
                    midChain.active = true;
                    midChain.setScale(0.065f);

                    // Advances by the base's reported width, 56 if init keeps the size it was
                    // given.
                    cursor += base.getWidth();
                    break;
                }

                default: {
                    // unrecognized id still draws a block from the pool
                    takeItem();
                    break;
                }
            }
        }
        // compute actual width from starting x
        width = cursor - leftX;
    }

    // ----------------------------------------------------------------
    //  Random decoration helpers (called mid-composite)
    // ----------------------------------------------------------------


    private void addEdgeDecoration(Block platform, int difficulty) {
        // simple maybe-gate based on difficulty
        if (difficulty < 1) {
            // Below difficulty 1 no extra walker is added. From 1 to 2 it is skipped half the
            // time, from 3 to 4 a quarter of the time, and from 5 upward it always spawns.
            return;
        }
        if (difficulty < 3) {
            if (MathUtils.randomBoolean()) {
                return;
            }
        } else if (difficulty < 5) {
            if (MathUtils.randomBoolean(0.25f)) {
                return;
            }
        }   // else always include

        Walker deco = takeSymbol();
        final float SPACING = 8;
        // The number of units is the count of 8-unit spacings across the platform, minus one,
        // capped at 5. A 55-wide plank gives 6 - 1 = 5, a 56-wide base gives 7 - 1 = 6 capped to
        // 5, and a 30-wide block gives 3 - 1 = 2.
        int count = Math.min((int) (platform.getWidth() / SPACING) - 1, 5);
        // The walker starts 9 units in from the platform's left edge, at the platform's top (posY
        // + height).
        deco.spawn(
                platform.getPosX() + 9,
                platform.getPosY() + platform.getHeight(),
                count);
    }

    private void addTopDecoration(Block platform, float rowY, int difficulty) {
        // shared gate logic
        if (difficulty < 1) {
            return;
        }
        if (difficulty < 3) {
            if (MathUtils.randomBoolean()) {
                return;
            }
        } else if (difficulty < 5) {
            if (MathUtils.randomBoolean(0.25f)) {
                return;
            }
        }  // else always

        // Inclusive range 0 to 2. Mode 0 puts a box or barrel 8 units right of the plank's x, mode
        // 1 puts one at the plank's x, and mode 2 spawns a Walker with argument 2 there.
        int mode = MathUtils.random(0, 2);
        switch (mode) {
            case 0:
                layoutCodes(new int[]{0,
                    (MathUtils.randomBoolean() ? 22 : 34)},
                        platform.getPosX(), rowY);
                break;
            case 1:
                layoutCodes(new int[]{
                    (MathUtils.randomBoolean() ? 22 : 34)},
                        platform.getPosX(), rowY);
                break;
            case 2:
                layoutCodes(new int[]{9},
                        platform.getPosX(), rowY);
                break;
            default:
                layoutCodes(new int[]{0},
                        platform.getPosX(), rowY);
                break;
        }
    }

    private void addBottomDecoration(Block platform, float rowY, int difficulty) {
        // Skips 40 percent of the time from difficulty 1 to 2 and 20 percent from 3 to 4, so it is
        // slightly more frequent than the top and edge gates.
        if (difficulty < 1) {
            return;
        }
        if (difficulty < 3) {
            if (MathUtils.randomBoolean(0.4f)) {
                return;
            }
        } else if (difficulty < 5) {
            if (MathUtils.randomBoolean(0.2f)) {
                return;
            }
        }

        // Inclusive range 0 to 3. The leading gap ids push the piece 40 or 48 units right for a
        // box or barrel, or 40 or 32 for a Walker, which keeps it near the plank's right end.
        int mode = MathUtils.random(0, 3);
        switch (mode) {
            case 0:
                layoutCodes(new int[]{0, 0, 0, 0, 0,
                    (MathUtils.randomBoolean() ? 22 : 34)},
                        platform.getPosX(), rowY);
                break;
            case 1:
                layoutCodes(new int[]{0, 0, 0, 0, 0, 0,
                    (MathUtils.randomBoolean() ? 22 : 34)},
                        platform.getPosX(), rowY);
                break;
            case 2:
                layoutCodes(new int[]{0, 0, 0, 0, 0, 9},
                        platform.getPosX(), rowY);
                break;
            case 3:
                layoutCodes(new int[]{0, 0, 0, 0, 9},
                        platform.getPosX(), rowY);
                break;
            default:
                layoutCodes(new int[]{0},
                        platform.getPosX(), rowY);
                break;
        }
    }

    private void addMiddleDecoration(Block platform, float rowY, int difficulty) {
        if (difficulty < 1) {
            return;
        }
        // configure spawn chance ramp
        boolean shouldSpawn;
        // Chance of the sparse set: always from difficulty 1 to 2, 75 percent at 3 to 4, 50
        // percent at 5, 25 percent at 6 to 7, and never from 8 upward. A failed roll does not skip
        // decoration; it picks the denser set below.
        if (difficulty <= 2) {
            shouldSpawn = true;
        } else if (difficulty <= 4) {
            shouldSpawn = MathUtils.randomBoolean(0.75f);
        } else if (difficulty == 5) {
            shouldSpawn = MathUtils.randomBoolean();
        } else if (difficulty <= 7) {
            shouldSpawn = MathUtils.randomBoolean(0.25f);
        } else {
            shouldSpawn = false;
        }

        // pick is rolled before the branch, so both sets use the same 0 to 5 roll.
        int pick = MathUtils.random(0, 5);
        // Each pattern has seven slots, 56 units when every slot is 8 wide. Subtracting 28 from
        // the centre centres the span, so for a 56-wide bridge at cursor c, xBase = c + 28 - 28 =
        // c.
        float xBase = platform.getPosX() + platform.getWidth() / 2 - 28;

        if (shouldSpawn) {
            switch (pick) {
                case 0:
                    layoutCodes(new int[]{0, (MathUtils.randomBoolean() ? 22 : 34), 0, 0, 0, 0, 0},
                            xBase, rowY);
                    break;
                case 1:
                    layoutCodes(new int[]{0, 0, 0, 0, 0, (MathUtils.randomBoolean() ? 22 : 34), 0},
                            xBase, rowY);
                    break;
                case 2:
                    layoutCodes(new int[]{0, 0, 0, MathUtils.randomBoolean() ? 22 : 34, 0, 0, 0},
                            xBase, rowY);
                    break;
                case 3:
                    layoutCodes(new int[]{0, 0, 0, 9, 0, 0, 0}, xBase, rowY);
                    break;
                case 4:
                    layoutCodes(new int[]{0, 0, 0, 0, 9, 0, 0}, xBase, rowY);
                    break;
                case 5:
                    layoutCodes(new int[]{0, 0, 13, 14, 14, 15, 0}, xBase, rowY);
                    break;
                default:
                    break;
            }
        } else {
            // The denser set places two obstacles, an obstacle plus a Walker, a fence run with a
            // size-3 Walker, or two size-3 Walkers, for example.
            switch (pick) {
                case 0:
                    layoutCodes(new int[]{0, (MathUtils.randomBoolean() ? 22 : 34), 0, 0, 0,
                        (MathUtils.randomBoolean() ? 22 : 34), 0}, xBase, rowY);
                    break;
                case 1:
                    layoutCodes(new int[]{0, (MathUtils.randomBoolean() ? 22 : 34), 0, 9, 0, 0, 0},
                            xBase, rowY);
                    break;
                case 2:
                    layoutCodes(new int[]{0, 9, 0, 0, 0, (MathUtils.randomBoolean() ? 22 : 34), 0},
                            xBase, rowY);
                    break;
                case 3:
                    // Id 10 advances 24 rather than 8, so patterns with it run longer than 56
                    // units and are no longer centred.
                    layoutCodes(new int[]{10, 0, 0, 0, 13, 16, 15}, xBase, rowY);
                    break;
                case 4:
                    layoutCodes(new int[]{13, 16, 15, 0, 0, 0, 10}, xBase, rowY);
                    break;
                case 5:
                    layoutCodes(new int[]{10, 0, 0, 10, 0, 0, 0}, xBase, rowY);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Simple procedural scanner: convert an int[] into actual objects.
     * Used by decoration helpers.
     */
    private void layoutCodes(int[] layout, float leftX, float rowY) {
        // The cursor is local, so decoration pieces never move buildRow's cursor or change the
        // row's measured width.
        float cursor = leftX;
        for (int id : layout) {
            switch (id) {
                case 0:
                    // Gaps here are a fixed 8 units, unlike buildRow's random gaps, so each
                    // decoration pattern is the same length every time. Id 59 and the composite
                    // ids are not handled here.
                    cursor += 8;
                    break;
                case 8: {
                    Walker symbol = takeSymbol();
                    symbol.spawn(cursor, rowY, 1);
                    cursor += 8;
                    break;
                }
                case 9: {
                    Walker symbol = takeSymbol();
                    symbol.spawn(cursor, rowY, 2);
                    cursor += 16;
                    break;
                }
                case 10: {
                    Walker symbol = takeSymbol();
                    symbol.spawn(cursor, rowY, 3);
                    cursor += 24;
                    break;
                }
                case 11: {
                    Block portal = takeItem();
                    portal.init(0, cursor, rowY, 3, 8, 0, 0,
                            SpriteAtlas.portalSprites, 1, false);
                    portal.setFrame(1);
                    portal.setPhase(11);
                    cursor += 3;
                    break;
                }
                case 22: {
                    Block block = takeItem();
                    block.init(0, cursor, rowY, 8, 8, 0, 0,
                            SpriteAtlas.boxSprites, 1, false);
                    block.setFrame(2);
                    // Advances by the block's reported width, as in buildRow's case 22.
                    cursor += block.getWidth();
                    block.setPhase(22);
                    break;
                }
                case 13: {
                    Block block = takeItem();
                    block.init(8, cursor, rowY, 8, 8, 0, 0,
                            SpriteAtlas.fence5Sprites, 1, false);
                    block.setFrame(0);
                    cursor += 8;
                    break;
                }
                case 15: {
                    Block block = takeItem();
                    block.init(3, cursor, rowY, 8, 8, 0, 0,
                            SpriteAtlas.fence5Sprites, 1, false);
                    block.setFrame(2);
                    cursor += 8;
                    break;
                }
                case 14: {
                    Block block = takeItem();
                    block.init(3, cursor, rowY, 8, 8, 0, 0,
                            SpriteAtlas.fence5Sprites, 1, false);
                    block.setFrame(1);
                    cursor += 8;
                    break;
                }
                case 16: {
                    Block block = takeItem();
                    // Same inset as in buildRow: 2 right and 7 up inside an 8-unit slot.
                    block.init(4, cursor + 2, rowY + 7, 4, 1, -2, -7,
                            SpriteAtlas.fence5Sprites, 1, false);
                    block.setFrame(3);
                    cursor += 8;
                    break;
                }
                case 34: {
                    Block block = takeItem();
                    block.init(10, cursor, rowY, 6, 8, -5, 0,
                            SpriteAtlas.barrel3Sprites, 5, false);
                    block.setPhase(34);
                    block.setScale(0.085f);
                    // The barrel advances 6, so a pattern with id 34 is 2 units shorter than the
                    // same pattern with 22.
                    cursor += 6;
                    break;
                }
                default: {
                    // other ids draw a pooled block without placing it
                    takeItem();
                    break;
                }
            }
        }
    }

}
