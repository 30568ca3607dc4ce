/*
 * Builds and runs one ground-level block. setup picks a sprite by type index and first returns the
 * overlays, blocks and walkers from the previous use to their idle lists. It then adds wall
 * overlays or a signal flag for that type, bonus pieces along the top in 8-unit slots from
 * originX, and one body block. render draws the sprite, overlays, blocks and flag in that order,
 * and update advances the blocks, the flag animation and the walkers. The static toggle and signal
 * index carry over between instances, so consecutive flagged blocks vary their look.
 */
package app.board;

import app.anim.Animation;
import app.core.Palette;
import app.core.SpriteAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import app.graphics.Sprite;

public class PowerBlock extends LayoutBase {

    private Sprite sprite;
    private float originX;
    private float originY;
    private float width;
    private float height;
    /**
     * Signal flag animation, played and drawn only after placeFlag has run for the current setup.
     */
    private final Animation anim = new Animation();
    /**
     * Flag draw position, set by placeFlag from the origin and the height of the first frame.
     */
    private float flagX;
    private float flagY;

    /**
     * Both are static, so all instances share them: toggle switches wall sprite ranges between
     * successive flagged blocks, and signalIndex picks the next signal set.
     */
    private static boolean toggle = true;
    private static int signalIndex;
    private boolean hasFlag;


    public PowerBlock(){
        // Each new instance re-randomizes the shared signal index to 0-3 inclusive, which also
        // changes the next signal for every other instance.
        signalIndex = MathUtils.random(0, 3);
    }


    /**
     * Walks bonuses left to right from x, one 8-unit slot per id. 0 leaves the slot empty, 8 to 10
     * spawn a walker of kind 1 to 3, and 1 to 7 take a block and init it with their own size,
     * offset and sprites. Example: {0, 8, 1} at x 100 leaves 100 empty, spawns a walker at 108 and
     * puts a chain block at 117, ending with x at 124. A null array places nothing.
     */
    private void placeBonuses(int bonuses[], float x, float y){
        if(bonuses == null) return;
        for(int i = 0; i < bonuses.length; i++){
            if(bonuses[i] == 0){
                x += 8.f;
                continue;
            }
            if(bonuses[i] == 8){
                takeSymbol().spawn(x, y, 1);
            }else if(bonuses[i] == 9){
                takeSymbol().spawn(x, y, 2);
            }else if(bonuses[i] == 10){
                takeSymbol().spawn(x, y, 3);
            }else {
                Block block = takeItem();
                if (bonuses[i] == 5) {
                    // Ids 5 and 6 share bounds and sprite set and differ only in frame.
                    block.init(3, x, y, 8.f, 4.f, 0.f, 0.f, SpriteAtlas.ramp0Sprites, 1, true);
                    block.setFrame(0);
                }else if (bonuses[i] == 6) {
                    block.init(3, x, y, 8.f, 4.f, 0.f, 0.f, SpriteAtlas.ramp0Sprites, 1, true);
                    block.setFrame(1);
                }else if (bonuses[i] == 7) {
                    // Id 7 is inset by 2 and 3 inside its slot and passes the same amounts negated
                    // as the next two init arguments.
                    block.init(4, x+2.f, y +3.f, 4.f, 1.f, -2.f, -3.f, SpriteAtlas.ramp0Sprites, 1, false);
                    block.setFrame(3);
                }else if(bonuses[i] == 1) {
                    block.init(0, x+1.f, y, 6.f, 7.f, 0.f, 0.f, SpriteAtlas.chainPart0Sprites, 4, true);
                    block.setFrame(0);
                }else if(bonuses[i] == 2){
                    block.init(0, x+2.f, y, 4.f, 6.f, 0.f, 0.f, SpriteAtlas.chainPart1Sprites, 4, true);
                    block.setFrame(0);
                }else if(bonuses[i] == 3){
                    block.init(0, x, y, 8.f, 6.f, 0.f, 0.f, SpriteAtlas.vineSprites, 3, true);
                    block.setFrame(0);
                }else if(bonuses[i] == 4){
                    block.init(0, x+2.5f, y, 3.f, 6.f, 0.f, 0.f, SpriteAtlas.vine1Sprites, 3, true);
                    block.setFrame(0);
                    block.setPhase(4);
                }else {
                    // other ids take a block but do not advance x
                    continue;
                }
            }
            x += 8.f;
        }
    }

