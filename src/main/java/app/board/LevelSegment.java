/*
 * Lays out and draws one platform segment. layout sizes it from a hotSpot sprite, adds wall bricks
 * below its top, and turns the tile codes from buildPattern into Blocks and symbols along the top
 * row. It then adds a Block covering the whole segment and a column of edge Blocks on its left
 * side. The stored startY is the sprite's bottom, while layout's startY argument and getTop give
 * its top. draw and update then run over what layout placed.
 */
package app.board;

import app.core.Palette;
import app.core.SpriteAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import app.graphics.Sprite;
import com.badlogic.gdx.math.MathUtils;

public class LevelSegment extends LayoutBase {

    /**
     * Left x; with width it gives getRightEdge.
     */
    private float startX;
    /**
     * Bottom y of the tile sprite; the segment's top is startY plus height.
     */
    private float startY;
    /**
     * Sprite width less 8, so getRightEdge stops 8 short of the sprite's right side.
     */
    private float width;
    private float height;

    private Sprite tileSprite;

    public LevelSegment() {
        super();
    }

    /**
     * Walks the codes left to right from startX along one row at y, mostly one 8-unit column per
     * code. A null array places nothing, which happens when buildPattern gets a patternId it has
     * no list for.
     */
    private void placeTiles(int[] data, float startX, float startY) {
        if (data == null) return;

        Block block;

        float x = startX;
        float y = startY;

        for (int value : data) {
            if (value == 0) {
                x += 8;
                continue;
            }

            switch (value) {

                // Codes 8, 10 and 9 spawn a symbol of kind 1, 3 and 2 instead of taking an item.
                case 8:
                    takeSymbol().spawn(x, y, 1);
                    break;

                case 10:
                    takeSymbol().spawn(x, y, 3);
                    break;

                case 5:
                    block = takeItem();
                    block.init(3, x, y, 8, 4, 0, 0, SpriteAtlas.ramp1Sprites, 1, true);
                    block.setFrame(0);
                    break;

                case 6:
                    block = takeItem();
                    block.init(3, x, y, 8, 4, 0, 0, SpriteAtlas.ramp1Sprites, 1, true);
                    block.setFrame(1);
                    break;

                case 7:
                    block = takeItem();
                    // The position is shifted by 2 and 3, and the following pair holds the negated
                    // shift, -2 and -3; case 16 does the same with 2 and 5.
                    block.init(4, x + 2, y + 3, 4, 1, -2, -3, SpriteAtlas.ramp1Sprites, 1, false);
                    block.setFrame(3);
                    break;

                // Vine
                case 37:
                    block = takeItem();
                    block.init(0, x, y, 8, 8, 0, 0, SpriteAtlas.vine3Sprites, 1, true);
                    block.setFrame(MathUtils.random(0, 1));
                    break;

                case 38:
                    block = takeItem();
                    block.init(0, x - 4, y, 16, 8, 0, 0, SpriteAtlas.vine4Sprites, 1, true);
                    block.setFrame(MathUtils.random(0, 1));
                    // The 16-wide vine, drawn from 4 left of its column, advances 16, so every
                    // code after a 38 lands one column further right. Example: for 0,0,38,0,0 from
                    // x 0, the last column is at 40 rather than 32.
                    x += 16;
                    continue;

                // Fences
                case 13:
                    block = takeItem();
                    block.init(8, x, y, 8, 6, 0, 0, SpriteAtlas.fence4Sprites, 1, true);
                    block.setFrame(0);
                    break;

                case 14:
                    block = takeItem();
                    block.init(3, x, y, 8, 6, 0, 0, SpriteAtlas.fence4Sprites, 1, true);
                    block.setFrame(1);
                    break;

                case 15:
                    block = takeItem();
                    block.init(3, x, y, 8, 6, 0, 0, SpriteAtlas.fence4Sprites, 1, true);
                    block.setFrame(2);
                    break;

                case 47:
                    block = takeItem();
                    block.init(7, x + 2, y, 1, 5, -2, 0, SpriteAtlas.discSprites, 4, true);
                    block.setFrame(0);
                    block.setScale(0.1f);
                    block.setPhase(47);
                    x += 8;
                    continue;

                case 16:
                    block = takeItem();
                    block.init(4, x + 2, y + 5, 5, 1, -2, -5, SpriteAtlas.pushBlockSprites, 3, false);
                    block.setFrame(0);
                    block.setScale(.05f);
                    break;

                case 9:
                    takeSymbol().spawn(x, y, 2);
                    break;

                // Vines
                case 36:
                    block = takeItem();
                    block.init(0, x, y, 8, 7, 0, 0, SpriteAtlas.vine2Sprites, 3, true);
                    block.setFrame(0);
                    break;

                case 35:
                    block = takeItem();
                    block.init(0, x + 1, y, 6, 7, 0, 0, SpriteAtlas.chainPart2Sprites, 4, true);
                    block.setFrame(0);
                    break;

                // Other values take an item without advancing
                default:
                    takeItem();
                    continue;
            }

            x += 8;
        }
    }