    /**
     * Lays a grid of wall overlays. Columns are 16 units apart starting 8 in from originX, and
     * rows are 16 apart with an 8 lift. Example: col 1, row 1 goes to originX + 24, originY + 24.
     */
    private void layTiles(int columns, int rows){
        // One column may get its top tile from the 0-5 range, placed without the +8 y offset. If
        // the result equals columns, no column matches.
        int chosenColumn = MathUtils.random(columns+1);
        for(int col = 0; col < columns; col++){
            for(int row = 0; row < rows; row++){
                Marker overlay;
                float px;
                float py;
                if(row == 0 && col == chosenColumn){
                    overlay = takeMarker();
                    overlay.setRegion(SpriteAtlas.wallSprites.get(MathUtils.random(0, 5)));
                    px = originX + col * 8.f * 2.f + 8.f;
                    py = originY + row * 8.f * 2.f;
                }else {
                    overlay = takeMarker();
                    overlay.setRegion(SpriteAtlas.wallSprites.get(MathUtils.random(6, 13)));
                    px = originX + col * 8.f * 2.f + 8.f;
                    py = originY + row * 8.f * 2.f + 8.f;
                }
                overlay.setPosition(px, py);
            }
        }
    }

    /**
     * Turns the flag on, then lays back overlays: with hasBack, three markers in one of three
     * random orders; otherwise, two markers in one of two. toggle picks the sprite ranges for all
     * of them and is flipped at the end, so the next flagged block uses the other ranges.
     */
    private void placeFlag(boolean hasBack){
        hasFlag = true;
        // play must run before the frame height is read for flagY. The four branches cover every
        // value signalIndex can hold, since the constructor and the wrap below keep it in 0-3.
        if(signalIndex == 0) anim.play(SpriteAtlas.signal0Sprites, true, 0, true);
        else if(signalIndex == 1) anim.play(SpriteAtlas.signal1Sprites, true, 0, true);
        else if(signalIndex == 2) anim.play(SpriteAtlas.signal2Sprites, true, 0, true);
        else if(signalIndex == 3) anim.play(SpriteAtlas.signal3Sprites, true, 0, true);
        flagX = originX + 2.f;
        // The flag sits 2 units in from the left, with its top 2 units below the block's height.
        flagY = originY + height - anim.getFrame().getHeight() - 2.f;
        signalIndex++;
        if(signalIndex > 3) signalIndex = 0;
        if(hasBack){
            Marker firstPiece = takeMarker();
            firstPiece.setRegion(SpriteAtlas.wallSprites.get(toggle ? MathUtils.random(17, 18) : MathUtils.random(19, 20)));
            Marker secondPiece = takeMarker();
            secondPiece.setRegion(SpriteAtlas.wallSprites.get(toggle ? MathUtils.random(17, 18) : MathUtils.random(19, 20)));
            Marker back = takeMarker();
            back.setRegion(SpriteAtlas.wallSprites.get(toggle ? 5 : 3));
            // Example: which 1 puts the back piece at originX + 8 and the other two pieces at +16
            // and +32.
            int which = MathUtils.random(0, 2);
            if(which == 0){
                firstPiece.setPosition(originX + 8.f, originY);
                secondPiece.setPosition(originX + 24.f, originY);
                back.setPosition(originX + 40.f, originY);
            }else if(which == 1){
                back.setPosition(originX + 8.f, originY);
                firstPiece.setPosition(originX + 16.f, originY);
                secondPiece.setPosition(originX + 32.f, originY);
            }else{
                firstPiece.setPosition(originX + 8.f, originY);
                back.setPosition(originX + 24.f, originY);
                secondPiece.setPosition(originX + 32.f, originY);
            }
        }else{
            Marker firstPiece = takeMarker();
            firstPiece.setRegion(SpriteAtlas.wallSprites.get(toggle ?  MathUtils.random(17, 18) : MathUtils.random(19, 20)));
            Marker secondPiece = takeMarker();
            secondPiece.setRegion(SpriteAtlas.wallSprites.get(toggle ?  MathUtils.random(21, 22) : MathUtils.random(23, 24)));
            if(MathUtils.randomBoolean()){
                secondPiece.setPosition(originX + 8.f, originY);
                firstPiece.setPosition(originX + 16.f, originY);
            }else{
                firstPiece.setPosition(originX + 8.f, originY);
                secondPiece.setPosition(originX + 24.f, originY);
            }
        }
        toggle = !toggle;
    }