    /**
     * Brick columns sit 16 apart, starting 8 right of the segment's left edge. Rows run downward
     * 16 apart from topY - 16. Example: startX 100 with tilesX 2 gives x = 108 and 124.
     */
    private void addBricks(int tilesX, int tilesY, float topY) {
        int index;
        Marker marker;
        int firstRowOffset = -16;

        for (int x = 0; x < tilesX; x++) {
            for (int y = 0; y < tilesY; y++) {
                marker = takeMarker();
                // Each brick gets a random wallSprites entry from 25 to 32, both ends included.
                index = MathUtils.random(25, 32);
                marker.setRegion(SpriteAtlas.wallSprites.get(index));
                marker.setPosition(startX + x * 8f * 2f + 8, topY + firstRowOffset - (y * 16));
            }
        }
    }

    @Override
    public float getRightEdge() {
        return startX + width;
    }

    public float getTop() {
        // Equals the startY passed to layout, since the stored startY was lowered by this same
        // height.
        return startY + height;
    }

    public float getLeft() {
        return startX;
    }

    public float getWidth() {
        return width;
    }

    /**
     * Stacks height Blocks, each 3 wide, on the segment's left side, going down from the top in
     * 8-unit steps; only the top one is active. this.height is the segment's height, not the
     * count. Example: with the top at 100 and a count of 3, they sit at y 92, 84 and 76.
     */
    public void addEdge(int height) {
        Block block;
        for (int i = 0; i < height; i++) {
            block = takeItem();
            block.init(11, startX - 3, startY + this.height - i * 8 - 8, 3, 8, 0, 0,
                    SpriteAtlas.hatSprites, 1, false);
            block.active = i == 0;
        }
    }

    public void layout(int hotSpot, float startY, float startX, int[] data, int wallHeight) {

        // Set first, because the stored startY, width and height all come from this sprite.
        tileSprite = SpriteAtlas.hotSpotSprites.get(hotSpot);

        this.startX = startX;
        this.startY = startY - tileSprite.getHeight();

        width = tileSprite.getWidth() - 8;
        height = tileSprite.getHeight();

        // Number of whole 16-unit brick rows between Palette.groundY and the top.
        float minPY = (startY - Palette.groundY) / 16;
        // A top below Palette.groundY truncates to zero or less, and addBricks then adds no rows.
        // Example: a top 40 above ground gives 2.5, so 2 rows.
        int brickRows = (int) minPY;

        int brickColumns;

        // hotSpot 10 to 12 gets one brick column, 13 to 15 two, 16 to 18 three and 19 to 21 four;
        // any other hotSpot gets none.
        if (hotSpot >= 10 && hotSpot <= 12) {
            brickColumns = 1;
            addBricks(brickColumns, brickRows, startY);
        }
        else if (hotSpot >= 13 && hotSpot <= 15) {
            brickColumns = 2;
            addBricks(brickColumns, brickRows, startY);
        }
        else if (hotSpot >= 16 && hotSpot <= 18) {
            brickColumns = 3;
            addBricks(brickColumns, brickRows, startY);
        }
        else if (hotSpot >= 19 && hotSpot <= 21) {
            brickColumns = 4;
            addBricks(brickColumns, brickRows, startY);
        }

        // activeItems is emptied here, after the bricks (which use markers) and before any item is
        // taken for tiles, the full-size block or the edge.
        idleItems.addAll(activeItems);
        activeItems.clear();

        // Tiles go along the segment's top, this.startY plus height.
        placeTiles(data, startX, this.startY + height);

        Block block = takeItem();
        // A Block spanning the whole segment's bounds, with no sprites.
        block.init(6, this.startX, this.startY, width, height, 0, 0, null, 0, false);

        if (wallHeight < 0) wallHeight = 0;
        addEdge(wallHeight);
    }

    //
    // Render
    //

    public void draw(SpriteBatch canvas) {
        // The tile sprite is drawn first, then markers, then items, so with a SpriteBatch the
        // items appear on top.
        canvas.draw(tileSprite, startX, startY);

        for (Marker marker : activeMarkers) {
            marker.draw(canvas);
        }

        for (Block block : activeItems) {
            block.draw(canvas);
        }
    }

    public void update(float deltaTime) {

        // Only items and symbols are updated here; markers are only drawn.
        for (Block block : activeItems) {
            block.update(deltaTime);
        }

        for (Walker symbol : activeSymbols) {
            symbol.update(deltaTime);
        }
    }

}