    @Override
    public float getRightEdge(){
        // width already leaves out 8 units of the sprite, so a 48-wide sprite at x 100 reports a
        // right edge of 140.
        return originX + width;
    }

    public float getX(){ return originX; }

    public float getWidth(){ return width; }

    public void setup(int typeIndex, float originX, int[] bonuses){
        sprite = SpriteAtlas.hotSpotSprites.get(typeIndex);
        this.originX = originX;
        originY = Palette.groundY;
        width = sprite.getWidth() - 8.f;
        height = sprite.getHeight();
        // hasFlag is cleared here, so only types 8 and 9, through placeFlag, draw and animate a
        // flag.
        hasFlag = false;
        // Overlays from an earlier setup go back to the pool before the type branch takes new ones.
        idleMarkers.addAll(activeMarkers);
        activeMarkers.clear();

        // Types 0 to 6 lay tile grids of the given columns and rows, 7 lays one overlay, 8 and 9
        // lay a flag with or without a back, and any other type adds no overlays.
        if(typeIndex == 0){
            layTiles( 1, 1);
        }else if(typeIndex == 1){
            layTiles(2, 1);
        }else if(typeIndex == 2){
            layTiles( 3, 1);
        }else if(typeIndex == 3){
            layTiles(1, 2);
        }else if(typeIndex == 4 || typeIndex == 5) {
            layTiles(2, 2);
        }else if(typeIndex == 6){
            layTiles(3, 2);
        }else if(typeIndex == 7){
            Marker overlay = takeMarker();
            overlay.setRegion(SpriteAtlas.wallSprites.get(MathUtils.random(14, 16)));
            overlay.setPosition(originX + 8.f, originY);
        }else if(typeIndex == 8){
            placeFlag(true);
        }else if(typeIndex == 9){
            placeFlag(false);
        }
        // Blocks and walkers from an earlier setup go back to the pool before new ones are taken. Doing this
        // later would free the fresh bonuses and the body block.
        idleItems.addAll(activeItems);
        activeItems.clear();
        idleSymbols.addAll(activeSymbols);
        activeSymbols.clear();
        // Type 10 gets no bonuses; other types get them along the sprite's top at originY +
        // height.
        if(typeIndex != 10) placeBonuses(bonuses, originX, originY + height);
        // Every type, 10 included, gets one body block of kind 6 with the block's width and height
        // and no sprite set.
        takeItem().init(6, this.originX, originY, width, height, 0.f, 0.f, null, 0, false);
    }

    /**
     * Draw order sets layering: sprite, then overlays, then blocks, with the flag drawn last on
     * top.
     */
    public void render(SpriteBatch canvas){
        canvas.draw(sprite, originX, originY);
        for(Marker overlay: activeMarkers){
            overlay.draw(canvas);
        }
        for (Block block : activeItems){
            block.draw(canvas);
        }
        if(hasFlag){
            canvas.draw(anim.getFrame(), flagX, flagY);
        }
    }

    /**
     * The flag animation advances only while a flag is shown.
     */
    public void update(float delta){
        for(Block block: activeItems){
            block.update(delta);
        }
        if(hasFlag){
            anim.update(delta);
        }
        for(Walker effect: activeSymbols){
            effect.update(delta);
        }
    }
}
